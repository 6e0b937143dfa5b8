/*
 * Crosswalk UI client with no overrides; it only passes the view to XWalkUIClient.
 */
package com.bratevio.gamexddgcsg.javascript;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class MyXWalkUIClient extends XWalkUIClient {
    public MyXWalkUIClient(XWalkView view) {
        super(view);
    }
}
