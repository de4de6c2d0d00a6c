/*
 * Backup and restore screen: local export and local restore go through BackupManager, and a remote
 * restore lists archives in a WebDav folder, downloads the chosen one and restores it from the
 * jq.default__2 directory. Every local or remote action first passes a storage gate that depends
 * on the Android version: all-files access on 11 and later, a PermissionUtils check on 6 to 10,
 * and nothing below 6. When the all-files screen must be shown, the request code records the
 * pending action so onActivityResult can resume it. Server URL, account and password are
 * preference strings edited through input dialogs. Background work runs on RxJava, bound to the
 * activity lifecycle.
 */
package com.zenvetix.cospa.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.IPresenter;
import android.support.v4.PreferenceHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import android.support.v4.ToastUtils;
import android.support.v4.BaseObserver;
import android.support.v4.WebDavFile;
import android.support.v4.WebDavConfig;
import android.support.v4.PermissionUtils;
import android.support.v4.jq;
import android.support.v4.RefreshAllBookMessageSubject;
import io.reactivex.Single;
import android.support.v4.MessageBus;
import android.support.v4.ObtainRecommendListMessageSubject;
import android.support.v4.RxLifecycleUtils;
import android.support.v4.RxSchedulers;
import android.support.v4.StatusBarUtils;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.utils.BackupManager;
import com.zenvetix.cospa.utils.DialogTool;
import com.zenvetix.cospa.utils.FileUtils;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.widget.view.CheckBoxPreference;
import com.zenvetix.cospa.widget.view.Option;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult which flow sent the user to the all-files access
     * screen: 10000 for local restore, 10001 for WebDav restore, 10002 for local export.
     */
    private static final int REQUEST_MANAGE_STORAGE = 10000;
    private static final int REQUEST_RESTORE_STORAGE = 10001;
    private static final int REQUEST_EXPORT_STORAGE = 10002;
    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;
    @BindView(R.id.backup_save_comic_auto)
    public CheckBoxPreference mSaveComicAuto;
    @BindView(R.id.tv_webdav_url)
    public Option tvWebdavUrl;
    @BindView(R.id.tv_webdav_acccount)
    public Option tvWebdavAcccount;
    @BindView(R.id.tv_webdav_password)
    public Option tvWebdavPassword;
    @BindView(R.id.tv_webdav_restore)
    public Option tvWebdavRestore;
    @BindView(R.id.tv_webdav_step)
    public Option tvWebdavStep;
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    /**
     * Created in initViews and used only by the WebDav restore path on Android 6 to 10.
     */
    private RxPermissions rxPermissions;
    /**
     * Built once in initData and reused; only the local restore flow shows and dismisses it,
     * reaching it through the static getProgressDialog.
     */
    private QMUITipDialog progressDialog;

    /**
     * Launches the screen with no extras.
     */
    public static void start(Context context){
        Intent starter = new Intent(context, BackupActivity.class);
        context.startActivity(starter);
    }

    @Override
    public IPresenter createPresenter() {
        // No presenter; all logic lives in the activity itself.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_backup;
    }

    @Override
    public void initData() {
        progressDialog = new QMUITipDialog.Builder(this).setIconType(1).create();
    }

    public void exportData(){
        // Export does no permission check of its own, so callers run the storage gate first:
        // onSaveComicClick directly, or the REQUEST_EXPORT_STORAGE result after a grant.
        BackupManager.getInstance().backupWithDialog(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK resumes a flow, and each branch checks isExternalStorageManager again, so
        // the pending action runs only if access is really held.
        if (resultCode == RESULT_OK) {
            // Returning from the grant screen resumes the local restore through onRestoreComicClick,
            // with its progress dialog and error message.
            if (requestCode == REQUEST_MANAGE_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+ 所有文件访问权限返回
                if (Environment.isExternalStorageManager()) {
                    onRestoreComicClick();
                }
            } else if (requestCode == REQUEST_EXPORT_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+ 所有文件访问权限返回
                if (Environment.isExternalStorageManager()) {
                    exportData();
                }
            } else if (requestCode == REQUEST_RESTORE_STORAGE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+ 所有文件访问权限返回
                if (Environment.isExternalStorageManager()) {
                    // Same steps as the granted branch of the WebDav restore click: create the
                    // local backup directory if needed, then list remote backups only when WebDav
                    // credentials are set.
                    File backupDir = new File(jq.default__2);
                    if (!backupDir.exists()) {
                        backupDir.mkdirs();
                    }
                    if (WebDavConfig.isAccountSet()) {

                        showRestoreChooser();

                    } else {
                        ToastUtils.show("请输入WebDav账号和密码！");
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if ((requestCode == REQUEST_MANAGE_STORAGE || requestCode == REQUEST_EXPORT_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+ 所有文件访问权限
                if (!Environment.isExternalStorageManager()) {
                    ToastUtils.show("请开启存储权限！");
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // Each WebDav field row opens an input dialog prefilled with the stored value or a prompt;
        // the preference key passed along decides where saveWebDavSetting writes the edit.
        switch (v.getId()) {
            case R.id.tv_webdav_url:
                //获取webDavUrl
                String webDavUrl = PreferenceHelper.getInstance(this).getString("web_dav_url", "https://dav.jianguoyun.com/dav/");
                if (TextUtils.isEmpty(webDavUrl)) {
                    showWebDavInputDialog("WebDav服务器地址", "请输入WebDav服务器地址", "web_dav_url", tvWebdavUrl);
                } else {
                    showWebDavInputDialog("WebDav服务器地址", webDavUrl, "web_dav_url", tvWebdavUrl);
                }
                break;
            case R.id.tv_webdav_acccount:
                //账号
                String webDavAccount = PreferenceHelper.getInstance(this).getString("web_dav_account", "");
                if (TextUtils.isEmpty(webDavAccount)) {
                    showWebDavInputDialog("WebDav账号", "请输入WebDav账号", "web_dav_account", tvWebdavAcccount);
                } else {
                    showWebDavInputDialog("WebDav账号", webDavAccount, "web_dav_account", tvWebdavAcccount);
                }
                break;
            case R.id.tv_webdav_password:

                //密码
                String pass = PreferenceHelper.getInstance(this).getString("web_dav_password", "");
                if (TextUtils.isEmpty(pass)) {
                    showWebDavInputDialog("WebDav密码", "请输入WebDav密码", "web_dav_password", tvWebdavPassword);
                } else {
                    // The stored password is never put into the dialog; a fixed mask stands in for
                    // it.
                    showWebDavInputDialog("WebDav密码", "****************", "web_dav_password", tvWebdavPassword);
                }
                break;
            case R.id.tv_webdav_restore:
                //还原
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+ 所有文件访问权限
                    if (!Environment.isExternalStorageManager()) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, REQUEST_RESTORE_STORAGE);
                    } else {
                        File backupDir = new File(jq.default__2);
                        if (!backupDir.exists()) {
                            backupDir.mkdirs();
                        }
                        if (WebDavConfig.isAccountSet()) {

                            showRestoreChooser();

                        } else {
                            ToastUtils.show("请输入WebDav账号和密码！");
                        }
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When the PermissionUtils check passes, storage permissions are requested at runtime.
                    // When it fails, the user is sent to the app settings page and nothing else
                    // happens.
                    if (PermissionUtils.hasStoragePermission(this)) {
                        // RxPermissions emits a single Boolean covering both permissions. Binding
                        // to the lifecycle and adding the subscription to disposables keep the
                        // result from arriving after the screen is gone.
                        Disposable disposable = rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                                .as(RxLifecycleUtils.bindLifecycle(this))
                                .subscribe(new Consumer<Boolean>() {
                                    @Override
                                    public void accept(Boolean granted) throws Exception {
                                        onStoragePermissionResult(granted);

                                    }
                                });
                        disposables.add(disposable);
                    } else {
                        openAppSettings();
                    }
                } else {
                    // Below Android 6 storage permissions are granted at install, so the restore
                    // goes straight to the directory and credential checks.
                    File backupDir = new File(jq.default__2);
                    if (!backupDir.exists()) {
                        backupDir.mkdirs();
                    }
                    if (WebDavConfig.isAccountSet()) {

                        showRestoreChooser();

                    } else {
                        ToastUtils.show("请输入WebDav账号和密码！");
                    }
                }
                break;
            case R.id.tv_webdav_step:
                //步骤
                try {
                    Uri uri = Uri.parse("http://help.jianguoyun.com/?p=2064");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.backup_restore_comic)
    public void onRestoreComicClick() {
        // Storage gate: without access the method redirects the user and returns, so the restore
        // only runs once access is held. On 11+ a granted result re-enters this method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+ 所有文件访问权限
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_MANAGE_STORAGE);
                return;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasStoragePermission(this)) {
                openAppSettings();    // 自定义的打开本 APP 权限page的方法
                return;
            }
        }
        // Shown on the main thread before the work starts; both onNext and onError dismiss it.
        progressDialog.show();
        // backupComic calls BackupManager.restoreComic on the io scheduler and emits true once it
        // returns; an exception it throws arrives in onError, and its message is shown as a toast.
        Observable.<Boolean>create(BackupActivity::backupComic)
                .compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getProgressDialog(BackupActivity.this).dismiss();
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {

                        getProgressDialog(BackupActivity.this).dismiss();
                        if (aBoolean) {
                            ToastUtils.show("恢复成功");

                            // The three subjects are notified only after a successful restore and
                            // after the dialog has been dismissed.
                            RefreshAllBookMessageSubject.getInstance().notifyChanged();
                            MessageBus.getInstance().notifyChanged();
                            ObtainRecommendListMessageSubject.getInstance().notifyChanged();
                        } else {
                            ToastUtils.show("恢复失败");
                        }
                    }
                });
    }

    @OnClick(R.id.backup_save_comic)
    public void onSaveComicClick() {
        // Same storage gate as restore. On 11+ a granted result resumes the export through
        // REQUEST_EXPORT_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android 11+ 所有文件访问权限
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, REQUEST_EXPORT_STORAGE);
                return;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionUtils.hasStoragePermission(this)) {
                openAppSettings();    // 自定义的打开本 APP 权限page的方法
                return;
            }
        }
        exportData();
    }

    public void openAppSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Opens the system app-details page for this app, selected by the package: URI. No result
        // comes back, so the user has to tap the action again after granting.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.parse("package:" + getPackageName());
        intent.setData(uri);
        startActivity(intent);
    }


    public void showWebDavInputDialog(String title, String message, String key, Option option) {
        // The callback saves only non-empty text. Capturing key and option lets one helper serve
        // the URL, account and password rows.
        DialogTool.showEditDialogWithText(
                this,
                new DialogTool.ContentOptions(title, null, null),
                new DialogTool.ButtonOptions("确认", "取消"),
                message,
                null,
                (text) -> saveWebDavSetting(key, option, text)
        );
    }

    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this, mToolbar);
        // All refresh and load-more gestures are off; only the over-scroll bounce is kept.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);
        rxPermissions = new RxPermissions(this);
        // The auto-backup checkbox is tied to pref_auto_backup_comic, which is on by default.
        mSaveComicAuto.bindPreference("pref_auto_backup_comic", true);
        tvWebdavUrl.setOnClickListener(this);
        tvWebdavAcccount.setOnClickListener(this);
        tvWebdavPassword.setOnClickListener(this);
        tvWebdavRestore.setOnClickListener(this);
        tvWebdavStep.setOnClickListener(this);

        // The summaries mirror the stored settings: the URL always shows, with the default when
        // unset; the account shows only when set; the password shows only as a mask.
        tvWebdavUrl.setSummary(PreferenceHelper.getInstance(this).getString("web_dav_url", "https://dav.jianguoyun.com/dav/"));
        String webDavAccount = PreferenceHelper.getInstance(this).getString("web_dav_account", "");
        if (!TextUtils.isEmpty(webDavAccount)) {
            tvWebdavAcccount.setSummary(webDavAccount);
        }
        String webDavPassword = PreferenceHelper.getInstance(this).getString("web_dav_password", "");
        if (!TextUtils.isEmpty(webDavPassword)) {
            tvWebdavPassword.setSummary("****************");
        }
    }


    public void showRestoreChooser() {
        // listBackupFiles runs on the io scheduler, and the chooser dialog is built in onSuccess
        // on the main thread.
        Single.<String[]>create(BackupActivity::listBackupFiles)
                .compose(RxSchedulers::ioToMainSingle)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new SingleObserver<String[]>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(String[] backupNames) {
                        // Row 0 is preselected, but nothing happens until the user taps a row; the
                        // listener then starts the restore and closes the dialog.
                        if (backupNames.length > 0) {
                            new AlertDialog.Builder(BackupActivity.this)
                                    .setTitle("选择恢复文件")
                                    .setSingleChoiceItems(backupNames, 0, (dialog, which) -> {
                                        onChooseBackup(backupNames, dialog, which);
                                    })
                                    .create()
                                    .show();
                        } else {
                            ToastUtils.show("未找到备份文件");
                        }
                    }

                    private void onChooseBackup(String[] backupNames, DialogInterface dialog, int which) {
                        // The path is the server URL, the fixed YiCiYuan/ folder and the chosen
                        // name, concatenated with no separator added, so the URL must end with its
                        // own slash. This is the same folder listBackupFiles read.
                        String backupPath = WebDavConfig.getServerUrl() + "YiCiYuan/" + backupNames[which];
                        restoreBackup(backupPath);
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Listing failures show the exception's localized message as a toast.
                        ToastUtils.show(e.getLocalizedMessage());
                    }
                });
    }

    /**
     * Runs the local restore and emits true, then completes. An exception from restoreComic
     * escapes create and becomes onError.
     */
    private static void backupComic(ObservableEmitter emitter) throws Exception {
        BackupManager.getInstance().restoreComic();
        emitter.onNext(true);
        emitter.onComplete();
    }

    /**
     * Static accessor the anonymous observer in onRestoreComicClick uses to reach the dialog
     * field.
     */
    public static QMUITipDialog getProgressDialog(BackupActivity backupActivity) {
        return backupActivity.progressDialog;
    }

    private static void listBackupFiles(SingleEmitter emitter) throws Exception {
        // Lists the fixed remote folder, reverses the server's order and keeps at most 10 names.
        // For example, with 25 entries the chooser shows entries 25 down to 16 of the server's
        // listing, and an empty folder yields an empty array and the not-found toast.
        WebDavFile backupFile = new WebDavFile(WebDavConfig.getServerUrl() + "YiCiYuan/");
        List<WebDavFile> backupFiles = backupFile.listFiles();
        Collections.reverse(backupFiles);
        List<String> backupNames = new ArrayList<>();
        for (int i = 0; i < Math.min(backupFiles.size(), 10); i++) {
            backupNames.add(backupFiles.get(i).getName());
        }
        emitter.onSuccess(backupNames.toArray(new String[0]));
    }

    public void restoreBackup(String backupPath) {
        // The download and restore run on the io scheduler. No progress dialog is shown here, and
        // success only shows a toast.
        Single.create((emitter) -> downloadAndRestore(backupPath, emitter))
                .compose(RxSchedulers::ioToMainSingle)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new SingleObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        ToastUtils.show("恢复成功");
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(e.getLocalizedMessage());
                    }
                });
    }

    private static void downloadAndRestore(String backupPath, SingleEmitter emitter) throws Exception {
        WebDavFile backupFile = new WebDavFile(backupPath);
        // The archive is saved under the fixed name backupB.zip inside the jq.default__2
        // directory, so every remote restore reuses the same file path.
        String dstPath = jq.default__2 + "/backupB.zip";
        backupFile.download(dstPath, true);
        // FileUtils.copyFile targets that same directory before restoreFromDir reads it. An
        // exception at any step reaches onError, and no success is emitted.
        FileUtils.copyFile(dstPath, jq.default__2);
        BackupManager.getInstance().restoreFromDir(jq.default__2);
        emitter.onSuccess(new Object());
    }

    /**
     * Receives the combined RxPermissions result. A denial is ignored silently; a grant continues
     * like the granted Android 11+ branch.
     */
    private void onStoragePermissionResult(Boolean granted) throws Exception {
        if (granted) {
            File backupDir = new File(jq.default__2);
            if (!backupDir.exists()) {
                backupDir.mkdirs();
            }
            if (WebDavConfig.isAccountSet()) {
                showRestoreChooser();
            } else {
                ToastUtils.show("请输入WebDav账号和密码！");
            }
        }
    }

    /**
     * Empty input is dropped, keeping the old preference and summary. The password row shows a
     * mask instead of the typed text.
     */
    private void saveWebDavSetting(String key, Option option, String text) {
        if (!TextUtils.isEmpty(text)) {
            PreferenceHelper.getInstance(this).putString(key, text);
            if ("web_dav_password".equals(key)) {
                option.setSummary("****************");
            } else {
                option.setSummary(text);
            }
        }
    }
}
