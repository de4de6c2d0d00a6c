/*
 * Builds and shows custom-styled AlertDialogs of four kinds: a message dialog with one or two
 * buttons, a login dialog with two text fields, a single-field edit dialog, and a message dialog
 * whose extra text carries a tappable link. Each public show method creates a fresh AlertDialog
 * with the custom style and passes it to a setup method. That method shows the dialog, swaps in
 * its own layout, fills it from ContentOptions and ButtonOptions, and wires button and key
 * listeners. The Activity variants then apply ImmersionBar to the dialog. Results reach the caller
 * through DialogOptCb, LoginDialogOptcb or EditDialogOptcb, and each button handler notifies
 * before it dismisses.
 */
package com.zenvetix.cospa.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.support.v4.ToastUtils;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.WebViewActivity;
import com.zenvetix.cospa.widget.view.FixedTextInputEditText;

/**
 * Holds only static helpers and option types. Each show call builds its own dialog, and the
 * listeners capture that dialog and its callback, so nothing carries over from one dialog to the
 * next.
 */
public class DialogTool {
    public static boolean debugEnabled;

    /**
     * Shows the general message dialog for an Activity. ImmersionBar runs after setupDialog has
     * already shown the dialog, so it works on the window that setup configured.
     */
    public static void showDialog(Activity activity, ContentOptions content, ButtonOptions btn, DialogOptCb callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.myCusstomDialog).create();
        setupDialog(activity, dialog, content, btn, callback);
        ImmersionBar.with(activity, dialog).init();
    }

    /**
     * Shows the same dialog as showDialog for any Context, but skips the ImmersionBar step,
     * because that step is built from an Activity.
     */
    public static void showDialogForContext(Context context, ContentOptions content, ButtonOptions btn, DialogOptCb callback) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.myCusstomDialog).create();
        setupDialog(context, dialog, content, btn, callback);
    }

    /**
     * Lays out and wires the general dialog. content and btn must not be null. If either is null,
     * the NullPointerException is caught at the end, and the dialog stays on screen, already shown
     * but not filled in.
     */
    private static void setupDialog(Context context, AlertDialog dialog, ContentOptions content, ButtonOptions btn, DialogOptCb callback) {
        try {
            // show() comes before setContentView because AlertDialog installs its own content the
            // first time it is shown; a layout set afterwards replaces that content instead of
            // being replaced by it.
            dialog.show();
            dialog.setCanceledOnTouchOutside(btn.cancelOnTouchOutside);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.v460_green_two_dialog);

            View wholeLayout = window.findViewById(R.id.whole_layout);
            TextView dialogTitle = (TextView) window.findViewById(R.id.dlg_title);
            TextView dialogContent = (TextView) window.findViewById(R.id.dlg_content);
            ImageView dialogContentImg = (ImageView) window.findViewById(R.id.dlg_content_img);

            // -1 in a ContentOptions field means the layout's own value is kept. titleGravity
            // defaults to 1 (Gravity.CENTER_HORIZONTAL), so that gravity is applied unless the
            // caller sets -1.
            if (-1 != content.titleGravity) {
                dialogTitle.setGravity(content.titleGravity);
            }
            if (1.0F != content.lineSpacing) {
                dialogContent.setLineSpacing(0.0F, content.lineSpacing);
            }
            if (-1 != content.contentGravity) {
                dialogContent.setGravity(content.contentGravity);
            }
            if (-1 != content.contentColor) {
                dialogContent.setTextColor(content.contentColor);
            }

            // The layout holds two button rows, one horizontal and one vertical. The branches
            // below make exactly one row visible, or hide both.
            LinearLayout llBtnMode1 = (LinearLayout) window.findViewById(R.id.btn_mode_h);
            TextView btnModel1Grev = (TextView) window.findViewById(R.id.btn_h_grev);
            TextView btnModel1Green = (TextView) window.findViewById(R.id.btn_h_green);

            LinearLayout llBtnMode2 = (LinearLayout) window.findViewById(R.id.btn_mode_v);
            TextView btnModel2Grev = (TextView) window.findViewById(R.id.btn_v_grev);
            TextView btnModel2Green = (TextView) window.findViewById(R.id.btn_v_green);

            if (!TextUtils.isEmpty(content.title)) {
                dialogTitle.setText(content.title);
                dialogTitle.setVisibility(View.VISIBLE);
            } else {
                dialogTitle.setVisibility(View.GONE);
            }

            // mainText is content followed by extraText, and contentGrayLen marks where content
            // ends so that only that prefix turns grey. For example, content "Hello" and extraText
            // " world" give an 11-character text with grey over 0 to 5. If content is empty,
            // contentGrayLen stays 0 and no grey span is added.
            String mainText = "";
            int contentGrayLen = 0;
            if (!TextUtils.isEmpty(content.content)) {
                mainText = mainText + content.content;
                contentGrayLen = mainText.length();
            }
            if (!TextUtils.isEmpty(content.extraText)) {
                mainText = mainText + content.extraText;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(mainText);
            if (contentGrayLen > 0) {
                // Text inserted at either edge of the span does not take the grey colour.
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextSecondary)), 0, contentGrayLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            dialogContent.setText(style);
            if (content.imageRes > 0) {
                dialogContentImg.setImageResource(content.imageRes);
                dialogContentImg.setVisibility(View.VISIBLE);
            } else {
                dialogContentImg.setVisibility(View.GONE);
            }

            // When both labels are non-empty, both buttons appear. HORIZONTAL picks the horizontal
            // row; any other layout value picks the vertical row.
            if (!TextUtils.isEmpty(btn.confirmText) && !TextUtils.isEmpty(btn.cancelText)) {
                if (btn.layout == ButtonLayout.HORIZONTAL) {
                    llBtnMode1.setVisibility(View.VISIBLE);
                    llBtnMode2.setVisibility(View.GONE);
                    bindText(btnModel1Grev, btn.cancelText);
                    bindText(btnModel1Green, btn.confirmText);
                    btnModel1Grev.setOnClickListener(view -> onHorizontalCancelClick(callback, dialog, view));
                    btnModel1Green.setOnClickListener(view -> onHorizontalConfirmClick(callback, dialog, view));
                    // Only the confirm button receives the optional background; the cancel button
                    // keeps the one from the layout.
                    btn.applyBackground(context, btnModel1Green);
                } else {
                    llBtnMode1.setVisibility(View.GONE);
                    llBtnMode2.setVisibility(View.VISIBLE);
                    bindText(btnModel2Grev, btn.cancelText);
                    bindText(btnModel2Green, btn.confirmText);
                    btnModel2Grev.setOnClickListener(view -> onVerticalCancelClick(callback, dialog, view));
                    btnModel2Green.setOnClickListener(view -> onVerticalConfirmClick(callback, dialog, view));
                    btn.applyBackground(context, btnModel2Green);
                }
            } else if (!TextUtils.isEmpty(btn.confirmText) && !TextUtils.isEmpty(btn.cancelText)) {
                llBtnMode1.setVisibility(View.GONE);
                llBtnMode2.setVisibility(View.GONE);
                int delay = 2000;
                if (btn.delayMillis > 0) {
                    delay = btn.delayMillis;
                }
                new Handler().postDelayed(() -> dismissAfterDelay(dialog), delay);
            } else {
                // Single-button case, always in the vertical row. A non-empty confirm label shows
                // only the confirm button. Otherwise the cancel button is used, and if cancelText
                // is also empty, bindText hides it, leaving no visible button; Back or an outside
                // touch can still close the dialog.
                llBtnMode1.setVisibility(View.GONE);
                llBtnMode2.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(btn.confirmText)) {
                    btnModel2Green.setVisibility(View.VISIBLE);
                    btnModel2Grev.setVisibility(View.GONE);
                    bindText(btnModel2Green, btn.confirmText);
                    btnModel2Green.setOnClickListener(view -> onSingleConfirmClick(callback, dialog, view));
                    btn.applyBackground(context, btnModel2Green);
                } else {
                    btnModel2Green.setVisibility(View.GONE);
                    btnModel2Grev.setVisibility(View.VISIBLE);
                    bindText(btnModel2Grev, btn.cancelText);
                    btnModel2Grev.setOnClickListener(view -> onSingleCancelClick(callback, dialog, view));
                }
            }
            // The Back key goes to onBackKey, which reports onBack rather than onCancel, so a
            // caller can tell the two apart.
            dialog.setOnKeyListener((dlg, keyCode, event) -> onBackKey(callback, dialog, dlg, keyCode, event));
            // When cancelOnTouchOutside is set, a click on the root layout also dismisses the
            // dialog. Like setCanceledOnTouchOutside, this closes the dialog without calling any
            // callback method.
            if (btn.cancelOnTouchOutside) {
                wholeLayout.setOnClickListener(view -> dismissOnLayoutClick(dialog, view));
            }
        } catch (Exception e) {
            // Any exception during setup is only printed. The dialog has already been shown at
            // that point, so it may stay on screen partly configured.
            e.printStackTrace();
        }
    }

    /**
     * A null or empty label hides the view with GONE, so it takes no space and the remaining
     * button fills the row.
     */
    private static void bindText(TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    private static void dismissAfterDelay(AlertDialog dialog) {
        dialog.dismiss();
    }

    private static void dismissOnLayoutClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Each button handler calls the callback first, when there is one, and only then dismisses. A
     * null callback is allowed and simply closes the dialog.
     */
    private static void onHorizontalCancelClick(DialogOptCb callback, AlertDialog dialog, View view) {
        if (callback != null) callback.onCancel();
        dialog.dismiss();
    }

    private static void onHorizontalConfirmClick(DialogOptCb callback, AlertDialog dialog, View view) {
        if (callback != null) callback.onConfirm();
        dialog.dismiss();
    }

    private static void onVerticalCancelClick(DialogOptCb callback, AlertDialog dialog, View view) {
        if (callback != null) callback.onCancel();
        dialog.dismiss();
    }

    private static void onVerticalConfirmClick(DialogOptCb callback, AlertDialog dialog, View view) {
        if (callback != null) callback.onConfirm();
        dialog.dismiss();
    }

    private static void onSingleCancelClick(DialogOptCb callback, AlertDialog dialog, View view) {
        if (callback != null) callback.onCancel();
        dialog.dismiss();
    }

    private static void onSingleConfirmClick(DialogOptCb callback, AlertDialog dialog, View view) {
        if (callback != null) callback.onConfirm();
        dialog.dismiss();
    }

    /**
     * Keys other than Back, and repeats of a held Back, return false, so the dialog handles them
     * in its usual way.
     */
    private static boolean onBackKey(DialogOptCb callback, AlertDialog dialog, DialogInterface i, int keyCode, KeyEvent event) {
        // The repeat count check means a held key fires only once.
        // Returning true consumes the key so the default cancel does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (callback != null) callback.onBack();
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Shows the login dialog for an Activity and then applies ImmersionBar to it, just as
     * showDialog does.
     */
    public static void showLoginDialog(Activity activity, ContentOptions content, ButtonOptions btn, LoginDialogOptcb callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.myCusstomDialog).create();
        setupLoginDialog(dialog, content, btn, callback);
        ImmersionBar.with(activity, dialog).init();
    }

    /**
     * Shows the login dialog for any Context without the ImmersionBar step.
     */
    public static void showLoginDialogForContext(Context context, ContentOptions content, ButtonOptions btn, LoginDialogOptcb callback) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.myCusstomDialog).create();
        setupLoginDialog(dialog, content, btn, callback);
    }

    /**
     * Unlike setupDialog, this has no try/catch, so any failure reaches the caller. content may be
     * null, which hides the title, but btn must not be null.
     */
    private static void setupLoginDialog(AlertDialog dialog, ContentOptions content, ButtonOptions btn, LoginDialogOptcb callback) {
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.v460_login_dialog);
        TextView dialogTitle = (TextView) window.findViewById(R.id.dlg_title);
        FixedTextInputEditText username = (FixedTextInputEditText) window.findViewById(R.id.dialog_source_username);
        FixedTextInputEditText password = (FixedTextInputEditText) window.findViewById(R.id.dialog_source_password);

        if (content != null && !TextUtils.isEmpty(content.title)) {
            dialogTitle.setText(content.title);
            dialogTitle.setVisibility(View.VISIBLE);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }
        TextView btnGrev = (TextView) window.findViewById(R.id.btn_h_grev);
        TextView btnGreen = (TextView) window.findViewById(R.id.btn_h_green);
        // AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it has no text field of its own. Clearing it
        // lets the EditTexts in the custom layout bring up the keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // This opens the keyboard as soon as the dialog gets focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The cancel and confirm labels go on the horizontal buttons of the login layout. An empty
        // label hides its button.
        bindText(btnGrev, btn.cancelText);
        bindText(btnGreen, btn.confirmText);
        // Cancel only closes the dialog, since LoginDialogOptcb has no cancel method to notify.
        btnGrev.setOnClickListener(view -> dismissLoginDialog(dialog, view));
        btnGreen.setOnClickListener(view -> onLoginConfirmClick(callback, username, password, dialog, view));
        dialog.setOnKeyListener((dlg, keyCode, event) -> onLoginBackKey(dialog, dlg, keyCode, event));
    }

    private static void dismissLoginDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Both fields must be non-empty and a callback must be present; otherwise a toast is shown and
     * the dialog stays open, so a null callback also ends in the toast. TextUtils.isEmpty checks
     * only the length, so a field holding only spaces counts as filled. The dialog closes only
     * after onConfirm returns.
     */
    private static void onLoginConfirmClick(LoginDialogOptcb callback, FixedTextInputEditText username, FixedTextInputEditText password, AlertDialog dialog, View view) {
        if (callback != null && !TextUtils.isEmpty(username.getText()) && !TextUtils.isEmpty(password.getText())) {
            callback.onConfirm(username.getText().toString(), password.getText().toString());
            dialog.dismiss();
        } else {
            ToastUtils.show("账号或密码为空");
        }
    }

    /**
     * Back closes the login dialog without notifying the callback.
     */
    private static boolean onLoginBackKey(AlertDialog dialog, DialogInterface i, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Convenience for a plain message with no extraText, using the default horizontal layout. Two
     * non-empty labels give two buttons; a single label gives one button in the vertical row.
     */
    public static void showMessageDialog(Context context, String title, String message, String confirmLabel, String cancelLabel, DialogOptCb callback) {
        showDialogForContext(context, new ContentOptions(title, message, null), new ButtonOptions(confirmLabel, cancelLabel), callback);
    }

    /**
     * Shows the edit dialog for an Activity with an empty field and then applies ImmersionBar to
     * it.
     */
    public static void showEditDialog(Activity activity, ContentOptions content, ButtonOptions btn, String hint, EditDialogOptcb callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.myCusstomDialog).create();
        setupEditDialog(dialog, content, btn, hint, null, callback);
        ImmersionBar.with(activity, dialog).init();
    }

    /**
     * Shows the edit dialog for any Context, with an empty field and without the ImmersionBar
     * step.
     */
    public static void showEditDialogForContext(Context context, ContentOptions content, ButtonOptions btn, String hint, EditDialogOptcb callback) {
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.myCusstomDialog).create();
        setupEditDialog(dialog, content, btn, hint, null, callback);
    }

    /**
     * Shows the edit dialog for an Activity with text already in the field, then applies
     * ImmersionBar.
     */
    public static void showEditDialogWithText(Activity activity, ContentOptions content, ButtonOptions btn, String hint, String text, EditDialogOptcb callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.myCusstomDialog).create();
        setupEditDialog(dialog, content, btn, hint, text, callback);
        ImmersionBar.with(activity, dialog).init();
    }

    /**
     * Works like setupLoginDialog but with one EditText. hint and text are applied only when
     * non-empty, so null leaves the layout's defaults. Like the login setup, it has no try/catch,
     * and btn must not be null.
     */
    private static void setupEditDialog(AlertDialog dialog, ContentOptions content, ButtonOptions btn, String hint, String text, EditDialogOptcb callback) {
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.v460_edit_dialog);
        TextView dialogTitle = (TextView) window.findViewById(R.id.dlg_title);
        EditText etText = (EditText) window.findViewById(R.id.et_text);

        if (!TextUtils.isEmpty(hint)) {
            etText.setHint(hint);
        }
        if (!TextUtils.isEmpty(text)) {
            etText.setText(text);
        }
        if (content != null && !TextUtils.isEmpty(content.title)) {
            dialogTitle.setText(content.title);
            dialogTitle.setVisibility(View.VISIBLE);
        } else {
            dialogTitle.setVisibility(View.GONE);
        }

        TextView btnGrev = (TextView) window.findViewById(R.id.btn_h_grev);
        TextView btnGreen = (TextView) window.findViewById(R.id.btn_h_green);
        // Clears the same flag and sets the same soft-input mode as the login dialog, so the
        // EditText can open the keyboard as soon as the dialog gets focus.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        bindText(btnGrev, btn.cancelText);
        bindText(btnGreen, btn.confirmText);

        // Cancel closes the dialog without notifying, since EditDialogOptcb only has onConfirm.
        btnGrev.setOnClickListener(view -> dismissDialog(dialog, view));
        btnGreen.setOnClickListener(view -> onEditConfirmClick(callback, etText, dialog, view));
        dialog.setOnKeyListener((dlg, keyCode, event) -> onEditBackKey(dialog, dlg, keyCode, event));
    }

    private static void dismissDialog(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Passes the text to onConfirm and closes the dialog only when a callback exists and the field
     * is non-empty. Otherwise it shows a toast and leaves the dialog open.
     */
    private static void onEditConfirmClick(EditDialogOptcb callback, EditText etText, AlertDialog dialog, View view) {
        if (callback != null && !TextUtils.isEmpty(etText.getText())) {
            callback.onConfirm(etText.getText().toString());
            dialog.dismiss();
        } else {
            ToastUtils.show("输入内容为空");
        }
    }

    /**
     * Back closes the edit dialog without notifying the callback. Held-key repeats and other keys
     * return false.
     */
    private static boolean onEditBackKey(AlertDialog dialog, DialogInterface i, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Shows the message dialog with a tappable link in its extra text, then applies ImmersionBar.
     * Only an Activity variant exists for this dialog.
     */
    public static void showPrivacyDialog(Activity activity, ContentOptions content, ButtonOptions btn, DialogOptCb callback) {
        AlertDialog dialog = new AlertDialog.Builder(activity, R.style.myCusstomDialog).create();
        setupDialogWithPrivacyLink(activity, dialog, content, btn, callback);
        ImmersionBar.with(activity, dialog).init();
    }

    /**
     * Performs the same steps as setupDialog and adds a ClickableSpan in the extra text. extraText
     * must not be null, because indexOf is called on it directly; a null is caught at the end,
     * after the dialog has already been shown.
     */
    private static void setupDialogWithPrivacyLink(Context context, AlertDialog dialog, ContentOptions content, ButtonOptions btn, DialogOptCb callback) {
        try {
            dialog.show();
            dialog.setCanceledOnTouchOutside(btn.cancelOnTouchOutside);
            Window window = dialog.getWindow();
            window.setContentView(R.layout.v460_green_two_dialog);

            View wholeLayout = window.findViewById(R.id.whole_layout);
            TextView dialogTitle = (TextView) window.findViewById(R.id.dlg_title);
            TextView dialogContent = (TextView) window.findViewById(R.id.dlg_content);
            ImageView dialogContentImg = (ImageView) window.findViewById(R.id.dlg_content_img);

            if (-1 != content.titleGravity) {
                dialogTitle.setGravity(content.titleGravity);
            }
            if (1.0F != content.lineSpacing) {
                dialogContent.setLineSpacing(0.0F, content.lineSpacing);
            }
            if (-1 != content.contentGravity) {
                dialogContent.setGravity(content.contentGravity);
            }
            if (-1 != content.contentColor) {
                dialogContent.setTextColor(content.contentColor);
            }

            LinearLayout llBtnMode1 = (LinearLayout) window.findViewById(R.id.btn_mode_h);
            TextView btnModel1Grev = (TextView) window.findViewById(R.id.btn_h_grev);
            TextView btnModel1Green = (TextView) window.findViewById(R.id.btn_h_green);

            LinearLayout llBtnMode2 = (LinearLayout) window.findViewById(R.id.btn_mode_v);
            TextView btnModel2Grev = (TextView) window.findViewById(R.id.btn_v_grev);
            TextView btnModel2Green = (TextView) window.findViewById(R.id.btn_v_green);

            if (!TextUtils.isEmpty(content.title)) {
                dialogTitle.setText(content.title);
                dialogTitle.setVisibility(View.VISIBLE);
            } else {
                dialogTitle.setVisibility(View.GONE);
            }

            String mainText = "";
            int contentGrayLen = 0;
            if (!TextUtils.isEmpty(content.content)) {
                mainText = mainText + content.content;
                contentGrayLen = mainText.length();
            }
            if (!TextUtils.isEmpty(content.extraText)) {
                mainText = mainText + content.extraText;
            }
            SpannableStringBuilder style = new SpannableStringBuilder(mainText);
            if (contentGrayLen > 0) {
                style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.colorTextSecondary)), 0, contentGrayLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // 添加点击事件
            int pIndex = contentGrayLen + content.extraText.indexOf("《");
            // Adding contentGrayLen turns the position of the first 《 in extraText into a position
            // in mainText, since content comes first. The link then covers 6 characters from
            // there. For example, 12 characters of content with 《 at index 3 of extraText give
            // pIndex 15 and a link over 15 to 21.
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // A tap opens WebViewActivity with a fixed title and an HTML page bundled in
                    // the app's assets.
                    WebViewActivity.startWebView(context, "隐私政策", "file:///android_asset/yszc.html");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(context.getResources().getColor(R.color.blue_0_144_255_a80));
                    ds.setUnderlineText(false);
                }
            }, pIndex, pIndex + 6, 0);
            // Without LinkMovementMethod, taps never reach the ClickableSpan and the link text
            // does nothing.
            dialogContent.setMovementMethod(LinkMovementMethod.getInstance());

            dialogContent.setText(style);
            if (content.imageRes > 0) {
                dialogContentImg.setImageResource(content.imageRes);
                dialogContentImg.setVisibility(View.VISIBLE);
            } else {
                dialogContentImg.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(btn.confirmText) && !TextUtils.isEmpty(btn.cancelText)) {
                if (btn.layout == ButtonLayout.HORIZONTAL) {
                    llBtnMode1.setVisibility(View.VISIBLE);
                    llBtnMode2.setVisibility(View.GONE);
                    bindText(btnModel1Grev, btn.cancelText);
                    bindText(btnModel1Green, btn.confirmText);
                    btnModel1Grev.setOnClickListener(view -> onPrivacyHorizontalCancelClick(callback, dialog, view));
                    btnModel1Green.setOnClickListener(view -> onPrivacyHorizontalConfirmClick(callback, dialog, view));
                    btn.applyBackground(context, btnModel1Green);
                } else {
                    llBtnMode1.setVisibility(View.GONE);
                    llBtnMode2.setVisibility(View.VISIBLE);
                    bindText(btnModel2Grev, btn.cancelText);
                    bindText(btnModel2Green, btn.confirmText);
                    btnModel2Grev.setOnClickListener(view -> onPrivacyVerticalCancelClick(callback, dialog, view));
                    btnModel2Green.setOnClickListener(view -> onPrivacyVerticalConfirmClick(callback, dialog, view));
                    btn.applyBackground(context, btnModel2Green);
                }
            } else if (!TextUtils.isEmpty(btn.confirmText) && !TextUtils.isEmpty(btn.cancelText)) {
                llBtnMode1.setVisibility(View.GONE);
                llBtnMode2.setVisibility(View.GONE);
                int delay = 2000;
                if (btn.delayMillis > 0) {
                    delay = btn.delayMillis;
                }
                new Handler().postDelayed(() -> dismissWithDelay(dialog), delay);
            } else {
                llBtnMode1.setVisibility(View.GONE);
                llBtnMode2.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(btn.confirmText)) {
                    btnModel2Green.setVisibility(View.VISIBLE);
                    btnModel2Grev.setVisibility(View.GONE);
                    bindText(btnModel2Green, btn.confirmText);
                    btnModel2Green.setOnClickListener(view -> onPrivacySingleConfirmClick(callback, dialog, view));
                    btn.applyBackground(context, btnModel2Green);
                } else {
                    btnModel2Green.setVisibility(View.GONE);
                    btnModel2Grev.setVisibility(View.VISIBLE);
                    bindText(btnModel2Grev, btn.cancelText);
                    btnModel2Grev.setOnClickListener(view -> onPrivacySingleCancelClick(callback, dialog, view));
                }
            }
            // Back reports onBack and dismisses, just as in the general dialog.
            dialog.setOnKeyListener((dlg, keyCode, event) -> onPrivacyBackKey(callback, dialog, dlg, keyCode, event));
            if (btn.cancelOnTouchOutside) {
                // A click on the root layout closes the dialog with no callback.
                wholeLayout.setOnClickListener(view -> dismissOnPrivacyLayoutClick(dialog, view));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void dismissWithDelay(AlertDialog dialog) {
        dialog.dismiss();
    }

    private static void dismissOnPrivacyLayoutClick(AlertDialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * The privacy button handlers match the general ones: they notify a callback that may be null,
     * then dismiss.
     */
    private static void onPrivacyHorizontalCancelClick(DialogOptCb callback, AlertDialog dialog, View view) {
        if (callback != null) callback.onCancel();
        dialog.dismiss();
    }

    private static void onPrivacyHorizontalConfirmClick(DialogOptCb callback, AlertDialog dialog, View view) {
        if (callback != null) callback.onConfirm();
        dialog.dismiss();
    }

    private static void onPrivacyVerticalCancelClick(DialogOptCb callback, AlertDialog dialog, View view) {
        if (callback != null) callback.onCancel();
        dialog.dismiss();
    }

    private static void onPrivacyVerticalConfirmClick(DialogOptCb callback, AlertDialog dialog, View view) {
        if (callback != null) callback.onConfirm();
        dialog.dismiss();
    }

    private static void onPrivacySingleCancelClick(DialogOptCb callback, AlertDialog dialog, View view) {
        if (callback != null) callback.onCancel();
        dialog.dismiss();
    }

    private static void onPrivacySingleConfirmClick(DialogOptCb callback, AlertDialog dialog, View view) {
        if (callback != null) callback.onConfirm();
        dialog.dismiss();
    }

    /**
     * Back without repeats notifies onBack and consumes the key. Anything else returns false.
     */
    private static boolean onPrivacyBackKey(DialogOptCb callback, AlertDialog dialog, DialogInterface i, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (callback != null) callback.onBack();
            dialog.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Text and style settings for a dialog body. Fields set to -1, or lineSpacing at 1.0, leave
     * the layout's own style in place. title and content may be null or empty, which hides the
     * title or drops the grey part.
     */
    public static class ContentOptions {
        public String title;
        public String content;
        public String extraText;
        public int titleGravity = 1;
        public float lineSpacing = 1.0F;
        public int contentGravity = -1;
        /**
         * The colour int -1 is opaque white (0xFFFFFFFF), and it is read as unset, so passing it
         * keeps the layout's text colour.
         */
        public int contentColor = -1;
        /**
         * Only values above 0 are used as a drawable resource and make the image visible. The
         * default of -1 hides the image.
         */
        public int imageRes = -1;

        public ContentOptions(String title, String content, String extraText) {
            this.title = title;
            this.content = content;
            this.extraText = extraText;
        }

        public void setImageRes(int res) {
            this.imageRes = res;
        }

        public void setTitleGravity(int gravity) {
            this.titleGravity = gravity;
        }

        /**
         * Sets all three body styles at once. Pass 1.0F, -1 or -1 for any of them that should keep
         * the layout default.
         */
        public void setContentStyle(float lineSpacing, int contentGravity, int contentColor) {
            this.lineSpacing = lineSpacing;
            this.contentGravity = contentGravity;
            this.contentColor = contentColor;
        }
    }

    /**
     * A plain holder for three strings.
     */
    public static class TripleText {
        public String firstText;
        public String secondText;
        public String thirdText;

        public TripleText(String first, String second, String third) {
            this.firstText = first;
            this.secondText = second;
            this.thirdText = third;
        }
    }

    /**
     * Button settings. Which labels are non-empty decides between two buttons and a single button.
     * The defaults are the horizontal layout, no outside-touch dismiss and no background override.
     */
    public static class ButtonOptions {
        public String confirmText;
        public String cancelText;
        public boolean cancelOnTouchOutside = false;
        public ButtonLayout layout = ButtonLayout.HORIZONTAL;
        public int delayMillis = -1;
        /**
         * A value above 0 is treated as a drawable resource for the confirm button. The default of
         * -1 keeps the layout's background.
         */
        public int backgroundRes = -1;

        public ButtonOptions(String confirmText, String cancelText) {
            this.confirmText = confirmText;
            this.cancelText = cancelText;
        }

        public ButtonOptions(String confirmText, String cancelText, ButtonLayout layout) {
            this.confirmText = confirmText;
            this.cancelText = cancelText;
            this.layout = layout;
        }

        public ButtonOptions(String confirmText, String cancelText, ButtonLayout layout, int delayMillis) {
            this.confirmText = confirmText;
            this.cancelText = cancelText;
            this.layout = layout;
            this.delayMillis = delayMillis;
        }

        /**
         * Selects the blue selector drawable for the confirm button; it takes effect in
         * applyBackground.
         */
        public void useBlueBackground() {
            this.backgroundRes = R.drawable.v460_dlg_blue_selector;
        }

        public void useGreenBackground() {
            this.backgroundRes = R.drawable.v460_dlg_green_selector;
        }

        /**
         * Changes the view's background only when backgroundRes is positive; otherwise the layout
         * background stays.
         */
        public void applyBackground(Context context, TextView btnGreen) {
            if (this.backgroundRes > 0) {
                btnGreen.setBackgroundResource(this.backgroundRes);
            }
        }

        /**
         * This one flag controls both the window's outside-touch cancel and the root-layout click
         * dismiss in the message dialogs.
         */
        public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
            this.cancelOnTouchOutside = cancelOnTouchOutside;
        }

        public void setBackgroundRes(int resId) {
            this.backgroundRes = resId;
        }
    }

    /**
     * Matters only when both labels are set. HORIZONTAL puts the buttons side by side in one row;
     * VERTICAL uses the other row.
     */
    public enum ButtonLayout {
        VERTICAL,
        HORIZONTAL
    }

    /**
     * onConfirm and onCancel come from the buttons, and onBack from the Back key. A dismiss by
     * outside touch or root-layout click calls none of them.
     */
    public interface DialogOptCb {
        void onCancel();

        void onConfirm();

        void onBack();
    }

    /**
     * Receives both field texts, and only when both are non-empty.
     */
    public interface LoginDialogOptcb {
        void onConfirm(String username, String password);
    }

    /**
     * Receives the field text, and only when it is non-empty.
     */
    public interface EditDialogOptcb {
        void onConfirm(String text);
    }
}
