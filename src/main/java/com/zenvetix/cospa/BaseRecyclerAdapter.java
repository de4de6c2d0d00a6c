/*
 * Base for single-layout RecyclerView adapters that owns the item list and pairs each change with
 * the matching fine-grained notify call. Subclasses supply the layout and the holder. Every view
 * type inflates the same layout, and binding is left to subclasses because onBindViewHolder is not
 * implemented here.
 */
package com.zenvetix.cospa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends BaseRecyclerVH<T>> extends RecyclerView.Adapter<VH> {

    public Context context;

    public LayoutInflater inflater;

    public final String className = getClass().getSimpleName();

    public List<T> items = new ArrayList<>();

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * create item ViewHolder
     */
    public abstract VH createViewHolder(View v);

    /**
     * get layoutId
     */
    public abstract int getLayoutId();

    /**
     * The size is read before clearing so the removal notice covers the old rows; on an empty list
     * it notifies a zero-length range.
     */
    public void clearItems() {
        int count = items.size();
        items.clear();
        notifyItemRangeRemoved(0, count);
    }

    public void addItem(T item) {
        insertItem(item, items.size());
    }

    public void insertItem(T item, int index) {
        items.add(index, item);
        notifyItemInserted(index);
    }

    public void addItems(List<T> itemList) {
        insertItems(itemList, items.size());
    }

    /**
     * A null or empty list, or an index past the end, is ignored without notice; a negative index
     * is passed to addAll, which throws.
     */
    public void insertItems(List<T> items, int index) {
        if (index <= this.items.size() && null != items && !items.isEmpty()) {
            this.items.addAll(index, items);
            notifyItemRangeInserted(index, items.size());
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, as List.remove does.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Returns null rather than throwing for any out-of-range position.
     */
    public T getItem(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }

        if (items.isEmpty()) {
            return null;
        }

        return items.get(position);
    }

    /**
     * Does not notify the view, so callers must refresh the item themselves. A position past the
     * last item is ignored.
     */
    public void updateItem(int position, T item) {
        if (position >= items.size()) {
            return;
        }

        if (null == item) {
            return;
        }

        if (items.isEmpty()) {
            return;
        }

        items.set(position, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(getLayoutId(), parent, false);
        return createViewHolder(v);
    }
}
