/*
 * A slide-in chapter catalog panel. After inflation it wires a vertical RecyclerView with a fast
 * scroller to a chapter adapter, fills the parent's width, and animates in or out when its
 * visibility becomes VISIBLE or GONE. initData must run after inflation, because it feeds the
 * shelf's chapter list into the adapter created in onFinishInflate. refresh then marks the current
 * chapter and scrolls to it. Tapping a row, or a flow item through onItemClick, stores the shelf
 * and chapter in ObjectCache under clock-based keys, starts ChapterBrowseActivity with those keys
 * and hides the panel.
 */
package com.zenvetix.cospa.widget.view;

import android.content.Context;
import android.support.v4.ObjectCache;
import android.support.v4.ScreenHelper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.gaoneng.library.AutoScrollBackLayout;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.ChapterBrowseActivity;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicShelfBean;

import java.util.ArrayList;
import java.util.List;

public class CatalogLayout extends RelativeLayout implements FlowLayout.OnItemClickListener {

    private static final int ANIMATION_TIME = 300;
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private FastScroller mFastScroller;
    private LinearLayoutManager layoutManager;
    private ChapterAdapter mAdapter;
    /**
     * Set true by the VISIBLE branch of setVisibility and false by the GONE branch; INVISIBLE
     * leaves it as it was.
     */
    private boolean isShow;
    private ComicShelfBean bookShelfBean;
    /**
     * Item width in pixels used by TagFlowAdapter; it stays 0 until onFinishInflate computes it.
     */
    private int reqWidth = 0;

    public CatalogLayout(Context context) {
        this(context, null);
    }

    public CatalogLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CatalogLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //定位到指定的位置
    public static void moveToPosition(LinearLayoutManager manager, RecyclerView recyclerView, int n) {
        // Picks the scroll by where n lies against the visible rows. With rows 10 to 20 visible:
        // n=5 jumps to 5, n=15 scrolls by the top of child 5 so row 15 reaches the top, and n=30
        // jumps to 29. With nothing laid out, both positions are -1, so n=0 falls to the last
        // branch and jumps to 0.
        if (manager != null && recyclerView != null) {
            int firstVisiblePosition = manager.findFirstVisibleItemPosition();
            int lastVisiblePosition = manager.findLastVisibleItemPosition();
            if (n <= firstVisiblePosition) {
                recyclerView.scrollToPosition(n);
            } else if (n <= lastVisiblePosition) {
                // Child indices count from the first visible row, so subtracting
                // firstVisiblePosition maps the adapter position to its child.
                int top = recyclerView.getChildAt(n - firstVisiblePosition).getTop();
                recyclerView.scrollBy(0, top);
            } else if (n > 0) {
                recyclerView.scrollToPosition(n - 1);
            } else {
                recyclerView.scrollToPosition(n);
            }
        }
    }

    public void initData(ComicShelfBean bookShelfBean) {
        // The shelf is kept because row and flow-item clicks read chapters from it and set
        // progress on it.
        this.bookShelfBean = bookShelfBean;
        mAdapter.refresh(bookShelfBean.getChapterList());
    }

    public boolean isShow() {
        return isShow;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Relies on the layout placing the title TextView first and the AutoScrollBackLayout
        // second; any other children fail these casts.
        mTitle = (TextView) this.getChildAt(0);
        AutoScrollBackLayout autoScrollBackLayout = (AutoScrollBackLayout) this.getChildAt(1);
        mRecyclerView = autoScrollBackLayout.findViewById(R.id.mRecyclerView);
        mFastScroller = autoScrollBackLayout.findViewById(R.id.fastscroll);
        autoScrollBackLayout.bindScrollBack();
        // The adapter is created only here, so initData and refresh must not run before inflation
        // finishes.
        mAdapter = new ChapterAdapter();
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mFastScroller.setRecyclerView(mRecyclerView);

        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Panel height is half of the value ScreenHelper.getRealScreenHeightFromDisplay returns.
        layoutParams.height = ScreenHelper.getRealScreenHeightFromDisplay()/2;
        this.setLayoutParams(layoutParams);

        // Gives four equal columns with five 12dp gaps. A 1080px screen at 3x density gives (1080
        // - 36 * 5) / 4 = 225px. The dp value is cut to an int before it is multiplied.
        reqWidth = (ScreenHelper.getScreenWidth() - (int) ScreenHelper.dp2px(getContext(), 12) * 5) / 4;
    }

    @Override
    public void onItemClick(View view, int position, FlowLayout parent) {
        // position indexes the shelf's chapter list directly and is passed on to the activity,
        // whereas row clicks pass 0.
        ChapterListBean chapterListBean = bookShelfBean.getChapterList(position);
        // Both keys come from the clock but carry different suffixes, so the two puts do not
        // overwrite each other.
        String chapterKey = System.currentTimeMillis() + "_chapter";
        String shelfKey = System.currentTimeMillis()+"_shelf";
        ObjectCache.getInstance().put(shelfKey,bookShelfBean);
        ObjectCache.getInstance().put(chapterKey,chapterListBean);
        ChapterBrowseActivity.startAtPositionSingleTop(getContext(), chapterKey,shelfKey,position);
        // Goes through the overridden setVisibility, so the hide animation plays and isShow
        // becomes false.
        this.setVisibility(View.GONE);
    }

    public void refresh(int pos) {
        // The highlight is moved first, then the list scrolls the selected chapter into view.
        mAdapter.refreshPosition(pos);
        moveToPosition(layoutManager, mRecyclerView, pos);
    }

    public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder>
            implements SectionTitleProvider {

        private List<ChapterListBean> chapters = new ArrayList<>();

        /**
         * Index of the row whose select line is shown. It defaults to 0, so the first row is
         * marked until refreshPosition runs.
         */
        private int selectIndex;

        @Override
        public int getItemCount() {
            return chapters.size();
        }

        @Override
        public String getSectionTitle(int position) {
            // The fast scroller's bubble shows the chapter's index number, not its name.
            return String.valueOf(chapters.get(position).getDurChapterIndex());
        }

        public void refresh(List<ChapterListBean> references) {
            // Copies the entries into the adapter's own list, so later changes to the passed list
            // do not show until the next refresh.
            chapters.clear();
            chapters.addAll(references);
            notifyDataSetChanged();
        }

        public void refreshPosition(int pos) {
            // Rebinds every row, because both the old and the new selected row must update.
            selectIndex = pos;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull final ChapterViewHolder holder, final int position) {
            ChapterListBean chapterListBean = chapters.get(position);
            holder.tvChapter.setText(chapterListBean.getDurChapterName());
            // Both branches are needed because recycled holders keep the visibility set for their
            // earlier row.
            if (selectIndex == position) {
                holder.selectLine.setVisibility(View.VISIBLE);
            } else {
                holder.selectLine.setVisibility(View.INVISIBLE);
            }
            // The listener captures position at bind time and reads the chapter from the shelf,
            // not from this list. It sets the shelf's progress to that chapter's first page before
            // caching the shelf and chapter and opening them.
            holder.itemView.setOnClickListener(v -> {
                ChapterListBean chapterListBean1 = bookShelfBean.getChapterList(position);
                bookShelfBean.setDurChapter(chapterListBean1.getDurChapterIndex());
                bookShelfBean.setDurChapterPage(0);
                String chapterKey = System.currentTimeMillis() + "_chapter";
                String shelfKey = System.currentTimeMillis()+"_shelf";
                ObjectCache.getInstance().put(shelfKey,bookShelfBean);
                ObjectCache.getInstance().put(chapterKey,chapterListBean1);
                ChapterBrowseActivity.startAtPositionSingleTop(getContext(),chapterKey,shelfKey,0);
                // Calls the outer view's setVisibility, hiding the whole panel with its animation.
                setVisibility(View.GONE);
            });
        }

        @NonNull
        @Override
        public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.catalog_list_item_view, parent, false);
            return new ChapterViewHolder(v);
        }

        public class ChapterViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.select_line)
            public ImageView selectLine;
            @BindView(R.id.tv_chapter)
            public TextView tvChapter;

            public ChapterViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // VISIBLE and GONE animate, and INVISIBLE switches without an animation. Any other value
        // is ignored and never reaches the superclass.
        switch (visibility) {
            case VISIBLE:
                super.setVisibility(VISIBLE);
                AnimationSet set = new AnimationSet(true);

                // The panel starts 240dp below its place and slides up while fading in; both parts
                // run together for ANIMATION_TIME.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, ScreenHelper.dp2px(getContext(),240), 0);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
                set.addAnimation(translateAnimation);
                set.addAnimation(alphaAnimation);
                set.setDuration(ANIMATION_TIME);

                startAnimation(set);
                isShow = true;
                break;
            case INVISIBLE:
                super.setVisibility(INVISIBLE);
                break;
            case GONE:
                // Visibility switches to GONE first; the set then slides the panel 240dp down
                // while fading it out.
                super.setVisibility(GONE);
                AnimationSet set1 = new AnimationSet(true);

                TranslateAnimation translateAnimation1 = new TranslateAnimation(0, 0, 0, ScreenHelper.dp2px(getContext(),240));
                AlphaAnimation alphaAnimation1 = new AlphaAnimation(1, 0);
                set1.addAnimation(translateAnimation1);
                set1.addAnimation(alphaAnimation1);
                set1.setDuration(ANIMATION_TIME);

                startAnimation(set1);
                isShow = false;
                break;
        }

    }

    /**
     * Flow items are sized to reqWidth so that four fit per row, as computed in onFinishInflate.
     */
    public class TagFlowAdapter extends FlowAdapter<ChapterListBean> {

        public TagFlowAdapter(List<ChapterListBean> datas) {
            super(datas);
        }

        @Override
        public View getView(int position, FlowLayout parent) {
            TextView tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_item_view, parent, false);
            tv.setBackground(getResources().getDrawable(R.drawable.chapter_item_bg_selector));
            tv.setWidth(reqWidth);
            tv.setText(getItem(position).getDurChapterName());
            return tv;
        }
    }

}
