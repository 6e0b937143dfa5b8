package org.xwalk.core;

/**
 * Stand-in for Crosswalk's UI client (web runtime, not rebuilt).
 */
public class XWalkUIClient {
    public XWalkUIClient(XWalkView view) {
    }
}
