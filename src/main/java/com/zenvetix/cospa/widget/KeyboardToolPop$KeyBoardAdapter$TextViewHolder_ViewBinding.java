/*
 * Binds KeyboardToolPop.KeyBoardAdapter.TextViewHolder: its constructor assigns the tv_keyboard
 * view to the holder's textView field, and unbind clears it. ButterKnife finds this class by name
 * when the holder calls ButterKnife.bind.
 */
package com.zenvetix.cospa.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class KeyboardToolPop$KeyBoardAdapter$TextViewHolder_ViewBinding implements Unbinder {
  private KeyboardToolPop.KeyBoardAdapter.TextViewHolder target;

  @UiThread
  public KeyboardToolPop$KeyBoardAdapter$TextViewHolder_ViewBinding(
      KeyboardToolPop.KeyBoardAdapter.TextViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.tv_keyboard, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    KeyboardToolPop.KeyBoardAdapter.TextViewHolder target = this.target;
    // Bindings can be cleared only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
