/*
 * Reads the app's own PackageInfo for its version code and name, falling back to 0 and an empty
 * string. Stores an ignored version in preferences, checks a downloaded apk against the update's
 * MD5 and hands it to the system installer. Also holds two small drawing helpers.
 */
package android.support.v4;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.zenvetix.cospa.bean.AppUpdateInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * App-update helpers: the app's version, where an update's apk is downloaded to, installing it,
 * and the version the user chose to ignore.
 */
public class AppUpdateUtils {
    public static final String IGNORE_VERSION_KEY = "ignore_version";

    /** The app's versionCode. */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /** The app's versionName. */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flags 0 asks for no extra data. NameNotFoundException becomes null, which both
            // callers turn into their default value.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Remembers that the user does not want to be asked about this version again. */
    public static void ignoreVersion(Context context, String versionName) {
        PreferenceHelper.getInstance(context).putString(IGNORE_VERSION_KEY, versionName);
    }

    /** The file the update's apk is downloaded to. */
    public static File getApkFile(AppUpdateInfo info) {
        // jq.native__2 is the parent folder and the update's app name, taken as given, is the file
        // name, so two updates with the same name share one file.
        return new File(jq.native__2, info.getAppName());
    }

    /** True when the apk is there already (and matches its MD5, when the update gives one). */
    public static boolean isApkDownloaded(AppUpdateInfo info) {
        File apk = getApkFile(info);
        if (!apk.isFile()) {
            return false;
        }
        // With no MD5 the file's existence is enough. Otherwise the hex digests are compared
        // without regard to case, and md5's empty result on a read failure never matches a
        // non-empty MD5.
        return TextUtils.isEmpty(info.getAppMd5()) || info.getAppMd5().equalsIgnoreCase(md5(apk));
    }

    private static String md5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            // BigInteger with signum 1 reads the 16 digest bytes as a positive number, and %032x
            // pads it back to 32 hex digits, so a digest starting with byte 0x0a keeps its "0a".
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        }
    }

    /** Hands the apk to the system installer (through the app's FileProvider from Android 7). */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is needed because the Context passed in may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7 a file Uri in an Intent throws FileUriExposedException. A content Uri
            // is made instead, and its authority must match a provider declared for the app. The
            // read grant lets the installer open it.
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /** dp in pixels (a corner radius). */
    public static float dp2px(int dp, Context context) {
        return ScreenHelper.dp2px(context, dp);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as a ColorDrawable, report -1, and createBitmap
        // rejects sizes below 1, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
