/*
 * Holds the item list and builds one view per index when FlowLayout.setAdapter asks for it.
 */
package com.zenvetix.cospa.widget.view;

import android.view.View;

import java.util.List;

/**
 * Supplies the tag views of a FlowLayout, one per item.
 */
public abstract class FlowAdapter<T> {
    private final List<T> datas;

    public FlowAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        // A null list counts as empty, so setAdapter then just clears the layout.
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(int position, FlowLayout parent);
}
