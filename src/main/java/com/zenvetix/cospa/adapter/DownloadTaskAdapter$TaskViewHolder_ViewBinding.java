/*
 * Finds each view of a download task row inside the row's root and stores it in the matching
 * public field of TaskViewHolder, then sets all of them to null on unbind. A missing id or a view
 * of the wrong type makes the lookup throw, with the quoted field name in the message.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenvetix.cospa.R;

public class DownloadTaskAdapter$TaskViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null only until the first unbind. After that, unbind throws.
   */
  private DownloadTaskAdapter.TaskViewHolder target;

  @UiThread
  public DownloadTaskAdapter$TaskViewHolder_ViewBinding(DownloadTaskAdapter.TaskViewHolder target,
      View source) {
    this.target = target;

    target.taskTitle = Utils.findRequiredViewAsType(source, R.id.task_title, "field 'taskTitle'", TextView.class);
    target.taskPage = Utils.findRequiredViewAsType(source, R.id.task_page, "field 'taskPage'", TextView.class);
    target.taskState = Utils.findRequiredViewAsType(source, R.id.task_state, "field 'taskState'", TextView.class);
    target.taskProgress = Utils.findRequiredViewAsType(source, R.id.task_progress, "field 'taskProgress'", ProgressBar.class);
    // Looked up with no type check and stored as a plain View.
    target.taskLast = Utils.findRequiredView(source, R.id.task_last, "field 'taskLast'");
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
    // TaskViewHolder declares its own itemView field, so this assignment fills that LinearLayout
    // found by R.id.itemView, not the itemView that RecyclerView.ViewHolder already holds.
    target.itemView = Utils.findRequiredViewAsType(source, R.id.itemView, "field 'itemView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadTaskAdapter.TaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.taskTitle = null;
    target.taskPage = null;
    target.taskState = null;
    target.taskProgress = null;
    target.taskLast = null;
    target.checkbox = null;
    target.itemView = null;
  }
}
