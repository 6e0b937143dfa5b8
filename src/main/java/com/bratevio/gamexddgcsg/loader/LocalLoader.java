/*
 * Reads a whole local file into LoaderInfo.buf on the AsyncTask thread pool, then hands it to
 * LocalMassLoader on the main-side completion step. With type ASSETS the url is opened through the
 * main activity's AssetManager, and with type SD the url is treated as a filesystem path.
 */
package com.bratevio.gamexddgcsg.loader;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;

import com.bratevio.gamexddgcsg.Global;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

class LocalLoader extends AsyncTask<LoaderInfo, Integer, LoaderInfo> {
	private static final String TAG="LocalLoader";
	public void load(LoaderInfo i){
		this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,i);
	}
	@Override
	protected void onPostExecute(LoaderInfo i){
		Log.e("LocalLoader","onPostExecute: "+i.url);
		LocalMassLoader.onLoadComplete(this, i);
	}

	@Override
	protected void onPreExecute(){
		super.onPreExecute();
	}

	@Override
	protected LoaderInfo doInBackground(LoaderInfo... i) {
		LoaderInfo info=i[0];
		loadFile(info);
		return info;
	}

	private void loadFile(LoaderInfo info){
		Log.e("LocalLoader","loadFile: "+info.url);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// info.type is an Integer that is unboxed for this comparison. A null type throws here
			// and lands in the catch, and a type matching neither constant reads nothing. In both
			// cases buf stays null.
			if(info.type== LocalMassLoader.ASSETS){
				AssetManager am = Global.main.getAssets();
				byte[] buf = new byte[1024];
				int length;
				InputStream is = am.open(info.url);
				// The file is copied in 1024-byte chunks until read returns -1.
				while ((length = is.read(buf)) != -1) {
					bos.write(buf, 0, length);
				}
				info.buf = bos.toByteArray();
				is.close();
			}else if(info.type==LocalMassLoader.SD){
				File f=new File(info.url);
				FileInputStream fis=new FileInputStream(f);
				byte[] buf = new byte[1024];
				int length;
				while ((length = fis.read(buf)) != -1) {
					bos.write(buf, 0, length);
				}
				info.buf = bos.toByteArray();
				fis.close();
			}
			bos.close();
		} catch (Exception e1) {
			// On failure buf stays null, and onLoadComplete hands that to the callback.
			e1.printStackTrace();
		}

	}

}
