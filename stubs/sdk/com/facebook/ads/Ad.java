/* Stand-in of the Facebook Audience Network SDK for this project (not the real SDK): an ad, as the listeners receive it. */
package com.facebook.ads;

public interface Ad {
}
