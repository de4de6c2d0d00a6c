/*
 * Sends user feedback through the system share chooser. The send button reads the text field and
 * refuses empty input with a toast. Otherwise it builds a plain-text ACTION_SEND intent carrying
 * the text and a fixed subject. Nothing is stored, so initData has nothing to load.
 */
package com.zenvetix.cospa.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.IPresenter;
import android.support.v4.ToastUtils;
import android.support.v4.StatusBarUtils;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.EditText;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.utils.ToolbarHelper;

/**
 * Feedback: the user writes a message and sends it with an app of their choice.
 */
public class FeedbackActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this, findViewById(R.id.mToolbar), "意见反馈");
        EditText input = findViewById(R.id.et_feedback);
        findViewById(R.id.btn_feedback_send).setOnClickListener(v -> {
            // The text is trimmed first, so input of only spaces or line breaks counts as empty
            // and no intent is built.
            String text = input.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show("请输入反馈内容");
                return;
            }
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, "意见反馈")
                    .putExtra(Intent.EXTRA_TEXT, text);
            // The chooser lists the installed apps that accept a text/plain send and forwards the
            // intent to the one picked.
            startActivity(Intent.createChooser(send, "发送反馈"));
        });
    }

    @Override
    public void initData() {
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
