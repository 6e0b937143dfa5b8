package org.xwalk.core;

import android.net.Uri;

/**
 * Stand-in for Crosswalk's resource request (web runtime, not rebuilt).
 */
public class XWalkWebResourceRequest {
    private final Uri url;
    private final String method;

    XWalkWebResourceRequest(Uri url, String method) {
        this.url = url;
        this.method = method;
    }

    public Uri getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }
}
