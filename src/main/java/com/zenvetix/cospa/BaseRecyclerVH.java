/*
 * ViewHolder base whose type parameter T ties holders to their adapter's item type.
 */
package com.zenvetix.cospa;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerVH<T>  extends RecyclerView.ViewHolder{

    public BaseRecyclerVH(View view) {
        super(view);

    }
}
