/*
 * Shows the settings screen as rows that open other screens, clear the caches, or switch ads on
 * and off. Its view fields are filled by AppSettingActivity_ViewBinding, and initViews makes this
 * activity the click listener of ten rows. onClick then routes each click by view id. Cache
 * cleanup clears Glide's memory cache on the calling thread and does the disk and directory
 * clearing inside an Observable. That Observable is composed with RxSchedulers.ioToMain and bound
 * to the activity through RxLifecycleUtils. The ad dialog reads and writes the boolean preference
 * "show_gdt_ad_key".
 */
package com.zenvetix.cospa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.IPresenter;
import android.support.v4.PreferenceHelper;
import android.support.v4.ToastUtils;
import android.support.v4.RxLifecycleUtils;
import android.support.v4.AppUpdateUtils;
import android.support.v4.RxSchedulers;
import android.support.v4.StatusBarUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.utils.DialogTool;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.utils.CacheUtils;
import com.zenvetix.cospa.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class AppSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AppSettingActivity";
    /**
     * The fields are public and non-final so the binding class can assign and null them directly;
     * they are null before binding and after unbind.
     */
    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;
    @BindView(R.id.file_path_view)
    public LinearLayout filePathView;
    @BindView(R.id.comic_setting_view)
    public LinearLayout comicSettingView;
    @BindView(R.id.backup_setting_view)
    public LinearLayout backupSettingView;
    @BindView(R.id.tv_cache_size)
    public TextView tvCacheSize;
    @BindView(R.id.clean_cache_view)
    public LinearLayout cleanCacheView;
    @BindView(R.id.donate_view)
    public LinearLayout donateView; // donate
    @BindView(R.id.feedback_view)
    public LinearLayout feedbackView; // feedback
    @BindView(R.id.refreshLayout)
    public SmartRefreshLayout refreshLayout;
    @BindView(R.id.gdtad_manager_view)
    public LinearLayout adManagerView; // 广告管理
    @BindView(R.id.video_ad_view)
    public LinearLayout video_ad_view;
    @BindView(R.id.ll_privacy_protocol)
    public LinearLayout ll_privacy_protocol; // 隐私协议
    @BindView(R.id.ll_dark_mode)
    public LinearLayout ll_dark_mode; // 深色模式
    @BindView(R.id.statusBarView)
    public View statusBarView;

    public static void start(Context context) {
        Intent intent = new Intent(context, AppSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Request code 1 is what the calling activity will see in onActivityResult for this screen.
     */
    public static void startForResult(Activity activity){
        Intent intent = new Intent(activity, AppSettingActivity.class);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Glide requires clearMemory on the main thread and forbids clearDiskCache there. So memory
     * clearing happens here before the Observable, and disk clearing happens inside clearCacheData
     * on the scheduler chosen by ioToMain.
     */
    public void cleanCache() {
        Glide.get(this).clearMemory();
        Observable.create((ObservableOnSubscribe<String>) this::clearCacheData)
                .compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(String value) {
                        // The size is recomputed after clearing rather than set to zero, so the
                        // label shows whatever CacheUtils still counts.
                        String cacheSize = CacheUtils.getCacheSize(AppSettingActivity.this);
                        tvCacheSize.setText(cacheSize);
                        ToastUtils.show("清除成功！");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any exception thrown in clearCacheData ends up here; the cache label
                        // then keeps its previous value.
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Emits one empty string only as a done signal; onNext ignores the value. No onComplete is
     * emitted, so the subscription stays open until disposed.
     */
    private void clearCacheData(ObservableEmitter<String> subscriber) throws Exception {
        // 清除磁盘里的缓存图片
        Glide.get(AppSettingActivity.this).clearDiskCache();
        // 判讀設備狀態是否正常
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            FileUtils.clearDirectory(getExternalCacheDir());
        }
        // Unlike the external cache, this clearing runs regardless of storage state. An exception
        // here means onNext is never reached and the error path runs instead.
        FileUtils.clearDirectory(getFilesDir());  //清除files目錄
        subscriber.onNext("");
    }

    @Override
    public void initViews() {
        // 设置沉浸式状态栏
        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this, mToolbar);

        filePathView.setOnClickListener(this);
        comicSettingView.setOnClickListener(this);
        backupSettingView.setOnClickListener(this);
        cleanCacheView.setOnClickListener(this);
        donateView.setOnClickListener(this);
        feedbackView.setOnClickListener(this);
        adManagerView.setOnClickListener(this);
        video_ad_view.setOnClickListener(this);
        ll_privacy_protocol.setOnClickListener(this);
        ll_dark_mode.setOnClickListener(this);


        // Refresh and load-more are both switched off, leaving the layout only its over-scroll
        // drag effect.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableOverScrollDrag(true);

        // Initial value of the label; cleanCache recomputes it the same way after clearing.
        String cacheSize = CacheUtils.getCacheSize(this);
        tvCacheSize.setText(cacheSize);
    }

    @Override
    public void initData() {

    }

    @Override
    public IPresenter createPresenter() {
        // No presenter is used; every action on this screen is handled in the activity itself.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_view;
    }

    @Override
    public void onClick(View view) {
        // Most cases open another screen with this activity as context. clean_cache_view and
        // gdtad_manager_view instead act on this screen.
        switch (view.getId()) {
            case R.id.file_path_view:
                AppFileActivity.start(AppSettingActivity.this);
                break;
            case R.id.comic_setting_view:
                ComicSettingActivity.start(AppSettingActivity.this);
                break;
            case R.id.backup_setting_view:
                BackupActivity.start(AppSettingActivity.this);
                break;
            case R.id.clean_cache_view:
                cleanCache();
                break;
            case R.id.donate_view:
                DonateActivity.start(AppSettingActivity.this);
                break;
            case R.id.feedback_view:
                FeedbackActivity.start(AppSettingActivity.this);
                break;
            case R.id.gdtad_manager_view:
                showAdManagerDialog();
                break;
                case R.id.ll_privacy_protocol:
                // Loads a page bundled in the app's assets folder rather than one fetched over the
                // network.
                WebViewActivity.startWebView(this,"隐私政策","file:///android_asset/yszc.html");
                    break;
            case R.id.ll_dark_mode:
                ThemeConfigActivity.start(this);
                    break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button finishes this activity, returning to whichever screen started
        // it.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The stored flag defaults to true when it was never set. While ads are on, turning them off
     * takes two confirmations; while they are off, a single confirmation turns them back on.
     */
    public void showAdManagerDialog(){
        if(PreferenceHelper.getInstance(this).getBoolean("show_gdt_ad_key", true)){
            DialogTool.ContentOptions contentOptions = new DialogTool.ContentOptions(
                    "广告管理",
                    null,
                    "开发者也讨厌广告，可是没有广告，哪来精力维护图源，哪来精力维护APP，哪来收益给大佬们买辣条和肥仔快乐水呢？\n真的很无奈啊");
            DialogTool.ButtonOptions buttonOptions = new DialogTool.ButtonOptions("关闭广告", "取消");
            DialogTool.showDialog(this, contentOptions, buttonOptions, new DialogTool.DialogOptCb() {
                @Override
                public void onConfirm() {
                    DialogTool.ContentOptions contentOptions1 = new DialogTool.ContentOptions(
                            "是否关闭广告？",
                            null,
                            "真的要这么绝情吗?" + new String(Character.toChars(Integer.parseInt("1F62D", 16))));
                    DialogTool.ButtonOptions buttonOptions1 = new DialogTool.ButtonOptions("关闭", "取消");
                    DialogTool.showDialog(AppSettingActivity.this, contentOptions1, buttonOptions1, new DialogTool.DialogOptCb() {
                        @Override
                        public void onConfirm() {
                            // The analytics event is sent before the preference changes, and the
                            // version code is converted to a string like the other values.
                            int appVersionCode = AppUpdateUtils.getVersionCode(AppSettingActivity.this);//版本号
                            String appVersionName = AppUpdateUtils.getVersionName(AppSettingActivity.this);//版本名
                            Map<String, Object> eventMap = new HashMap<String, Object>();
                            eventMap.put("versionCode", appVersionCode + "");
                            eventMap.put("versionName", appVersionName);
                            eventMap.put("phone_brand", android.os.Build.MANUFACTURER);//品牌
                            eventMap.put("phone_model", android.os.Build.MODEL);
                            MobclickAgent.onEventObject(AppSettingActivity.this, "close_ad_click", eventMap);
                            PreferenceHelper.getInstance(AppSettingActivity.this).putBoolean("show_gdt_ad_key", false);
                            // The close time is stored in epoch milliseconds next to the flag.
                            // Re-enabling ads below sets only the flag and leaves this timestamp
                            // unchanged.
                            PreferenceHelper.getInstance(AppSettingActivity.this).putLong("CLOSE_GDT_AD_TIME", System.currentTimeMillis());
                        }

                        @Override
                        public void onBack() {

                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }

                @Override
                public void onBack() {

                }

                @Override
                public void onCancel() {

                }
            });
        }else{
            DialogTool.ContentOptions contentOptions = new DialogTool.ContentOptions(
                    "广告管理",
                    null,
                    "开发者也讨厌广告，可是没有广告，哪来精力维护图源，哪来精力维护APP，哪来收益给大佬们买辣条和肥仔快乐水呢？\n我也很无奈啊");
            DialogTool.ButtonOptions buttonOptions = new DialogTool.ButtonOptions("开启广告", "取消");
            DialogTool.showDialog(this, contentOptions, buttonOptions, new DialogTool.DialogOptCb() {
                @Override
                public void onConfirm() {
                    PreferenceHelper.getInstance(AppSettingActivity.this).putBoolean("show_gdt_ad_key", true);
                }

                @Override
                public void onBack() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

}
