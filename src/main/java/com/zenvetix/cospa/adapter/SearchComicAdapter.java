/*
 * Keeps a grid of search results that grows as batches arrive, merging results that share name and
 * author into one entry that records each extra source tag. mergeComics folds a batch into a copy
 * of the current list and queues the batch for saving on the disk executor. It then ranks the copy
 * against the keyword, swaps it in and posts a redraw to the UI thread. Binding loads covers with
 * the source's headers and decoder and builds the title and latest-chapter text; taps report the
 * bound position.
 */
package com.zenvetix.cospa.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.ActivityUtils;
import android.support.v4.ChapterTextUtils;
import android.support.v4.ScreenUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.utils.AppExecutors;
import com.zenvetix.cospa.utils.ImageLoader;
import com.zenvetix.cospa.widget.view.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchComicAdapter extends RecyclerView.Adapter<SearchComicAdapter.ComicViewHolder> {

    private OnItemClickListener itemClickListener;
    private Context context;
    private List<SearchComicBean> comics = new ArrayList<>();
    private LayoutInflater inflater;

    public SearchComicAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Exact keyword matches with more sources first, then partial matches
    private static int compareByKeyword(String keyword, SearchComicBean o1, SearchComicBean o2) {
        // For keyword ab, an item named ab ranks 0, one named xaby ranks 1 and any other ranks 2.
        // Two rank-0 items with 3 and 1 sources order the 3-source one first, and otherwise equal
        // ranks compare as 0.
        int r1 = keywordRank(keyword, o1);
        int r2 = keywordRank(keyword, o2);
        if (r1 != r2) {
            return r1 < r2 ? -1 : 1;
        } else if (r1 == 0 && o1.getOriginNum() > o2.getOriginNum()) {
            return -1;
        } else if (r1 == 0 && o1.getOriginNum() < o2.getOriginNum()) {
            return 1;
        } else return 0;
    }

    private static int keywordRank(String keyword, SearchComicBean o) {
        // An exact match on either name or author is enough for rank 0.
        if (TextUtils.equals(keyword, o.getName()) || TextUtils.equals(keyword, o.getAuthor())) {
            return 0;
        } else if (o.getName().contains(keyword) || o.getAuthor().contains(keyword)) {
            return 1;
        } else return 2;
    }

    private synchronized void saveToDatabase(List<SearchComicBean> searchComics) {
        // The batch is written on the disk I/O executor, so the database save happens off the
        // calling thread and may finish after this method returns.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper.getInstance().saveSearchComics(searchComics);
            }
        });
    }

    private synchronized void sortComics(List<SearchComicBean> oldList, String keyword) {
        try {
            // Any exception thrown while sorting is discarded, leaving the list in whatever order
            // the sort had reached.
            Collections.sort(oldList, (SearchComicBean o1, SearchComicBean o2) -> compareByName(keyword, o1, o2));
        } catch (Exception e) {
        }
    }

    private void dispatchItemClick(int position, View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    // Exact keyword matches first, then partial matches
    private static int compareByName(String keyword, SearchComicBean o1, SearchComicBean o2) {
        // Each check looks at o1 before o2: an exact match of o1 returns -1 even when o2 also
        // matches exactly, and 0 is returned only when neither item's name or author contains the
        // keyword.
        if (TextUtils.equals(keyword, o1.getName()) || TextUtils.equals(keyword, o1.getAuthor())) {
            return -1;
        } else if (TextUtils.equals(keyword, o2.getName()) || TextUtils.equals(keyword, o2.getAuthor())) {
            return 1;
        } else if (o1.getName().contains(keyword) || o1.getAuthor().contains(keyword)) {
            return -1;
        } else if (o2.getName().contains(keyword) || o2.getAuthor().contains(keyword)) {
            return 1;
        } else return 0;
    }

    @NonNull
    @Override
    public ComicViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_comic_grid_view, null, false);
        return new ComicViewHolder(view);
    }

    public synchronized void clearList() {
        comics.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return null == comics ? 0 : comics.size();
    }

    public List<SearchComicBean> getList() {
        return comics;
    }

    public synchronized void mergeComics(List<SearchComicBean> searchComics, String keyWord) {
        // Working on a copy lets the merge build the new order without changing what the
        // RecyclerView is currently showing.
        List<SearchComicBean> oldList = new ArrayList<>(comics);
        if (null != searchComics && searchComics.size() > 0) {
            saveToDatabase(searchComics);
            List<SearchComicBean> newList = new ArrayList<>();

            if (oldList.size() != 0) {
                for (SearchComicBean newComics : searchComics) {
                    // Two results are the same comic when both name and author are equal; the
                    // first such old entry takes the new source tag, and the new result is left
                    // out of newList.
                    Boolean hasOld = false;
                    for (SearchComicBean oldComic : oldList) {
                        if (TextUtils.equals(newComics.getName(), oldComic.getName()) && TextUtils.equals(newComics.getAuthor(), oldComic.getAuthor())) {
                            hasOld = true;
                            oldComic.addOriginUrl(newComics.getTag());
                            break;
                        }
                    }
                    if (!hasOld) {
                        newList.add(newComics);
                    }
                }
                // Insert matches before the first item that is not an exact match, or at the end
                for (SearchComicBean s : newList) {
                    if (TextUtils.equals(keyWord, s.getName())) {
                        // The loop runs to size inclusive, so when every existing entry is an
                        // exact match the item is appended at the end.
                        for (int i = 0; i <= oldList.size(); i++) {
                            if (i == oldList.size() || !(TextUtils.equals(keyWord, oldList.get(i).getName()) || TextUtils.equals(keyWord, oldList.get(i).getAuthor()))) {
                                oldList.add(i, s);
                                break;
                            }
                        }
                    } else if (TextUtils.equals(keyWord, s.getAuthor())) {
                        for (int i = 0; i <= oldList.size(); i++) {
                            if (i == oldList.size() || !(TextUtils.equals(keyWord, oldList.get(i).getName()) || TextUtils.equals(keyWord, oldList.get(i).getAuthor()))) {
                                oldList.add(i, s);
                                break;
                            }
                        }
                    } else if (s.getName().contains(keyWord) || s.getAuthor().contains(keyWord)) {
                        for (int i = 0; i <= oldList.size(); i++) {
                            if (i == oldList.size() || !(TextUtils.equals(keyWord, oldList.get(i).getName()) || TextUtils.equals(keyWord, oldList.get(i).getAuthor()))) {
                                oldList.add(i, s);
                                break;
                            }
                        }
                    } else
                        oldList.add(s);
                }
            } else {
                // With nothing shown yet, the batch is taken whole and ordered by compareByName
                // before the final ranking below.
                oldList.addAll(searchComics);
                sortComics(oldList, keyWord);
            }
            // If no Activity is found for the context, the merged list is dropped and the display
            // is left unchanged, although the batch was already queued for saving.
            Activity activity = ActivityUtils.getActivity(context);
            if (null != activity) {
                comics = oldList;
                // Collections.sort is stable, so items of equal rank, and rank-0 items with equal
                // source counts, keep the order produced by the insertions above.
                Collections.sort(oldList, (SearchComicBean o1, SearchComicBean o2) ->
                        compareByKeyword(keyWord, o1, o2));
                // The field is already replaced here; only the change notice is posted, which lets
                // the merge itself run on a thread other than the UI thread.
                activity.runOnUiThread(this::notifyDataSetChanged);
            }
        }
    }

    public synchronized void refresh(List<SearchComicBean> comicBeans) {
        int size = comics.size();
        comics.clear();
        // Reports removal of the old rows before adding the new batch, which is also queued for
        // saving like a merged batch.
        notifyItemRangeRemoved(0, size);
        saveToDatabase(comicBeans);
        comics.addAll(comicBeans);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull ComicViewHolder comicViewHolder, int i) {
        SearchComicBean comicInfoBean = comics.get(i);
        System.out.println(comicInfoBean.getCoverUrl());
        // The view tag under search_id holds the cover URL it last requested; when it matches, the
        // load is skipped, so rebinding the same item does not reload the image.
        Object tag = comicViewHolder.ivCover.getTag(R.id.search_id);
        if (tag == null || !tag.equals(comicInfoBean.getCoverUrl())) {
            comicViewHolder.ivCover.setTag(R.id.search_id, null);
            if (!TextUtils.isEmpty(comicInfoBean.getCoverUrl())) {
                ComicSourceBean bookSourceBean = ComicSourceModel.getComicSource(comicInfoBean.getTag());
                // The context is cast to Activity here, so this adapter expects to be built with
                // an Activity; no load is started once that Activity is destroyed.
                if (!ScreenUtils.isActivityDestroyed((Activity) context)) {

                    // The decoder argument is the source's search cover decoder rule, or null when
                    // the tag maps to no source.
                    ImageLoader.loadImageAsync(context, comicInfoBean.getCoverUrl(), comicViewHolder.ivCover
                            , comicInfoBean.getCoverHeader(), AnalyzeHeaders.getDefaultUserAgent(bookSourceBean), null != bookSourceBean ? bookSourceBean.getRuleSearchCoverDecoder() : null);

                }
            } else {
                // An empty URL clears the image, and the empty URL is still stored as the tag.
                comicViewHolder.ivCover.setImageDrawable(null);
            }
            comicViewHolder.ivCover.setTag(R.id.search_id, comicInfoBean.getCoverUrl());
        }
        comicViewHolder.tvTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        // For a name X with 3 sources this reads X(共3个源); middle ellipsizing keeps both the start
        // of the name and the count visible.
        comicViewHolder.tvTitle.setText(comicInfoBean.getName() + "(共" + comicInfoBean.getOriginNum() + "个源)");
        comicViewHolder.tvOrigin.setText(comicInfoBean.getOrigin());
        if (!TextUtils.isEmpty(comicInfoBean.getLastChapter())) {
            comicViewHolder.tvName.setVisibility(View.VISIBLE);
            // Checks run in order, so text containing any of these markers gets the 更新至 prefix
            // even if it also holds a status word such as 连载中.
            if (comicInfoBean.getLastChapter().contains("话") ||
                    comicInfoBean.getLastChapter().contains("-") ||
                    comicInfoBean.getLastChapter().contains("上") ||
                    comicInfoBean.getLastChapter().contains("下") ||
                    comicInfoBean.getLastChapter().contains("卷") ||
                    comicInfoBean.getLastChapter().contains("章") ||
                    comicInfoBean.getLastChapter().contains("局")) {
                comicViewHolder.tvName.setText("更新至"+comicInfoBean.getLastChapter());
            } else if (comicInfoBean.getLastChapter().contains("连载中") ||
                    comicInfoBean.getLastChapter().contains("已完结") ||
                    comicInfoBean.getLastChapter().contains("更") ||
                    comicInfoBean.getLastChapter().contains("更新至")) {
                comicViewHolder.tvName.setText(comicInfoBean.getLastChapter());
            } else {
                if (ChapterTextUtils.isNumber(comicInfoBean.getLastChapter())) {
                    comicViewHolder.tvName.setText("更新至" + comicInfoBean.getLastChapter());
                } else {
                    comicViewHolder.tvName.setText("更新至" + comicInfoBean.getLastChapter());
                }
            }
        } else {
            // Without chapter text the line is removed from the layout rather than left blank.
            comicViewHolder.tvName.setVisibility(View.GONE);
        }
        // The lambda captures the position from this bind, so a tap reports where the item sat
        // when it was last bound.
        comicViewHolder.itemView.setOnClickListener(view -> dispatchItemClick(i, view));
    }

    public synchronized SearchComicBean getComic(int i) {
        return comics.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids equal positions, so an item's id changes whenever it moves in the list.
        return i;
    }


    public static class ComicViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cover)
        public RoundImageView ivCover;
        @BindView(R.id.tv_name)
        public TextView tvName;
        @BindView(R.id.tv_title)
        public TextView tvTitle;
        @BindView(R.id.rl_item_root_view)
        public RelativeLayout mRootView;
        @BindView(R.id.tv_origin)
        public TextView tvOrigin;

        public ComicViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
