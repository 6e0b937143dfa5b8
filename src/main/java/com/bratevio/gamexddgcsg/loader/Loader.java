/*
 * Downloads one URL on the AsyncTask thread pool over HttpURLConnection and reports byte progress
 * and results to MassLoader. When LoaderInfo.size is set, the file is fetched in 100000-byte
 * ranges. Each task reads one range, and onPostExecute starts a new Loader for the next range
 * until completeFlag is set.
 */
package com.bratevio.gamexddgcsg.loader;

import android.os.AsyncTask;
import android.util.Log;

import com.bratevio.gamexddgcsg.utils.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class Loader extends AsyncTask<LoaderInfo, LoaderInfo, LoaderInfo> {
	private static final String TAG="Loader";
	public void load(LoaderInfo i){
		this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,i);
	}
	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(LoaderInfo i){
		// With no network the load fails: it is reported with no bytes and ends, so MassLoader
		// drops it and the URL can be loaded again.
		if(NetworkUtils.hasNetwork()){
			MassLoader.onLoadComplete(this, i);
			// onLoadComplete runs for each range. A fresh task is needed to continue because an
			// AsyncTask instance executes only once.
			if(!i.completeFlag){
				Loader l=new Loader();
				l.load(i);
			}
		}else{
			i.buf=null;
			i.completeFlag=true;
			MassLoader.onLoadComplete(this, i);
		}
	}

	@Override
	protected void onProgressUpdate(LoaderInfo... i){
		LoaderInfo info=i[0];
		MassLoader.onProgressUpdate(info);
	}

	@Override
	protected LoaderInfo doInBackground(LoaderInfo... i) {
		LoaderInfo info=i[0];
		if(NetworkUtils.hasNetwork()){
			loadFile(info);
		}
		return info;
	}

	private void loadFile(LoaderInfo info){
		HttpURLConnection conn = null;
		try {
			URL url = new URL(info.url);
			conn = (HttpURLConnection) url.openConnection();
			int from=info.from;
			// With size 250000 and from 0, the requests are 0-99999, 100000-199999 and
			// 200000-299999. The third sets completeFlag because 300000 >= 250000.
			if(info.size>0){
				Log.e("Loader","loadFile size > 0");
				int to=from+100000;
				info.from=to;
				conn.setRequestProperty("Range", "bytes=" + from + "-"  + (to - 1));
				if(to>=info.size){
					info.completeFlag=true;
				}
			}else{
				// When the size is unknown, a single request fetches the whole body.
				info.completeFlag=true;
			}
			conn.setRequestProperty("Cache-control", "no-cache");

			//读取服务的响应内容
			InputStream is = conn.getInputStream();

			// bytesLoaded starts at the range offset so that progress covers the whole file.
			// bytesTotal falls back to Content-Length, which is -1 when the server does not send
			// it.
			info.bytesLoaded=from;
			info.bytesTotal=info.size==0?conn.getContentLength():info.size;
			publishProgress(info);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int length;
			while ((length = is.read(buf)) != -1) {
				bos.write(buf, 0, length);
				info.bytesLoaded=from+bos.size();
				publishProgress(info);
			}
			info.buf = bos.toByteArray();
			bos.close();
			is.close();

		} catch (Exception e) {
			Log.e(TAG, "e.printStackTrace");
			e.printStackTrace();
			// A failed request or range ends the load with no bytes, so the caller sees the failure.
			info.buf=null;
			info.completeFlag=true;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
