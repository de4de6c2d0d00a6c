/*
 * Runs one search at a time across sources on a fixed thread pool and counts their answers to tell
 * when it ends. searchBook cancels the previous search, stamps the new one with searchTime and
 * subscribes every source. Each result passes through checkIsExist before it is handed on, and
 * each source's end decrements pending. The counters total, pending, failed and found belong to
 * the current search; searchBook resets them, and otherwise only callbacks observed on the main
 * thread update them. setPage and setSource must be called before searchBook, which reads them
 * once.
 */
package com.zenvetix.cospa.model;

import android.content.Context;
import android.support.v4.PreferenceHelper;
import android.text.TextUtils;

import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.DatabaseHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Searches a name on every enabled source (or the one source set) that has a search URL, search_thread_num sources at a
 * time. Each source's results reach the listener on the main thread as they come (results of a
 * search whose time is no longer the current one are dropped); when all sources have answered,
 * refreshFinish (page 1) or loadMoreFinish tells whether nothing was found, and searchBookError
 * whether every source failed.
 */
public class SearchComicModel {
    private final OnSearchListener listener;
    private final ExecutorService executor;
    private final Scheduler scheduler;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The stamp of the current search; callbacks carrying another stamp are ignored, so
     * setSearchTime alone silences a running search.
     */
    private long searchTime;
    private int page = 1;
    private int total;
    private int pending;
    private int failed;
    private boolean found;
    private ComicSourceBean source;

    public SearchComicModel(Context context, OnSearchListener listener) {
        this.listener = listener;
        // A stored value of 0 or less still gives one thread; the default is 32 when nothing is
        // stored.
        executor = Executors.newFixedThreadPool(Math.max(1, PreferenceHelper.getInstance(context).getInt("search_thread_num", 32)));
        scheduler = Schedulers.from(executor);
    }

    public void setSearchTime(long searchTime) {
        this.searchTime = searchTime;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * @param source the one source to search, or null for all enabled sources
     */
    public void setSource(ComicSourceBean source) {
        this.source = source;
    }

    /**
     * @param newSearch true to clear the listener's list first (on page 1)
     */
    public void searchBook(String content, long searchTime, boolean newSearch) {
        // Disposes the earlier subscriptions first, so their late answers do not reach the
        // listener.
        cancelSearch();
        this.searchTime = searchTime;
        if (newSearch && page == 1) {
            listener.refreshSearchBook();
        }
        List<ComicSourceBean> sources = new ArrayList<>();
        // A set source is used alone, but it too is dropped below if it has no search URL.
        for (ComicSourceBean source : this.source != null ? Collections.singletonList(this.source)
                : DatabaseHelper.getInstance().getEnabledComicSourcesByWeight()) {
            if (!TextUtils.isEmpty(source.getRuleSearchUrl())) {
                sources.add(source);
            }
        }
        // With no searchable source, an error is reported at once, as a refresh error on page 1.
        if (sources.isEmpty()) {
            listener.searchBookError(page == 1);
            return;
        }
        String key;
        try {
            // The key is URL-encoded with + for spaces: "one piece" becomes "one+piece", which
            // then replaces searchKey in each rule.
            key = URLEncoder.encode(content, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this raw-text fallback does
            // not run in practice.
            key = content;
        }
        // Each source ends with at most one error or completion, so pending reaches 0 after the
        // last one; a source that never terminates keeps the finish callback from firing.
        total = pending = sources.size();
        failed = 0;
        found = false;
        // Copied so that a setPage during the search does not change how its answers are reported.
        int searchPage = page;
        for (ComicSourceBean source : sources) {
            // Subscriptions run on the pool, so at most search_thread_num sources start at once,
            // and their results come back on the main thread.
            disposables.add(ComicModel.getInstance()
                    .searchComic(source.getRuleSearchUrl().replace("searchKey", key), searchPage, source.getBookSourceUrl(), null, null)
                    .subscribeOn(scheduler)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(list -> onResult(searchTime, list), error -> onSourceDone(searchTime, searchPage, true),
                            () -> onSourceDone(searchTime, searchPage, false)));
        }
    }

    private void onResult(long time, List<SearchComicBean> list) {
        if (time != searchTime) {
            return;
        }
        List<SearchComicBean> fresh = new ArrayList<>();
        for (SearchComicBean bean : list) {
            // Items the listener already shows are removed, so repeats from other sources or pages
            // are not added twice.
            if (!listener.checkIsExist(bean)) {
                fresh.add(bean);
            }
        }
        if (!fresh.isEmpty()) {
            // found counts only new items, so a search that returns nothing but repeats still ends
            // as empty.
            found = true;
            listener.loadMoreSearchBook(fresh);
        }
    }

    private void onSourceDone(long time, int searchPage, boolean error) {
        if (time != searchTime) {
            return;
        }
        if (error) {
            failed++;
        }
        // Waits for the last source of this search before reporting.
        if (--pending > 0) {
            return;
        }
        // It is an error only when every source failed; e.g. 3 sources with 1 failure and 2 empty
        // answers on page 1 give refreshFinish(true).
        if (failed == total) {
            listener.searchBookError(searchPage == 1);
        } else if (searchPage == 1) {
            listener.refreshFinish(!found);
        } else {
            listener.loadMoreFinish(!found);
        }
    }

    public void cancelSearch() {
        disposables.dispose();
        // A disposed CompositeDisposable disposes anything added to it at once, so a fresh one is
        // needed for the next search.
        disposables = new CompositeDisposable();
    }

    public void onDestroy() {
        cancelSearch();
        // Call this last: the scheduler wraps this executor, which accepts no work after
        // shutdownNow, and running searches get an interrupt.
        executor.shutdownNow();
    }

    public interface OnSearchListener {
        void refreshSearchBook();

        void refreshFinish(Boolean isEmpty);

        void loadMoreFinish(Boolean isEmpty);

        void loadMoreSearchBook(List<SearchComicBean> items);

        void searchBookError(Boolean isRefresh);

        Boolean checkIsExist(SearchComicBean bean);

        int getItemCount();
    }
}
