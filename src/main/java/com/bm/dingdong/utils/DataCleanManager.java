/*
 * Measures and empties the app's internal cache directory and, when external storage is mounted,
 * its external cache directory. Both public methods go through cacheDirs, so they act on the same
 * directory list.
 */
package com.bm.dingdong.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 缓存大小与清除
 */
public class DataCleanManager {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += getFolderSize(dir);
        }
        if (size == 0) {
            return "0K";
        }
        if (size < 1024 * 1024) {
            // Rounds up to whole kilobytes: 1,500 bytes gives (1500+1023)/1024 = 2, shown as 2K.
            return (size + 1023) / 1024 + "K";
        }
        double mb = size / 1048576.0;
        // Locale.US keeps the decimal point a dot. 3,145,728 bytes gives 3.00M, and 1,024 MB or
        // more switches to G.
        return mb < 1024 ? String.format(Locale.US, "%.2fM", mb) : String.format(Locale.US, "%.2fG", mb / 1024);
    }

    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            deleteChildren(dir);
        }
    }

    private static File[] cacheDirs(Context context) {
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        return new File[]{context.getCacheDir(), mounted ? context.getExternalCacheDir() : null};
    }

    private static long getFolderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            // listFiles returns null for a plain file, so its length is counted instead.
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    private static void deleteChildren(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Each child is emptied before it is deleted, because a non-empty directory cannot
                // be deleted. The cache directories themselves are kept.
                deleteChildren(child);
                child.delete();
            }
        }
    }
}
