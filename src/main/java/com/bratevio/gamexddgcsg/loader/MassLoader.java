/*
 * Tracks network downloads keyed by URL. load registers a LoaderInfo and start hands every entry
 * not yet started to a Loader. onLoadComplete removes the URL from both collections and delivers a
 * JSON string or the LoaderInfo, depending on type.
 */
package com.bratevio.gamexddgcsg.loader;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MassLoader {
	public static final int JSON = 1;
	public static final int BYTEARRAY = 2;
	private static final String TAG="MassLoader";
	private static HashMap<String, LoaderInfo> infos=new HashMap<String, LoaderInfo>();
	private static List<String> hasStart=new ArrayList<String>();

	/**
	 * Returns null and starts nothing while the same url is still pending.
	 */
	public static LoaderInfo load(Integer type, String url, MassLoaderCallback callback){
		LoaderInfo li=null;
		if(infos.containsKey(url)){
			Log.e(TAG,"load: 资源包出错，重复url = "+url);
		}else{
			li=new LoaderInfo();
			li.callback=callback;
			li.type=type;
			li.url=url;
			infos.put(url, li);
			start();
		}
		return li;
	}

	public static void onProgressUpdate(LoaderInfo i){
		i.callback.onProgressUpdate(i);
	}

	public static void onLoadComplete(Loader loader, LoaderInfo i) {
		infos.remove(i.url);
		hasStart.remove(i.url);
		if(i.type==MassLoader.JSON){
			// The bytes are decoded with the platform default charset. A failed load gives null.
			String json=i.buf==null?null:new String(i.buf);
			i.callback.onLoaded(json);
		}else if(i.type==MassLoader.BYTEARRAY){
			i.callback.onLoaded(i);
		}
	}

	/**
	 * hasStart prevents entries already handed to a task from being started again when a later
	 * load calls start.
	 */
	private static void start(){
		if(!infos.isEmpty()){
			LoaderInfo li;
			String key;
			Iterator<String> irt=infos.keySet().iterator();
			Loader l=new Loader();
			while(irt.hasNext()){
				key=irt.next();
				if(!hasStart.contains(key)){
					li=infos.get(key);
					l.load(li);
					hasStart.add(key);
				}
			}
		}
	}
}
