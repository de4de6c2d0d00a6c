/*
 * Shows the app's storage locations and lets the user change where downloads go. initViews fills
 * the path labels and reads the download path from the CUSTOM_DOWNLOAD_PATH_KEY preference,
 * falling back to jq.native__2 when that is empty. Tapping the download row requests storage
 * permissions. onStoragePermissionResult then opens a chooser with one folder per storage volume,
 * or, when one volume or none is found, requests again and opens a file picker rooted at the
 * current path. Each choice is written back to the same preference and shown in tvDownloadPath; an
 * empty value means the default.
 */
package com.zenvetix.cospa.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v4.IPresenter;
import android.support.v4.PreferenceHelper;
import android.support.v4.jq;
import android.support.v4.RxLifecycleUtils;
import android.support.v4.StatusBarUtils;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import cn.qqtheme.framework.picker.ComicFilePicker;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.StorageInfo;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.utils.FileUtil;
import android.support.v4.ObjectCache;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppFileActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;

    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;

    @BindView(R.id.tv_source_path)
    public TextView tvSourcePath;
    @BindView(R.id.tv_image_path)
    public TextView tvImagePath;
    @BindView(R.id.tv_backup_path)
    public TextView tvBackupPath;
    @BindView(R.id.tv_download_path)
    public TextView tvDownloadPath;
    @BindView(R.id.tv_crash_path)
    public TextView tvCrashPath;
    @BindView(R.id.download_path_view)
    public LinearLayout downloadPathView;
    /**
     * The download path resolved in initViews; the chooser uses it only to preselect the matching
     * entry.
     */
    private String currentPath;
    /**
     * Created once in initViews and reused by both permission requests.
     */
    private RxPermissions rxPermissions;

    public static void start(Context mContext) {
        Intent starter = new Intent(mContext, AppFileActivity.class);
        mContext.startActivity(starter);
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_file_view;
    }

    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this,mToolbar);

        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        rxPermissions = new RxPermissions(this);
        tvSourcePath.setText(jq.dataDir);
        tvCrashPath.setText(jq.CRASH_PATH);

        String customPath = PreferenceHelper.getInstance(this)
                .getString("CUSTOM_DOWNLOAD_PATH_KEY", "");
        // An empty preference, either never set or cleared by resetDownloadPath, selects the
        // default path.
        currentPath = TextUtils.isEmpty(customPath) ? jq.native__2 : customPath;

        tvDownloadPath.setText(currentPath);
        // The backup label is always built from the default root, whatever the custom download
        // path is.
        tvBackupPath.setText(jq.native__2 + "/Backup");
        tvImagePath.setText(jq.IMAGE_PATH);
        downloadPathView.setOnClickListener(this);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.download_path_view:
                // The subscription is tied to the activity lifecycle and also kept in disposables;
                // the result arrives in onStoragePermissionResult.
                Disposable disposable = rxPermissions.request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        .as(RxLifecycleUtils.bindLifecycle(this))
                        .subscribe(this::onStoragePermissionResult);
                disposables.add(disposable);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void onStoragePermissionResult(Boolean granted) throws Exception {
        // A denied request does nothing further. With two or more volumes, for example internal
        // storage plus an SD card, the chooser appears; with a null list or a single entry the
        // flow goes on to the file picker.
        if (granted) {
            List<StorageInfo> infoList = FileUtil.getStorageInfoList(this);
            if (infoList == null || infoList.size() <= 1) {
                requestStoragePermission();
            } else {
                showStorageChooser();
            }
        }
    }
    private void requestStoragePermission() {
        // Repeats the same request so that the granted result is delivered to openFilePicker.
        Disposable disposable = rxPermissions.request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(this::openFilePicker);
        disposables.add(disposable);
    }
    public void showStorageChooser() {
        List<StorageInfo> storageInfoList = FileUtil.getStorageInfoList(this);
        List<String> sdPaths = new ArrayList<>();
        List<Boolean> sdRemovable = new ArrayList<>();
        int checkedItem = 0;
        for (int i = 0; i < storageInfoList.size(); i++) {
            StorageInfo storageInfo = storageInfoList.get(i);
            String path;
            // Removable volumes get a folder under the app's own Android/data directory, and other
            // volumes get the folder at their root with a trailing separator; both lists stay
            // index-aligned with storageInfoList.
            if (storageInfo.isRemovable()) {
                path = storageInfo.getPath() + "/Android/data/" + getPackageName() + "/异次元";
            } else {
                path = storageInfo.getPath() + File.separator + "异次元" + File.separator;
            }
            sdPaths.add(path);
            sdRemovable.add(storageInfo.isRemovable);
            // The match is exact string equality with the trailing separator included; if nothing
            // matches, the first entry stays checked.
            if (path.equals(currentPath)) {
                checkedItem = i;
            }
        }
        final String[] sdPathArray = sdPaths.toArray(new String[sdPaths.size()]);
        final QMUIDialog.CheckableDialogBuilder dialog = new QMUIDialog.CheckableDialogBuilder(this);
        dialog.setTitle("选择存储卡位置");
        dialog.addItems(sdPathArray, (dialog1, which) -> {
            // Reads the builder's checked index rather than which; that index picks the same entry
            // from both sdPaths and sdRemovable.
            int index = dialog.getCheckedIndex();
            String sdPath = sdPaths.get(index);
            Boolean removable = sdRemovable.get(index);

            ObjectCache objectCache = ObjectCache.getInstance();
            // The chosen path and its removable flag go into ObjectCache for in-memory use, and
            // the path also goes into the preference so it survives restarts.
            objectCache.put("sd_download_path", sdPath);
            objectCache.put("sd_removable", removable);
            PreferenceHelper.getInstance(this).putString("CUSTOM_DOWNLOAD_PATH_KEY", sdPath);
            tvDownloadPath.setText(sdPath);
            File file = new File(sdPath);
            // Creates the folder, including any missing parents, if it does not exist yet.
            if (!file.exists()) {
                file.mkdirs();
            }
            dialog1.dismiss();
        });
        dialog.setCheckedIndex(checkedItem);
        dialog.show();
    }
    private void openFilePicker(Boolean granted) throws Exception {
        if (granted) {
            String customPath = PreferenceHelper.getInstance(this)
                    .getString("CUSTOM_DOWNLOAD_PATH_KEY", "");
            // Re-reads the preference so that a path picked earlier in this session is used; this
            // local variable shadows the field.
            String currentPath = TextUtils.isEmpty(customPath)
                    ? jq.native__2 : customPath;

            ComicFilePicker picker = new ComicFilePicker(this, 0);
            picker.setBackgroundColor(getResources().getColor(R.color.white));
            picker.setTopBackgroundColor(getResources().getColor(R.color.white));
            picker.setRootPath(currentPath);

            picker.setOnFilePickListener(this::setDownloadPath);

            picker.show();

            // The cancel button is repurposed to restore the default download path instead of just
            // closing the picker.
            picker.getCancelButton().setText("恢复默认路径");
            picker.getCancelButton().setOnClickListener(v -> resetDownloadPath(picker, v));
        }
    }
    private void resetDownloadPath(ComicFilePicker picker, View v) {
        picker.dismiss();
        // Stores an empty string, which initViews and openFilePicker read as a request for
        // jq.native__2; the ObjectCache entries set by the chooser are left unchanged.
        PreferenceHelper.getInstance(this).putString("CUSTOM_DOWNLOAD_PATH_KEY", "");
        tvDownloadPath.setText(jq.native__2);
    }
    private void setDownloadPath(String pickFilePath) {
        // Saves and shows the picked path, so the next openFilePicker call roots the picker there.
        PreferenceHelper.getInstance(this)
                .putString("CUSTOM_DOWNLOAD_PATH_KEY", pickFilePath);
        tvDownloadPath.setText(pickFilePath);
    }
}
