package org.xwalk.core;

import java.io.InputStream;

/**
 * Stand-in for Crosswalk's resource response (web runtime, not rebuilt).
 */
public class XWalkWebResourceResponse {
    final String mimeType;
    final String encoding;
    final InputStream data;

    XWalkWebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.data = data;
    }
}
