package org.xwalk.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Crosswalk's web view (web runtime, not rebuilt): a load asks the resource client
 * for the page and reads it, then reports the load finished; there is no script engine, so
 * scripts are only logged.
 */
public class XWalkView extends FrameLayout {
    private static final String TAG = "XWalkView";
    private XWalkResourceClient resourceClient;
    private XWalkUIClient uiClient;
    private Object javascriptInterface;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(final String url, String content) {
        final XWalkResourceClient client = resourceClient;
        if (client == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                XWalkWebResourceResponse response = client.shouldInterceptLoadRequest(XWalkView.this,
                        new XWalkWebResourceRequest(Uri.parse(url), "GET"));
                if (response != null) {
                    read(response.data);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        client.onLoadFinished(XWalkView.this, url);
                    }
                });
            }
        }).start();
    }

    private static void read(InputStream in) {
        byte[] buf = new byte[1024];
        try {
            while (in.read(buf) != -1) {
                // the page itself is not rendered
            }
            in.close();
        } catch (IOException e) {
            Log.e(TAG, "read failed", e);
        }
    }

    /**
     * Unlike Crosswalk, which runs the script in the page and hands its result to the callback,
     * this stub only logs the script and never calls the callback.
     */
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        Log.d(TAG, script);
    }

    /**
     * Unlike Crosswalk, the name is ignored and the object is never exposed to page scripts; it is
     * only kept in a field.
     */
    public void addJavascriptInterface(Object object, String name) {
        javascriptInterface = object;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public void clearCache(boolean includeDiskFiles) {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void onDestroy() {
    }
}
