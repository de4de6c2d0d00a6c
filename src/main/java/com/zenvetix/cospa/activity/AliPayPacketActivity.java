/*
 * Shows a fixed QR-code image with a toolbar and lets the user save that image to storage.
 * initViews sets up the status bar, the toolbar and a refresh layout that is used only for its
 * over-scroll bounce. initData attaches a click listener to the image that opens a one-item menu,
 * and that item calls saveQrCode. No presenter is used.
 */
package com.zenvetix.cospa.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.IPresenter;
import android.support.v4.ToastUtils;
import android.support.v4.PermissionUtils;
import android.support.v4.StatusBarUtils;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.utils.ComicImageUtils;

public class AliPayPacketActivity extends BaseActivity {

    /**
     * Also serves as the tap target for the save menu set up in initData.
     */
    @BindView(R.id.iv_packet)
    public ImageView ivPacket;

    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    public static void start(Context mContext) {
        Intent starter = new Intent(mContext, AliPayPacketActivity.class);
        mContext.startActivity(starter);
    }


    @Override
    public IPresenter createPresenter() {
        // No presenter: this screen loads no data, so BaseActivity receives null here.
        return null;
    }

    @Override
    public void initData() {
        ivPacket.setOnClickListener(v -> new QMUIDialog.MenuDialogBuilder(this)
                .setTitle("操作")
                .addItem("保存二维码图片", (dialog, which) -> saveQrCode(dialog,which))
                .show());
    }

    private void saveQrCode(DialogInterface dialog,int which) {
        // Without storage permission the save is skipped with a toast and the menu dialog stays
        // open.
        if (!PermissionUtils.hasStoragePermission(AliPayPacketActivity.this)) {
            ToastUtils.show("请去设置打开文件读写权限");
            return;
        }
        // The saved bitmap is decoded from the bundled drawable, not read back from the ImageView.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.packet);
        ComicImageUtils.saveDonateImage(AliPayPacketActivity.this, bitmap);
        dialog.dismiss();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_alipay_packet_view;
    }

    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this,mToolbar);

        // Refresh, load-more and auto-load-more are all off, leaving only over-scroll drag, so the
        // page just bounces when pulled.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
    }
}
