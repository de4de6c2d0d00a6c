/*
 * Shows the bookshelf as one tab per enabled shelf group, plus an optional leading "all" tab, each
 * backed by a BookShelfFragment. The fragment registers with MessageBus in initData and rebuilds
 * its tabs through loadTabs. That happens on first load, on a group-refresh message and when the
 * add or edit screen returns RESULT_OK. loadTabs builds the adapter once and later reuses it with
 * fresh titles and fragments. The selected tab index is saved under one preference key and
 * restored on first load. Reselecting a group tab opens its editor.
 */
package com.zenvetix.cospa.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.ObjectCache;
import android.support.v4.MessageBus;
import android.support.v4.IPresenter;
import android.support.v4.PreferenceHelper;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.AddBookShelfActivity;
import com.zenvetix.cospa.activity.HomeActivity;
import com.zenvetix.cospa.adapter.CustomPagerAdapter;
import com.zenvetix.cospa.base.BaseFragment;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.event.RefreshBookGroupMessageObserver;

import java.util.ArrayList;
import java.util.List;

public class BookListFragment extends BaseFragment implements
        RefreshBookGroupMessageObserver{

    @BindView(R.id.tabLayout)
    public SlidingTabLayout tabLayout;

    @BindView(R.id.mViewPager)
    public ViewPager mViewPager;

    @BindView(R.id.iv_more_channel)
    public RelativeLayout ivMoreChannel;

    @BindView(R.id.mIndicatorRoot)
    public RelativeLayout mLoadingRootView;

    @BindView(R.id.mIndicatorView)
    public AVLoadingIndicatorView mIndicatorView;

    @BindView(R.id.error_view)
    public RelativeLayout error_view;
    @BindView(R.id.error_view_tv)
    public TextView tvErrorView;
    @BindView(R.id.tv_retry)
    public TextView tvRetry;

    /**
     * Assigned in both onAttach overloads by casting, so attaching to any activity other than
     * HomeActivity throws ClassCastException.
     */
    private HomeActivity homeActivity;

    /**
     * Index-aligned with tabTitles: position i in the pager maps to fragments.get(i), which
     * onTabReselect relies on to find a tab's group.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles = new ArrayList<>();

    private CustomPagerAdapter pagerAdapter;


    /**
     * Last group list read from the repository, handed to the add-group screen through
     * ObjectCache.
     */
    private List<ComicShelfGroupBean> shelfGroups;

    public static BookListFragment newInstance() {
        return new BookListFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_book_list_view;
    }

    @Override
    public void initViews() {
        ivMoreChannel.setOnClickListener(this::openAddBookPage);
    }

    private void openAddBookPage(View view){
        // A timestamp-based key gives each launch its own cache slot, and only the key string
        // travels to the activity instead of the list itself.
        String key = System.currentTimeMillis()+"_shelfGroup";
        ObjectCache.getInstance().put(key,shelfGroups);
        // The true flag selects add mode, and startEditGroup passes false.
        AddBookShelfActivity.startAddGroup(this,true,key);
    }

    @Override
    public void initData() {
        // Registering before loadTabs means a group-refresh message arriving after this point
        // triggers a rebuild.
        MessageBus.getInstance().register(this);
        loadTabs();
    }

    public void loadTabs() {
        showContent();
        tabTitles.clear();
        // Read once here; onTabReselect reads it again, so both stay in step only while the
        // preference is unchanged between rebuilds.
        boolean isShowAllCategory = PreferenceHelper.getInstance(context).getBoolean("show_all_category", true);
        // A null adapter marks the first build, which creates the pager wiring. Later calls take
        // the else branch and only swap titles and fragments.
        if (pagerAdapter == null) {
            shelfGroups = ComicShelfRepository.getAllShelfGroups();

            if (isShowAllCategory){
                tabTitles.add("全部");
                // Group id 0 stands for the combined view, so no real group is expected to use id
                // 0.
                fragments.add(BookShelfFragment.newInstanceForGroup(0));
            }
            for (int i = 0;i<shelfGroups.size();i++){
                ComicShelfGroupBean mGroup = shelfGroups.get(i);
                // Disabled groups get no tab, so tab positions skip them and need not match
                // positions in shelfGroups.
                if (mGroup.getEnable()){
                    tabTitles.add(mGroup.getGroupName());
                    fragments.add(BookShelfFragment.newInstanceForGroup(mGroup.getId()));
                }
            }

            pagerAdapter = new CustomPagerAdapter(getChildFragmentManager(), fragments);
            if (fragments.size() > 0){
                // Keeps every page alive when off screen. For example, with 4 tabs the limit is 3,
                // so no page is destroyed while swiping. The size check avoids passing -1 when
                // there are no tabs.
                mViewPager.setOffscreenPageLimit(fragments.size()-1);
            }

            mViewPager.setAdapter(pagerAdapter);
            pagerAdapter.setTitles(tabTitles);
            tabLayout.setViewPager(mViewPager);

            // Restores the tab last stored by the page and tab listeners below, falling back to
            // the first tab.
            int current_item =  PreferenceHelper.getInstance(getActivity()).getInt("book_shelf_current_item", 0);
            tabLayout.setCurrentTab(current_item);

        } else {
            // Clearing before re-adding keeps fragments and tabTitles index-aligned, because
            // tabTitles was cleared at the top of the method.
            fragments.clear();
            if (isShowAllCategory){
                tabTitles.add("全部");
                fragments.add(BookShelfFragment.newInstanceForGroup(0));
            }
            List<ComicShelfGroupBean> mShelfGroups = ComicShelfRepository.getAllShelfGroups();
            shelfGroups = mShelfGroups;
            // An empty or null list leaves only the optional "all" tab.
            if (mShelfGroups != null && mShelfGroups.size()>0){
                for (int i = 0;i<mShelfGroups.size();i++){
                    ComicShelfGroupBean mGroup = mShelfGroups.get(i);
                    if (mGroup.getEnable()){
                        tabTitles.add(mGroup.getGroupName());
                        fragments.add(BookShelfFragment.newInstanceForGroup(mGroup.getId()));
                    }
                }
            }

            pagerAdapter.setTitles(tabTitles);
            // After a rebuild the selection jumps to the first tab without animation, since the
            // old index may no longer exist.
            tabLayout.setCurrentTab(0,false);
            tabLayout.notifyDataSetChanged();
        }
        //设置页面监听
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Uses the same key that the first build reads back, so the pager's last page
                // survives recreation.
                PreferenceHelper.getInstance(getActivity()).putInt("book_shelf_current_item", position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置Tab监听
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                PreferenceHelper.getInstance(getActivity()).putInt("book_shelf_current_item", position);
            }

            public void onTabSelected(int position) {

            }

            @Override
            public void onTabReselect(int position) {
                // With the "all" tab on, position 0 has group id 0 and no editor; with it off,
                // every position maps to a real group.
                if (fragments != null){
                    boolean is_show_all_category = PreferenceHelper.getInstance(context).getBoolean("show_all_category", true);
                    if (is_show_all_category){
                        if (position>0){
                            //下标不为0时所选分类不属于全部栏目
                            BookShelfFragment mShelfFragment = (BookShelfFragment) fragments.get(position);
                            if (mShelfFragment != null){
                                AddBookShelfActivity.startEditGroup(BookListFragment.this,false,mShelfFragment.getGroupId());
                            }
                        }
                    }else{
                        BookShelfFragment mShelfFragment = (BookShelfFragment) fragments.get(position);
                        if (mShelfFragment != null){
                            AddBookShelfActivity.startEditGroup(BookListFragment.this,false,mShelfFragment.getGroupId());
                        }

                    }


                }


            }


        });

    }

    /**
     * Exposes the live list rather than a copy, so changes made by callers also change what this
     * fragment indexes by tab position.
     */
    public static ArrayList getFragments(BookListFragment bookListFragment){
        return bookListFragment.fragments;
    }

    /**
     * The loading indicator and pager are hidden; showContent does not hide the error view again.
     */
    public void showError(String message) {
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        tvErrorView.setText(message);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==Activity.RESULT_OK){
            // Both request codes come back from the add or edit group screen, and each rebuilds
            // the tabs so the changes show.
            if (requestCode==10101){
                loadTabs();
            }else if (requestCode==10102){
                loadTabs();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.homeActivity = (HomeActivity) context;
    }

    /**
     * Unregistering before super keeps MessageBus from calling loadTabs on a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        MessageBus.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public IPresenter createPresenter() {
        // No presenter is used; this fragment reads the repository directly.
        return null;
    }

    @Override
    public void onRefreshBookGroupMessage() {
        loadTabs();
    }

    public void showContent() {
        // Hides the loading indicator and shows the pager; the error view is left as it was.
        mLoadingRootView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.homeActivity = (HomeActivity) activity;
    }

}
