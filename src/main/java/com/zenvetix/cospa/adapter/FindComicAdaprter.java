/*
 * Lists parent categories by name, one row each. Tapping a row opens FindCategoryActivity for that
 * parent through its static start method, using the adapter's stored context. refresh replaces the
 * whole list and tells RecyclerView about the removal and the full change.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.FindCategoryActivity;
import com.zenvetix.cospa.vo.FindParentVo;

import java.util.ArrayList;
import java.util.List;

public class FindComicAdaprter extends RecyclerView.Adapter<FindComicAdaprter.FindViewHolder> {
    public class FindViewHolder extends RecyclerView.ViewHolder  {
        @BindView(R.id.tv_source_name)
        public TextView tvSourceName;
        public FindViewHolder(@NonNull View itemView) {

            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    } private List<FindParentVo> parents = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    public FindComicAdaprter(Context c) {
        this.context = c;
        inflater =(LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A static accessor, called from the anonymous click listener to reach the adapter's context.
     */
    public static Context getContext(FindComicAdaprter adaprter) {
        return adaprter.context;
    }

    @NonNull
    @Override
    public FindViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view=inflater.inflate(R.layout.find_comic_item_view,parent,false);
        FindViewHolder viewHolder = new FindViewHolder(view);
        return  viewHolder;
    }

    @Override
    public int getItemCount() {
        return parents==null?0:parents.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FindViewHolder holder, int position) {

        // Binding errors are printed and ignored, leaving the row with its earlier content.
        try {
            final FindParentVo item = parents.get(position);
            holder.tvSourceName.setText(item.getParentName());

            // Each bind installs a fresh listener on the whole row, capturing the item at this
            // position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FindCategoryActivity.start(getContext(FindComicAdaprter.this),item);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Synchronized on the adapter. The old count is taken before clearing so the removal notice
     * matches the rows that existed. A null list throws after the clear, leaving the adapter
     * empty.
     */
    public synchronized void refresh(List<FindParentVo> list){
        int num = parents.size();
        parents.clear();
        notifyItemRangeRemoved(0,num);
        parents.addAll(list);
        notifyDataSetChanged();
    }
}
