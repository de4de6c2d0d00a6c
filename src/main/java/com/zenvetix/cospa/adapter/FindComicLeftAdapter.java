/*
 * Drives a RecyclerView of parent categories, one row per FindParentVo, in which one index is
 * marked as selected. The selected index starts at 0. A tap on a row, or a call to
 * setSelectedPosition, moves it and redraws only the old and new rows, and a tap also reports the
 * new index to the OnItemClickListener. refresh swaps in a new category list and leaves the
 * selected index as it was.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.vo.FindParentVo;

import java.util.ArrayList;
import java.util.List;

public class FindComicLeftAdapter extends RecyclerView.Adapter<FindComicLeftAdapter.ChapterViewHolder> {

    private OnItemClickListener onItemClickListener;
    /**
     * The highlighted row's index starts at 0, so the first row shows as selected before any tap.
     */
    private int selectedPosition = 0;
    private List<FindParentVo> parents = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    private int reserved;



    public FindComicLeftAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_find_left,viewGroup,false);
        ChapterViewHolder chapterViewHolder = new ChapterViewHolder(view);
        return chapterViewHolder;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return parents == null ? 0 : parents.size();
    }

    public List<FindParentVo> getList(){
        return parents;
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder viewHolder, final int position) {

        // The selected row shows its line over the colorTag background. Every other row hides the
        // line with INVISIBLE, which keeps its space, and uses colorTagDark.
        if (selectedPosition == position) {
            viewHolder.selectLine.setVisibility(View.VISIBLE);
            viewHolder.findLeft.setBackgroundColor(context.getResources().getColor(R.color.colorTag));
        } else {
            viewHolder.selectLine.setVisibility(View.INVISIBLE);
            viewHolder.findLeft.setBackgroundColor(context.getResources().getColor(R.color.colorTagDark));
        }

        viewHolder.parentName.setText(parents.get(position).getParentName());

        // For example, with row 2 selected, tapping row 5 redraws rows 2 and 5 and then passes 5
        // to the listener. Tapping the row that is already selected redraws it and still calls the
        // listener.
        viewHolder.findLeft.setOnClickListener(view -> {
            int previousPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(previousPosition);
            notifyItemChanged(selectedPosition);
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(selectedPosition);
            }
        });

    }

    /**
     * Unlike a tap, this never calls the listener, and passing the current position redraws
     * nothing.
     */
    public synchronized void setSelectedPosition(int position){
        if (position!=selectedPosition){
            notifyItemChanged(selectedPosition);
            selectedPosition = position;
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * The selected index is kept, so if the new list is shorter the index may point past its end,
     * and then no row is highlighted.
     */
    public synchronized void refresh(List<FindParentVo> items){
        int oldCount = parents.size();
        parents.clear();
        notifyItemRangeRemoved(0,oldCount);
        parents.addAll(items);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ChapterViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.tv_source_name)
        public TextView parentName;
        @BindView(R.id.find_left)
        public LinearLayout findLeft;
        @BindView(R.id.select_line)
        public ImageView selectLine;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
