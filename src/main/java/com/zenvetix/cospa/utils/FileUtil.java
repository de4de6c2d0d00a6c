/*
 * Static helpers with no shared state: byte and stream writes, depth-first tree deletion, readable
 * sizes, storage and cache sizing from StatFs, Uri-to-path lookup, storage volume listing and the
 * comic source export. The storage size getters format their bytes through formatFileSize.
 * readFileBytes and writeBytesToFile pass IO errors up. The response writer, the Uri lookup, the
 * cache sizing and the export turn failures into false, null, the minimum size or a toast.
 */
package com.zenvetix.cospa.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.FormatChecker;
import android.support.v4.ToastUtils;
import android.support.v4.FileNameUtils;
import android.support.v4.jq;

import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.StorageInfo;
import com.zenvetix.cospa.model.ComicSourceModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

/**
 * File helpers: read and write bytes, delete trees, sizes of files and storage.
 */
public class FileUtil {
    /**
     * Bounds for calculateCacheSize: 5 MB and 50 MB in bytes.
     */
    private static final long MIN_CACHE_SIZE = 5L * 1024 * 1024;
    private static final long MAX_CACHE_SIZE = 50L * 1024 * 1024;

    /**
     * Loads the whole file into memory.
     */
    public static byte[] readFileBytes(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }

    public static void writeBytesToFile(File file, byte[] bytes) throws IOException {
        // Replaces any existing content of the file.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** Streams a response body into a file; false when that fails. */
    public static boolean writeResponseBodyToFile(ResponseBody body, File file) {
        // No body means no file is created.
        if (body == null) {
            return false;
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            // On an IOException during the copy, the partly written file stays in place and false
            // is returned.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteRecursively(String path) {
        deleteTree(new File(path));
    }

    static void deleteTree(File file) {
        // Children go first because File.delete fails on a non-empty folder; listFiles is null for
        // a plain file or an unreadable folder, and every delete result is ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Size text such as "512 B", "1.5 KB", "2.30 MB". */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides until below 1024 or at TB: 1536 gives 1.5 with unit 0, shown as "1.5 KB";
        // 5242880 gives "5.00 MB"; 2048 TB stays "2048.00 TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // KB shows one decimal and larger units two; the default locale may use a comma as the
        // separator.
        return String.format(Locale.getDefault(), unit == 0 ? "%.1f %s" : "%.2f %s", value, units[unit]);
    }

    public static String getAvailableStorageSize() {
        // Measured on the primary external storage only.
        return formatFileSize(new StatFs(Environment.getExternalStorageDirectory().getPath()).getAvailableBytes());
    }

    public static String getTotalStorageSize() {
        return formatFileSize(new StatFs(Environment.getExternalStorageDirectory().getPath()).getTotalBytes());
    }

    /** The app's cache folder (Android points java.io.tmpdir at it when the app starts). */
    public static String getCacheDirPath() {
        return System.getProperty("java.io.tmpdir");
    }

    public static String getFileExtension(File file) {
        return FileNameUtils.getExtension(file.getName());
    }

    /** An HTTP cache size for a folder: 2% of its free space, from 5 MB to 50 MB. */
    public static long calculateCacheSize(File dir) {
        long size = MIN_CACHE_SIZE;
        try {
            // Dividing by 50 takes 2%: 1 GB free gives about 20.5 MB, which is kept; 100 MB free
            // gives 2 MB, which is raised to 5 MB. StatFs throws on a missing folder, and then the
            // 5 MB start value stays.
            size = new StatFs(dir.getAbsolutePath()).getAvailableBytes() / 50;
        } catch (IllegalArgumentException e) {
            // the folder does not exist yet
        }
        return Math.max(Math.min(size, MAX_CACHE_SIZE), MIN_CACHE_SIZE);
    }

    /** The file path behind a file:// or content:// Uri, or null when there is none. */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.externalstorage.documents".equals(uri.getAuthority())) {
            // A document id such as "primary:Download/a.zip" splits at its first colon into the
            // volume and the path under the primary storage root; ids of other volumes fall
            // through to the query.
            String[] parts = DocumentsContract.getDocumentId(uri).split(":", 2);
            if (parts.length == 2 && "primary".equalsIgnoreCase(parts[0])) {
                return Environment.getExternalStorageDirectory() + File.separator + parts[1];
            }
        }
        // Asks the provider for the legacy _data column; a null cursor, no row or any exception
        // yields null.
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** The mounted storage volumes: their root folders and whether they are removable. */
    public static List<StorageInfo> getStorageInfoList(Context context) {
        List<StorageInfo> list = new ArrayList<>();
        StorageManager manager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // StorageVolume.getDirectory exists from Android R on, so earlier versions list just the
        // primary storage, marked not removable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R || manager == null) {
            list.add(new StorageInfo(Environment.getExternalStorageDirectory().getAbsolutePath(), false));
        } else {
            for (StorageVolume volume : manager.getStorageVolumes()) {
                File dir = volume.getDirectory();
                // Volumes without a folder or not mounted are left out.
                if (dir != null && Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                    list.add(new StorageInfo(dir.getAbsolutePath(), volume.isRemovable()));
                }
            }
        }
        return list;
    }

    /**
     * Writes every comic source as JSON (the text that import reads) to
     * jq.dataDir/<n>个图源_export_source_<time>.json and tells where.
     */
    public static void exportAllBookSources() {
        List<ComicSourceBean> sources = ComicSourceModel.getAllSources();
        // The name holds the count of sources and the minute, so a second export in the same
        // minute with the same count overwrites the first.
        File file = new File(jq.dataDir, sources.size() + "个图源_export_source_"
                + FormatChecker.formatTime(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm") + ".json");
        try {
            file.getParentFile().mkdirs();
            writeBytesToFile(file, JsonUtils.toJson(sources).getBytes(StandardCharsets.UTF_8));
            ToastUtils.show("图源已导出到" + file.getAbsolutePath());
        } catch (IOException e) {
            // Write failures are shown in a toast and not thrown.
            ToastUtils.show("导出失败：" + e.getMessage());
        }
    }
}
