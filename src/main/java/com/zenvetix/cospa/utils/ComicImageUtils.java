/*
 * downloadImage and shareImage both resolve a page to a file with fetch and duplicate it with copy
 * on the shared single disk thread, then report back on the UI thread. saveDonateImage instead
 * encodes a bitmap directly on the calling thread. Failures are printed and turned into the fault
 * callback or a toast.
 */
package com.zenvetix.cospa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.v4.ToastUtils;
import android.support.v4.ThreadUtils;
import android.support.v4.jq;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.zenvetix.cospa.GlideApp;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Saves a comic page (or a bundled picture) to the app's image folder, or shares a page. A page is
 * taken through Glide as the reader loads it: from its cache when shown, with the page's request
 * headers and the source's User-Agent otherwise.
 */
public class ComicImageUtils {

    /** Saves the page at url into the image folder as fileName, then tells the call. */
    public static void downloadImage(Activity activity, String fileName, String url, ComicContentImgBean bean, SaveImageCall call) {
        Context context = activity.getApplicationContext();
        // Queued behind any other diskIO work; fetch blocks this thread until Glide delivers the
        // file.
        AppExecutors.getInstance().diskIO().execute(() -> {
            try {
                // A file of the same name is overwritten; the media scan makes it visible to
                // gallery apps.
                File saved = copy(fetch(context, url, bean), new File(jq.IMAGE_PATH, fileName));
                MediaScannerConnection.scanFile(context, new String[]{saved.getAbsolutePath()}, null, null);
                ThreadUtils.runOnUiThread(call::onSucce);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, an empty url included, ends in onFault on the UI thread.
                ThreadUtils.runOnUiThread(call::onFault);
            }
        });
    }

    /** Offers the page to other apps as an image. */
    public static void shareImage(Activity activity, ComicContentImgBean bean) {
        Context context = activity.getApplicationContext();
        AppExecutors.getInstance().diskIO().execute(() -> {
            try {
                File file = copy(fetch(context, bean.getImgurl(), bean),
                        new File(new File(context.getCacheDir(), "share"), System.currentTimeMillis() + ".png"));
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the chosen app read the uri without storage permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                ThreadUtils.runOnUiThread(() -> activity.startActivity(Intent.createChooser(intent, "分享")));
            } catch (Exception e) {
                e.printStackTrace();
                ThreadUtils.runOnUiThread(() -> ToastUtils.show("分享失败"));
            }
        });
    }

    /** Saves a picture of the app (a donation or shop QR code) into the image folder. */
    public static void saveDonateImage(Activity activity, Bitmap bitmap) {
        // Runs on the calling thread; PNG is lossless, so the quality of 100 has no effect.
        File file = new File(jq.IMAGE_PATH, System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            MediaScannerConnection.scanFile(activity, new String[]{file.getAbsolutePath()}, null, null);
            ToastUtils.show("保存成功");
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("保存失败，请重试");
        }
    }

    /** The page's file, through Glide (blocking: not on the main thread). */
    private static File fetch(Context context, String url, ComicContentImgBean bean) throws Exception {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("no image url");
        }
        Object model = url;
        // Only http and https urls get headers; any other string goes to Glide unchanged.
        if (url.startsWith("http")) {
            LazyHeaders.Builder headers = new LazyHeaders.Builder();
            boolean hasUserAgent = false;
            Map<String, String> variables = bean == null ? null : bean.getVariableMap();
            if (variables != null) {
                for (Map.Entry<String, String> entry : variables.entrySet()) {
                    // Matched ignoring case, so a page's own "user-agent" keeps the source default
                    // from being added a second time.
                    hasUserAgent |= entry.getKey().equalsIgnoreCase("User-Agent");
                    headers.addHeader(entry.getKey(), entry.getValue());
                }
            }
            if (!hasUserAgent) {
                // Without a bean the source lookup is skipped and null is passed on.
                String userAgent = AnalyzeHeaders.getDefaultUserAgent(bean == null ? null : ComicUtils.findComicSource(bean.getTag()));
                if (!TextUtils.isEmpty(userAgent)) {
                    headers.addHeader("User-Agent", userAgent);
                }
            }
            model = new GlideUrl(url, headers.build());
        }
        // get blocks until Glide has the file and rethrows its load failure.
        return GlideApp.with(context).asFile().load(model).submit().get();
    }

    private static File copy(File from, File to) throws Exception {
        // Creates any missing folders of the target first.
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return to;
    }
}
