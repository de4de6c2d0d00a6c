/*
 * Runs a ZXing camera scan, or decodes a picture chosen from the gallery, and returns the text of
 * the first non-empty result to the caller. The camera is started in onStart and stopped in
 * onStop, so it is live only while the screen is visible. Both the camera scan and the picture
 * decode report through onScanQRCodeSuccess, which either finishes with the text or shows a toast
 * and keeps scanning.
 */
package com.zenvetix.cospa.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.IPresenter;
import android.support.v4.ToastUtils;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.utils.ToolbarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Scans a QR code with the camera, or reads one from a picture chosen from the gallery, and hands
 * its text back to the caller (request 202, extra "result").
 */
public class QRCodeScanActivity extends BaseActivity implements ZXingView.Delegate {
    /**
     * Public so the calling activity can match this code in its own onActivityResult.
     */
    public static final int REQUEST_SCAN = 202;
    /**
     * Private request code for the gallery picker, handled only inside this activity.
     */
    private static final int REQUEST_PICTURE = 1;

    public Toolbar mToolbar;
    public ZXingView zxingview;
    public FloatingActionButton fabFlashlight;
    /**
     * The view's flash state is tracked here, since each tap must choose between opening and
     * closing it.
     */
    private boolean flashlightOn;

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, QRCodeScanActivity.class), REQUEST_SCAN);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_qrcode_scan_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        ToolbarHelper.setupToolbar(this, mToolbar, "扫描二维码");
        zxingview.setDelegate(this);
        fabFlashlight.setOnClickListener(v -> {
            if (flashlightOn) {
                zxingview.closeFlashlight();
            } else {
                zxingview.openFlashlight();
            }
            // Flipped after the call, so the next tap does the opposite of this one.
            flashlightOn = !flashlightOn;
        });
    }

    @Override
    public void initData() {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restarts the camera and its scanning frame every time the screen becomes visible,
        // pairing with stopCamera in onStop.
        zxingview.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        zxingview.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Lets the scanner view release its resources before the activity itself is torn down.
        zxingview.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qrcode_scan, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        if (item.getItemId() == R.id.action_choose_from_gallery) {
            // Any image picker may answer; its result comes back under REQUEST_PICTURE.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(intent, REQUEST_PICTURE);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results with no Uri are all ignored, leaving
        // the camera scan running.
        if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The picture is copied to the cache so that the decoder gets a file path for any Uri.
            File picture = new File(getCacheDir(), "qrcode_picture");
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(picture)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                ToastUtils.show("图片读取失败");
                return;
            }
            // Runs only after the try-with-resources block has closed both streams, so the file is
            // fully written before decoding begins.
            zxingview.decodeQRCode(picture.getAbsolutePath());
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty result from either source counts as nothing found: the screen stays open after
        // the toast.
        if (TextUtils.isEmpty(result)) {
            ToastUtils.show("未发现二维码");
            return;
        }
        // The scanned text goes back under the extra "result" with RESULT_OK.
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        // When the camera cannot be opened, the toast points the user to the gallery option
        // instead.
        ToastUtils.show("打开相机出错，可从相册选择二维码图片");
    }
}
