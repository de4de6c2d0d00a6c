/*
 * Holds comic search results for a RecyclerView. Each row shows a cover, a name with its source
 * count and the keyword highlighted, an author and latest-chapter text. replaceList swaps in a
 * whole result set. mergeList folds in later batches: an entry with the same name and author gains
 * the new source tag instead of becoming a new row, and the list is then sorted so exact keyword
 * matches with more sources come first. Both hand the incoming batch to a disk executor to be
 * saved. The methods that read or change the list are synchronized on the adapter, but binding
 * reads the list without the lock.
 */
package com.zenvetix.cospa.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.ActivityUtils;
import android.support.v4.ChapterTextUtils;
import android.support.v4.ScreenUtils;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.utils.AppExecutors;
import com.zenvetix.cospa.utils.ImageLoader;
import com.zenvetix.cospa.widget.view.MarqueTextView;
import com.zenvetix.cospa.widget.view.RoundImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchComicListAdapter extends RecyclerView.Adapter<SearchComicListAdapter.ComicViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * mergeList replaces this whole list, while clearList and replaceList change it in place.
     */
    private List<SearchComicBean> comicList = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private int highlightColor;
    /**
     * This is the last keyword passed to replaceList or mergeList, and binding uses it to
     * highlight the name.
     */
    private String keyword;

    /**
     * The context must be an Activity, because binding casts it when a cover loads.
     */
    public SearchComicListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        highlightColor = this.context.getResources().getColor(R.color.ToolbarDark);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position rather than the item, so they change whenever the list is
        // reordered.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused at the position it was
        // created for. onCreateViewHolder ignores the type and inflates the same layout every
        // time.
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull ComicViewHolder holder, final int position) {
        final SearchComicBean item = comicList.get(position);
        // The tag under search_id holds the cover URL last applied to this holder, so an unchanged
        // URL skips reloading the image.
        Object tag = holder.ivCover.getTag(R.id.search_id);
        if (tag == null || !tag.equals(item.getCoverUrl())) {
            holder.ivCover.setTag(R.id.search_id, null);
            if (!TextUtils.isEmpty(item.getCoverUrl())) {
                // The source is looked up by the item's tag. When none is found, no cover decoder
                // is passed.
                ComicSourceBean comicSourceBean = ComicSourceModel.getComicSource(item.getTag());
                if (!ScreenUtils.isActivityDestroyed((Activity)context))
                    ImageLoader.loadImageAsync(context, item.getCoverUrl(), holder.ivCover,
                            item.getCoverHeader(), AnalyzeHeaders.getDefaultUserAgent(comicSourceBean),
                            comicSourceBean != null ? comicSourceBean.getRuleSearchCoverDecoder() : null);
            } else {
                holder.ivCover.setImageDrawable(null);
            }
            // An empty or null URL is stored too. A null one leaves the tag null, so the next bind
            // clears the image again.
            holder.ivCover.setTag(R.id.search_id, item.getCoverUrl());
        }

        // A name "X" with 3 sources becomes "X(共3个源)", and the first place the keyword occurs in
        // that text is coloured.
        SpannableString comicName = highlightKeyword(highlightColor,
                item.getName() + "(" + "共" + item.getOriginNum() + "个源)", keyword);
        holder.tvComicName.setText(comicName);

        if (!TextUtils.isEmpty(item.getAuthor())) {
            holder.tvOrigin.setText(item.getAuthor());
        } else {
            holder.tvOrigin.setText("暂无");
        }
        if (!TextUtils.isEmpty(item.getLastChapter())) {
            holder.tvLastChapter.setVisibility(View.VISIBLE);
            // Chapter markers are checked before status words, so "连载中第3话" still gets the "更新至"
            // prefix. Status-only text such as "已完结" is shown unchanged, and any other text is
            // also prefixed.
            if (item.getLastChapter().contains("话") ||
                    item.getLastChapter().contains("-") ||
                    item.getLastChapter().contains("上") ||
                    item.getLastChapter().contains("下") ||
                    item.getLastChapter().contains("卷") ||
                    item.getLastChapter().contains("章") ||
                    item.getLastChapter().contains("局")) {
                holder.tvLastChapter.setText("更新至" + item.getLastChapter());
            } else if (item.getLastChapter().contains("连载中") ||
                    item.getLastChapter().contains("已完结") ||
                    item.getLastChapter().contains("更") ||
                    item.getLastChapter().contains("更新至")) {
                holder.tvLastChapter.setText(item.getLastChapter());
            } else {
                if (ChapterTextUtils.isNumber(item.getLastChapter())) {
                    holder.tvLastChapter.setText("更新至" + item.getLastChapter());
                } else {
                    holder.tvLastChapter.setText("更新至" + item.getLastChapter());
                }
            }
        } else {
            // When there is no last chapter, the origin text fills this view instead.
            holder.tvLastChapter.setText(item.getOrigin());
        }
        // The lambda captures the position at bind time, and the listener receives only that
        // index.
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
        holder.tvSearch.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public ComicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_search_comic_list_view, parent, false);
        return new ComicViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return comicList == null ? 0 : comicList.size();
    }

    public synchronized void clearList() {
        comicList.clear();
        notifyDataSetChanged();
    }

    /**
     * The list is emptied with a removal notice for the old count, then refilled and fully
     * refreshed. The new list is not sorted, and newComicList must be non-null because addAll is
     * called on it.
     */
    public synchronized void replaceList(final String keyword, final List<SearchComicBean> newComicList) {
        this.keyword = keyword;
        int oldCount = comicList.size();
        comicList.clear();
        notifyItemRangeRemoved(0, oldCount);
        // The save is queued on the disk executor and may run after the list below has been
        // filled.
        saveToDatabase(newComicList);
        comicList.addAll(newComicList);
        notifyDataSetChanged();
    }

    public synchronized List<SearchComicBean> getList() {
        // This returns the live list. After mergeList swaps the field, a reference taken earlier
        // no longer follows the adapter.
        return comicList;
    }

    private synchronized void saveToDatabase(final List<SearchComicBean> newComicList) {
        // The runnable keeps the caller's list object itself, so later changes to that list can
        // reach the save.
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper.getInstance().saveSearchComics(newComicList);
            }
        });
    }

    /**
     * Returns 0 for null or empty input. It skips leading spaces and one sign, then reads digits
     * up to the first non-digit. The value builds up in a double so it can be clamped: "  -42ab"
     * gives -42, and "99999999999" gives Integer.MAX_VALUE.
     */
    private static int parseIntSafe(String str) {
        if (str == null || str.length() == 0) {
            return 0;
        }
        double ret = 0;
        int sign = +1;
        int i = 0;
        int len = str.length();

        // skip whitespace
        while (str.charAt(i) == ' ') {
            i++;
        }

        // skip sign
        if (str.charAt(i) == '+')
            i++;
        else if (str.charAt(i) == '-') {
            sign = -1;
            i++;
        }

        // parse
        for (; i < len; i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9')
                break;
            ret = ret * 10 + (c - '0');
        }
        ret = ret * sign;
        // handle overflow
        if (ret > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (ret < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int) ret;
    }

    // compares strings treating runs of digits as numbers
    private static int compareNatural(String o1, String o2) {
        int len1 = o1.length();
        int len2 = o2.length();
        int min = Math.min(len1, len2);

        int i = 0, j = 0;
        StringBuilder intStrLen1 = new StringBuilder();
        StringBuilder intStrLen2 = new StringBuilder();
        while (i < min && j < min) {
            intStrLen1.setLength(0);
            intStrLen2.setLength(0);
            // When both positions start a digit run, the whole runs are read and compared as
            // numbers, so "第2话" sorts before "第10话". For equal values, the shorter run sorts
            // first, so "a5" comes before "a05".
            if ((o1.charAt(i) <= '9' && o1.charAt(i) >= '0') && (o2.charAt(j) <= '9' && o2.charAt(j) >= '0')) {
                while (i < len1 && (o1.charAt(i) <= '9' && o1.charAt(i) >= '0')) {
                    intStrLen1.append(o1.charAt(i));
                    i++;
                }
                while (j < len2 && (o2.charAt(j) <= '9' && o2.charAt(j) >= '0')) {
                    intStrLen2.append(o2.charAt(j));
                    j++;
                }
                int num1 = parseIntSafe(intStrLen1.toString());
                int num2 = parseIntSafe(intStrLen2.toString());
                if (num1 == num2) {
                    if (intStrLen1.length() < intStrLen2.length()) {
                        return 1;
                    } else if (intStrLen1.length() > intStrLen2.length()) {
                        return -1;
                    }
                } else {
                    if (num1 > num2) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            } else if (o1.charAt(i) != o2.charAt(j)) {
                if (o1.charAt(i) > o2.charAt(j)) {
                    return 1;
                } else {
                    return -1;
                }
            } else {
                i++;
                j++;
            }
        }
        // If no difference is found within the shorter length, the longer string sorts after.
        if (o1.length() > o2.length()) {
            return 1;
        } else {
            return -1;
        }
    }

    private synchronized void sortByKeyword(final List<SearchComicBean> newComicList, final String keyword) {
        try {
            // Any exception thrown during the sort is swallowed, including one raised when
            // contains gets a null keyword, name or author. The list keeps whatever order the sort
            // had reached.
            Collections.sort(newComicList, (o1, o2) -> compareByKeyword(keyword, o1, o2));
        } catch (Exception e) {

        }
    }

    // merges new results into the current list; a comic already listed only gets the new source added
    public synchronized void mergeList(final List<SearchComicBean> newComicList, final String keyword) {
        this.keyword = keyword;
        // The work is done on a copy of the list. The copy shares the same beans, so addOriginUrl
        // below changes entries already on screen before the swap.
        List<SearchComicBean> oldComicList = new ArrayList<>(comicList);
        // A null or empty batch changes nothing except the stored keyword.
        if (newComicList != null && newComicList.size() > 0) {
            saveToDatabase(newComicList);
            List<SearchComicBean> searchComicBeans = new ArrayList<>();
            if (oldComicList.size() != 0) {
                // Duplicates are only looked for in the old list, so two matching entries within
                // one batch both stay.
                for (SearchComicBean searchComicBean : newComicList) {
                    Boolean isHav = false;
                    for (int i = 0, size = oldComicList.size(); i < size; i++) {
                        SearchComicBean comicBean = oldComicList.get(i);
                        if (TextUtils.equals(searchComicBean.getName(), comicBean.getName()) &&
                                TextUtils.equals(searchComicBean.getAuthor(), comicBean.getAuthor())) {
                            isHav = true;
                            comicBean.addOriginUrl(searchComicBean.getTag());
                            break;
                        }
                    }
                    if (!isHav) {
                        searchComicBeans.add(searchComicBean);
                    }
                }

                // An exact name match is inserted after the leading run of exact name matches. An
                // exact author match or a partial match goes to the first slot that has no exact
                // name or author match. For example, with old list [name=kw, author=kw, C], a new
                // partial match lands before C.
                for (SearchComicBean searchComicBean : searchComicBeans) {
                    if (TextUtils.equals(keyword, searchComicBean.getName())) {
                        for (int i = 0; i <= oldComicList.size(); i++) {
                            if (i == oldComicList.size() || !TextUtils.equals(keyword, oldComicList.get(i).getName())) {
                                oldComicList.add(i, searchComicBean);
                                break;
                            }
                        }
                    } else if (TextUtils.equals(keyword, searchComicBean.getAuthor())) {
                        for (int i = 0; i <= oldComicList.size(); i++) {
                            if (i < oldComicList.size() && (TextUtils.equals(keyword, oldComicList.get(i).getName())
                                    || TextUtils.equals(keyword, oldComicList.get(i).getAuthor()))) {
                                continue;
                            }
                            oldComicList.add(i, searchComicBean);
                            break;
                        }
                    } else if (searchComicBean.getName().contains(keyword) ||
                            searchComicBean.getAuthor().contains(keyword)) {
                        for (int i = 0; i <= oldComicList.size(); i++) {
                            if (i < oldComicList.size() && (TextUtils.equals(keyword, oldComicList.get(i).getName())
                                    || TextUtils.equals(keyword, oldComicList.get(i).getAuthor()))) {
                                continue;
                            }
                            oldComicList.add(i, searchComicBean);
                            break;
                        }
                    } else {
                        oldComicList.add(searchComicBean);
                    }
                }
            } else {
                // With nothing listed yet, the batch is added as is and given the keyword sort.
                oldComicList.addAll(newComicList);
                sortByKeyword(oldComicList, keyword);
            }

            final Activity activity = ActivityUtils.getActivity(context);
            // If no activity is found, the list is not swapped and nothing is refreshed. The save
            // is already queued and the matched beans already carry their new source.
            if (activity != null) {
                comicList = oldComicList;
                // The final order puts exact keyword matches with more sources first, then partial
                // matches. Two partial matches compare as equal.
                Collections.sort(comicList, (o1, o2) -> compareByKeywordAndOrigin(keyword, o1, o2));
                // Only the refresh is posted to the UI thread; the field was already swapped on
                // the calling thread.
                activity.runOnUiThread(this::notifyDataSetChanged);
            }
        }
    }

    /**
     * Rank decides first. Among exact matches, the entry with more sources comes first: sources 5
     * against 2 returns -1.
     */
    private static int compareByKeywordAndOrigin(final String keyword, SearchComicBean o1, SearchComicBean o2) {
        int r1 = keywordRank(keyword, o1);
        int r2 = keywordRank(keyword, o2);
        if (r1 != r2) {
            return r1 < r2 ? -1 : 1;
        }
        if (r1 == 0 && o1.getOriginNum() > o2.getOriginNum()) {
            return -1;
        }
        if (r1 == 0 && o1.getOriginNum() < o2.getOriginNum()) {
            return 1;
        }
        return 0;
    }

    /**
     * Rank 0 is an exact name or author match, 1 means either one contains the keyword, and 2 is
     * everything else.
     */
    private static int keywordRank(final String keyword, SearchComicBean o) {
        if (TextUtils.equals(keyword, o.getName()) || TextUtils.equals(keyword, o.getAuthor())) {
            return 0;
        }
        if (o.getName().contains(keyword) || o.getAuthor().contains(keyword)) {
            return 1;
        }
        return 2;
    }

    /**
     * An exact match on o1 returns -1 even when o2 also matches exactly.
     */
    private static int compareByKeyword(final String keyword, SearchComicBean o1, SearchComicBean o2) {
        if (TextUtils.equals(keyword, o1.getName()) || TextUtils.equals(keyword, o1.getAuthor())) {
            return -1;
        }
        if (TextUtils.equals(keyword, o2.getName()) || TextUtils.equals(keyword, o2.getAuthor())) {
            return 1;
        }
        if (o1.getName().contains(keyword) || o1.getAuthor().contains(keyword)) {
            return -1;
        }
        if (o2.getName().contains(keyword) || o2.getAuthor().contains(keyword)) {
            return 1;
        }
        return 0;
    }

    //将关键字渲染成指定颜色
    public SpannableString highlightKeyword(int color, String content, String keyword) {
        SpannableString spannableString = new SpannableString(content);

        if (!TextUtils.isEmpty(keyword)) {
            // Only the first occurrence is coloured. For content "ABC(共3个源)" and keyword "B", the
            // span covers index 1 to 2.
            int matchIndex = content.indexOf(keyword);
            if (matchIndex >= 0) {
                int keywordLen = keyword.length();
                int endIndex = matchIndex + keywordLen;
                if (endIndex > content.length()) {
                    endIndex = content.length();
                }
                spannableString.setSpan(new ForegroundColorSpan(color), matchIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    public synchronized SearchComicBean getItem(int position) {
        // A position outside the list throws from get.
        return comicList.get(position);
    }

    /**
     * The clicked view is not passed on. Clicks do nothing until a listener is set.
     */
    private void dispatchItemClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position);
        }
    }

    /**
     * ButterKnife.bind fills these public fields through the generated binding class. The unbinder
     * it returns is not kept.
     */
    public static class ComicViewHolder extends RecyclerView.ViewHolder {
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

        public ComicViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
