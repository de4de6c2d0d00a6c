/*
 * Builds the main screen's tab pager from preferences and routes toolbar actions to other screens.
 * initViews fills the fragments list and keeps a handle on the recommend tab; the options menu and
 * the source filter popup both depend on that handle, so they rely on initViews having run first.
 * Picking a source in the popup switches the pager to the recommend tab and tells it to reload for
 * that source.
 */
package com.zenvetix.cospa.activity;

import android.support.v4.IPresenter;
import android.support.v4.PreferenceHelper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.CustomPagerAdapter;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.fragment.BookListFragment;
import com.zenvetix.cospa.fragment.ComicFindFragment;
import com.zenvetix.cospa.fragment.HistoryRecordFragment;
import com.zenvetix.cospa.fragment.LocalComicFragment;
import com.zenvetix.cospa.fragment.RecommendFragmant;
import com.zenvetix.cospa.utils.BackupManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the shelf tab and the recommend, find, history and local tabs that the
 * pref_hide_*_list settings leave shown; its toolbar opens search, the recommend source filter,
 * the source manager, the downloaded comics and the settings.
 */
public class HomeActivity extends BaseActivity {

    public Toolbar mToolbar;
    public SlidingTabLayout tabLayout;
    public ViewPager mViewPager;

    /**
     * Holds the pages in tab order, parallel to the titles list built in initViews; the shelf is
     * always at index 0, and indexOf on this list finds the recommend tab's position.
     */
    private final ArrayList<Fragment> fragments = new ArrayList<>();

    /** Null while the recommend tab is hidden. */
    private RecommendFragmant recommendFragment;

    /**
     * Built on the first filter open and reused after that, so its listener and popup are created
     * only once.
     */
    private SourceFilterView sourceFilterView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {
        mToolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        setSupportActionBar(mToolbar);
        PreferenceHelper preferenceStore = PreferenceHelper.getInstance(this);
        List<String> titles = new ArrayList<>();
        fragments.add(BookListFragment.newInstance());
        titles.add("书架");
        // Each hide switch defaults to false (tab shown) except the find tab's, which defaults to
        // true, so the find tab appears only after its switch has been turned off.
        if (!preferenceStore.getBoolean("pref_hide_recommend_list", false)) {
            recommendFragment = RecommendFragmant.newInstance();
            fragments.add(recommendFragment);
            titles.add("推荐");
        }
        if (!preferenceStore.getBoolean("pref_hide_find_list", true)) {
            fragments.add(ComicFindFragment.newInstance());
            titles.add("发现");
        }
        if (!preferenceStore.getBoolean("pref_hide_history_list", false)) {
            fragments.add(HistoryRecordFragment.newInstance());
            titles.add("历史");
        }
        if (!preferenceStore.getBoolean("pref_hide_local_list", false)) {
            fragments.add(LocalComicFragment.newInstance());
            titles.add("本地");
        }
        // With all five tabs the limit set below is 4, so every other page is kept; with only the
        // shelf, size minus one is 0, and Math.max raises it to 1, the least ViewPager accepts.
        CustomPagerAdapter pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
        // Keeps every tab alive, so switching tabs does not reload them.
        mViewPager.setOffscreenPageLimit(Math.max(1, fragments.size() - 1));
        mViewPager.setAdapter(pagerAdapter);
        // Titles go in before the tab strip is bound on the next line, because the strip builds
        // its tabs from the pager's adapter when it is bound.
        pagerAdapter.setTitles(titles);
        tabLayout.setViewPager(mViewPager);
    }

    @Override
    public void initData() {
        // The daily automatic backup, while its switch on the backup screen is on.
        if (PreferenceHelper.getInstance(this).getBoolean("pref_auto_backup_comic", true)) {
            BackupManager.getInstance().startAutoBackup(this);
        }
    }

    /** The recommend tab shows which source its categories come from. */
    public void updateTitle(String title) {
        mToolbar.setSubtitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // The filter item shows only when the recommend tab exists, because the popup's onChange
        // uses recommendFragment without a null check.
        menu.findItem(R.id.action_source_filter).setVisible(recommendFragment != null);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_search) {
            // Opens search with an empty keyword.
            SearchComicActivity.start(this, "");
        } else if (id == R.id.action_source_filter) {
            showSourceFilter();
        } else if (id == R.id.action_source_manager) {
            ComicManagerActivity.start(this);
        } else if (id == R.id.action_download) {
            DownloadListActivity.start(this);
        } else if (id == R.id.action_setting) {
            AppSettingActivity.startForResult(this);
        } else {
            // Ids not handled here go to the base class; every handled branch falls through to
            // return true, which consumes the click.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** The chosen source feeds the recommend tab, which is brought to the front. */
    private void showSourceFilter() {
        // The first open builds the popup; later opens only re-apply its search filter on the
        // existing view.
        if (sourceFilterView == null) {
            sourceFilterView = new SourceFilterView(this, new SourceFilterView.onSourceFilterListener() {
                @Override
                public void onChange(ComicSourceBean source) {
                    // The recommend tab is always added right after the shelf, so whenever it
                    // exists this index is 1, whichever later tabs are hidden.
                    mViewPager.setCurrentItem(fragments.indexOf(recommendFragment));
                    recommendFragment.loadRecommendFor(source);
                }

                @Override
                public void onDismiss() {
                }
            });
            sourceFilterView.createPopupWindow();
        } else {
            sourceFilterView.applySearchFilter();
        }
        // Shown anchored to the toolbar on every open, whether the popup was just created or
        // reused.
        sourceFilterView.showPopupAt(mToolbar);
    }
}
