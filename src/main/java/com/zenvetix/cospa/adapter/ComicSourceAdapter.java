/*
 * Shows comic sources in a RecyclerView, one row per bean in sourceList, with an enable checkbox
 * and edit, delete and move-to-top buttons, plus first-letter section text for the fast scroller.
 * The context must be a ComicManagerActivity, which the adapter calls back to refresh enabled
 * state, update the query hint and save reordered sources. Checkbox and row toggles go to the
 * OnCheckedChangeListener, delete clicks go to the OnItemClickListener with the row position, and
 * edit clicks open AddComicSourceActivity with the bean. updateItem triggers the payload bind,
 * which rewires the row with a second set of handler methods.
 */
package com.zenvetix.cospa.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.AddComicSourceActivity;
import com.zenvetix.cospa.activity.ComicManagerActivity;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.listener.OnCheckedChangeListener;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.widget.scroller.FastScroller;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ComicSourceAdapter extends RecyclerView.Adapter<ComicSourceAdapter.SourceViewHolder> implements FastScroller.SectionIndexer {

    private OnItemClickListener itemClickListener;
    private Context context;
    private RecyclerView recyclerView;
    private ComicManagerActivity managerActivity;

    private LayoutInflater inflater;
    private OnCheckedChangeListener checkedChangeListener;
    /**
     * Rows are read from this list. setSourceList replaces the reference, so the adapter then
     * shares the caller's list, while refresh copies elements into the existing list.
     */
    private List<ComicSourceBean> sourceList = new ArrayList<>();
    /**
     * Full list of sources loaded from ComicSourceModel on each move-to-top; its first entry
     * supplies the weight and serial number that the moved row is placed above.
     */
    private List<ComicSourceBean> weightedList = new ArrayList<>();

    public ComicSourceAdapter(Context context) {
        this.context = context;
        // The cast ties the adapter to ComicManagerActivity; any other context throws
        // ClassCastException at construction.
        this.managerActivity = (ComicManagerActivity) context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ComicSourceBean getItem(int position) {
        return sourceList.get(position);
    }

    public List<ComicSourceBean> getSourceList() {
        return sourceList;
    }

    /**
     * The bean goes in as the payload, so RecyclerView calls the three-argument onBindViewHolder,
     * which reads the bean from the payload instead of from sourceList.
     */
    public void updateItem(int position, ComicSourceBean bean) {
        notifyItemChanged(position, bean);
    }

    @Override
    public void onBindViewHolder(@NonNull SourceViewHolder holder, int position) {
        // Each handler below captures this position and bean at bind time, so a row that moves
        // without being rebound acts on its old position.
        ComicSourceBean bean = sourceList.get(position);

        holder.tvSourceName.setText(bean.getBookSourceName());
        holder.checkbox.setChecked(bean.getEnable());

        holder.ivEdit.setOnClickListener(v -> {
            onEditClick(bean, v);
        });

        holder.iv_delete.setOnClickListener(v -> {
            onDeleteClick(position, v);
        });

        holder.itemView.setOnClickListener(v -> {
                    onRowClick(holder, position, bean, v);
                }
        );

        // setChecked above can fire the listener left from an earlier bind; the isPressed check in
        // onCheckboxChanged stops such programmatic changes from being reported.
        holder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckboxChanged(holder, bean, buttonView, isChecked));

        holder.ivTop.setOnClickListener(v -> onTopClick(position, v));
    }

    @Override
    public void onBindViewHolder(@NonNull SourceViewHolder holder, int position, @NonNull List<Object> payloads) {
        // RecyclerView's default payload bind calls the two-argument form, so the full bind runs
        // first and the payload bean then overwrites the name, checkbox and handlers.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads == null || payloads.isEmpty()) return;

        // Only the first payload is read, and it must be a ComicSourceBean or the cast throws.
        ComicSourceBean bean = (ComicSourceBean) payloads.get(0);

        holder.tvSourceName.setText(bean.getBookSourceName());
        holder.checkbox.setChecked(bean.getEnable());

        holder.ivEdit.setOnClickListener(v -> {
            onEditItemClick(bean, v);
        });

        holder.iv_delete.setOnClickListener(v -> {
            notifyItemClick(position, v);
        });

        holder.itemView.setOnClickListener(v -> {
                    onRowItemClick(holder, position, bean, v);
                }
        );

        holder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> onSwitchChanged(holder, bean, buttonView, isChecked));

        // Unlike the full bind, the top button here uses moveItemToTop, which weighs the row
        // against sourceList's current first row and saves only this bean.
        holder.ivTop.setOnClickListener(v -> moveItemToTop(position, bean, v));
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id changes whenever it moves.
        return position;
    }

    @NonNull
    @Override
    public SourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.comic_source_item_view, parent, false);

        return new SourceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return sourceList == null ? 0 : sourceList.size();
    }

    /**
     * Returns the first character of the source name for the fast scroller bubble, or an empty
     * string when the list is empty or the name is blank; for example "Manga" gives "M".
     */
    @Override
    public CharSequence getSectionText(int position) {
        String sectionText = "";

        if (sourceList != null && !sourceList.isEmpty()) {
            String name = sourceList.get(position).getBookSourceName();

            sectionText = StringUtils.isBlank(name) ? "" : name.substring(0, 1);

        }

        return sectionText;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so moveToTop can post the save onto the view's message queue.
        this.recyclerView = recyclerView;
    }

    /**
     * Redraws every row, then asks the activity to refresh enabled state and show the new count in
     * the search hint.
     */
    public synchronized void setSourceList(List<ComicSourceBean> list) {
        this.sourceList = list;
        notifyDataSetChanged();
        managerActivity.refreshAllEnabled();
        managerActivity.updateQueryHint(sourceList.size());
    }

    /**
     * Copies into the same list object instead of replacing it. The argument must not be
     * sourceList itself, because clearing it first would leave nothing to add.
     */
    public synchronized void refresh(List<ComicSourceBean> list) {
        int itemCount = sourceList.size();
        sourceList.clear();
        notifyItemRangeRemoved(0, itemCount);
        sourceList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only reports the position to the listener; the row stays in sourceList.
     */
    private void onDeleteClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    /**
     * Toggles enabled state by passing the negation of the bean's current flag to the listener,
     * after redrawing the row. The checkbox is flipped here only while it is itself pressed.
     */
    private void onRowClick(SourceViewHolder holder, int position, ComicSourceBean element, View v) {
        if (checkedChangeListener != null && holder.checkbox.isPressed()) {
            holder.checkbox.setChecked(!holder.checkbox.isChecked());
        }

        notifyItemChanged(position);

        checkedChangeListener.onCheckedChanged(element, !element.getEnable());
    }


    private void onTopClick(int position, View v) {
        moveToTop(position);
    }

    /**
     * isPressed is false during programmatic setChecked, so rebinding a recycled row does not
     * count as a user change.
     */
    private void onCheckboxChanged(SourceViewHolder holder, ComicSourceBean element, CompoundButton buttonView, boolean isChecked) {
        if (checkedChangeListener != null && holder.checkbox.isPressed()) {
            checkedChangeListener.onCheckedChanged(element, isChecked);
        }
    }

    /**
     * Moves the row at position to index 0 with remove and insert notifications. It then sets the
     * row's weight and serial number one above the first entry of the full weighted list; for
     * example, a top weight of 10 and serial 4 give 11 and 5. Saving is deferred to
     * syncWeightedOrder.
     */
    private synchronized void moveToTop(int position) {
        // Reloads every source first, so the new weight comes from the full stored list and not
        // from sourceList, which can hold fewer entries, as syncWeightedOrder checks.
        setWeightedList(ComicSourceModel.getAllSources());

        ComicSourceBean targetBean = sourceList.get(position);
        sourceList.remove(position);
        notifyItemRemoved(position);
        sourceList.add(0, targetBean);
        notifyItemInserted(0);

        ComicSourceBean topElement = weightedList.get(0);
        int min = topElement.getWeight() + 1;

        targetBean.setWeight(min);
        targetBean.setSerialNumber(topElement.getSerialNumber() + 1);

        // With an attached RecyclerView, the save runs later from the UI thread's queue, after the
        // move notifications; without one, it runs at once.
        Runnable run = () -> {
            syncWeightedOrder(targetBean);
        };

        if (recyclerView != null) {
            recyclerView.post(run);
        } else {
            run.run();
        }
    }

    /**
     * Besides storing the list, this redraws all rows and refreshes the activity's enabled state.
     */
    private synchronized void setWeightedList(List<ComicSourceBean> weightedSources) {
        this.weightedList = weightedSources;
        notifyDataSetChanged();
        managerActivity.refreshAllEnabled();
    }

    /**
     * When sourceList has fewer items than the full list, the moved bean is put at the front of
     * weightedList and that full list is saved; remove relies on the bean's equals to drop its old
     * entry. Otherwise the already reordered sourceList is saved as it is.
     */
    private void syncWeightedOrder(ComicSourceBean targetBean) {
        if (sourceList.size() != weightedList.size()) {
            weightedList.remove(targetBean);
            weightedList.add(0, targetBean);
            managerActivity.saveSources(weightedList);
        } else {
            managerActivity.saveSources(sourceList);
        }
    }

    /**
     * Sets the weight one above the current first row of sourceList, saves only this bean through
     * DatabaseHelper, then moves it to index 0 and redraws everything. A row already at position 0
     * is left as it is.
     */
    private void moveItemToTop(int position, ComicSourceBean bean, View v) {
        if (position > 0) {
            bean.setWeight(sourceList.get(0).getWeight() + 1);
            DatabaseHelper.getInstance().saveComicSource(bean);
            sourceList.remove(position);
            sourceList.add(0, bean);
            notifyDataSetChanged();
        }
    }

    private void onEditItemClick(ComicSourceBean bean, View v) {
        AddComicSourceActivity.start((Activity) context, "编辑图源", bean);
    }

    private void notifyItemClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    /**
     * Payload-bind counterpart of onRowClick, with the same toggle and redraw.
     */
    private void onRowItemClick(SourceViewHolder holder, int position, ComicSourceBean element, View v) {
        if (checkedChangeListener != null && holder.checkbox.isPressed()) {
            holder.checkbox.setChecked(!holder.checkbox.isChecked());
        }

        notifyItemChanged(position);

        checkedChangeListener.onCheckedChanged(element, !element.getEnable());
    }

    /** 勾选框状态变化事件 */
    private void onSwitchChanged(SourceViewHolder holder, ComicSourceBean element, CompoundButton buttonView, boolean isChecked) {
        if (checkedChangeListener != null && holder.checkbox.isPressed()) {
            checkedChangeListener.onCheckedChanged(element, isChecked);
        }
    }

    private void onEditClick(ComicSourceBean bean, View v) {
        AddComicSourceActivity.start((Activity) context, "编辑图源", bean);
    }

    /**
     * ButterKnife.bind in the constructor fills the annotated fields from the row view, so every
     * field is set before any onBindViewHolder call.
     */
    public static class SourceViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.checkbox)
        public CheckBox checkbox;
        @BindView(R.id.tv_source_name)
        public TextView tvSourceName;
        @BindView(R.id.iv_edit)
        public ImageView ivEdit;
        @BindView(R.id.iv_delete)
        public ImageView iv_delete;
        @BindView(R.id.iv_top)
        public ImageView ivTop;

        public SourceViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

}
