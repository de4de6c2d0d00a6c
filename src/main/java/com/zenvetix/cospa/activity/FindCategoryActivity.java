/*
 * Shows the discovery categories of one comic source as swipeable tabs, with one list fragment per
 * category. initViews reads the FindParentVo extra and calls loadPages, which runs loadCategories
 * inside an Observable composed with RxSchedulers.ioToMain. loadCategories turns the source's find
 * rule, either literal text or a script's output, into name and URL pairs, writes them into the
 * shared parentVo and emits it. The first result builds the adapter and tabs; a later result
 * refills the existing ones.
 */
package com.zenvetix.cospa.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.RxLifecycleUtils;
import android.support.v4.BaseObserver;
import android.support.v4.IPresenter;
import android.support.v4.RxSchedulers;
import android.support.v4.StatusBarUtils;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.adapter.CustomPagerAdapter;
import com.zenvetix.cospa.base.BaseActivity;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.CookieBean;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.fragment.FindColumnFragment;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.RuleScriptEvaluator;
import com.zenvetix.cospa.utils.ToolbarHelper;
import com.zenvetix.cospa.vo.FindChildVo;
import com.zenvetix.cospa.vo.FindParentVo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FindCategoryActivity extends BaseActivity {
    @BindView(R.id.mToolbar)
    public Toolbar mToolbar;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.mAppBarLayout)
    public AppBarLayout mAppBarLayout;
    @BindView(R.id.tabLayout)
    public SlidingTabLayout tabLayout;
    @BindView(R.id.mViewPager)
    public ViewPager mViewPager;


    /**
     * Set from the intent in initViews before loadPages runs. loadCategories reads its tag and
     * then overwrites its name, tag and child list, so this same object is what onNext receives.
     */
    private FindParentVo parentVo;
    /**
     * Null until the first result arrives. onNext uses this to choose between building the pager
     * and refilling it.
     */
    private CustomPagerAdapter pagerAdapter;
    /**
     * Fragments behind the pager, handed to CustomPagerAdapter and read by position in the
     * page-change listener. Its order must match the titles list.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_find_category_view;
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    /**
     * If the source has no find rule, the method returns without calling onNext or onComplete, so
     * the screen gets no tabs and no message. An exception thrown here reaches the subscriber's
     * error path through Observable.create.
     */
    private void loadCategories(ObservableEmitter<FindParentVo> e) throws Exception {
        ComicSourceBean sourceByTag = ComicSourceModel.getComicSource(parentVo.getParentTag());
        String ruleFindUrl = sourceByTag.getRuleFindUrl();
        if (TextUtils.isEmpty(ruleFindUrl)) {
            return;
        }
        String[] kinds = null;

        // For a script rule, the code is the text between the four-character prefix and the last
        // '<'. For example, "<js>a</js>" gives "a".
        if (ruleFindUrl.startsWith("<js>")) {
            // js:获取url
            String jsStr = ruleFindUrl.substring(4, ruleFindUrl.lastIndexOf("<") );

            // Stored cookie data is looked up by the source URL. When it has a non-empty variable
            // string, the script is evaluated with that string passed as a JSON map under the key
            // HeaderCookie; otherwise it is evaluated without headers.
            CookieBean cookieBean = DatabaseManager.getInstance().getDaoSession().getCookieBeanDao().load(sourceByTag.getBookSourceUrl());
            Map<String, String> headerMap = new HashMap<>();
            if(cookieBean != null && !StringUtils.isEmpty(cookieBean.getVariableStr())) {
                headerMap.put("HeaderCookie", cookieBean.getVariableStr());
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                String headerMapJson = gson.toJson(headerMap);
                // Script output is split on runs of "&&" or newlines. For example,
                // "A::x&&B::y\nC::z" gives three entries, and a run such as "&&\n" counts as one
                // separator.
                kinds = RuleScriptEvaluator.evalWithRule(jsStr,sourceByTag.getBookSourceUrl(), headerMapJson).toString().split("(&&|\n)+");
            } else {
                kinds = RuleScriptEvaluator.eval(jsStr,sourceByTag.getBookSourceUrl()).toString().split("(&&|\n)+");
            }
        } else {
            // A literal rule is split with the same pattern as script output.
            kinds = ruleFindUrl.split("(&&|\n)+");
        }

        List<FindChildVo> childTagList = new ArrayList<>();
        for (String kind : kinds) {
            // Blank entries, such as one left by a leading separator, are skipped.
            if (kind.trim().isEmpty()) {
                continue;
            }
            // Each entry is "name::path"; an entry without "::" is skipped.
            String[] ks = kind.split("::");
            // Only the first two parts are used, so "A::x::y" becomes kind A with path x.
            if (ks.length < 2) {
                continue;
            }
            FindChildVo childVo = new FindChildVo();
            childVo.setParentName(sourceByTag.getBookSourceName());
            childVo.setParentTag(sourceByTag.getBookSourceUrl());
            childVo.setKindName(ks[0]);
            // Any path starting with "http", which includes "https", is kept as an absolute URL.
            // Otherwise it is joined to the source URL with one slash between them.
            if(ks[1].startsWith("http")) {
                childVo.setKindUrl(ks[1]);
            } else {
                if( sourceByTag.getBookSourceUrl().endsWith("/")) {
                    if(ks[1].startsWith("/")) {
                        int lastIndex = sourceByTag.getBookSourceUrl().lastIndexOf("/");
                        childVo.setKindUrl( sourceByTag.getBookSourceUrl().substring(0, lastIndex) + ks[1]);
                    } else {
                        childVo.setKindUrl( sourceByTag.getBookSourceUrl() + ks[1]);
                    }

                } else {
                    if(ks[1].startsWith("/")) {
                        childVo.setKindUrl( sourceByTag.getBookSourceUrl() + ks[1]);
                    } else {
                        childVo.setKindUrl( sourceByTag.getBookSourceUrl() + "/" + ks[1]);
                    }

                }
            }
            childTagList.add(childVo);
        }

        // The parent takes the name and URL of the source found by the incoming tag, replacing
        // what the intent carried.
        parentVo.setParentName(sourceByTag.getBookSourceName());
        parentVo.setParentTag(sourceByTag.getBookSourceUrl());
        parentVo.setChildVoList(childTagList);

        // Emits once and completes, so onNext runs at most once per loadPages call.
        e.onNext(parentVo);
        e.onComplete();
    }

    /**
     * The extra key must match the one read in initViews, where the value is read back with
     * getSerializableExtra.
     */
    public static void start(Context context, FindParentVo parentVo) {
        Intent starter = new Intent(context, FindCategoryActivity.class);
        starter.putExtra("FIND_PARENT", parentVo);
        context.startActivity(starter);
    }


    @Override
    public void initData() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow closes the screen; other items go to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void loadPages() {
        // The result is bound to this activity's lifecycle through RxLifecycleUtils. Only onNext
        // is overridden here, so errors take BaseObserver's own handling.
        Observable.<FindParentVo>create(e -> FindCategoryActivity.this.loadCategories(e))
                .compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(FindCategoryActivity.this))
                .subscribe(new BaseObserver<FindParentVo>() {
                    @Override
                    public void onNext(FindParentVo vo) {
                        List<FindChildVo> tagVoList = vo.getChildVoList();
                        // On the first result, one fragment and one title are added per non-null
                        // child, keeping the two lists aligned. Only index 0 is told to load at
                        // once, so if that child is null, no fragment starts loaded.
                        if (pagerAdapter == null) {
                            List<String> titles = new ArrayList<>();
                            for (int i = 0; i < tagVoList.size(); i++) {
                                FindChildVo childVo = tagVoList.get(i);
                                if (childVo != null) {
                                    titles.add(childVo.getKindName());
                                    // Only the first fragment is told to load at once; the others
                                    // load when their page becomes current.
                                    fragments.add(FindColumnFragment.newInstance(vo, childVo, i == 0));
                                }
                            }

                            // The offscreen limit set next is one less than the fragment count.
                            // For example, five tabs keep four neighbours alive, so no page is
                            // destroyed while swiping.
                            pagerAdapter = new CustomPagerAdapter(getSupportFragmentManager(), fragments);
                            // 加载全部
                            mViewPager.setOffscreenPageLimit(fragments.size() - 1);
                            pagerAdapter.setTitles(titles);
                            mViewPager.setAdapter(pagerAdapter);
                            // The tab strip is attached after the adapter is set, since it takes
                            // its tabs and titles from the pager's adapter.
                            tabLayout.setViewPager(mViewPager);

                            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                                @Override
                                public void onPageSelected(int position) {
                                    // A tab tap and a swipe both change the page, so a fragment
                                    // loads on its first visit whatever way it is reached.
                                    if (fragments != null && fragments.get(position) != null) {
                                        ((FindColumnFragment) fragments.get(position)).loadIfPending();
                                    }
                                }
                            });
                        } else {
                            // 重新加载
                            fragments.clear();
                            // On reload, the fragments list has been cleared and is refilled in
                            // place. The existing adapter is kept, and only its titles are
                            // replaced.
                            List<String> titles = new ArrayList<>();
                            for (int i = 0; i < tagVoList.size(); i++) {
                                FindChildVo childVo = tagVoList.get(i);
                                if (childVo != null) {
                                    titles.add(childVo.getKindName());
                                    fragments.add(FindColumnFragment.newInstance(vo, childVo, i == 0));
                                }
                            }
                            // 重新加载标题和页面
                            pagerAdapter.setTitles(titles);
                            // Selection returns to the first tab before the tab strip is rebuilt
                            // from the new titles.
                            tabLayout.setCurrentTab(0, false);
                            tabLayout.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void initViews() {
        StatusBarUtils.applyPrimaryColor(this);
        ToolbarHelper.setupToolbar(this,mToolbar);

        // If the extra is missing, the next line throws on the null parentVo; if it has another
        // type, the cast throws. Opening this screen through start avoids both.
        parentVo = (FindParentVo) getIntent().getSerializableExtra("FIND_PARENT");
        tvTitle.setText(parentVo.getParentName());

        // 加载页面
        loadPages();
    }
}
