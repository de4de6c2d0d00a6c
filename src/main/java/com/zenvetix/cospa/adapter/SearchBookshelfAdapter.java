/*
 * Shows comics that have a shelf record as rows with cover, name, origin and the name of the shelf
 * group holding each one. The list is replaced wholesale through setComics or refresh. Each bind
 * reads the matching shelf record from the database to get the cover header and group id. A row
 * tap passes the bound ComicInfoBean to the registered listener.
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
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.dao.ComicShelfBeanDao;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.utils.ImageLoader;
import com.zenvetix.cospa.widget.view.MarqueTextView;
import com.zenvetix.cospa.widget.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchBookshelfAdapter extends RecyclerView.Adapter<SearchBookshelfAdapter.SearchBookshelfViewHolder> {
    private OnSearchComicListener searchComicListener;
    /**
     * Adapter-owned list; setComics and refresh copy the caller's elements into it rather than
     * keeping the caller's list.
     */
    private List<ComicInfoBean> comics = new ArrayList<>();
    private Context context;

    public SearchBookshelfAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public SearchBookshelfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_comic_shelf_view, parent, false);
        return new SearchBookshelfViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return comics.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SearchBookshelfViewHolder holder, int position) {
        final ComicInfoBean comicInfo = comics.get(position);
        // Runs a database query on every bind, matching the shelf entry whose NoteUrl equals the
        // comic's; unique() expects at most one such row.
        ComicShelfBean comicShelf = DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().queryBuilder()
                .where(ComicShelfBeanDao.Properties.NoteUrl.eq(comicInfo.getNoteUrl())).build().unique();
        ComicSourceBean bookSourceBean = ComicSourceModel.getComicSource(comicInfo.getTag());
        // The cover request carries the header stored on the shelf entry and the default user
        // agent of the comic's source, which is looked up by the comic's tag.
        ImageLoader.loadWithHeaders(context, comicInfo.getCoverUrl(), holder.ivCover, comicShelf.getCoverHeader(), AnalyzeHeaders.getDefaultUserAgent(bookSourceBean));
        holder.tvComicName.setText(comicInfo.getName());
        holder.tvOrigin.setText(comicInfo.getOrigin());
        // A group id of 0 skips the group lookup and shows the fixed 全部 label; any other id is
        // looked up and its group name is shown.
        if (0L != comicShelf.getGroupId()) {
            ComicShelfGroupBean comicShelfGroupBean = ComicShelfRepository.getShelfGroup(comicShelf.getGroupId());
            holder.tvLastChapter.setText("书架名：" + comicShelfGroupBean.getGroupName());
        } else {
            holder.tvLastChapter.setText("书架名：全部");
        }
        // The listener is read at click time, so one set after binding still receives taps; with
        // none set, taps do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != searchComicListener) {
                    searchComicListener.callback(comicInfo);
                }
            }
        });
    }

    public void    setComics(List<ComicInfoBean> comics) {
        this.comics.clear();
        this.comics.addAll(comics);
        notifyDataSetChanged();
    }

    public synchronized void refresh(List<ComicInfoBean> comicInfoBeanList) {
        int size = comics.size();
        comics.clear();
        // Removal is reported for the old size before the new items are added, then a full change
        // notice redraws the list.
        notifyItemRangeRemoved(0, size);
        comics.addAll(comicInfoBeanList);
        notifyDataSetChanged();
    }

    public void setOnSearchComicListener(OnSearchComicListener onChapterListener) {
        this.searchComicListener = onChapterListener;
    }

    public interface OnSearchComicListener {
        void callback(ComicInfoBean comicInfoBean);
    }

    public class SearchBookshelfViewHolder extends RecyclerView.ViewHolder {


        @BindView(R.id.iv_cover)
        public RoundImageView ivCover;
        @BindView(R.id.tv_origin)
        public TextView tvOrigin;
        @BindView(R.id.tv_comic_name)
        public MarqueTextView tvComicName;
        @BindView(R.id.tv_lastChapter)
        public TextView tvLastChapter;

        public SearchBookshelfViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
