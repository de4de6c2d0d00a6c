/*
 * Feeds a RecyclerView with search-result comic rows, each showing a cover, name, origin,
 * latest-chapter text and a search button. Callers replace the list with refresh or extend it with
 * append, and both also hand the incoming list to the disk executor, which writes it through
 * DatabaseHelper. onBindViewHolder reads the row's bean by position and loads the cover only when
 * its URL differs from the one recorded on the image view. It also wires row clicks and
 * search-button clicks to two optional listeners, passing the bound position. getList hands out
 * the same list that binding reads from.
 */
package com.zenvetix.cospa.adapter;

import android.content.Context;
import android.support.v4.LogUtils;
import android.support.v4.ChapterTextUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.listener.OnItemClickListener;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.AppExecutors;
import com.zenvetix.cospa.utils.ImageLoader;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.widget.view.MarqueTextView;
import com.zenvetix.cospa.widget.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class FindComicDetailAdapter extends RecyclerView.Adapter<FindComicDetailAdapter.ComicDetailViewHolder>{

    private OnItemClickListener onItemClickListener;
    private OnItemSearchClickListener itemSearchListener;
    /**
     * It is assigned only here and is otherwise only cleared or added to, so it is never null;
     * getItemCount still guards against null.
     */
    private List<SearchComicBean> items = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is fixed at construction. When it is false the search button is made INVISIBLE, so it
     * still keeps its space in the row.
     */
    private boolean searchVisible;



    public FindComicDetailAdapter(Context context,boolean searchVisible) {
        this.context = context;
        this.searchVisible=searchVisible;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }
    @NonNull
    @Override
    public ComicDetailViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // Inflating against viewGroup with attachToRoot false applies the parent's layout params
        // without adding the view, and RecyclerView attaches the view itself.
        View view = inflater.inflate(R.layout.item_search_comic_list_view,viewGroup,false);
        ComicDetailViewHolder comicDetailViewHolder = new ComicDetailViewHolder(view);

        return comicDetailViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ComicDetailViewHolder viewHolder, final int position) {

        SearchComicBean searchComicBean = items.get(position);
        System.out.println(searchComicBean.getCoverUrl());
        // The tag under R.id.search_id holds the cover URL last requested for this image view, so
        // a recycled holder rebound to the same URL skips the reload.
        Object preTag = viewHolder.ivCover.getTag(R.id.search_id);
        if (preTag == null || !preTag.equals(searchComicBean.getCoverUrl())) {
            // The tag is cleared first, so if the load call throws it stays null and the next bind
            // tries again.
            viewHolder.ivCover.setTag(R.id.search_id, null);
            if (!TextUtils.isEmpty(searchComicBean.getCoverUrl())) {
                // The bean's tag selects the comic source. When the lookup returns null, no cover
                // decoder is passed and null goes to getDefaultUserAgent.
                ComicSourceBean comicSource = ComicSourceModel.getComicSource(searchComicBean.getTag());
                LogUtils.d("FindComicDetailAdapter","header : " +searchComicBean.getCoverHeader());
                ImageLoader.loadImageAsync(context, searchComicBean.getCoverUrl(),viewHolder.ivCover, searchComicBean.getCoverHeader(), AnalyzeHeaders.getDefaultUserAgent(comicSource),comicSource != null ? comicSource.getRuleSearchCoverDecoder() : null);
            } else {
                viewHolder.ivCover.setImageDrawable(null);
            }
            // An empty URL is still recorded as the tag. A later bind with the same empty URL then
            // skips this block, since the image was already cleared.
            viewHolder.ivCover.setTag(R.id.search_id, searchComicBean.getCoverUrl());
        }
        viewHolder.tvComicName.setText(searchComicBean.getName());
        viewHolder.tvOrigin.setText(searchComicBean.getOrigin());
        // TextUtils.isEmpty is true for null too, so a null or empty last chapter hides the view
        // with GONE. Any other text is shown unchanged, whichever branch below matches.
        if (!TextUtils.isEmpty(searchComicBean.getLastChapter())){
            viewHolder.tvLastChapter.setVisibility(View.VISIBLE);
            if (searchComicBean.getLastChapter().contains("话")||searchComicBean.getLastChapter().contains("-")||searchComicBean.getLastChapter().contains("上")||searchComicBean.getLastChapter().contains("下")||searchComicBean.getLastChapter().contains("卷")||searchComicBean.getLastChapter().contains("章")||
                    searchComicBean.getLastChapter().contains("局")||searchComicBean.getLastChapter().contains("更新至")){
                viewHolder.tvLastChapter.setText(searchComicBean.getLastChapter());
            }else if(searchComicBean.getLastChapter().contains("连载中")||searchComicBean.getLastChapter().contains("已完结")||searchComicBean.getLastChapter().contains("更")||searchComicBean.getLastChapter().contains("更新至")){
                viewHolder.tvLastChapter.setText(searchComicBean.getLastChapter());
            }else
            if (ChapterTextUtils.isNumber(searchComicBean.getLastChapter())){
                viewHolder.tvLastChapter.setText(searchComicBean.getLastChapter());
            }else {
                viewHolder.tvLastChapter.setText(searchComicBean.getLastChapter());
            }
        }else {
            viewHolder.tvLastChapter.setVisibility(View.GONE);
        }
        // The listener receives the position captured at this bind, which is an index into the
        // list that getList returns.
        viewHolder.itemView.setOnClickListener(view -> onItemClicked(position,view));
        if (searchVisible){
            viewHolder.tvSearch.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tvSearch.setVisibility(View.INVISIBLE);
        }
        // The search listener is set on every bind, whether the button is visible or not.
        viewHolder.tvSearch.setOnClickListener(view -> onSearchClicked(position,view));

    }
    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they name a slot in the list, not a particular comic.
        return position;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns the live list rather than a copy. Editing it directly skips the notify calls, so the
     * RecyclerView is not told about the change.
     */
    public synchronized List<SearchComicBean> getList(){
        return items;
    }

    /**
     * saveAsync runs before the duplicate check, so the list is written even when nothing gets
     * added.
     */
    public synchronized void append(List<SearchComicBean> bookShelfList){
        saveAsync(bookShelfList);
        int firstAppendPosition = items.size();
        //避免重复加入
        if (!items.containsAll(bookShelfList)){
            // Adding happens only when at least one incoming bean is not already held (compared by
            // equals), and then the whole list is appended, beans already present included. An
            // empty list counts as contained and adds nothing. For example, with 10 items and 3
            // incoming, notifyItemRangeInserted(10, 3) covers rows 10 to 12.
            items.addAll(bookShelfList);
            notifyItemRangeInserted(firstAppendPosition,bookShelfList.size());
        }
    }

    /**
     * Replaces the whole list: it clears the list, queues the save, copies the new beans in, then
     * asks for every row to be redrawn.
     */
    public synchronized void refresh(List<SearchComicBean> bookShelfList){
        int oldCount = items.size();
        items.clear();
        // The removal uses the count taken before clear, so 8 old rows gives the range 0 to 7.
        notifyItemRangeRemoved(0,oldCount);
        saveAsync(bookShelfList);
        items.addAll(bookShelfList);
        notifyDataSetChanged();
    }

    /**
     * Only schedules the write, and returns at once; the database save runs later on the diskIO
     * executor.
     */
    private synchronized void saveAsync(List<SearchComicBean> searchBookList){
        AppExecutors.getInstance().diskIO().execute(() -> saveToDatabase(searchBookList));
    }


    /**
     * Because this method is static, the lambda in saveAsync captures only the list and not the
     * adapter.
     */
    private static void saveToDatabase(List searchBookList){
        DatabaseHelper.getInstance().saveSearchComics(searchBookList);
    }

    /**
     * Does nothing when no item listener has been set.
     */
    private void onItemClicked(int position, View view){
        if (onItemClickListener != null){
            onItemClickListener.onItemClick(position);
        }
    }

    /**
     * Does nothing when no search listener has been set.
     */
    private void onSearchClicked(int position, View view){
        if (itemSearchListener != null){
            itemSearchListener.onItemSearchClick(position);
        }
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setItemSearchListener(OnItemSearchClickListener itemSearchListener) {
        this.itemSearchListener = itemSearchListener;
    }

    /**
     * ButterKnife.bind in the constructor fills these fields through the matching _ViewBinding
     * class.
     */
    public static class ComicDetailViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_cover)
        public RoundImageView ivCover;
        @BindView(R.id.tv_origin)
        public TextView tvOrigin;
        @BindView(R.id.tv_comic_name)
        public MarqueTextView tvComicName;
        @BindView(R.id.tv_lastChapter)
        public TextView tvLastChapter;
        @BindView(R.id.tv_search)
        public TextView tvSearch;
        public ComicDetailViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the position of the row whose search button was tapped.
     */
    public interface OnItemSearchClickListener{
        void onItemSearchClick(int index);
    }
}
