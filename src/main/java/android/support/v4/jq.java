package android.support.v4;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on shared storage.
 */
public class jq {
    /** Root of the shared storage. */
    public static final String externalDir = Environment.getExternalStorageDirectory().getAbsolutePath();
    /** The app's folder: default download folder, backups (Backup/), rule-editor keys, APKs. */
    public static final String native__2 = externalDir + File.separator + "异次元";
    /** Working folder of a restore from WebDAV: the backup zip is unpacked here. */
    public static final String default__2 = native__2 + File.separator + "Backup" + File.separator + "WebDav";
    /** Shared comic-source files (ends with a separator, names are appended to it). */
    public static final String dataDir = native__2 + File.separator + "Source" + File.separator;
    public static final String CRASH_PATH = native__2 + File.separator + "Crash";
    public static final String IMAGE_PATH = native__2 + File.separator + "Image";
}
