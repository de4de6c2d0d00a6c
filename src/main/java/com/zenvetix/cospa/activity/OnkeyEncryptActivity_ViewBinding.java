/*
 * Binds the views of OnkeyEncryptActivity's layout to the activity's fields by resource id and
 * releases them on unbind. The constructor resolves each required id under a root view and checks
 * its class; unbind throws if called twice, then nulls every field it set. The activity's fields
 * are the shared state, valid only between those two calls.
 */
package com.zenvetix.cospa.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar;
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBarWrapper;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.widget.view.FixedTextInputEditText;

public class OnkeyEncryptActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only while the bindings are live; unbind sets it to null and uses it to detect a
   * repeated call.
   */
  private OnkeyEncryptActivity target;

  @UiThread
  public OnkeyEncryptActivity_ViewBinding(OnkeyEncryptActivity target) {
    // Uses the window decor view as the root, so the content view must already be set on the
    // activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnkeyEncryptActivity_ViewBinding(OnkeyEncryptActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or the view is not of the
    // requested class; earlier fields stay assigned when a later one fails.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mToolbar, "field 'mToolbar'", Toolbar.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.btnEncrypt = Utils.findRequiredViewAsType(source, R.id.btn_encrypt, "field 'btnEncrypt'", TextView.class);
    target.btnDecrypt = Utils.findRequiredViewAsType(source, R.id.btn_decrypt, "field 'btnDecrypt'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
    target.btnExpander = Utils.findRequiredViewAsType(source, R.id.btn_expander, "field 'btnExpander'", ImageView.class);
    target.tvAesPassword = Utils.findRequiredViewAsType(source, R.id.tv_aes_password, "field 'tvAesPassword'", TextView.class);
    target.ll_onkey_encrypt = Utils.findRequiredViewAsType(source, R.id.ll_onkey_encrypt, "field 'll_onkey_encrypt'", LinearLayout.class);
    target.ll_decrypt_source = Utils.findRequiredViewAsType(source, R.id.ll_decrypt_source, "field 'll_decrypt_source'", LinearLayout.class);
    // Both text inputs must be the FixedTextInputEditText view class in the layout, or the type
    // check fails at bind time.
    target.etEncrypt = Utils.findRequiredViewAsType(source, R.id.et_encrypt, "field 'etEncrypt'", FixedTextInputEditText.class);
    target.etPlaintext = Utils.findRequiredViewAsType(source, R.id.et_plaintext, "field 'etPlaintext'", FixedTextInputEditText.class);
    target.btn_decrypt_source = Utils.findRequiredViewAsType(source, R.id.btn_decrypt_source, "field 'btn_decrypt_source'", TextView.class);
    target.btn_export_decrypt_source = Utils.findRequiredViewAsType(source, R.id.btn_export_decrypt_source, "field 'btn_export_decrypt_source'", TextView.class);
    target.btn_share_decrypt_source = Utils.findRequiredViewAsType(source, R.id.btn_share_decrypt_source, "field 'btn_share_decrypt_source'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", NestedScrollView.class);
    // The seek bar wrapper and its seek bar are bound as separate required views, so the layout
    // must declare both ids.
    target.addComicSeekBarWrapper = Utils.findRequiredViewAsType(source, R.id.add_comic_seekBar_wrapper, "field 'addComicSeekBarWrapper'", VerticalSeekBarWrapper.class);
    target.addComicSeekBarMainScrollThumb = Utils.findRequiredViewAsType(source, R.id.add_comic_SeekBar_main_scrollThumb, "field 'addComicSeekBarMainScrollThumb'", VerticalSeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnkeyEncryptActivity target = this.target;
    // Repeated unbinding is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments the activity's view fields are null, so handlers that still run
    // later must not use them.
    target.mToolbar = null;
    target.tv_title = null;
    target.btnEncrypt = null;
    target.btnDecrypt = null;
    target.tvVersion = null;
    target.btnExpander = null;
    target.tvAesPassword = null;
    target.ll_onkey_encrypt = null;
    target.ll_decrypt_source = null;
    target.etEncrypt = null;
    target.etPlaintext = null;
    target.btn_decrypt_source = null;
    target.btn_export_decrypt_source = null;
    target.btn_share_decrypt_source = null;
    target.mScrollView = null;
    target.addComicSeekBarWrapper = null;
    target.addComicSeekBarMainScrollThumb = null;
  }
}
