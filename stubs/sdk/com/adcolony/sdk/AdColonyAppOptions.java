/* Stand-in of the AdColony SDK for this project (not the real SDK): app options (none are set). */
package com.adcolony.sdk;

public class AdColonyAppOptions {
}
