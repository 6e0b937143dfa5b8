/*
 * Keeps two maps from resource path to version string: the deployed versions from versionMap.txt
 * and the versions already stored locally from localMap.txt. getVersion compares the two to tell a
 * caller which version to fetch. updateVersion records a fetched version and rewrites
 * localMap.txt. All map access is guarded by mapLock, and init must run first because
 * updateVersion uses localMap directly.
 */
package com.bratevio.gamexddgcsg.managers;

import android.util.Log;

import com.bratevio.gamexddgcsg.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class VersionManager {
    /**
     * Text of localMap.txt as last written, kept so that a new entry can be appended without
     * rebuilding the whole file.
     */
    private static String versionTxtData;
    public static HashMap<String, String> versionMap = null;
    private static HashMap<String, String> localMap = null;
    private static final Object mapLock = new Object();

    public static void init(byte[] data) {
        synchronized(mapLock){
            versionMap = new HashMap<String, String>();
            localMap = new HashMap<String, String>();
            // With no data passed, the saved or bundled versionMap.txt is used. Downloaded data is
            // first written under resPath, where getRes will find it ahead of the asset.
            if (data == null) {
                data = ResManager.getRes("/versionMap.txt");
                Log.e("MainActivity", "getVersionMap:" + data.length);
            } else {
                String path = ResManager.resPath + "/versionMap.txt";
                FileUtils.writeFile(new File(path), data);
                Log.e("MainActivity", "loadVersionMap:" + data.length);
            }
            readVersion(data, versionMap);
            data = ResManager.getRes("/localMap.txt");
            versionTxtData = readVersion(data, localMap);
            Log.e("MainActivity", "readLocalMap:" + data.length);

            Log.e("MainActivity", "VersionManager.init:" + Thread.currentThread().getId());
        }
    }

    public static String getVersion(String url) {
        if(url.indexOf("/") == 0){
            url = url.replaceFirst("/","");
        }
        String localv = "",deployv = "";
        synchronized(mapLock){
            if (versionMap != null && !versionMap.isEmpty()) {
                deployv = getValue(versionMap, url);
                localv = getValue(localMap, url);
                Log.e("MainActivity", "getVersion:"+url+" -- " +localv+","+deployv );
            }
        }
        // An empty result means there is nothing to fetch. For versionMap "a.js 3" and localMap
        // "a.js 3" this returns "", while localMap "a.js 2" returns "3". Maps that are not yet
        // loaded also give "".
        if(deployv.equals(localv)){
            deployv = "";
        }
        return deployv;
    }

    public static void updateVersion(String url, String version) {
        // An empty version is ignored, so it cannot mark a resource as stored.
        if (!version.equals("")) {
            synchronized(mapLock){
                boolean needUpdate = localMap.containsKey(url);
                localMap.put(url, version);
                // Replacing an existing key means rebuilding the whole text from the map, in the
                // map's iteration order; a new key only needs one line appended.
                if (needUpdate) {
                    String key;
                    Iterator<Map.Entry<String, String>> allEntries = localMap.entrySet().iterator();
                    versionTxtData = "";
                    while (allEntries.hasNext()) {
                        Map.Entry<String, String> entry = allEntries.next();
                        key = entry.getKey();
                        versionTxtData += key + " " + entry.getValue() + '\n';
                    }
                } else {
                    versionTxtData += url + " " + version + '\n';
                }
                String path = ResManager.resPath + "/localMap.txt";
                byte[] data = versionTxtData.getBytes();
                FileUtils.writeFile(new File(path), data);
                Log.e("MainActivity", path + "  " + data.length);
            }
        }
    }

    /**
     * Expects one "path version" pair per line, split on a single space, with any CR stripped. A
     * later duplicate path overwrites the earlier one. The raw text is returned so it can be
     * reused as versionTxtData.
     */
    private static String readVersion(byte[] data, HashMap<String, String> map) {
        String txtData = new String(data);
        if (data.length == 0) {
            txtData = "";
        } else {
            String[] list = txtData.split("\\n");
            for (int i = 0; i < list.length; i++) {
                String[] vinfo = list[i].replaceAll("\r|\n", "").split(" ");
                map.put(vinfo[0], vinfo[1]);
            }
        }
        return txtData;
    }

    private static String getValue(HashMap<String, String> map, String key) {
        String version = "";
        if (map.containsKey(key)) {
            version = map.get(key);
        }
        return version;
    }
}
