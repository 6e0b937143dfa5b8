/*
 * Mutable record of one load request shared by the loader tasks and their managers: the source,
 * callback, type, bytes, progress and range position.
 */
package com.bratevio.gamexddgcsg.loader;

public class LoaderInfo{
	public MassLoaderCallback callback;
	public String url;
	public Integer type;
	public String filePath="";
	public String rootPath="";
	public String fileName="";
	public byte[]buf;
	public int bytesLoaded;
	public int bytesTotal;
	public int index;
	public int size=0;
	public int from=0;
	public boolean completeFlag=false;
	public void dispose(){
		buf = null;
		callback = null;
	}
}
