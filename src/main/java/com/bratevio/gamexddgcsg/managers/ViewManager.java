/*
 * Owns the game's web view, which is either an Android WebView or a Crosswalk XWalkView depending
 * on useWalkView. In Crosswalk mode, onCreate starts an XWalkActivityDelegate whose completion
 * calls onXWalkReady. That method either sets up the XWalkView or, with no local runtime, falls
 * back to the WebView through InitView. Each completed setup path calls InitEnd and then
 * loadVersion on the main activity. The lifecycle, post and evaluateJavascript methods forward to
 * whichever view exists, so callers do not need to know which one is in use.
 */
package com.bratevio.gamexddgcsg.managers;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.MainActivity;
import com.bratevio.gamexddgcsg.R;
import com.bratevio.gamexddgcsg.javascript.MyJavaScriptInterface;
import com.bratevio.gamexddgcsg.javascript.MyWebViewClient;
import com.bratevio.gamexddgcsg.javascript.MyXWalkResourceClient;
import com.bratevio.gamexddgcsg.javascript.MyXWalkUIClient;
import com.bratevio.gamexddgcsg.javascript.WalkJavaScriptInterface;
import com.bratevio.gamexddgcsg.utils.GDUtils;

import org.xwalk.core.XWalkActivityDelegate;
import org.xwalk.core.XWalkView;

public class ViewManager {
    private static ViewManager viewManager = null;
    private XWalkActivityDelegate mActivityDelegate;
    public static boolean useWalkView = false;
    public WebView webview = null;
    public XWalkView walkview;

    /**
     * Creates the shared instance on the first call; the delegate's completion callback reaches
     * that same instance through this method.
     */
    public static ViewManager getInstance() {
        if (viewManager == null) {
            viewManager = new ViewManager();
        }
        return viewManager;
    }

    public void onCreate(final Bundle savedInstanceState, final MainActivity activity) {
        if (useWalkView) {
            Runnable cancelCommand = new Runnable() {
                @Override
                public void run() {
                    // The delegate's cancel command closes the main activity.
                    Global.main.finish();
                }
            };
            Runnable completeCommand = new Runnable() {
                @Override
                public void run() {
                    ViewManager.getInstance().onXWalkReady();
                }
            };
            mActivityDelegate = new XWalkActivityDelegate(activity, cancelCommand, completeCommand);
        }
    }

    protected void onXWalkReady() {
        int xwalk_current = GDUtils.getXwalkLocalVersion(Global.main);
        if(xwalk_current == 0){
            // no local XWalk runtime: fall back to the system WebView
            useWalkView = false;
            InitView(Global.main);
        } else {
            ViewManager.getInstance().InitXwalkview(Global.main);
            Global.main.InitEnd();
            Global.main.loadVersion();
        }
    }

    /**
     * Valid only after onCreate has run with useWalkView true, because the delegate is created
     * nowhere else; the same holds for isSharedMode.
     */
    public boolean isXWalkReady() {
        return mActivityDelegate.isXWalkReady();
    }

    public boolean isSharedMode() {
        return mActivityDelegate.isSharedMode();
    }

    /**
     * With useWalkView false, it builds and configures the WebView and then finishes start-up.
     * With useWalkView true, it only sets the layout holding the XWalkView, which InitXwalkview
     * later looks up.
     */
    public void InitView(Activity activity) {
        if (!useWalkView) {
            activity.setContentView(R.layout.web_layout);
            webview = activity.findViewById(R.id.webview);
            webview.setBackgroundColor(0);
            MyJavaScriptInterface myInterface = new MyJavaScriptInterface();
            // Exposes the interface to page scripts as the global object "native". The XWalkView
            // uses the same name, so scripts work with either view.
            webview.addJavascriptInterface(myInterface, "native");

            webview.setWebViewClient(new MyWebViewClient());
            WebSettings settings = webview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setAllowFileAccess(true);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setAppCacheMaxSize(Long.MAX_VALUE);
            // Together with clearCache below, this sends loads to the network instead of the
            // WebView's cache.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webview.clearCache(true);

            Global.main.InitEnd();
            Global.main.loadVersion();
        }
        if (useWalkView) {
            Global.main.setContentView(R.layout.layout);
        }
    }

    public void InitXwalkview(Activity activity) {
        // Requires the current content view to contain R.id.xwalkview, as set by InitView when
        // useWalkView is true; otherwise findViewById returns null.
        walkview = activity.findViewById(R.id.xwalkview);
        walkview.clearCache(true);
        WalkJavaScriptInterface myInterface = new WalkJavaScriptInterface();
        walkview.addJavascriptInterface(myInterface, "native");
        MyXWalkUIClient myUIClient = new MyXWalkUIClient(walkview);
        walkview.setUIClient(myUIClient);
        MyXWalkResourceClient myResourceClient = new MyXWalkResourceClient(walkview);
        walkview.setResourceClient(myResourceClient);
        walkview.setBackgroundColor(0);
    }

    /**
     * Loads cindexD.html from Global.resourceIP into each view that exists.
     */
    public void LoadUrl() {
        if (webview != null) {
            webview.loadUrl(Global.resourceIP + "cindexD.html");
        }
        if (walkview != null) {
            walkview.load(Global.resourceIP + "cindexD.html", null);
        }
    }

    public void onDestroy() {
        if (walkview != null) {
            walkview.onDestroy();
        }
        if (webview != null) {
            webview.destroy();
        }
    }

    public void onResume() {
        if (walkview != null) {
            walkview.onShow();
        }
        if (webview != null) {
            webview.onResume();
        }
        // The delegate exists only in Crosswalk mode, hence the null check.
        if (mActivityDelegate != null) {
            mActivityDelegate.onResume();
        }
    }

    public void onPause() {
        if (walkview != null) {
            walkview.onHide();
        }
        if (webview != null) {
            webview.onPause();
        }
    }

    public void post(Runnable action) {
        if (webview != null) {
            webview.post(action);
        }
        if (walkview != null) {
            walkview.post(action);
        }
    }

    /**
     * Runs the script in the page. Results go to each interface's defaultCallback, because this
     * method takes no per-call callback.
     */
    public void evaluateJavascript(String script) {
        if (webview != null) {
            webview.evaluateJavascript(script, MyJavaScriptInterface.defaultCallback);
        }
        if (walkview != null) {
            walkview.evaluateJavascript(script, WalkJavaScriptInterface.defaultCallback);
        }
    }
}
