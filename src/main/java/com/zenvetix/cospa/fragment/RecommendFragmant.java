/*
 * Builds a tabbed recommendation page from one comic source's find rule. initData registers the
 * fragment with three message subjects and starts loadRecommendList. That pipeline queries the
 * stored sources and keeps those whose find rule parses. It then either reuses the parent cached
 * under "comic_recommend" or picks one source at random and turns its rule into a FindParentVo of
 * named channels. displayParent builds one FindColumnFragment per channel in the ViewPager, at
 * most ten, and reload, refresh and mode-switch messages re-enter this path until onDestroyView
 * unregisters the subjects.
 */
package com.zenvetix.cospa.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.IPresenter;
import android.support.v4.LogUtils;
import android.support.v4.PreferenceHelper;
import android.support.v4.ToastUtils;
import android.support.v4.BaseObserver;
import android.support.v4.RecommendRefreshFlag;
import android.support.v4.ObtainRecommendListMessageSubject;
import android.support.v4.RxLifecycleUtils;
import android.support.v4.RefreshRecommendChannelMessageSubject;
import android.support.v4.RxSchedulers;
import android.support.v4.SwitchRecommendModeMessageSubject;
import com.cheng.channel.Channel;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.wang.avi.AVLoadingIndicatorView;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.activity.ChannelEditDialog;
import com.zenvetix.cospa.activity.HomeActivity;
import com.zenvetix.cospa.adapter.CustomPagerAdapter;
import com.zenvetix.cospa.base.BaseFragment;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.CookieBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.event.ObtainRecommendListMessageObserver;
import com.zenvetix.cospa.event.RefreshRecommendChannelMessageObserver;
import com.zenvetix.cospa.event.SwitchRecommendModeMessageObserver;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.JsonUtils;
import android.support.v4.ObjectCache;
import com.zenvetix.cospa.utils.RuleScriptEvaluator;
import com.zenvetix.cospa.vo.FindChildVo;
import com.zenvetix.cospa.vo.FindParentVo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableSource;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

/**
 * The host must be a HomeActivity: both onAttach overloads cast to it, and displayParent calls its
 * updateTitle.
 */
public class RecommendFragmant extends BaseFragment implements View.OnClickListener, RefreshRecommendChannelMessageObserver, ObtainRecommendListMessageObserver, SwitchRecommendModeMessageObserver {

    /**
     * These view fields are assigned by RecommendFragmant_ViewBinding from the layout returned by
     * getLayoutId, and set back to null on unbind.
     */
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
     * Holds the last FindParentVo passed to displayParent; the more-channel click does nothing
     * while it is still null.
     */
    private FindParentVo parentVo;
    private HomeActivity homeActivity;
    /**
     * Holds the pager's pages; displayParent and onRefreshChannel clear and refill it, and
     * onPageSelected looks up pages in it by tab position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Stays null until the first displayParent call; that null check separates the first full
     * build from later in-place rebuilds.
     */
    private CustomPagerAdapter pagerAdapter;
    @Override
    public int getLayoutId() {
        return R.layout.fragment_comic_recommend_view;
    }

    public static RecommendFragmant newInstance() {
        return new RecommendFragmant();
    }

    @Override
    public void initViews() {
        // The more-channel button is handled in onClick, and retry reruns the whole load through
        // onRetryClick.
        ivMoreChannel.setOnClickListener(this);
        tvRetry.setOnClickListener(this::onRetryClick);
        tabLayout.setIndicatorColor(getResources().getColor(R.color.white));
    }

    @Override
    public void initData() {
        // These registrations are undone in onDestroyView, so messages reach this fragment only
        // while its view exists.
        RefreshRecommendChannelMessageSubject.getInstance().register(this);
        ObtainRecommendListMessageSubject.getInstance().register(this);
        SwitchRecommendModeMessageSubject.getInstance().register(this);
        loadRecommendList();
    }

    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a HomeActivity causes a ClassCastException here.
        homeActivity = (HomeActivity) context;
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_more_channel) {
            if (parentVo != null) {
                // The dialog receives the current parent serialized to JSON rather than the object
                // itself.
                ChannelEditDialog.start(this, JsonUtils.toJson(parentVo));
            }
        }
    }

    private void onRetryClick(View view) {
        loadRecommendList();
    }


    /**
     * Defers loadRecommend until subscription; this is the last flatMap step of loadRecommendList.
     */
    public Observable<FindParentVo> buildRecommend(List<ComicSourceBean> sources) {
        return Observable.create(emitter -> loadRecommend(sources, emitter));
    }

    public void loadRecommendFor(ComicSourceBean bean) {
        // Builds the page from a caller-chosen source instead of a random one, skipping the
        // refresh flag and the cache read but still overwriting the cached entry; null results are
        // ignored.
        Observable.<FindParentVo>create(emitter -> emitRecommendForSource(bean, emitter))
                .compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<FindParentVo>() {
                    @Override
                    public void onNext(FindParentVo findParentVo) {
                        if (findParentVo != null) {
                            displayParent(findParentVo);
                        }
                    }
                });
    }

    public void loadRecommendList() {
        // Data flows in this order: queryFindableSources emits the parsable sources,
        // ComicSourceModel.prepareSources transforms them, and recommendFromSources builds the
        // parent. The result is then delivered after the RxSchedulers.ioToMain composition and
        // tied to this fragment's lifecycle.
        Observable.create(this::queryFindableSources)
                .flatMap(ComicSourceModel::prepareSources)
                .flatMap(this::recommendFromSources)
                .compose(RxSchedulers::ioToMain)
                .as(RxLifecycleUtils.bindLifecycle(this))
                .subscribe(new BaseObserver<FindParentVo>() {
                    @Override
                    public void onNext(FindParentVo vo) {
                        if (vo != null) {
                            displayParent(vo);
                        } else {
                            ToastUtils.show("没有推荐");
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        // Errors end in the error view with the emitted message, for example when
                        // the database has no sources at all.
                        showError(msg);
                    }
                });
    }

    public void showError(String msg) {
        // Hides the spinner and pager and shows the message; the retry text is the way back into
        // loading.
        error_view.setVisibility(View.VISIBLE);
        mIndicatorView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
        tvErrorView.setText(msg);
    }

    public void showContent() {
        mLoadingRootView.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
    }

    /**
     * The first call creates the adapter, binds the tab layout and adds the page listener. Later
     * calls reuse the adapter, refill the fragment list, reset the titles and jump back to the
     * first tab.
     */
    public void displayParent(FindParentVo vo) {
        parentVo = vo;
        showContent();
        if (pagerAdapter == null) {
            List<FindChildVo> childVos = vo.getChildVoList();
            List<String> nameList = new ArrayList<>();
            // Both branches cap the pages at ten: 14 channels give ten tabs and show the
            // more-channel button, exactly ten also shows it, and 7 channels give seven tabs and
            // hide it.
            if (childVos.size() >= 10) {
                ivMoreChannel.setVisibility(View.VISIBLE);
                for (int i = 0; i < 10; i++) {
                    FindChildVo childVo = childVos.get(i);
                    // Null channels are skipped, so there can be fewer tabs than loop steps.
                    if (childVo != null) {
                        nameList.add(childVo.getKindName());
                        // Only the first page gets true as the third argument; every other page is
                        // created with false.
                        fragments.add(FindColumnFragment.newInstance(vo, childVo, i == 0));
                    }
                }
            } else {
                ivMoreChannel.setVisibility(View.GONE);
                for (int i = 0; i < childVos.size(); i++) {
                    FindChildVo childVo = childVos.get(i);
                    if (childVo != null) {
                        nameList.add(childVo.getKindName());
                        fragments.add(FindColumnFragment.newInstance(vo, childVo, i == 0));
                    }
                }
            }
            homeActivity.updateTitle(vo.getParentName());
            pagerAdapter = new CustomPagerAdapter(getChildFragmentManager(), fragments);
            // With ten pages the limit is 9, so every page stays alive once it has been created.
            mViewPager.setOffscreenPageLimit(fragments.size() - 1);
            pagerAdapter.setTitles(nameList);
            mViewPager.setAdapter(pagerAdapter);
            tabLayout.setViewPager(mViewPager);
            // Added only once, because this branch runs only while pagerAdapter is null; selecting
            // a tab asks that page to load if it has not yet done so.
            mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    if (fragments != null && fragments.get(position) != null) {
                        ((FindColumnFragment) fragments.get(position)).loadIfPending();
                    }
                }
            });
        } else {
            // Refills the list the adapter was built with; setAdapter is not called again, only
            // the titles are reset and the tab layout is notified.
            fragments.clear();
            List<FindChildVo> childVos = vo.getChildVoList();
            List<String> nameList = new ArrayList<>();
            if (childVos.size() >= 10) {
                ivMoreChannel.setVisibility(View.VISIBLE);
                for (int i = 0; i < 10; i++) {
                    FindChildVo childVo = childVos.get(i);
                    if (childVo != null) {
                        nameList.add(childVo.getKindName());
                        fragments.add(FindColumnFragment.newInstance(vo, childVo, i == 0));
                    }
                }
            } else {
                ivMoreChannel.setVisibility(View.GONE);
                for (int i = 0; i < childVos.size(); i++) {
                    FindChildVo childVo = childVos.get(i);
                    if (childVo != null) {
                        nameList.add(childVo.getKindName());
                        fragments.add(FindColumnFragment.newInstance(vo, childVo, i == 0));
                    }
                }
            }
            homeActivity.updateTitle(vo.getParentName());
            pagerAdapter.setTitles(nameList);
            // Jumps to the first tab without animation before the tabs are redrawn from the new
            // titles.
            tabLayout.setCurrentTab(0, false);
            tabLayout.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefreshChannel(FindParentVo vo, List<Channel> list) {
        // Rebuilds the pages in the order of the channel list, casting each Channel's object to
        // FindChildVo. Unlike displayParent, there is no ten-page cap and the two-argument
        // newInstance is used. A null adapter or a wrong object type ends in the catch block,
        // which only prints the stack trace.
        try {
            List<String> nameList = new ArrayList<>();
            fragments.clear();
            for (int i = 0; i < list.size(); i++) {
                FindChildVo childVo = (FindChildVo) list.get(i).getObj();
                if (childVo != null) {
                    nameList.add(childVo.getKindName());
                    fragments.add(FindColumnFragment.newInstance(vo, childVo));
                }
            }
            pagerAdapter.setTitles(nameList);
            tabLayout.setCurrentTab(0, false);
            tabLayout.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by loadRecommend and emitRecommendForSource; it starts as the cached value and is
     * replaced only when a rule is parsed.
     */
    private FindParentVo loadedParentVo;
    /**
     * Emits the sources whose find rule splits into at least one entry, or an error when the
     * database returns no sources.
     */
    private void queryFindableSources(ObservableEmitter emitter) throws Exception {
        ArrayList<ComicSourceBean> enableChannels;

        // "pref_find_letter_sort" selects the sorted query; both queries take
        // "pref_show_all_find", which defaults to true.
        if (PreferenceHelper.getInstance(getActivity()).getBoolean("pref_find_letter_sort", false)) {
            enableChannels = new ArrayList<>(DatabaseHelper.getInstance().getSortedComicSources(
                    PreferenceHelper.getInstance(getActivity())
                            .getBoolean("pref_show_all_find", true)));
        } else {
            enableChannels = new ArrayList<>(DatabaseHelper.getInstance().getComicSourcesByEnabled(
                    PreferenceHelper.getInstance(getActivity())
                            .getBoolean("pref_show_all_find", true)));
        }

        if (enableChannels.size() > 0) {
            List<ComicSourceBean> sourceList = new ArrayList<>();
            for (ComicSourceBean channel : enableChannels) {
                try {
                String ruleFindUrl = channel.getRuleFindUrl();

                // Sources without a find rule are left out without being tagged.
                if (!TextUtils.isEmpty(ruleFindUrl)) {
                    // rules wrapped in <js> are evaluated as script first
                    String[] sourceArr = null;
                    if (ruleFindUrl.startsWith("<js>")) {
                        // Strips the leading "<js>" and everything from the last "<" onward, so
                        // "<js>code</js>" yields "code".
                        String js = ruleFindUrl.substring(4, ruleFindUrl.lastIndexOf("<"));
                        CookieBean cookieBean = DatabaseManager.getInstance().getDaoSession().getCookieBeanDao().load(
                                channel.getBookSourceUrl());

                        Map<String, String> bindings = new HashMap<>();
                        // When a cookie variable string is stored for the source URL, the script
                        // also receives a JSON object whose HeaderCookie key holds that string.
                        if (cookieBean != null && !StringUtils.isEmpty(cookieBean.getVariableStr())) {
                            bindings.put("HeaderCookie", cookieBean.getVariableStr());
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            sourceArr = RuleScriptEvaluator.evalWithRule(js,
                                    channel.getBookSourceUrl(), gson.toJson(bindings)).toString().split("(&&|\n)+");
                        } else {
                            sourceArr = RuleScriptEvaluator.eval(js, channel.getBookSourceUrl()).toString().split("(&&|\n)+");
                        }
                    } else {
                        // Splits on any run of "&&" or newlines, so "A::a&&\nB::b" gives two
                        // entries.
                        sourceArr = ruleFindUrl.split("(&&|\n)+");
                    }

                    // A rule made only of separators splits into an empty array, so the source is
                    // skipped.
                    if (sourceArr != null && sourceArr.length > 0) {
                        sourceList.add(channel);
                    }

                    }
                } catch (Exception e) {
                    // Any parse or script failure tags the source with an error group and saves
                    // it; the loop then continues with the next source.
                    channel.addGroup("发现规则语法错误");
                    DatabaseHelper.getInstance().saveComicSource(channel);
                }
            }
            // Only onNext is called here, never onComplete; the list may be empty if every rule
            // failed.
            emitter.onNext(sourceList);
        } else {
            emitter.onError(new Throwable("暂无图源，请关注示例助手微信公众号：搜索软件或者扫描关于界面中的二维码获取图源"));
        }
    }

    /**
     * Adapts buildRecommend to the flatMap signature, passing the raw List through unchecked.
     */
    private ObservableSource<FindParentVo> recommendFromSources(List sources) throws Exception {
        return buildRecommend(sources);
    }

    private void loadRecommend(List sources, ObservableEmitter emitter) throws Exception {
        // A true refresh flag forces a new random pick even when a cached parent exists.
        boolean refresh = RecommendRefreshFlag.consumeRefresh(getActivity());
        FindParentVo cacheParent =
                (FindParentVo) ObjectCache.getInstance().get("comic_recommend");
        loadedParentVo = cacheParent;
        if (refresh || cacheParent == null) {
            if (sources != null && sources.size() > 0) {
                // The pick is uniform over the prepared sources; with 3 sources, the index is 0, 1
                // or 2.
                ComicSourceBean bean = (ComicSourceBean) sources.get(new Random().nextInt(sources.size()));
                String ruleFindUrl = bean.getRuleFindUrl();
                if (!TextUtils.isEmpty(ruleFindUrl)) {
                    // rules wrapped in <js> are evaluated as script first
                    String[] sourceArr = null;
                    if (ruleFindUrl.startsWith("<js>")) {
                        String js = ruleFindUrl.substring(4, ruleFindUrl.lastIndexOf("<"));
                        CookieBean cookieBean = DatabaseManager.getInstance().getDaoSession().getCookieBeanDao().load(
                                bean.getBookSourceUrl());
                        Map<String, String> bindings = new HashMap<>();
                        if (cookieBean != null && !StringUtils.isEmpty(cookieBean.getVariableStr())) {
                            bindings.put("HeaderCookie", cookieBean.getVariableStr());
                            Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                            sourceArr = RuleScriptEvaluator.evalWithRule(js,
                                    bean.getBookSourceUrl(), gson.toJson(bindings)).toString().split("(&&|\n)+");
                        } else {
                            sourceArr = RuleScriptEvaluator.eval(js, bean.getBookSourceUrl()).toString().split("(&&|\n)+");
                        }
                    } else {
                        sourceArr = ruleFindUrl.split("(&&|\n)+");
                    }

                    List<FindChildVo> childVoList = new ArrayList<>();
                    for (String keySource : sourceArr) {
                        if (!keySource.trim().isEmpty()) {
                            String[] source = keySource.split("::");
                            // Each entry must have the form "name::url": "Hot" alone is skipped,
                            // and only the first two parts are used.
                            if (source.length < 2) {
                                continue;
                            }
                            FindChildVo childVo = new FindChildVo();
                            childVo.setParentName(bean.getBookSourceName());
                            childVo.setParentTag(bean.getBookSourceUrl());
                            childVo.setKindName(source[0]);
                            // Values starting with "http" are stored as they are.
                            if (source[1].startsWith("http")) {
                                childVo.setKindUrl(source[1]);
                            } else {
                                if (bean.getBookSourceUrl().endsWith("/")) {
                                    if (source[1].startsWith("/")) {
                                        childVo.setKindUrl(bean.getBookSourceUrl().substring(0, bean.getBookSourceUrl().lastIndexOf("/")) + source[1]);
                                    } else {
                                        childVo.setKindUrl(bean.getBookSourceUrl() + source[1]);
                                    }
                                } else {
                                    if (source[1].startsWith("/")) {
                                        childVo.setKindUrl(bean.getBookSourceUrl() + source[1]);
                                    } else {
                                        childVo.setKindUrl(bean.getBookSourceUrl() + "/" + source[1]);
                                    }
                                }
                            }
                            childVoList.add(childVo);
                        }
                    }
                    // Replaces the parent only when the rule is non-empty; otherwise
                    // loadedParentVo keeps what was read from the cache.
                    loadedParentVo = new FindParentVo();
                    loadedParentVo.setParentName(bean.getBookSourceName());
                    loadedParentVo.setParentTag(bean.getBookSourceUrl());
                    loadedParentVo.setChildVoList(childVoList);
                }
                // Stored under the same key that later calls read, so the next load without the
                // refresh flag reuses this parent.
                ObjectCache.getInstance().put("comic_recommend", loadedParentVo);
                emitter.onNext(loadedParentVo);
            } else {
                // Reached when no source survived queryFindableSources and prepareSources.
                emitter.onError(new Throwable("没有获取到推荐！请选择其他图源"));
            }
        } else {
            // On a cache hit, no script runs and no cookie lookup happens.
            emitter.onNext(cacheParent);
        }

    }

    /**
     * Uses the same rule parsing and URL joining as loadRecommend, but for a caller-chosen source
     * and with no refresh or cache check first.
     */
    private void emitRecommendForSource(ComicSourceBean bean, ObservableEmitter emitter) throws Exception {
        String ruleFindUrl = bean.getRuleFindUrl();
        if (!TextUtils.isEmpty(ruleFindUrl)) {
            // rules wrapped in <js> are evaluated as script first
            String[] sourceArr = null;
            if (ruleFindUrl.startsWith("<js>")) {
                String js = ruleFindUrl.substring(4, ruleFindUrl.lastIndexOf("<"));
                CookieBean cookieBean = DatabaseManager.getInstance().getDaoSession().getCookieBeanDao().load(
                        bean.getBookSourceUrl());
                Map<String, String> bindings = new HashMap<>();
                if (cookieBean != null && !StringUtils.isEmpty(cookieBean.getVariableStr())) {
                    bindings.put("HeaderCookie", cookieBean.getVariableStr());
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    sourceArr = RuleScriptEvaluator.evalWithRule(js,
                            bean.getBookSourceUrl(), gson.toJson(bindings)).toString().split("(&&|\n)+");
                } else {
                    sourceArr = RuleScriptEvaluator.eval(js, bean.getBookSourceUrl()).toString().split("(&&|\n)+");
                }
            } else {
                sourceArr = ruleFindUrl.split("(&&|\n)+");
            }

            List<FindChildVo> childVoList = new ArrayList<>();
            for (String keySource : sourceArr) {
                if (!keySource.trim().isEmpty()) {
                    String[] source = keySource.split("::");
                    if (source.length < 2) {
                        continue;
                    }
                    FindChildVo childVo = new FindChildVo();
                    childVo.setParentName(bean.getBookSourceName());
                    childVo.setParentTag(bean.getBookSourceUrl());
                    childVo.setKindName(source[0]);
                    if (source[1].startsWith("http")) {
                        childVo.setKindUrl(source[1]);
                    } else {
                        if (bean.getBookSourceUrl().endsWith("/")) {
                            if (source[1].startsWith("/")) {
                                childVo.setKindUrl(bean.getBookSourceUrl().substring(0, bean.getBookSourceUrl().lastIndexOf("/")) + source[1]);
                            } else {
                                childVo.setKindUrl(bean.getBookSourceUrl() + source[1]);
                            }
                        } else {
                            if (source[1].startsWith("/")) {
                                childVo.setKindUrl(bean.getBookSourceUrl() + source[1]);
                            } else {
                                childVo.setKindUrl(bean.getBookSourceUrl() + "/" + source[1]);
                            }
                        }
                    }
                    childVoList.add(childVo);
                }
            }
            loadedParentVo = new FindParentVo();
            loadedParentVo.setParentName(bean.getBookSourceName());
            loadedParentVo.setParentTag(bean.getBookSourceUrl());
            loadedParentVo.setChildVoList(childVoList);
        }
        // When the rule is empty, loadedParentVo keeps whatever the last load stored in it, and
        // that value is cached and emitted.
        ObjectCache.getInstance().put("comic_recommend", loadedParentVo);
        emitter.onNext(loadedParentVo);
    }

    @Override
    public void onObtainRecommendListMessage() {
        // Reruns the full pipeline, including the refresh flag and cache check.
        loadRecommendList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Performs the same cast as the Context overload.
        homeActivity = (HomeActivity) activity;
    }

    @Override
    public void onDestroyView() {
        LogUtils.d("RecommendFragmant", "onDestroyView: ");
        // Matches the three registrations made in initData.
        RefreshRecommendChannelMessageSubject.getInstance().unregister(this);
        ObtainRecommendListMessageSubject.getInstance().unregister(this);
        SwitchRecommendModeMessageSubject.getInstance().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        LogUtils.d("RecommendFragmant", "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onSwitchMode(boolean star) {
       loadRecommendList();
    }

    /**
     * Cached by fixFragmentState after its first lookup, so later saves invoke the method
     * directly.
     */
    private Object fragmentsHolder;
    private Method noteStateNotSavedMethod;
    private String[] activityClassNames = {
            "Activity",
            "FragmentActivity"
    };
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs only after the superclass has written its state.
        fixFragmentState();
    }

    /**
     * Looks for a field named mFragments on the first ancestor class whose simple name is
     * "Activity" or "FragmentActivity". It then finds a no-argument noteStateNotSaved method on
     * that field's value and invokes it, swallowing any exception.
     */
    private void fixFragmentState() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }
        try {
            if (noteStateNotSavedMethod != null && fragmentsHolder != null) {
                noteStateNotSavedMethod.invoke(fragmentsHolder);
                return;
            }

            // Reflectively pull the FragmentManager or Controller from Activity
            Class<?> activityClass = this.getClass();
            do {
                activityClass = activityClass.getSuperclass();
            } while (!activityClassNames[0].equals(activityClass.getSimpleName()) &&
                    !activityClassNames[1].equals(activityClass.getSimpleName()));

            Field fragmentMgrField = getAccessibleField(activityClass, "mFragments");
            if (fragmentMgrField != null) {
                fragmentsHolder = fragmentMgrField.get(this);
                noteStateNotSavedMethod = findMethod(fragmentsHolder, "noteStateNotSaved");
                if (noteStateNotSavedMethod != null) {
                    noteStateNotSavedMethod.invoke(fragmentsHolder);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Throws NoSuchFieldException for a null class, or when the class itself does not declare the
     * field; superclasses are not searched.
     */
    private Field getAccessibleField(Class<?> cls, String fieldName) throws NoSuchFieldException {
        if (cls == null) {
            throw new NoSuchFieldException();
        }

        Field fld;
        try {
            fld = cls.getDeclaredField(fieldName);
            fld.setAccessible(true);
        } finally {
            cls.getSuperclass();
        }
        return fld;
    }

    /**
     * Walks up from the object's runtime class and returns the first declared method matching the
     * name and parameter types. It returns null once Object is reached, so Object's own methods
     * are never checked.
     */
    private Method findMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Class<?> clazz = object.getClass();
        while (clazz != Object.class) {
            try {
                return clazz.getDeclaredMethod(methodName, parameterTypes);
            } catch (Exception e) {
                // try the next superclass
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
