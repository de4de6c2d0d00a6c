/*
 * Shows a parent's child categories as rounded gray tiles with white text, and starts the detail
 * activity when one is tapped. updateData installs both the parent and its children, then redraws.
 * Each tap reads the stored parent to build the "parent-child" title, so updateData must run
 * before any row can be clicked. The list holds the items, and the notify calls keep RecyclerView
 * in step with it.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.DrawableUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.FindComicDetailActivity;
import com.zenvetix.cospa.vo.FindChildVo;
import com.zenvetix.cospa.vo.FindParentVo;

import java.util.ArrayList;
import java.util.List;

public class FindCategoryAdapter extends RecyclerView.Adapter<FindCategoryAdapter.DescHolder> {
    private List<FindChildVo> childList = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * One drawable instance, built once in the constructor, is set as the background of every
     * bound row.
     */
    private GradientDrawable itemBackground;
    private FindParentVo parent;
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public TextView sourceName;

        public HeaderHolder(View itemView) {
            super(itemView);
            initView();

        }

        private void initView() {
            sourceName = (TextView) itemView.findViewById(R.id.tv_source_name);
        }
    }

    public FindCategoryAdapter(Context c) {
        this.context = c;
        inflater = (LayoutInflater)c.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Built from corner value 5 and the gray color resource, and reused by onBindViewHolder
        // for each tile.
        itemBackground = DrawableUtils.createRoundedDrawable(5, c.getResources().getColor(R.color.gray));
    }

    @NonNull
    @Override
    public DescHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView itself; the parent is used only
        // for layout parameters.
        View view = inflater.inflate(R.layout.item_find_category_childer_view, parent, false);
        return new DescHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull DescHolder holder, int position) {

        // Any failure while binding is printed and swallowed, so that row keeps whatever it showed
        // before.
        try {
            final FindChildVo item = childList.get(position);
            holder.tv_item.setText(item.getKindName());
            holder.tv_item.setTextColor(Color.WHITE);
            holder.tv_item.setBackground(itemBackground);
            // The lambda captures this position's item; rebinding a recycled holder replaces the
            // listener with one for the new item.
            holder.tv_item.setOnClickListener(view -> openComicDetail(item, view));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return childList == null ? 0 : childList.size();
    }

    public List<FindChildVo> getList() {
        return childList;
    }
    /**
     * Synchronized on the adapter. The old size is read before clearing so the removal notice
     * covers exactly the old rows: with 3 old and 5 new items, it removes 0..2 and then refreshes
     * everything. A null list throws after the old items are already gone.
     */
    public synchronized void updateData(FindParentVo parentVo,List<FindChildVo> list){
        parent = parentVo;
        int cout = childList.size();
        childList.clear();
        notifyItemRangeRemoved(0,cout);
        childList.addAll(list);
        notifyDataSetChanged();
    }
    private void openComicDetail(FindChildVo item, View v) {

        Intent intent = new Intent(context, FindComicDetailActivity.class);
        // Needed so startActivity works when the stored context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",item.getKindUrl());
        // With parent name "Manga" and kind name "Action", the title is "Manga-Action". A parent
        // never set by updateData makes this throw.
        intent.putExtra("title",parent.getParentName()+"-"+item.getKindName());
        intent.putExtra("tag",item.getParentTag());

        context.startActivity(intent);

    }
    public class DescHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_item)
        public TextView tv_item;
        public DescHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    };
}
