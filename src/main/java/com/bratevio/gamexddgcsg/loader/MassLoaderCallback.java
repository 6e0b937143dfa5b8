/*
 * Receives a finished result as T and progress reports as P.
 */
package com.bratevio.gamexddgcsg.loader;

public interface MassLoaderCallback<T,P> {
	public void onLoaded(T obj);
	public void onProgressUpdate(P p);
}
