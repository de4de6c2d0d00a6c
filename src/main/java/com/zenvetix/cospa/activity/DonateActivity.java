/*
 * Shows a donation screen where two text views and one image start actions: one opens another
 * activity, one sends a QR-code payment link to the Alipay app through a custom URL scheme, and a
 * long press on the image offers to save a bundled image to storage. The layout id, initViews and
 * initData hooks set the screen up. initViews styles the status bar and toolbar and turns the
 * refresh layout into a plain drag-bounce container. initData attaches the listeners.
 */
package com.zenvetix.cospa.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.IPresenter;
import android.support.v4.ToastUtils;
import android.support.v4.PermissionUtils;
import android.support.v4.StatusBarUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.utils.ComicImageUtils;

import java.net.URLEncoder;

public class DonateActivity extends BaseActivity {
    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;

    @BindView(R.id.tv_zhbhb)
    public TextView tvZhbhb;

    @BindView(R.id.tv_zhbsk)
    public TextView tvZhbsk;

    @BindView(R.id.iv_donate)
    public ImageView ivDonate;

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    @Override
    public IPresenter createPresenter() {
        // Returns null; every behaviour below lives in the activity's own listeners.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_donate_view;
    }

    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this, mToolbar);
        // Refresh and both load-more modes are switched off while over-scroll drag stays on, so
        // content can be pulled and bounce back without starting either action.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
    }

    @Override
    public void initData() {
        // Each view gets a private handler by method reference; the long-click handler's boolean
        // result goes straight back to the framework.
        tvZhbhb.setOnClickListener(this::openAliPayPacket);
        tvZhbsk.setOnClickListener(this::onAlipayClicked);
        ivDonate.setOnLongClickListener(this::showSaveDialog);
    }

    private void openAliPayPacket(View view) {
        AliPayPacketActivity.start(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen and reports the item as handled; any other
        // item goes to the superclass, whose result is returned instead.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        } else{
            return super.onOptionsItemSelected(item);
        }
        return true;
    }


    public static void start(Context context) {
        // Static entry point so a caller needs only a Context; no extras are passed.
        Intent intent = new Intent(context, DonateActivity.class);
        context.startActivity(intent);
    }

    private void onAlipayClicked(View view) {
        openAlipayQrCode(this);
    }

    /**
     * 使用支付宝打开二维码收款页面
     */
    public static void openAlipayQrCode(Context context) {
        try {
            final String qrCode = "PLACEHOLDER_QR_CODE";
            // The code is URL-encoded as UTF-8 before it is appended, because it becomes the
            // qrcode query parameter of the outer link; the Java platform always supports UTF-8,
            // so the checked encoding exception cannot arise here.
            final String qrCodeUrl = "https://qr.alipay.com/" + URLEncoder.encode(qrCode, "utf-8");
            final String url = "alipayqr://platformapi/startapp?saId=10000007&qrcode=" + qrCodeUrl;
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets this static method start the activity from a non-Activity context too.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制支付宝红包码并打开支付宝首页
     */
    public static void copyRedPacketCodeAndOpenAlipay(Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code is copied as plain text under the label hongbao; the toast appears only when
        // the clipboard service was obtained.
        ClipData clip = ClipData.newPlainText("hongbao", "123456789");
        if (cmb != null) {
            cmb.setPrimaryClip(clip);
            ToastUtils.show("红包码已复制\n支付宝首页搜索“123456789” 立即领红包");
        }
        try {
            // getLaunchIntentForPackage returns null when that package is not installed, so the
            // next call throws and the catch swallows it, leaving only the clipboard copy as the
            // result.
            Intent intent = context.getApplicationContext().getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean showSaveDialog(View view) {
        // A one-item menu; choosing the item hands the dialog and index to saveQrCodeImage.
        new QMUIDialog.MenuDialogBuilder(this)
                .setTitle("操作")
                .addItem("保存二维码图片", (dialog, which) -> saveQrCodeImage(dialog, which))
                .show();
        // Returning false tells the framework the long click was not consumed.
        return false;
    }

    private void saveQrCodeImage(DialogInterface dialog, int which) {
        // The dialog closes only after a save; without storage permission it stays open, and a
        // toast asks the user to enable file read/write permission in settings.
        if (PermissionUtils.hasStoragePermission(this)) {
            // The bitmap is decoded from the drawable resource on each save, not read from the
            // ImageView's current content.
            ComicImageUtils.saveDonateImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.donate_img));
            dialog.dismiss();
        } else {
            ToastUtils.show("请去设置打开文件读写权限");
        }
    }
}
