/*
 * Holds a list of items for a RecyclerView and gives subclasses click and long-click forwarding,
 * plus list edits that each send the matching change notice. Subclasses supply view holder
 * creation and an item decoration, and must call super.onBindViewHolder to get the click
 * listeners. The list passed to the constructor is the one that is edited and returned by getData.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.support.v4.ClickGuard;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<T> data;
    public Context appContext;
    public LayoutInflater inflater;
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public BaseAdapter(Context context, List<T> data) {
        // appContext keeps the application context, while the inflater is built from the context
        // passed in.
        this.appContext = context.getApplicationContext();
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The position is read when the click happens, so it follows moves made since
                // binding; it may be RecyclerView.NO_POSITION while the item is being removed.
                // Clicks pass only when isClickEnabled returns true.
                if (onItemClickListener != null && isClickEnabled()) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemLongClickListener == null) {
                    // Returns false so the long press is not consumed when no listener is set.
                    return false;
                }
                onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                return true;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    /**
     * Public and non-final, so a subclass can override it to change when clicks pass.
     */
    public boolean isClickEnabled() {
        return ClickGuard.canClick();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void clearItems() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<T> collection) {
        insertAll(data.size(), collection);
    }

    public void insertAll(int position, Collection<T> collection) {
        // Notifies only when addAll reports a change, so an empty collection sends nothing; for
        // example, with 3 items, adding 2 inserts at 3 and notifies the range (3, 2).
        if (data.addAll(position, collection)) {
            notifyItemRangeInserted(position, collection.size());
        }
    }

    public void replaceAll(Collection<T> collection) {
        data.clear();
        data.addAll(collection);
        notifyDataSetChanged();
    }

    public void removeAll(Collection<T> collection) {
        // Removes every element equal to one in the collection, then rebinds all rows, since the
        // removed positions are not tracked.
        data.removeAll(collection);
        notifyDataSetChanged();
    }

    public boolean hasItem(T item) {
        return data.indexOf(item) != -1;
    }

    public void add(T item) {
        if (data.add(item)) {
            // Sends size() - 1 after the add, which is the new item's index.
            notifyItemInserted(data.size() - 1);
        }
    }

    public void insert(int index, T item) {
        data.add(index, item);
        notifyItemInserted(index);
    }

    public void reverseItems() {
        Collections.reverse(data);
        notifyDataSetChanged();
    }

    public abstract RecyclerView.ItemDecoration createItemDecoration();

    public void removeAt(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    public boolean remove(T item) {
        // Only the first equal element is removed; -1 from indexOf means it was not found, and
        // then nothing is notified.
        int index = data.indexOf(item);
        if (index != -1) {
            removeAt(index);
            return true;
        }
        return false;
    }

    public List<T> getData() { return data; }

    public T getItem(int position) { return data.get(position); }

    public boolean contains(T item) { return data.contains(item); }


    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View view) {
            super(view);
            //butter knife
            ButterKnife.bind(this, view);
        }
    }
}
