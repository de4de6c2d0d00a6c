/*
 * Launch screen that gates entry to HomeActivity. On first run it shows a privacy dialog:
 * accepting stores the choice, initialises Umeng and proceeds, while refusing finishes the
 * activity and exits the process. Proceeding checks the show_gdt_ad_key flag and a stored close
 * time to decide whether to request storage permissions first. Each path that continues ends in a
 * 1000 ms crossfade, then starts HomeActivity and finishes the splash.
 */
package com.zenvetix.cospa;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.IPresenter;
import android.support.v4.LogUtils;
import android.support.v4.PreferenceHelper;
import android.support.v4.ToastUtils;
import android.support.v4.ThreadUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.umeng.commonsdk.UMConfigure;
import com.zenvetix.cospa.activity.HomeActivity;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.utils.DialogTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SplashActivity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    @BindView(R.id.iv_splash)
    public ImageView ivSplash;

    @BindView(R.id.app_logo)
    public ImageView appLogo;

    @BindView(R.id.splash_container)
    public FrameLayout container;

    @BindView(R.id.logo_container)
    public LinearLayout logoContainer;

    public boolean started;

    private TransitionDrawable transitionDrawable;

    /**
     * Returns no presenter; this screen has no presenter logic.
     */
    @Override
    public IPresenter createPresenter() {
        return  null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViews() {

        getSwipeBackLayout().setEnableGesture(false);//关闭侧滑返回
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .statusBarDarkFont(true).navigationBarColor(R.color.white) .init();

        // When the app's task already exists and the launcher icon starts this activity again, it
        // finishes at once so the existing task shows instead of a second splash.
        if(!isTaskRoot()){
            Intent intent = getIntent();
            String action = intent.getAction();
            if(intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }

        // Defaults to true, so the dialog appears until the user accepts it once.
        boolean isShowPrivateDialog = PreferenceHelper.getInstance(this).getBoolean("show_privacy_dialog_key",true );
        if (isShowPrivateDialog) {
            SplashActivity activity = this;
            DialogTool.showPrivacyDialog(this,
                    new DialogTool.ContentOptions("隐私政策", null, "感谢您选择!我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《隐私政策》内的所有条款，您点击”同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。开始使用我们的产品和服务"),
                    new DialogTool.ButtonOptions("同意并继续", "不同意"),
                    new DialogTool.DialogOptCb() {
                        @Override
                        public void onConfirm() {
                            PreferenceHelper.getInstance(activity)
                                    .putBoolean("show_privacy_dialog_key",false );

                            UMConfigure.init(activity,"YOUR_UMENG_APP_KEY"
                                    ,"Umeng" , UMConfigure.DEVICE_TYPE_PHONE,"");
                            activity.checkAdAndProceed();

                        }

                        @Override
                        public void onBack() {

                        }

                        // Refusing leaves show_privacy_dialog_key true, so the dialog appears
                        // again on the next launch.
                        @Override
                        public void onCancel() {
                            activity.finish();
                            System.exit(0);
                        }
                    });
        } else  {
            // Consent was given on an earlier launch, so Umeng is initialised straight away.
            UMConfigure.init(this,"YOUR_UMENG_APP_KEY"
                    ,"Umeng" , UMConfigure.DEVICE_TYPE_PHONE,"");
            checkAdAndProceed();
        }
    }

    private void navigateToMain() {
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
            case KeyEvent.KEYCODE_HOME: {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests only the storage permissions not yet granted, under request code 1024; if both are
     * already granted it goes straight to the splash image.
     */
    @TargetApi(23)
    private void requestStoragePermissions() {
        List<String> permissions = new ArrayList<>();
        String readExStore = Manifest.permission.READ_EXTERNAL_STORAGE;
        String writeExPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        if (checkSelfPermission(readExStore) !=  PackageManager.PERMISSION_GRANTED) {
            permissions.add(readExStore);
        }

        if (checkSelfPermission(writeExPermission) !=  PackageManager.PERMISSION_GRANTED) {
            permissions.add(writeExPermission);
        }

        if (permissions.size() == 0) {
            showSplashImage();
        } else {
            String[] permissionArray = new String[permissions.size()];
            permissions.toArray(permissionArray);
            requestPermissions(permissionArray, 1024);
        }
    }

    /**
     * An empty results array counts as all granted, since no DENIED entry is found.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result: grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1024
                && allPermissionsGranted(grantResults)) {
            showSplashImage();
        } else {
            ToastUtils.show("应用缺少读取手机状态和定位的权限！请点击\"权限\"，打开所需要的权限。");
            Intent appDetailsIntent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            appDetailsIntent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(appDetailsIntent);
            finish();
        }
    }

    /**
     * Falls back to findViewById when the bound fields are null. The iv_splash drawable must be a
     * TransitionDrawable, or the cast throws ClassCastException. The crossfade and the delayed
     * start of HomeActivity both take 1000 ms, so the home screen opens as the transition ends.
     */
    public void showSplashImage() {
        if (ivSplash == null) {
            ivSplash = findViewById(R.id.iv_splash);
        }
        ivSplash.setVisibility(View.VISIBLE);

        if (logoContainer == null) {
            logoContainer = findViewById(R.id.logo_container);
        }
        logoContainer.setVisibility(View.GONE);

        transitionDrawable = (TransitionDrawable) ivSplash.getDrawable();
        transitionDrawable.startTransition(1000);
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1000L);
    }

    private void goToHome() {
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
    }

    /**
     * Chooses between the permission path and a direct splash. With show_gdt_ad_key true, the
     * default, the permission path runs on API 23 and above, and older versions go straight to
     * showSplashImage.
     */
    public void checkAdAndProceed() {
        boolean showGdtAd = PreferenceHelper.getInstance(this).getBoolean("show_gdt_ad_key", true);
        if (showGdtAd) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestStoragePermissions();
            } else {
                showSplashImage();
            }
        } else {
            // Example: a close time of day 0 at 10:00 plus 3 days gives an afterTime of day 3 at
            // 10:00. Launching on day 2 takes the direct splash branch, and launching on day 4
            // re-enables the flag and takes the permission path. A stored time of zero or less
            // never re-enables it.
            long closeGdtTime = PreferenceHelper.getInstance(this)
                    .getLong("CLOSE_GDT_AD_TIME");

            // The formatter is used only for the two debug log lines.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd :hh:mm:ss");

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(closeGdtTime);
            LogUtils.d("www", "addNotificationTask: now time : " + formatter.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 3);
            String afterFiveDay = formatter.format(calendar.getTime());
            long afterTime = calendar.getTimeInMillis();
            LogUtils.d("www", "addNotificationTask: after time : " + afterFiveDay);
            long cuTime = Calendar.getInstance().getTimeInMillis();
            if (closeGdtTime >  0 && cuTime > afterTime) {
                PreferenceHelper.getInstance(this).putBoolean("show_gdt_ad_key", true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestStoragePermissions();
                } else {
                    showSplashImage();
                }
            } else {
                // This branch skips the permission request and runs the same 1000 ms crossfade
                // before goToHome.
                ivSplash.setVisibility(View.VISIBLE);
                logoContainer.setVisibility(View.GONE);

                transitionDrawable = (TransitionDrawable) ivSplash.getDrawable();
                transitionDrawable.startTransition(1000);
                ThreadUtils.postDelayed(()-> {
                    goToHome();
                }, 1000L);
            }
        }
    }
}
