/*
 * Serves the game's GET resources to the WebView from local storage or, when they are missing or
 * out of date, through an AsyncByteArrayInputSteam that downloads them on first read. It also
 * keeps link navigation in the same view, and when a page finishes it sets Global.pageLoaded and
 * calls gameloading.loadMain() in the page.
 */
package com.bratevio.gamexddgcsg.javascript;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.managers.ResManager;
import com.bratevio.gamexddgcsg.managers.VersionManager;
import com.bratevio.gamexddgcsg.managers.ViewManager;

import java.io.ByteArrayInputStream;

public class MyWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);//使用当前webview处理跳转
        return true;//true表示此事件在此处被处理，不需要再广播
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Global.pageLoaded =true;
        String js = "javascript:gameloading.loadMain()";
        ViewManager.getInstance().evaluateJavascript(js);
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // POST requests and non-http(s) schemes fall through to normal WebView loading, so only
        // GETs over http or https are served here.
        if(request.getMethod().equals("POST")) {
            return super.shouldInterceptRequest(view, request);
        } else if (scheme.equals("http") || scheme.equals("https")) {
            // Builds the cache key from the path: with resourceRep "/res", "/res/js/a.js" becomes
            // "/js/a.js" and then "js/a.js".
            String url = uri.getPath().replace(Global.resourceRep,"");
            if (url.indexOf("/") == 0)
                url = url.replaceFirst("/","");
            // A non-empty version means a newer copy is pending, so the local file is skipped and
            // data stays null.
            String updateVersion = VersionManager.getVersion(url);
            byte[] data = null;
            if (updateVersion.equals("")){  //当前这个文件无需更新  直接加载本地的文件
                data = ResManager.getRes("/"+url);
            }
            String urlcindex;
            if (url.indexOf("/") == 0){
                urlcindex = url.replaceFirst("/","");
            } else {
                urlcindex = url;
            }
            if(urlcindex.length()>0&&urlcindex.equals("cindexD.html")){ //调试首页总是从网络加载
                data = null;
            }
            if (data == null || data.length == 0){
                // The 1-byte buffer is a placeholder; the real content replaces it on the first
                // read.
                AsyncByteArrayInputSteam asyncIn = new AsyncByteArrayInputSteam(new byte[1]);
                asyncIn.shortUrl = url;
                asyncIn.updateVersion = updateVersion;
                return new WebResourceResponse("text/html","UTF-8",asyncIn);

            }else {
                ByteArrayInputStream byteSteam = new ByteArrayInputStream(data);
                return new WebResourceResponse("text/html","UTF-8",byteSteam);
            }

        }else{
            return super.shouldInterceptRequest(view, request);
        }
    }



}
