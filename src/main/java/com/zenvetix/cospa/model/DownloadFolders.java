/*
 * Turns a filesystem path into the DocumentFile that download code writes to.
 */
package com.zenvetix.cospa.model;

import android.content.Context;

import com.zenvetix.cospa.utils.DocumentFile;

import java.io.File;

/**
 * The folder that downloads are written to.
 */
public class DownloadFolders {

    /** The folder at path, created with its parents when missing. */
    public static DocumentFile create(Context context, String path) {
        File folder = new File(path);
        if (!folder.exists()) {
            // The result of mkdirs is not checked; the DocumentFile is returned either way.
            folder.mkdirs();
        }
        return DocumentFile.fromFile(folder);
    }
}
