/*
 * Lazy stream for resources the page must fetch: the first bulk read downloads Global.resourceIP
 * plus shortUrl, swaps the bytes into the buffer, saves them under ResManager.resPath and records
 * updateVersion. Later reads are served from memory, and the synchronized reads with the isOk flag
 * make the download happen once per stream.
 */
package com.bratevio.gamexddgcsg.javascript;

import com.bratevio.gamexddgcsg.Global;
import com.bratevio.gamexddgcsg.managers.ResManager;
import com.bratevio.gamexddgcsg.managers.VersionManager;
import com.bratevio.gamexddgcsg.utils.FileUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public class AsyncByteArrayInputSteam extends ByteArrayInputStream {
    public String shortUrl;
    public String updateVersion;
    private boolean isOk = false;
    private int allSize = 0;
    public AsyncByteArrayInputSteam(byte[] buf) {
        super(buf);
    }
    @Override
    public synchronized int read() {
        return super.read();
    }
    @Override
    public synchronized int read(byte[] buffer, int byteOffset, int byteCount) {
        if (!isOk){
            String loadUrl = Global.resourceIP+shortUrl;
            Object[] list = new Object[1];
            ResManager.loadFile(loadUrl,list);
            byte[] down = (byte[]) list[0];
            // An empty or failed download serves the local /favicon.ico bytes instead, without
            // writing a file or changing the stored version.
            if(down==null||down.length==0){
                down = ResManager.getRes("/favicon.ico");
                this.buf = down;
                this.count = this.buf.length;
                isOk = true;
                return super.read(buffer,byteOffset,byteCount);
            }
            this.buf = down;
            this.count = this.buf.length;
            File target = new File(ResManager.resPath+"/"+shortUrl);
            // The file and version are stored only when the target resolves inside the resource
            // directory; otherwise the bytes are still served but not cached.
            if (isInsideResPath(target)) {
                FileUtils.writeFile(target,buf);
                VersionManager.updateVersion(shortUrl,updateVersion);
            }
            isOk = true;
        }
        return super.read(buffer, byteOffset, byteCount);
    }

    private static boolean isInsideResPath(File target) {
        try {
            String base = new File(ResManager.resPath+"/").getCanonicalPath();
            // Without the trailing separator, base "/data/res" would also admit "/data/resx/a.js";
            // an IOException counts as outside.
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }
}
