/*
 * Screen for converting comic source text between its plain JSON form and the encoded sharing form
 * through SourceCodec, in both directions. initViews wires every button to a handler, and initData
 * fills the plain field with the enabled sources sorted by weight, so the screen opens ready to
 * encode. The decode-to-sources, export and share actions all check that the text is source JSON
 * before using it, and export and share write the same kind of file through writeSourceFile. The
 * launch type changes only the title and whether the decrypt section starts visible.
 */
package com.zenvetix.cospa.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.FormatChecker;
import android.support.v4.SourceCodec;
import android.support.v4.IPresenter;
import android.support.v4.ToastUtils;
import android.support.v4.jq;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.utils.FileUtil;
import com.zenvetix.cospa.utils.JsonUtils;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.widget.view.FixedTextInputEditText;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * One-key encryption of the selected (enabled) sources into the shared source format
 * (SourceCodec), and back: "加密" turns the plain text into the shared text, "解密" the other way,
 * "解密图源" decodes a shared text that must hold sources, "导出"/"分享" write the plain sources to a
 * file. Type 1 opens on the encrypt buttons (the expander shows the texts), type 2 on everything.
 * The AES password of the app's hidden rule encryption is not shown: that cipher is not part of
 * the build.
 */
public class OnkeyEncryptActivity extends BaseActivity {
    /**
     * Int extra read in initViews; a missing extra counts as 1.
     */
    private static final String EXTRA_TYPE = "type";

    public Toolbar mToolbar;
    public TextView tv_title;
    public TextView btnEncrypt;
    public TextView btnDecrypt;
    public TextView tvVersion;
    public ImageView btnExpander;
    public TextView tvAesPassword;
    public LinearLayout ll_onkey_encrypt;
    public LinearLayout ll_decrypt_source;
    public FixedTextInputEditText etEncrypt;
    public FixedTextInputEditText etPlaintext;
    public TextView btn_decrypt_source;
    public TextView btn_export_decrypt_source;
    public TextView btn_share_decrypt_source;
    public NestedScrollView mScrollView;
    public VerticalSeekBarWrapper addComicSeekBarWrapper;
    public VerticalSeekBar addComicSeekBarMainScrollThumb;

    public static void launch(Activity activity, int type) {
        activity.startActivity(new Intent(activity, OnkeyEncryptActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_onkey_encrypt_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        // Any value other than 1 gets the second title and starts with the decrypt section shown.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        ToolbarHelper.setupToolbar(this, mToolbar);
        // The title is shown in tv_title below, so the action bar's own title is hidden to avoid
        // showing it twice.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tv_title.setText(type == 1 ? "一键加密" : "一键加密图源");
        tvAesPassword.setVisibility(View.GONE);
        ll_decrypt_source.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
        // Links the vertical seek bar thumb to the scroll view's position.
        AddComicSourceActivity.linkScrollThumb(mScrollView, addComicSeekBarMainScrollThumb);
        // The expander flips the decrypt section between VISIBLE and GONE on each tap, whatever
        // the launch type.
        btnExpander.setOnClickListener(v -> ll_decrypt_source.setVisibility(
                ll_decrypt_source.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        // Encodes the whole plain field into the encoded field, replacing its previous contents.
        btnEncrypt.setOnClickListener(v -> etEncrypt.setText(SourceCodec.encode(etPlaintext.getText().toString())));
        // The reverse: decodes the encoded field and overwrites the plain field.
        btnDecrypt.setOnClickListener(v -> etPlaintext.setText(SourceCodec.decode(etEncrypt.getText().toString())));
        btn_decrypt_source.setOnClickListener(v -> decryptSource());
        btn_export_decrypt_source.setOnClickListener(v -> {
            File file = writeSourceFile();
            if (file != null) {
                ToastUtils.show("图源已导出到" + file.getAbsolutePath());
            }
        });
        btn_share_decrypt_source.setOnClickListener(v -> shareSource());
    }

    @Override
    public void initData() {
        try {
            // The version line comes from the installed package info; if that lookup fails the
            // line is left empty.
            tvVersion.setText("版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            tvVersion.setText("");
        }
        // One key: the text to encrypt starts as the selected sources.
        etPlaintext.setText(JsonUtils.toJson(DatabaseHelper.getInstance().getEnabledComicSourcesByWeight()));
    }

    private void decryptSource() {
        // Decodes first, then checks the result, so text that decodes but is not source JSON only
        // raises the toast and leaves the plain field unchanged.
        String text = SourceCodec.decode(etEncrypt.getText().toString());
        if (FormatChecker.isSourceJson(text)) {
            // Parsing and re-serialising with pretty printing turns the decoded JSON, compact or
            // not, into indented text.
            etPlaintext.setText(new GsonBuilder().setPrettyPrinting().create().toJson(JsonParser.parseString(text)));
        } else {
            ToastUtils.show("格式不对");
        }
    }

    /** The plain sources as a file in the source folder, or null (with a toast) when they are none. */
    private File writeSourceFile() {
        String text = etPlaintext.getText().toString();
        // Export and share both stop here when the plain field is not source JSON, so no file is
        // written for other text.
        if (!FormatChecker.isSourceJson(text)) {
            ToastUtils.show("格式不对");
            return null;
        }
        // The name carries the time to the minute, so two exports within the same minute get the
        // same file name.
        File file = new File(jq.dataDir, "decrypt_source_"
                + FormatChecker.formatTime(System.currentTimeMillis(), "yyyy_MM_dd_HH_mm") + ".json");
        try {
            // Creates the target folder if it does not exist yet; any failure while writing
            // becomes a toast and a null result.
            file.getParentFile().mkdirs();
            FileUtil.writeBytesToFile(file, text.getBytes(StandardCharsets.UTF_8));
            return file;
        } catch (Exception e) {
            ToastUtils.show("导出失败：" + e.getMessage());
            return null;
        }
    }

    private void shareSource() {
        File file = writeSourceFile();
        if (file != null) {
            // The authority is the package name plus ".fileprovider", which must match a
            // FileProvider declared by the app for this file's folder.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/*")
                    .putExtra(Intent.EXTRA_STREAM, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "分享图源"));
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
}
