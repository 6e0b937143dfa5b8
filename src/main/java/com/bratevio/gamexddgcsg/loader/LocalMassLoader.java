/*
 * Creates one LoaderInfo and starts one LocalLoader task for each request, then passes the
 * finished record to the request's callback.
 */
package com.bratevio.gamexddgcsg.loader;

import android.util.Log;

public class LocalMassLoader {
	public static final int ASSETS = 1;
	public static final int SD = 2;
	private static final String TAG = "LocalMassLoader";
	/**
	 * Has no duplicate check, so each call starts a separate read. The returned LoaderInfo is the
	 * same object later given to the callback.
	 */
	public static LoaderInfo load(int type, String url, MassLoaderCallback callback) {
		LoaderInfo li = new LoaderInfo();
		li.callback = callback;
		li.type = type;
		li.url = url;
		LocalLoader loader = new LocalLoader();
		loader.load(li);
		return li;
	}

	public static void onLoadComplete(LocalLoader loader, LoaderInfo info) {
		// A failed read reaches the callback with buf null.
		Log.e("LocalMassLoader","onLoadComplete: "+info.url+" "+(info.buf==null?0:info.buf.length));
		info.callback.onLoaded(info);
	}

}
