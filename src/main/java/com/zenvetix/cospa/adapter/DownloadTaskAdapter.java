/*
 * Backs a RecyclerView list of download Task rows, each showing the title, state text, a progress
 * count with a bar, and a checkbox that appears only in selection mode. The adapter holds the task
 * list, the selection-mode flag and the listeners, and callers change them through synchronized
 * methods that post change notices. Clicks are routed by mode: outside selection mode they go to
 * the item listener, and inside it they go to the checked-change listener with the toggled value.
 * Every bind also runs checkCompletion, which calls the completion listener when all tasks count
 * as done. The adapter also supplies section text for FastScroller.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.support.v4.StringHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.Task;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.listener.OnLongItemClickListener;
import com.zenvetix.cospa.widget.scroller.FastScroller;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class DownloadTaskAdapter extends RecyclerView.Adapter<DownloadTaskAdapter.TaskViewHolder> implements FastScroller.SectionIndexer {
    /**
     * The live list, also returned by getTasks, so changes made outside this adapter skip the
     * notices.
     */
    private List<Task> tasks = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private OnCheckedChangeListener checkedChangeListener;
    private OnItemClickListener itemClickListener;
    private OnLongItemClickListener longItemClickListener;
    private OnDownloadCompleteListener downloadCompleteListener;
    private OnRemoveSuccessListener removeSuccessListener;
    /**
     * While true, every bound row shows its checkbox and clicks toggle the check state instead of
     * opening the item. enterSelectionMode and clearSelection flip it and rebind all rows.
     */
    private boolean selectionMode = false;

    public DownloadTaskAdapter(Context context) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public TaskViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.item_download_task_view, null, false);
        return new TaskViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final TaskViewHolder holder, int position) {
        // Reads through holder.getAdapterPosition() rather than the position argument.
        Task task = this.tasks.get(holder.getAdapterPosition());
        holder.taskTitle.setText(task.getTitle());
        holder.taskState.setText(getStateText(task));
        int count = task.getProgress();
        int chapterSize = task.getMax();
        holder.taskPage.setText(StringHelper.progressText(count, chapterSize));
        // The bar's max is the task's max, so progress fills it proportionally; for example,
        // progress 3 with max 10 shows the bar 30% full.
        holder.taskProgress.setMax(chapterSize);
        holder.taskProgress.setProgress(count);
        holder.itemView.setOnClickListener(v -> handleItemClick(holder, task, v));
        holder.itemView.setOnLongClickListener(v -> handleLongClick(holder, v));
        // The saved state is restored with no listener on the checkbox, so restoring it on a
        // recycled row does not call checkedChangeListener.
        holder.checkbox.setOnCheckedChangeListener(null);
        if ( task.isChecked()) {
            holder.checkbox.setChecked(true);
        } else {
            holder.checkbox.setChecked(false);
        }
        holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkedChangeListener != null) {
                    // The position is read at the moment the check changes, so it follows later
                    // inserts and removals.
                    checkedChangeListener.onCheckedChanged(holder.getAdapterPosition(), isChecked);
                }
            }
        });
        if (selectionMode) {
            holder.checkbox.setVisibility(View.VISIBLE);
        } else {
            holder.checkbox.setVisibility(View.GONE);
        }
        // Runs on each bind, so while all tasks count as complete the completion listener is
        // called once for every row bound.
        checkCompletion();
    }


    @Override
    public int getItemCount() {
        if (this.tasks == null) {
            return 0;
        }
        return this.tasks.size();
    }

    @Override
    public CharSequence getSectionText(int position) {
        if (tasks != null && !tasks.isEmpty()) {
            // Section text is the task's current chapter index as a decimal string. An empty list
            // yields "" and no lookup is made.
            return String.valueOf(this.tasks.get(position).getDurChapterIndex());
        } else {
            return "";
        }

    }

    public synchronized int findPositionById(long id) {
        int size = this.tasks.size();
        // A linear scan that returns the first index with a matching id, or -1. For example, ids
        // [7, 9] and id 9 give 1.
        for (int i = 0; i != size; i++) {
            if (this.tasks.get(i).getId() == id) {
                return i;
            }
        }
        return -1;
    }

    public synchronized void enterSelectionMode() {
        selectionMode = true;
        this.notifyDataSetChanged();
    }

    /**
     * One insert is notified for the whole collection. The change notice then covers
     * everything from position to the end so the rest of the rows rebind.
     */
    public synchronized void addTasks(int position, Collection<Task> tasks) {
        this.tasks.addAll(position, tasks);
        notifyItemRangeInserted(position, tasks.size());
        // For example, inserting 2 tasks at position 1 into a list of 5 posts insert (1, 2) and
        // then change (1, 6), which covers the new rows and every row after them.
        notifyItemRangeChanged(position, this.tasks.size() - position);
    }
    public synchronized void clearSelection() {
        selectionMode = false;
        // Clears the checked flag on every task, not only on the visible rows.
        for(int i =0; i < this.tasks.size(); i++){
            Task task = tasks.get(i);
            task.setChecked(false);
        }
        this.notifyDataSetChanged();
    }

    /**
     * Maps numeric state codes to string resources. Code 5 shows the task's own error message, and
     * any code not listed falls to the task_pause text.
     */
    private String getStateText(Task task) {
        int taskState = task.getState();
        switch (taskState) {
            case 0:
                return context.getString(R.string.task_finish);
            case 4:
                return context.getString(R.string.task_wait);
            case 3:
                return context.getString(R.string.task_doing);
            case 5:
                return task.getErrorMessage();
            case 2:
                return context.getString(R.string.task_parse);
            default:
                return context.getString(R.string.task_pause);
        }
    }

    private void handleItemClick(TaskViewHolder holder, Task task, View v) {
        if (!selectionMode) {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(holder.getAdapterPosition());
            }
        } else {
            if( checkedChangeListener != null ) {
                // Passes the opposite of the stored flag without changing it here. The checkbox
                // follows only after the listener updates the task and the row rebinds.
                checkedChangeListener.onCheckedChanged(holder.getAdapterPosition(), !task.isChecked());
            }
        }
    }

        private boolean handleLongClick(TaskViewHolder holder, View v) {
            if (longItemClickListener != null) {
                longItemClickListener.onLongClick(v, holder.getAdapterPosition());
            }
            // Returns false, so the long press is not consumed.
            return false;
        }

    public synchronized void refresh(List<Task> allTask) {
        // The old size is captured before clear so that the removal notice covers every former
        // row. allTask must be non-null.
        int size = this.tasks.size();
        this.tasks.clear();
        notifyItemRangeRemoved(0, size);
        this.tasks.addAll(allTask);
        notifyDataSetChanged();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.checkedChangeListener = onCheckedChangeListener;
    }

    public void setOnDownloadCompleteListener(OnDownloadCompleteListener onDownloadCompleteListener) {
        this.downloadCompleteListener = onDownloadCompleteListener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLongItemClickListener(OnLongItemClickListener listener) {
        this.longItemClickListener = listener;
    }
    public void setOnRemoveSuccessListener(OnRemoveSuccessListener onRemoveSuccessListener) {
        this.removeSuccessListener = onRemoveSuccessListener;
    }

    public synchronized void removeByIds(List<Long> ids) {
        // Compared before anything is removed: it fires when the number of ids equals the current
        // task count, whether or not the ids match tasks.
        if (removeSuccessListener != null) {
            if (ids.size() == this.tasks.size()) {
                removeSuccessListener.onRemoveSuccess();
            }
        }
        // The set gives constant-time lookups and collapses duplicate ids. Removing through the
        // iterator keeps the loop valid while it deletes.
        Set<Long> idSet = new HashSet<>(ids);
        Iterator<Task> it = this.tasks.iterator();
        while (it.hasNext()) {
            if (idSet.contains(it.next().getId())) {
                it.remove();
            }
        }
        notifyDataSetChanged();
    }

    public List<Task> getTasks() {
        return this.tasks;
    }

    public void checkCompletion() {
        List<Task> completedTasks = new ArrayList<>();
        for (Task t : this.tasks) {
            if (t.isFinish() || t.getState() == 0) {
                completedTasks.add(t);
            }
        }
        // The completed count cannot exceed the list size, so this holds only when every task
        // counts as done. With no tasks, 0 >= 0 holds and onComplete is called.
        boolean isAllCompleted = completedTasks.size() >= this.tasks.size();
        if (isAllCompleted && completedTasks.size() >= this.tasks.size() && this.downloadCompleteListener != null) {
            this.downloadCompleteListener.onComplete();
        }
    }

    public void reverseOrder() {
        // Reverses the list in place, so lists obtained from getTasks see the new order.
        Collections.reverse(this.tasks);
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() { return this.selectionMode; }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever the order changes, including after
        // reverseOrder.
        return position;
    }

    public static class TaskViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.task_title)
        public TextView taskTitle;
        @BindView(R.id.task_page)
        public TextView taskPage;
        @BindView(R.id.task_state)
        public TextView taskState;
        @BindView(R.id.task_progress)
        public ProgressBar taskProgress;
        @BindView(R.id.task_last)
        public View taskLast;
        @BindView(R.id.checkbox)
        public CheckBox checkbox;
        /**
         * Hides ViewHolder.itemView, so holder.itemView in this adapter is the R.id.itemView
         * layout that receives the click handlers.
         */
        @BindView(R.id.itemView)
        public LinearLayout itemView;

        public TaskViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public synchronized Task getTask(int position) {
        return this.tasks.get(position);
    }

    public static interface OnDownloadCompleteListener {
        abstract void onComplete();
    }
    public static interface OnRemoveSuccessListener {
        abstract void onRemoveSuccess();
    }
    public static interface OnCheckedChangeListener {
        /**
         * The adapter passes adapter positions as the first argument.
         */
        abstract void onCheckedChanged(int id, boolean checked);
    }
}
