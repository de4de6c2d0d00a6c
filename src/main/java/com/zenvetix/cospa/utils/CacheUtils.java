package com.zenvetix.cospa.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Size of what clearing the cache removes: the image disk cache, the external cache folder and
 * the files folder.
 */
public class CacheUtils {

    public static String getCacheSize(Context context) {
        long size = folderSize(Glide.getPhotoCacheDir(context))
                + folderSize(context.getExternalCacheDir())
                + folderSize(context.getFilesDir());
        return FileUtil.formatFileSize(size);
    }

    private static long folderSize(File file) {
        if (file == null) {
            return 0;
        }
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += folderSize(child);
        }
        return size;
    }
}
