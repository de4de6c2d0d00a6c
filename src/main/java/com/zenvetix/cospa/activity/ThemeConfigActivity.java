/*
 * Two switches mirror the stored "systemMode" and "nightTheme" booleans. The night switch is
 * disabled while system mode is on. Each change is written first, and then applyNightMode
 * recomputes the mode from the stored values alone.
 */
package com.zenvetix.cospa.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.IPresenter;
import android.support.v4.PreferenceHelper;
import android.support.v4.StatusBarUtils;
import android.view.MenuItem;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.utils.ToolbarHelper;

/**
 * Dark mode: follow the system ("systemMode") or choose it here ("nightTheme"). Each change is
 * stored and applied at once, the way CartoonApplication applies the two at start.
 */
public class ThemeConfigActivity extends BaseActivity {
    private Switch switchSystemMode;
    private Switch switchNightTheme;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, ThemeConfigActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_theme_config_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this, findViewById(R.id.mToolbar), "深色模式");
        switchSystemMode = findViewById(R.id.switch_system_mode);
        switchNightTheme = findViewById(R.id.switch_night_theme);
        PreferenceHelper prefs = PreferenceHelper.getInstance(this);
        switchSystemMode.setChecked(prefs.getBoolean("systemMode", false));
        switchNightTheme.setChecked(prefs.getBoolean("nightTheme", false));
        // The initial enabled state must match the stored system mode before the listeners are
        // attached.
        switchNightTheme.setEnabled(!switchSystemMode.isChecked());
        // The preference is written before applyNightMode runs, because that method reads the
        // stored values, not the switches.
        switchSystemMode.setOnCheckedChangeListener((button, isChecked) -> {
            prefs.putBoolean("systemMode", isChecked);
            switchNightTheme.setEnabled(!isChecked);
            applyNightMode();
        });
        switchNightTheme.setOnCheckedChangeListener((button, isChecked) -> {
            prefs.putBoolean("nightTheme", isChecked);
            applyNightMode();
        });
    }

    @Override
    public void initData() {
    }

    private void applyNightMode() {
        PreferenceHelper prefs = PreferenceHelper.getInstance(this);
        // With systemMode true the system decides and nightTheme is ignored; with systemMode false
        // and nightTheme true the result is MODE_NIGHT_YES.
        boolean night = prefs.getBoolean("systemMode", false)
                ? CartoonApplication.isSystemNightMode() : prefs.getBoolean("nightTheme", false);
        // This sets the mode for the whole app, and AppCompat recreates started activities to
        // apply it.
        AppCompatDelegate.setDefaultNightMode(night ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
