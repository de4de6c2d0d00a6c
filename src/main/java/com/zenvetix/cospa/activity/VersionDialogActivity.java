/*
 * Shows a prompt for a newer app version, filled from an AppUpdateInfo taken from the launching
 * intent: a title with the version name, size and changelog text, and either a close or an ignore
 * control. The header image and button colours are themed from a Palette built from a bundled
 * drawable, or from a remote image fetched on a background thread. Tapping the confirm button
 * first asks for storage permissions, then either installs an APK already on disk or downloads it
 * with OkHttp, showing progress and then offering an install button. When forceUpdate is 1, back
 * and close do nothing, so the dialog stays until the user installs.
 */
package com.zenvetix.cospa.activity;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.LogUtils;
import android.support.v4.ToastUtils;
import android.support.v4.ThreadUtils;
import android.support.v4.jq;
import android.support.v4.ColorHelper;
import com.zenvetix.cospa.GlideApp;
import android.support.v4.RxLifecycleUtils;
import io.reactivex.disposables.CompositeDisposable;
import android.support.v4.AppUpdateUtils;
import android.support.v4.DrawableUtils;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.palette.graphics.Palette;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.AppUpdateInfo;
import com.zenvetix.cospa.utils.FileUtil;
import com.zenvetix.cospa.utils.UriFileUtils;
import com.zenvetix.cospa.utils.download.DownloadClients;
import com.zenvetix.cospa.utils.download.ProgressListener;
import com.daimajia.numberprogressbar.NumberProgressBar;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class VersionDialogActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Fallback colour for getDominantColor on the bundled image, and the colour applyPaletteTheme
     * applies as it stands after a remote header image loads.
     */
    private int themeColor = -1490119;
    private TextView updateInfoView;
    private TextView titleView;
    private ImageView closeImage;
    private ImageView topImage;
    private TextView ignoreView;
    private NumberProgressBar progressBar;
    private Button okButton;
    public static final String PLACEHOLDER_TEXT_1 = "";
    public static final String PLACEHOLDER_TEXT_2 = "";
    public static final String PLACEHOLDER_TEXT_3 = "";
    private LinearLayout closeLayout;
    private AppUpdateInfo updateInfo;
    private int topBackgroundRes = R.mipmap.lib_update_app_top_bg;
    /**
     * Holds the permission subscriptions made in onClick. onDestroy disposes it and sets it to
     * null.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    private RxPermissions permissions;

    @Override
    public void onBackPressed() {
        // Back closes the dialog only when there is no update info or the update is not forced. A
        // forced update swallows it, and the close and ignore controls both route through here.
        if (updateInfo == null || updateInfo.getForceUpdate() != 1) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_ok) {
            // RxPermissions emits one boolean for the pair, true only when both are granted. A
            // denial leaves the dialog as it is. bindLifecycle ends the subscription with the
            // activity.
            Disposable d = permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                    .as(RxLifecycleUtils.bindLifecycle(this))
                    .subscribe(granted -> {
                        if (granted) {
                            installOrDownload();
                        }
                    });
            disposables.add(d);
        } else if (id == R.id.iv_close) {
            onBackPressed();
        } else if (id == R.id.tv_ignore) {
            // Stores this version name as ignored before trying to close. Under a forced update
            // the following onBackPressed does nothing.
            AppUpdateUtils.ignoreVersion(VersionDialogActivity.this, updateInfo.getAppVersionName());
            onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature must be requested before setContentView adds content, so this comes
        // first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_update_app_dialog);
        // Views must be looked up before bindUpdateInfo writes text and colours into them.
        initViews();
        bindUpdateInfo();
    }

    private void bindUpdateInfo() {
        updateInfo = getIntent().getParcelableExtra("");

        // Runs before the null check, so the header is themed from the bundled image even when no
        // update info arrived.
        loadTopBackground();
        // With no info or an empty download URL the method returns before bindClickListeners, so
        // none of the buttons respond.
        if (updateInfo == null) return;
        if (TextUtils.isEmpty(updateInfo.getAppUrl())) return;
        String newVersionName = updateInfo.getAppVersionName();
        long size = updateInfo.getAppSize();
        String updateLog = updateInfo.getAppChangeLog();
        String updateInfoStr = "";
        // The size line goes first, followed by "<br>", only when the size is positive. The
        // changelog is appended after it and the whole string is rendered as HTML.
        if (size > 0) {
            updateInfoStr += "新版本大小：" + FileUtil.formatFileSize(size) + "<br>";
        }
        if (!TextUtils.isEmpty(updateLog)) updateInfoStr += updateLog;
        updateInfoView.setText(Html.fromHtml(updateInfoStr));
        String content = "是否升级到%s版本？";
        titleView.setText(String.format(content, newVersionName));
        // A forced update hides the close control and keeps the ignore text. An optional update
        // keeps close and hides ignore.
        if (updateInfo.getForceUpdate() == 1) {
            closeLayout.setVisibility(View.GONE);
        } else {
            ignoreView.setVisibility(View.GONE);
        }
        bindClickListeners();
    }

    private void bindClickListeners() {
        okButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        ignoreView.setOnClickListener(this);
    }

    private void loadTopBackground() {
        // Palette.generate with a listener works asynchronously and delivers the result on the
        // main thread. applyTheme then gets the dominant colour, or themeColor when the palette
        // has none.
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.getTopImage())) {
            Drawable topBgDrawable = getResources().getDrawable(R.mipmap.top_3);
            Palette.from(AppUpdateUtils.drawableToBitmap(topBgDrawable)).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    int mutedColor = palette.getDominantColor(themeColor);
                    applyTheme(mutedColor, R.mipmap.top_3);
                }
            });
        } else {
            // Glide's submit().get() blocks until the image loads, so the remote path must run off
            // the main thread.
            ThreadUtils.runInBackground(this::applyTopImagePalette);
        }
    }

    private void initViews() {
        updateInfoView = findViewById(R.id.tv_update_info);
        titleView = findViewById(R.id.tv_title);
        okButton = findViewById(R.id.btn_ok);
        progressBar = findViewById(R.id.npb);
        closeImage = findViewById(R.id.iv_close);
        closeLayout = findViewById(R.id.ll_close);
        topImage = findViewById(R.id.iv_top);
        ignoreView = findViewById(R.id.tv_ignore);
        // Lets a long changelog scroll inside its TextView.
        updateInfoView.setMovementMethod(ScrollingMovementMethod.getInstance());
        permissions = new RxPermissions(this);
    }

    private void applyTopImagePalette() {
        Bitmap bitmap = null;
        try {
            // Blocking fetch of the remote header image. Any failure is printed and leaves bitmap
            // null, and the method then returns without changing the header.
            bitmap = (Bitmap) GlideApp.with(this)
                    .asBitmap()
                    .load(updateInfo.getTopImage())
                    .submit()
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            return;
        }
        // The callback does not read the palette. It moves to the UI thread, because the image and
        // the colours are set on views.
        Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
            private void applyPaletteTheme() {
                // Loads the remote image a second time, this time straight into the header view.
                GlideApp.with(VersionDialogActivity.this)
                        .load(updateInfo.getTopImage())
                        .into(topImage);
                // The button background is built from 4 dp converted to pixels and the fixed
                // themeColor.
                okButton.setBackground(DrawableUtils.createButtonDrawable(AppUpdateUtils.dp2px(4, VersionDialogActivity.this), themeColor));
                progressBar.setProgressTextColor(themeColor);
                progressBar.setReachedBarColor(themeColor);
                // Picks black text on a light accent and white text on a dark one.
                okButton.setTextColor(ColorHelper.isLightColor(themeColor) ? Color.BLACK : Color.WHITE);
            }

            @Override
            public void onGenerated(Palette palette) {
                ThreadUtils.runOnUiThread(this::applyPaletteTheme);
            }
        });
    }

    private void applyTheme(int color, int resId) {
        // Unlike applyPaletteTheme, this path also makes the confirm button visible.
        okButton.setVisibility(View.VISIBLE);
        topImage.setImageResource(resId);
        okButton.setBackground(DrawableUtils.createButtonDrawable(AppUpdateUtils.dp2px(4, this), color));
        progressBar.setProgressTextColor(color);
        progressBar.setReachedBarColor(color);
        okButton.setTextColor(ColorHelper.isLightColor(color) ? Color.BLACK : Color.WHITE);
    }

    /**
     * Replaces the activity's click handler on the button. Later taps install the given file
     * directly, with no new permission request.
     */
    private void showInstallButton(File apkFile) {
        progressBar.setVisibility(View.GONE);
        okButton.setText("安装");
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUpdateUtils.installApk(VersionDialogActivity.this, apkFile);
            }
        });
    }

    private void installOrDownload() {
        // An APK already on disk is handed to the installer at once. A forced update also shows
        // the install button so the dialog keeps offering the install.
        if (AppUpdateUtils.isApkDownloaded(updateInfo)) {
            AppUpdateUtils.installApk(this, AppUpdateUtils.getApkFile(updateInfo));
            if (updateInfo.getForceUpdate() == 1) {
                showInstallButton(AppUpdateUtils.getApkFile(updateInfo));
            }
            return;
        }
        downloadApk(this, updateInfo);
    }

    public void downloadApk(Context context, AppUpdateInfo info) {
        // The button is hidden before the null and URL checks and stays hidden while the download
        // runs.
        okButton.setVisibility(View.GONE);
        if (info == null) return;
        if (TextUtils.isEmpty(info.getAppUrl())) return;
        final long size = info.getAppSize();
        if (!isFinishing()) {
            progressBar.setVisibility(View.VISIBLE);
        }
        // The target folder path comes from jq.native__2. mkdir creates only the last level of
        // that path.
        File file = new File(jq.native__2);
        if (!file.exists()) {
            file.mkdir();
        }
        // The file name is taken from getAppName, so it is checked against the folder before
        // anything is written.
        File apk = new File(file, info.getAppName());
        // Stops the download when the name resolves outside the folder, for example a name like
        // "../x.apk".
        if (!isInsideFolder(file, apk)) return;
        if (!apk.exists()) {
            UriFileUtils.getDocumentFileByName(info.getAppName(), jq.native__2);
        }
        ProgressListener listener = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                LogUtils.d("TAG", "bytesRead:" + bytesRead);
                LogUtils.d("TAG", "contentLength:" + contentLength);
                LogUtils.d("TAG", "done:" + done);
                if (contentLength != -1) {
                    //长度未知的情况下回返回-1
                    LogUtils.d("TAG", (100 * bytesRead) / contentLength + "% done");
                }
                LogUtils.d("TAG", "================================");
                //ui层回调
                if (!isFinishing()) {
                    progressBar.setProgress((int) ((bytesRead * 100) / size));
                    progressBar.setMax(100);
                }
            }
        };

        // This is the listener passed to the download client. Percentages shown in the bar are
        // based on the size from AppUpdateInfo, not on contentLength.
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long bytesRead, long contentLength, boolean done) {
                LogUtils.d("TAG", "bytesRead:" + bytesRead);
                LogUtils.d("TAG", "contentLength:" + contentLength);
                LogUtils.d("TAG", "done:" + done);
                // A callback reporting zero bytes read shows the "更新失败" (update failed) toast.
                // Toasts are posted to the UI thread.
                if (bytesRead > 0) {
                    //长度未知的情况下回返回-1
                    if (contentLength != -1) {
                        LogUtils.d("TAG", (100 * bytesRead) / contentLength + "% done");
                    }
                    LogUtils.d("TAG", "================================");
                    //ui层回调
                    if (!isFinishing()) {
                        // Example: with a size of 20,000,000 and 5,000,000 bytes read, the bar
                        // shows 25. A size of 0 gives 0 instead of a division by zero.
                        progressBar.setProgress(size > 0 ? (int) ((bytesRead * 100) / size) : 0);
                        progressBar.setMax(100);
                    }
                } else {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("更新失败");
                        }
                    });

                }
            }
        };
        // A GET for the APK URL, sent with headers like those of a desktop web browser.
        Request request = new Request.Builder()
                .url(info.getAppUrl())
                .addHeader("Content-Type", "text/html")
                .addHeader("Accept-Encoding", "gzip, deflate, br")
                .addHeader("Accept-Language", "zh-CN,zh;q=0.9")
                .addHeader("Connection", "keep-alive")
                .addHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.7")
                .addHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/111.0.0.0 Safari/537.36")
                .build();
        // OkHttp runs enqueue callbacks on its own background threads, so every UI action below is
        // posted with runOnUiThread.
        DownloadClients.createClient(progressListener).newCall(request).enqueue(new Callback() {

            // Shows the install button first, so the user can still install after leaving the
            // system installer.
            private void installAndOpen(File apkFile, Context context) {

                showInstallButton(apkFile);

                AppUpdateUtils.installApk(context, apkFile);
            }

            private void showExistsToast() {
                ToastUtils.show("文件已存在");
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures show only the exception message. The confirm button stays
                // hidden.
                ThreadUtils.runOnUiThread(() -> ToastUtils.show(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Responses that are not successful are ignored with no message.
                if (response.isSuccessful()) {
                    // Streams the body into the file checked by isInsideFolder and reports whether
                    // the write succeeded.
                    boolean writeSuc = FileUtil.writeResponseBodyToFile(response.body(), apk);
                    LogUtils.d("onResponse", "file download was a success? " + writeSuc);
                    if (writeSuc) {
                        if (apk.exists()) {
                            ThreadUtils.runOnUiThread(() -> installAndOpen(apk, context));
                        }
                    } else {
                        // A failed write shows the "文件已存在" (file already exists) toast.
                        ThreadUtils.runOnUiThread(this::showExistsToast);
                    }
                }
            }
        });
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved before the prefix test.
     */
    private static boolean isInsideFolder(File base, File child) {
        try {
            String basePath = base.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            // The separator is appended so that a base of /a/dl does not accept /a/dl2/x.apk. A
            // base that already ends in a separator is used as it is.
            return childPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the folder.
            return false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers the field being set to null after the first disposal.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
            disposables.clear();
            disposables = null;
        }
    }

}
