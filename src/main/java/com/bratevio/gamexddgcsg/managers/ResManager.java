/*
 * Loads raw bytes for game resources from a local directory under resPath, from the app's bundled
 * assets, or from an HTTP URL. getRes tries the local file first and falls back to the asset at
 * the same relative path, so resPath must be set before it is called. The network methods return
 * their result in slot 0 of a caller-supplied array rather than as a return value. That slot is
 * left unchanged when a request fails. getLoadFileSize and the ranged loadFile let a caller
 * download a file in pieces.
 */
package com.bratevio.gamexddgcsg.managers;

import android.content.res.AssetManager;
import android.util.Log;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResManager {
    private static final String TAG = "ResManager";
    /**
     * Request paths are appended to this prefix with no separator added, so callers pass paths
     * that start with '/', such as "/versionMap.txt".
     */
    public static String resPath;

    /**
     * Never returns null: if the read fails, the array is empty or holds only the bytes read
     * before the error.
     */
    public static byte[] getRes(String path) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        String filePath = resPath + path;
        if (FileUtils.isFileExist(filePath)) {
            try {
                File file = new File(filePath);
                FileInputStream fis = new FileInputStream(file);
                byte[] buf = new byte[1024];
                int length;
                while ((length = fis.read(buf)) != -1) {
                    bos.write(buf, 0, length);
                }
                fis.close();

                Log.d(TAG, "read ok:" + path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AssetManager manager = Global.main.getAssets();
            byte[] buf = new byte[1024];
            int length;

            String s;
            InputStream is;
            // Asset names are relative, so the leading '/' is dropped: "/versionMap.txt" opens the
            // asset "versionMap.txt".
            s = path.substring(1);
            try {
                is = manager.open(s);
                while ((length = is.read(buf)) != -1) {
                    bos.write(buf, 0, length);
                }
                is.close();

                Log.d(TAG, "asset ok:" + s);
            } catch (Exception e) {
                Log.d(TAG, "asset fail:" + s);
            }
        }
        return bos.toByteArray();
    }

    public static void loadFile(String loadUrl, Object[] list) {
        HttpURLConnection conn = null;

        try {
            URL url = new URL(loadUrl);
            conn = (HttpURLConnection) url.openConnection();
            byte[] buf;
            int length;
            // Asks caches along the way not to serve a stored copy, so the current file is read in
            // full into list[0].
            conn.setRequestProperty("Cache-control", "no-cache");
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            buf = new byte[1024];
            while ((length = is.read(buf)) != -1) {
                bos.write(buf, 0, length);
            }
            list[0] = bos.toByteArray();

            bos.close();
            is.close();
        } catch (Exception e) {
            Log.e(TAG,"e.printStackTrace" + e.getMessage());
            //fail
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void getLoadFileSize(String loadUrl, Object[] list) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(loadUrl);
            conn = (HttpURLConnection) url.openConnection();
            // Requests an unencoded body so that Content-Length gives the real file size;
            // getContentLength returns -1 when the server sends no length.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.connect();
            list[0] = conn.getContentLength();
        } catch (Exception e) {
            Log.e(TAG,"e.printStackTrace");
            //fail
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Downloads len bytes starting at offset from; no request is sent when from is already at or
     * past allSize.
     */
    public static void loadFile(String loadUrl, int from, int len, int allSize, Object[] list) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(loadUrl);
            conn = (HttpURLConnection) url.openConnection();
            if (allSize > from) {
                int to = from + len;
                byte[] buf;
                int length;
                Log.e("synchronized loadFile", loadUrl + " " + from + "  " + to + "  " + allSize);
                // HTTP byte ranges are inclusive, hence to - 1: from 0 with len 1024 sends
                // "bytes=0-1023". Near the end of the file the server may return fewer bytes.
                conn.setRequestProperty("Range", "bytes=" + from + "-" + (to - 1));
                conn.setRequestProperty("Cache-control", "no-cache");
                InputStream is = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                buf = new byte[1024];
                while ((length = is.read(buf)) != -1) {
                    bos.write(buf, 0, length);
                }
                list[0] = bos.toByteArray();

                bos.close();
                is.close();
            }
        } catch (Exception e) {
            Log.e(TAG,"e.printStackTrace");
            //fail
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
