/*
 * Wraps a row view and adds no fields or behaviour of its own.
 */
package com.zenvetix.cospa.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder of a ListTreeAdapter row.
 */
public class ListTreeViewHolder extends RecyclerView.ViewHolder {

    public ListTreeViewHolder(View itemView) {
        super(itemView);
    }
}
