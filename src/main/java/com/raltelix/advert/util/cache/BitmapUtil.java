/*
 * Helpers for the disk image cache: a file-name key derived from a URL, and the directory that
 * holds the files.
 */
package com.raltelix.advert.util.cache;

import android.content.Context;
import android.os.Environment;

import com.raltelix.advert.util.CommonTool;

import java.io.File;

public class BitmapUtil {

    /**
     * 缓存 key：url 的 MD5（32 位小写十六进制）
     */
    public static String hashKeyFromUrl(String url) {
        return CommonTool.MD5(url);
    }

    /**
     * 有外部存储时用外部缓存目录，否则用内部缓存目录
     */
    public static File getDiskCacheDir(Context context, String name) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // Also falls back to the internal cache when storage is mounted but getExternalCacheDir
        // returns null.
        return new File(dir != null ? dir : context.getCacheDir(), name);
    }
}
