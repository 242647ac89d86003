package com.chinamobile.hestudy.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.chinamobile.hestudy.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

import okhttp3.ResponseBody;

/**
 * 文件读写: the cached launch picture and the downloaded update apk.
 */
public class FileUtils {

    private static final String APK_NAME = "hestudy.apk";

    /**
     * Folder of the cached launch picture, in the app's own files.
     */
    public String getLaunchPath() {
        return new File(App.context.getFilesDir(), "launch").getPath();
    }

    /**
     * Path of the update apk on external storage, where the installer can read it; "" when that
     * storage is unavailable.
     */
    public String getDownloadPath() {
        File dir = App.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        return dir == null ? "" : new File(dir, APK_NAME).getPath();
    }

    public boolean isExist(String dir, String name) {
        return new File(dir, name).isFile();
    }

    /**
     * Deletes a file, or a folder with all it holds.
     */
    public void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public boolean saveBitmap(String dir, String name, Bitmap bitmap) {
        File folder = new File(dir);
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when the apk at path is there and its MD5 is fileHash (case ignored).
     */
    public boolean isDownload(String fileHash, String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString().equalsIgnoreCase(fileHash);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Writes the body to getDownloadPath(), reporting the bytes written so far to the listener.
     */
    public boolean writeResponseBodyToDisk(ResponseBody body, DownloadListener listener) {
        if (body == null) {
            return false;
        }
        File file = new File(getDownloadPath());
        if (file.getParentFile() == null) {
            body.close();
            return false;
        }
        file.getParentFile().mkdirs();
        long total = body.contentLength();
        long current = 0;
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
                current += n;
                listener.downloading(current, total);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
