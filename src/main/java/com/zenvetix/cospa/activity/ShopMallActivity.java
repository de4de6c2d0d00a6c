/*
 * Shows a static mall screen with a toolbar and a QR code image. Long-pressing the image opens a
 * menu with a single "保存二维码" item, which decodes the bundled QR drawable and saves it through
 * ComicImageUtils when storage permission is granted. The refresh layout only gives over-scroll
 * drag, since refresh and load-more are both off. The screen has no presenter and loads no data.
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
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.utils.ComicImageUtils;
import com.zenvetix.cospa.utils.ToolbarHelper;

public class ShopMallActivity extends BaseActivity {
    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    @BindView(R.id.iv_qrcode)
    public ImageView iv_qrcode;


    /**
     * Saves only when PermissionUtils.hasStoragePermission reports true; otherwise a message asks for file read/write
     * permission and the dialog stays open.
     */
    private void saveQrCode(DialogInterface dialog, int index) {
        if (PermissionUtils.hasStoragePermission(this)) {
            Bitmap bitmapImg = BitmapFactory.decodeResource(getResources(),R.drawable.mall_qrcode_img);
            ComicImageUtils.saveDonateImage(this, bitmapImg);
            dialog.dismiss();
        } else {
            ToastUtils.show("请去设置打开文件读写权限");
        }
    }

    /**
     * Builds and shows the menu dialog; tapping its only item calls saveQrCode with that dialog,
     * so the dialog closes only after a save.
     */
    private boolean showSaveDialog(View view){
        new QMUIDialog.MenuDialogBuilder(ShopMallActivity.this)
                .setTitle("操作")
                .addItem("保存二维码", (dialog, index) -> {
                    saveQrCode(dialog,index);
                })
                .show();
        return false;
    }



    /**
     * Starts the screen from any Context, with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ShopMallActivity.class));
    }

    @Override
    public IPresenter createPresenter() {
        // The screen has no presenter; createPresenter returns null.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shop_mall_view;
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the activity; every other item goes to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this, mToolbar);
        // Refresh and load-more are both off, so the layout only gives the elastic over-scroll
        // drag enabled below.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        // The long press on the QR image is the only way to open the save menu.
        iv_qrcode.setOnLongClickListener((view) -> {
            showSaveDialog(view);
            return false;
        });
    }
}
