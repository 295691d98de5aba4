// Stand-in of the Facebook SDK for this project, not the real SDK.
package com.facebook;

public enum HttpMethod {
    GET, DELETE
}
