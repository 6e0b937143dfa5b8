/*
 * Crosswalk version of the WebView client: the same resource interception runs in
 * shouldInterceptLoadRequest, and onLoadFinished plays the role of onPageFinished by setting
 * Global.pageLoaded and starting gameloading.loadMain(). Responses are built with
 * createXWalkWebResourceResponse, and navigation is left to the base client.
 */
package com.bratevio.gamexddgcsg.javascript;

import android.net.Uri;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.managers.ResManager;
import com.bratevio.gamexddgcsg.managers.VersionManager;
import com.bratevio.gamexddgcsg.managers.ViewManager;

import java.io.ByteArrayInputStream;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

public class MyXWalkResourceClient extends XWalkResourceClient {
    private static final String TAG = "MyXWalkResourceClient";

    public MyXWalkResourceClient(XWalkView view) {
        super(view);

    }

    @Override
    public void onLoadFinished(XWalkView view, String url) {
        super.onLoadFinished(view,url);
        Global.pageLoaded =true;
        String js = "javascript:gameloading.loadMain()";
        ViewManager.getInstance().evaluateJavascript(js);
    }

    @Override
    public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view,
                                                               XWalkWebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // Only GET requests with an http or https scheme are intercepted; all others go to the
        // base client.
        if(request.getMethod().equals("POST")) {
            return super.shouldInterceptLoadRequest(view, request);
        } else if (scheme.equals("http") || scheme.equals("https")) {
            String url = uri.getPath().replace(Global.resourceRep,"");
            if (url.indexOf("/") == 0){ //判断第一个字符是否为 '/'
                url = url.replaceFirst("/","");  //如果是去掉"/"然后再判断
            }
            // An empty version means the local copy is current; any other value forces a download
            // and is stored with the file afterwards.
            String updateVersion = VersionManager.getVersion(url);
            byte[] data = null;
            if (updateVersion.equals("")){  //当前这个文件无需更新  直接加载本地的文件
                data = ResManager.getRes("/"+url);
            }
            String urlcindex;
            if (url.indexOf("/") == 0){ //判断第一个字符是否为 '/'
                urlcindex = url.replaceFirst("/","");  //如果是去掉 '/'
            } else {
                urlcindex = url;
            }
            if(urlcindex.length()>0&&urlcindex.equals("cindexD.html")){ //首页总是从网络加载
                data = null;
            }
            // Empty local data, a pending version or the cindexD.html page all end here, with a
            // stream that fetches and caches the file when Crosswalk first reads it.
            if (data == null || data.length == 0){
                AsyncByteArrayInputSteam asyncIn = new AsyncByteArrayInputSteam(new byte[1]);
                asyncIn.shortUrl = url;
                asyncIn.updateVersion = updateVersion;
                return createXWalkWebResourceResponse("text/html","UTF-8",asyncIn);

            }else {
                // Local bytes are served directly, with no network access.
                ByteArrayInputStream byteSteam = new ByteArrayInputStream(data);
                return createXWalkWebResourceResponse("text/html","UTF-8",byteSteam);
            }

        }else{
            return super.shouldInterceptLoadRequest(view, request);
        }
    }

}
