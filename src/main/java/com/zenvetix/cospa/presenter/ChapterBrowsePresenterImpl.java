/*
 * Drives a comic chapter reader. It restores the reading position from a shelf entry, records the
 * comic in reading history, and gives the view image lists for the current, previous and next
 * chapter. Each loader builds an RxJava chain that emits a chapter only when the matching field is
 * set. The chain then emits that chapter's stored images from DatabaseHelper, or hands off to one
 * of three network fetchers, which save the result and update the view themselves. comicShelf and
 * the chapter fields are shared by all chains, so initFromIntent must run first. Image prefetching
 * through Glide runs only when a stored preference is on.
 */
package com.zenvetix.cospa.presenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.support.v4.LogUtils;
import android.support.v4.PreferenceHelper;
import android.support.v4.BaseObserver;
import android.support.v4.ThreadUtils;
import android.support.v4.AppEventBus;
import android.support.v4.AppEvent;
import android.support.v4.NetworkUtils;
import android.support.v4.ObjectCache;
import android.support.v4.RefreshHistoryMessageSubject;
import android.support.v4.RxSchedulers;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentBean;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.HistoryComicBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.contract.ChapterBrowseContract;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.model.ComicModel;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.utils.ComicUtils;
import com.bumptech.glide.load.model.LazyHeaders;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ChapterBrowsePresenterImpl extends ChapterBrowseContract.ChapterBrowsePresenter {
    
    /**
     * Log tag passed to LogUtils when no previous or next chapter exists.
     */
    public static final String TAG = "do";
    
    /**
     * Host activity from initFromIntent. It is the context for the preference lookup and for
     * Glide, and each image download checks isDestroyed on it first.
     */
    private AppCompatActivity activity;
    
    /**
     * Saved page within the current chapter, masked to 0..4095 in initFromIntent. 0 means no page
     * was saved, so loadCurrentChapter and fetchChapterContent then start at the first image
     * instead of scrolling.
     */
    private int page;
    
    /**
     * Copied from the shelf's current chapter index in initFromIntent.
     */
    private int chapterIndex;
    
    /**
     * Shelf entry taken from ObjectCache. Most methods dereference it without a null check, so
     * initFromIntent must set it before they are called.
     */
    private ComicShelfBean comicShelf;
    
    /**
     * Chapter open on entry. emitCurrentChapter reads it when loadCurrentChapter subscribes.
     */
    private ChapterListBean currentChapter;
    
    /**
     * Target of the latest previous-chapter request. It is assigned before the chain is built
     * because the emitters read it at subscribe time, and the observers read it again when results
     * arrive to pass it to updateComicBook.
     */
    private ChapterListBean prevChapter;
    
    /**
     * Target of the latest next-chapter request. It is assigned before subscribing for the same
     * reason as prevChapter, and the observers read it again on delivery.
     */
    private ChapterListBean nextChapter;
    
    /**
     * Comic source resolved from the shelf tag and returned by getComicSource.
     */
    private ComicSourceBean bookSource;

    /**
     * Reads the shelf entry named by the intent extra, derives the current chapter and saved page,
     * initialises the view and writes a history row. If the shelf entry or its current chapter is
     * missing, nothing is done past showing the chapter name.
     */
    @Override
    public void initFromIntent(AppCompatActivity activity, Intent intent) {
        this.activity = activity;

        // The entry is not read from the Intent itself but from ObjectCache, under the key held in
        // the comic_shelf_key extra. A missing key or entry leaves comicShelf null.
        comicShelf = (ComicShelfBean) ObjectCache.getInstance().get(intent.getStringExtra("comic_shelf_key"));
        currentChapter = comicShelf != null ? comicShelf.getChapterList(comicShelf.getDurChapter()) : null;

        if (comicShelf != null) {
            chapterIndex = comicShelf.getDurChapter();
            page = comicShelf.getDurChapterPage();
            // Only the low 12 bits are kept, so page always lies in 0..4095. For example, a stored
            // 4100 becomes 4100 & 0xfff = 4, while 37 stays 37.
            page = page & 0xfff;
        }

        if(currentChapter!=null) {
            getView().updateChapterName(currentChapter.getDurChapterName());
        }

        // With no shelf entry or current chapter there is nothing to show or record, so the view
        // is not initialised and no history row is written.
        if (currentChapter == null || comicShelf == null) {
            return;
        }

        bookSource = ComicSourceModel.getComicSource(comicShelf.getTag());
        getView().initComicName(comicShelf.getComicInfoBean().getName());
        getView().initComicBook(currentChapter, comicShelf);
        getView().updateCatalog(comicShelf, currentChapter.getDurChapterIndex());
        //加入历史阅读
        DatabaseManager.getInstance().getDaoSession().runInTx(new Runnable() {
            @Override
            public void run() {
                // An existing search record for the same note URL is preferred, because it carries
                // the description, search page and cover headers that the else branch leaves
                // unset.
                SearchComicBean searchComicBean = DatabaseHelper.getInstance().findSearchComicByNoteUrl(comicShelf.getNoteUrl());

                if (searchComicBean != null) {
                    HistoryComicBean historyComicBean = new HistoryComicBean();
                    historyComicBean.setNoteUrl(searchComicBean.getNoteUrl());
                    historyComicBean.setCoverUrl(searchComicBean.getCoverUrl());
                    historyComicBean.setName(searchComicBean.getName());
                    historyComicBean.setAuthor(searchComicBean.getAuthor());
                    historyComicBean.setTag(searchComicBean.getTag());
                    historyComicBean.setKind(searchComicBean.getKind());
                    historyComicBean.setOrigin(searchComicBean.getOrigin());
                    historyComicBean.setDesc(searchComicBean.getDesc());
                    historyComicBean.setLastChapter(searchComicBean.getLastChapter());
                    historyComicBean.setIntroduce(searchComicBean.getIntroduce());
                    historyComicBean.setChapterUrl(searchComicBean.getChapterUrl());
                    // The timestamp is the time of this reading, not the time of the original
                    // search.
                    historyComicBean.setUpTime(System.currentTimeMillis());
                    historyComicBean.setVariable(searchComicBean.getVariable());
                    historyComicBean.setSearchPage(searchComicBean.getSearchPage());
                    historyComicBean.setSearchCoverHeaders(searchComicBean.getSearchCoverHeaders());

                    DatabaseHelper.getInstance().insertHistoryComic(historyComicBean);
                } else {
                    // No search record exists, so the history row is built from the shelf's
                    // ComicInfoBean. A matching search record is also saved, so a later open of
                    // the same note URL takes the first branch.
                    HistoryComicBean historyComicBean = new HistoryComicBean();

                    //然后就是去继承用户要看的漫画的信息了
                    ComicInfoBean comicInfoBean = comicShelf.getComicInfoBean();
                    // When the info bean is null, only the note URL, last chapter and variable set
                    // below are filled in.
                    if (comicInfoBean != null) {
                        historyComicBean.setCoverUrl(comicInfoBean.getCoverUrl());
                        historyComicBean.setName(comicInfoBean.getName());
                        historyComicBean.setAuthor(comicInfoBean.getAuthor());
                        historyComicBean.setTag(comicInfoBean.getTag());
                        historyComicBean.setKind(comicInfoBean.getKind());
                        historyComicBean.setOrigin(comicInfoBean.getOrigin());
                        historyComicBean.setIntroduce(comicInfoBean.getIntroduce());
                        historyComicBean.setChapterUrl(comicInfoBean.getChapterUrl());
                        historyComicBean.setUpTime(System.currentTimeMillis());
                        SearchComicBean searchComicBean1 = new SearchComicBean();
                        searchComicBean1.setAuthor(comicInfoBean.getAuthor());
                        searchComicBean1.setCoverUrl(comicInfoBean.getCoverUrl());
                        searchComicBean1.setIntroduce(comicInfoBean.getIntroduce());
                        searchComicBean1.setName(comicInfoBean.getName());
                        searchComicBean1.setKind(comicInfoBean.getKind());
                        searchComicBean1.setNoteUrl(comicInfoBean.getNoteUrl());
                        searchComicBean1.setOrigin(comicInfoBean.getOrigin());
                        searchComicBean1.setTag(comicInfoBean.getTag());
                        searchComicBean1.setUpTime(System.currentTimeMillis());
                        searchComicBean1.setLastChapter(comicShelf.getLastChapterName());
                        searchComicBean1.setChapterUrl(comicInfoBean.getChapterUrl());

                        DatabaseHelper.getInstance().saveSearchComic(searchComicBean1);
                    }

                    // These three come from the shelf entry whatever the info bean held.
                    historyComicBean.setNoteUrl(comicShelf.getNoteUrl());
                    historyComicBean.setLastChapter(comicShelf.getLastChapterName());
                    historyComicBean.setVariable(comicShelf.getVariable());
                    DatabaseHelper.getInstance().insertHistoryComic(historyComicBean);
                }

                // History listeners are notified 200 ms later through ThreadUtils, not inside the
                // transaction body.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RefreshHistoryMessageSubject.getInstance().notifyChanged();
                    }
                }, 200L);
            }
        });
    }

    /**
     * Loads the chapter after the given one. The result is either stored images or a
     * fetchAdjacentChapter call with done false. With a durChapterIndex of 5, idx is 4 and the
     * chapter at 4 + 2 = 6 is requested. If getChapterList returns null, emitNextOrWarn only logs
     * and the chain stays silent.
     */
    @Override
    public void openChapter(ChapterListBean chapterBean) {
        if(chapterBean == null) return;
        int idx = chapterBean.getDurChapterIndex() - 1;
        nextChapter = comicShelf.getChapterList(idx+2);
        // flatMap turns the emitted chapter into its image-list observable. That observable never
        // completes, so the subscription lives on in disposables until they are disposed.
        Observable.create((ObservableOnSubscribe<ChapterListBean>) emitter -> emitNextOrWarn(emitter)).flatMap((Function<ChapterListBean, ObservableSource<List<ComicContentImgBean>>>) this::createNextChapterObservable).compose(RxSchedulers::ioToMain).subscribe(new BaseObserver<List<ComicContentImgBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                // Registered with the presenter's other subscriptions so it is disposed together
                // with them.
                disposables.add(d);
            }

            @Override
            public void onNext(List<ComicContentImgBean> chapterList) {
                // The list is never empty here, because createNextChapterObservable emits only
                // lists with at least one image, so get(0) always finds an element.
                getView().hideProgress();
                getView().loadNextChapter(chapterList);
                // A newly loaded adjacent chapter starts at page 1, and the total comes from the
                // first image's max page.
                getView().updatePageSeekBar(1,chapterList.get(0).getMaxPage());
                getView().updateComicBook(nextChapter);
                getView().updateTitle(chapterList.get(0).getChapterContentUrl());
            }

            @Override
            public void onError(String errorMsg) {
                getView().showToast(errorMsg);
            }
        });
    }

    /**
     * Loads the chapter before the given one through createPrevChapterObservable, with
     * fetchAdjacentChapter(done true) as the fallback. A durChapterIndex of 5 gives idx 4, so the
     * chapter at 4 is requested. When none exists, emitPrevOrWarn logs and emits nothing.
     */
    @Override
    public void loadPreviousChapter(ChapterListBean chapterBean) {
        if(chapterBean == null) return;
        int idx = chapterBean.getDurChapterIndex() - 1;
        prevChapter = comicShelf.getChapterList(idx);
        Observable.create((ObservableOnSubscribe<ChapterListBean>) emitter -> emitPrevOrWarn(emitter)).flatMap((Function<ChapterListBean, ObservableSource<List<ComicContentImgBean>>>) this::createPrevChapterObservable).compose(RxSchedulers::ioToMain).subscribe(new BaseObserver<List<ComicContentImgBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposables.add(d);
            }

            @Override
            public void onNext(List<ComicContentImgBean> chapterList) {
                // The list comes from loadPrevChapterOrFetch, which emits only non-empty lists.
                getView().hideProgress();
                getView().loadPreChapter(chapterList);
                getView().updatePageSeekBar(1,chapterList.get(0).getMaxPage());
                getView().updateComicBook(prevChapter);
                getView().updateTitle(chapterList.get(0).getChapterContentUrl());
            }

            @Override
            public void onError(String errorMsg) {
                getView().showToast(errorMsg);
            }
        });
    }

    /**
     * Emits the chapter's stored images when its first stored content row has at least one image.
     * Otherwise it calls fetchAdjacentChapter, whose own observer updates the view, and this
     * observable emits nothing. Either way it never completes.
     */
    public Observable<List<ComicContentImgBean>> createNextChapterObservable(ChapterListBean chapterListBean) {
        return Observable.create(emitter -> {
            List<ComicContentBean> contents = DatabaseHelper.getInstance().getComicContents(chapterListBean.getDurChapterUrl());//read cache
            if(contents!=null && contents.size()>0){
                ComicContentBean comicContentBean = contents.get(0);
                if(comicContentBean==null){
                    fetchAdjacentChapter(chapterListBean, false);
                } else{
                    List<ComicContentImgBean> imgs = DatabaseHelper.getInstance().getContentImgs(comicContentBean);
                    if(imgs!=null && imgs.size()>0){
                        emitter.onNext(imgs);
                    } else{
                        fetchAdjacentChapter(chapterListBean, false);
                    }
                }
            } else{
                fetchAdjacentChapter(chapterListBean, false);
            }
        });
    }

    /**
     * Same cache-then-fetch rule as createNextChapterObservable, but with done true, so a fetched
     * result goes to loadPreChapter.
     */
    public Observable<List<ComicContentImgBean>> createPrevChapterObservable(ChapterListBean chapterListBean) {
        return Observable.create(emitter -> {
            loadPrevChapterOrFetch(chapterListBean, emitter);
        });
    }

    /**
     * Jumps to the chapter before the given one; a durChapterIndex of 5 requests the chapter at 4.
     * Unlike loadPreviousChapter, it first resolves the stored chapter record with findChapter and
     * falls back to fetchChapterAndShow. Results reach the view through skipPreChapter rather than
     * loadPreChapter.
     */
    @Override
    public void updateDurChapter(ChapterListBean chapterBean) {
        if(chapterBean == null) return;
        int idx = chapterBean.getDurChapterIndex() -1;
        prevChapter = comicShelf.getChapterList(idx);
        Observable.create((ObservableOnSubscribe<ChapterListBean>) emitter -> emitPrevChapter(emitter)).flatMap((Function<ChapterListBean, ObservableSource<List<ComicContentImgBean>>>) this::createPrevChapterCacheObservable).compose(RxSchedulers::ioToMain).subscribe(new BaseObserver<List<ComicContentImgBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposables.add(d);
            }

            @Override
            public void onNext(List<ComicContentImgBean> bean) {
                getView().hideProgress();
                getView().skipPreChapter(bean);
                getView().updatePageSeekBar(1,bean.get(0).getMaxPage());
                getView().updateComicBook(prevChapter);
                getView().updateTitle(bean.get(0).getChapterContentUrl());
            }

            @Override
            public void onError(String errorMsg) {
                getView().showToast(errorMsg);
            }
        });
    }

    /**
     * Loads a chapter from the network; when offline it returns without showing progress or any
     * message. ChapterContentObserver stores the result, and its listener then hides progress and
     * calls reloadChapter for the same chapter.
     */
    @Override
    @SuppressLint("CheckResult")
    public void attachComicBook(ComicShelfBean bean,ChapterListBean chapterBean) {
        if (!NetworkUtils.isNetworkConnected(CartoonApplication.getAppContext())) {
            return;
        }
        getView().showProgress();
        ComicModel
                .getInstance()
                .loadChapterContent(chapterBean)
                .compose(RxSchedulers::ioToMain)
                .subscribe(new ChapterContentObserver(this, chapterBean));
    }

    /**
     * Runs in doOnNext of fetchAdjacentChapter, so the content is saved before onNext reaches the
     * view. When the CLEAN_COMIC_KEY preference is true, each image gets its own prefetchImage
     * task, posted 300 ms ahead. All tasks are posted in the same loop, so they fire together
     * rather than staggered. A null or empty image list skips both the prefetch and the save.
     */
    private void prefetchChapterImages(ComicContentBean chapterBean) throws Exception {
        if(chapterBean == null) return;
        List<ComicContentImgBean> imgs = chapterBean.getDurContentUrl();
        if(imgs!=null && imgs.size()>0){
            boolean cacheImg = PreferenceHelper.getInstance(activity).getBoolean("CLEAN_COMIC_KEY",false);
            if(cacheImg) {
                for (ComicContentImgBean comicContentImgBean : imgs) {
                    ThreadUtils.postDelayed(() -> prefetchImage(comicContentImgBean), 300L);
                }
            }
            // No listener is passed, unlike the save in ChapterContentObserver.
            DatabaseHelper.getInstance().saveComicContentWithImgs(chapterBean, null);
        }
    }

    /**
     * Same steps as prefetchChapterImages, but used by fetchChapterContent and scheduling
     * cacheImage.
     */
    private void precacheChapterImages(ComicContentBean chapterBean) throws Exception {
        if(chapterBean == null) return;
        List<ComicContentImgBean> imgs = chapterBean.getDurContentUrl();
        if(imgs!=null && imgs.size()>0){
            boolean cacheImg = PreferenceHelper.getInstance(activity).getBoolean("CLEAN_COMIC_KEY",false);
            if(cacheImg) {
                for (ComicContentImgBean comicContentImgBean : imgs) {
                    ThreadUtils.postDelayed(() -> cacheImage(comicContentImgBean), 300L);
                }
            }
            DatabaseHelper.getInstance().saveComicContentWithImgs(chapterBean, null);
        }
    }

    /**
     * Same steps again, used by fetchChapterAndShow and scheduling preloadImage.
     */
    private void cacheChapterImages(ComicContentBean chapterBean) throws Exception {
        if(chapterBean == null) return;
        List<ComicContentImgBean> imgs = chapterBean.getDurContentUrl();
        if(imgs!=null && imgs.size()>0){
            boolean cacheImg = PreferenceHelper.getInstance(activity).getBoolean("CLEAN_COMIC_KEY",false);
            if(cacheImg) {
                for (ComicContentImgBean comicContentImgBean : imgs) {
                    ThreadUtils.postDelayed(() -> preloadImage(comicContentImgBean), 300L);
                }
            }
            DatabaseHelper.getInstance().saveComicContentWithImgs(chapterBean, null);
        }
    }

    /**
     * Fetches the chapter from the network and restores the saved page. RefreshListener calls this
     * once attachComicBook's content is stored.
     */
    @Override
    public void reloadChapter(ChapterListBean chapterBean) {
        fetchChapterContent(chapterBean);
    }

    /**
     * Opens the given chapter as the whole reading content, through createNextChapterWithFallback,
     * and restores the shelf's saved page. A null chapter shows progress and emits nothing.
     */
    public void loadNextChapter2(ChapterListBean chapterBean) {
        getView().showProgress();
        Observable
                .create((ObservableOnSubscribe<ChapterListBean>) e -> emitChapterIfPresent(chapterBean, e))
                .flatMap((Function<ChapterListBean,ObservableSource<List<ComicContentImgBean>>>) this::createNextChapterWithFallback).compose(RxSchedulers::ioToMain).subscribe(new BaseObserver<List<ComicContentImgBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposables.add(d);
            }

            @Override
            public void onNext(List<ComicContentImgBean> value) {
                getView().hideProgress();
                getView().loadChapter(value);
                // The page here is read from the shelf on every delivery without the 0xfff mask,
                // and scrolling happens only past page 1.
                getView().updatePageSeekBar(comicShelf.getDurChapterPage(), value.get(0).getMaxPage());
                if (comicShelf.getDurChapterPage() > 1) {
                    getView().moveToPosition(comicShelf.getDurChapterPage());
                }
                getView().updateComicBook(chapterBean);
                getView().initComicName(comicShelf.getComicInfoBean().getName());
                getView().updateTitle(value.get(0).getChapterContentUrl());
                getView().updateButtomRight(comicShelf.getDurChapterPage(), value.get(0).getMaxPage());
                getView().updateChapterName(chapterBean.getDurChapterName());
            }

            @Override
            public void onError(String errorMsg) {
                getView().showToast(errorMsg);
            }
        });
    }

    /**
     * Wraps loadPrevChapterContent for updateDurChapter.
     */
    public Observable<List<ComicContentImgBean>> createPrevChapterCacheObservable(ChapterListBean chapterListBean) {
        return Observable.create(emitter -> {
            loadPrevChapterContent(chapterListBean, emitter);
        });
    }

    /**
     * Online, this always fetches the chapter passed in from the network. The cache is
     * read only when offline.
     */
    public Observable<List<ComicContentImgBean>> createNextChapterWithFallback(ChapterListBean chapterListBean) {
        // On the online path the emitter is never used. The fetched images reach the view through
        // fetchAdjacentChapter's observer, as a next chapter.
        return Observable.create(emitter -> {
            loadNextChapterWithNetCheck(chapterListBean, emitter);
        });
    }

    /**
     * Shows the current chapter from stored content, or from the network through
     * fetchChapterContent. Progress is shown before the null check, so it stays shown when there
     * is no current chapter.
     */
    @Override
    public void loadCurrentChapter() {
        getView().showProgress();

        if(currentChapter == null) return;
        Observable
                .create((ObservableOnSubscribe<ChapterListBean>) e -> emitCurrentChapter(e))
                .flatMap((Function<ChapterListBean, ObservableSource<List<ComicContentImgBean>>>) this::createCachedChapterObservable)
                .compose(RxSchedulers::ioToMain)
                .subscribe(new BaseObserver<List<ComicContentImgBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposables.add(d);
            }

            @Override
            public void onNext(List<ComicContentImgBean> value) {
                getView().hideProgress();
                getView().loadChapter(value);
                ComicContentImgBean imgBean = value.get(0);
                // A saved page scrolls there and seeds both indicators. For page 0, the seek bar
                // starts at 1 and the bottom counter uses the first image's own index.
                if (page != 0) {
                    getView().moveToPosition(page);
                    getView().updatePageSeekBar(page, imgBean.getMaxPage());
                    getView().updateButtomRight(page, imgBean.getMaxPage());
                } else {
                    getView().updatePageSeekBar(1, imgBean.getMaxPage());
                    getView().updateButtomRight(imgBean.getIndexPape(), imgBean.getMaxPage());
                }
                getView().initComicName(comicShelf.getComicInfoBean().getName());
                getView().updateComicBook(currentChapter);
                getView().updateTitle(imgBean.getChapterContentUrl());
            }
        });
    }

    /**
     * Null until initFromIntent resolves it, and null again after refreshChapterList.
     */
    @Override
    public ComicSourceBean getComicSource() {
        return this.bookSource;
    }

    /**
     * Wraps loadCachedChapterImages for loadCurrentChapter.
     */
    public Observable<List<ComicContentImgBean>> createCachedChapterObservable(ChapterListBean chapterListBean) {
        return Observable.create(emitter -> {
            loadCachedChapterImages(chapterListBean, emitter);
        });
    }

    /**
     * Skips to the chapter after the given one, resolved with findChapter first; a durChapterIndex
     * of 5 requests the chapter at 6. Results go to skipNextChapter. If there is no such chapter,
     * emitNextChapter emits nothing and no log is written.
     */
    @Override
    public void loadNextChapter(ChapterListBean chapterBean) {
        if(chapterBean == null) return;
        int idx = chapterBean.getDurChapterIndex() + 1;
        nextChapter = comicShelf.getChapterList(idx);
        Observable.create((ObservableOnSubscribe<ChapterListBean>) emitter -> emitNextChapter(emitter)).flatMap((Function<ChapterListBean, ObservableSource<List<ComicContentImgBean>>>) this::createNextChapterCacheObservable).compose(RxSchedulers::ioToMain).subscribe(new BaseObserver<List<ComicContentImgBean>>() {
            @Override
            public void onSubscribe(Disposable d) {
                super.onSubscribe(d);
                disposables.add(d);
            }

            @Override
            public void onNext(List<ComicContentImgBean> chapterList) {
                getView().hideProgress();
                getView().skipNextChapter(chapterList);
                getView().updatePageSeekBar(1,chapterList.get(0).getMaxPage());
                getView().updateComicBook(nextChapter);
                getView().updateTitle(chapterList.get(0).getChapterContentUrl());
            }

            @Override
            public void onError(String errorMsg) {
                getView().showToast(errorMsg);
            }
        });
    }

    /**
     * Clears ComicModel state and drops every chapter, shelf and source reference. Afterwards,
     * methods that read comicShelf throw until initFromIntent runs again.
     */
    @Override
    public void refreshChapterList() {
        ComicModel.getInstance().clear();
        if(currentChapter!=null) {
            currentChapter = null;
        }
        if(prevChapter!=null) {
            prevChapter = null;
        }
        if(nextChapter!=null) {
            nextChapter = null;
        }
        if(comicShelf!=null) {
            comicShelf = null;
        }
        if(bookSource!=null) {
            bookSource = null;
        }
    }

    /**
     * Wraps loadNextChapterContent for loadNextChapter.
     */
    public Observable<List<ComicContentImgBean>> createNextChapterCacheObservable(ChapterListBean chapterListBean) {
        return Observable.create(emitter -> {
            loadNextChapterContent(chapterListBean, emitter);
        });
    }

    /**
     * Downloads one image into Glide's cache without displaying it. Headers come from the image's
     * variable map. A User-Agent key in any letter case stops the comic source's default agent
     * from being added, and a null or empty default is skipped too. A null value in the map makes
     * requireNonNull throw.
     */
    private void preloadImage(ComicContentImgBean comicContentImgBean) {
        // Glide.with rejects a destroyed activity, and this task runs 300 ms after it was posted,
        // possibly after the activity has gone.
        if(activity.isDestroyed()) return;
        LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
        Map<String, String> hMap = comicContentImgBean.getVariableMap();
        boolean hasUserAgent = false;
        if(hMap!=null && !hMap.isEmpty()){
            for (Object key : hMap.keySet()) {
                // The |= keeps the flag set once any key has matched; for example, keys Referer
                // then user-agent leave it true.
                hasUserAgent |= key.toString().equalsIgnoreCase("User-Agent");
                headerBuilder.setHeader(key.toString(), Objects.requireNonNull(hMap.get(key)));
            }
        }
        // The source is looked up from the shelf tag on every image rather than taken from
        // bookSource.
        ComicSourceBean bookSourceBean = ComicUtils.findComicSource(comicShelf.getTag());
        if(!hasUserAgent){
            String ua = AnalyzeHeaders.getDefaultUserAgent(bookSourceBean);
            if(ua!=null && ua.isEmpty()==false){
                headerBuilder.setHeader("User-Agent",ua);
            }
        }
        Glide.with(activity)
                .downloadOnly()
                .load(new GlideUrl(comicContentImgBean.getImgurl(),headerBuilder.build()))
                .submit();
    }

    /**
     * Same header building and download as preloadImage; cacheChapterImages and
     * precacheChapterImages differ only in which of the three methods they schedule.
     */
    private void cacheImage(ComicContentImgBean comicContentImgBean) {
        if(activity.isDestroyed()) return;
        LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
        Map<String, String> hMap = comicContentImgBean.getVariableMap();
        boolean hasUserAgent = false;
        if(hMap!=null && !hMap.isEmpty()){
            for (Object key : hMap.keySet()) {
                hasUserAgent |= key.toString().equalsIgnoreCase("User-Agent");
                headerBuilder.setHeader(key.toString(), Objects.requireNonNull(hMap.get(key)));
            }
        }
        ComicSourceBean bookSourceBean = ComicUtils.findComicSource(comicShelf.getTag());
        if(!hasUserAgent){
            String ua = AnalyzeHeaders.getDefaultUserAgent(bookSourceBean);
            if(ua!=null && ua.isEmpty()==false){
                headerBuilder.setHeader("User-Agent",ua);
            }
        }
        Glide.with(activity)
                .downloadOnly()
                .load(new GlideUrl(comicContentImgBean.getImgurl(),headerBuilder.build()))
                .submit();
    }

    /**
     * Same header building and download as preloadImage, scheduled by prefetchChapterImages.
     */
    private void prefetchImage(ComicContentImgBean comicContentImgBean) {
        if(activity.isDestroyed()) return;
        LazyHeaders.Builder headerBuilder = new LazyHeaders.Builder();
        Map<String, String> hMap = comicContentImgBean.getVariableMap();
        boolean hasUserAgent = false;
        if(hMap!=null && !hMap.isEmpty()){
            for (Object key : hMap.keySet()) {
                hasUserAgent |= key.toString().equalsIgnoreCase("User-Agent");
                headerBuilder.setHeader(key.toString(), Objects.requireNonNull(hMap.get(key)));
            }
        }
        ComicSourceBean bookSourceBean = ComicUtils.findComicSource(comicShelf.getTag());
        if(!hasUserAgent){
            String ua = AnalyzeHeaders.getDefaultUserAgent(bookSourceBean);
            if(ua!=null && ua.isEmpty()==false){
                headerBuilder.setHeader("User-Agent",ua);
            }
        }
        Glide.with(activity)
                .downloadOnly()
                .load(new GlideUrl(comicContentImgBean.getImgurl(),headerBuilder.build()))
                .submit();
    }

    /**
     * Network fetch used when a stored chapter has no usable images. With done true the result
     * goes to skipPreChapter, with false to skipNextChapter. A null chapter or no connection does
     * nothing, so any progress already shown stays shown.
     */
    public void fetchChapterAndShow(ChapterListBean chapterListBean, boolean done) {
        //增加本章源，如果本地没有缓存数据，则去源进行解析.
        if (chapterListBean != null && NetworkUtils.isNetworkConnected(CartoonApplication.getAppContext())) {
            ComicModel.getInstance().loadChapterContent(chapterListBean)
                    .doOnNext(chapterContentBean -> cacheChapterImages(chapterContentBean))
                    .compose(RxSchedulers::ioToMain)
                    .subscribe(new BaseObserver<ComicContentBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ComicContentBean bean) {
                            List<ComicContentImgBean> imgList = bean.getDurContentUrl();
                            getView().hideProgress();
                            if (imgList != null && imgList.size() > 0) {
                                if(done) {
                                    getView().skipPreChapter(imgList);
                                } else{
                                    getView().skipNextChapter(imgList);
                                }
                                // The seek bar restarts at page 1 for a chapter that was skipped
                                // to.
                                getView().updatePageSeekBar(1, imgList.get(0).getMaxPage());
                                getView().updateComicBook(chapterListBean);
                                getView().updateTitle(imgList.get(0).getChapterContentUrl());
                            } else {
                                getView().updateComicBook(chapterListBean);
                                getView().updateTitle(bean.getDurChapterUrl());
                                getView().showToast("漫画图片获取失败！请点击刷新按钮");
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            getView().showToast(errorMsg);
                        }
                    });
        }
    }

    /**
     * Network fetch for a chapter opened as the whole content, used by loadCachedChapterImages and
     * reloadChapter. It restores the saved page as loadCurrentChapter does. When no page is saved,
     * the seek bar starts at the first image's index rather than at 1.
     */
    public void fetchChapterContent(ChapterListBean chapterListBean) {
        //增加本章源，如果本地没有缓存数据，则去源进行解析.
        if (chapterListBean != null && NetworkUtils.isNetworkConnected(CartoonApplication.getAppContext())) {
            ComicModel.getInstance().loadChapterContent(chapterListBean)
                    .doOnNext(chapterContentBean -> precacheChapterImages(chapterContentBean))
                    .compose(RxSchedulers::ioToMain)
                    .subscribe(new BaseObserver<ComicContentBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ComicContentBean bean) {
                            List<ComicContentImgBean> imgList = bean.getDurContentUrl();
                            getView().hideProgress();
                            if (imgList != null && imgList.size() > 0) {
                                getView().loadChapter(imgList);
                                ComicContentImgBean imgBean = imgList.get(0);
                                if (page != 0) {
                                    getView().moveToPosition(page);
                                    getView().updatePageSeekBar(page, imgBean.getMaxPage());
                                    getView().updateButtomRight(page, imgBean.getMaxPage());
                                } else {
                                    getView().updatePageSeekBar(imgBean.getIndexPape(), imgBean.getMaxPage());
                                    getView().updateButtomRight(imgBean.getIndexPape(), imgBean.getMaxPage());
                                }
                                // The shelf entry must still be set when this arrives, because its
                                // info bean is dereferenced here.
                                getView().initComicName(comicShelf.getComicInfoBean().getName());
                                getView().updateComicBook(chapterListBean);
                                getView().updateTitle(imgBean.getChapterContentUrl());
                            } else {
                                getView().updateComicBook(chapterListBean);
                                getView().updateTitle(bean.getDurChapterUrl());
                                getView().showToast("漫画图片获取失败！请点击刷新按钮");
                            }
                        }

                        @Override
                        public void onError(String errorMsg) {
                            getView().showToast(errorMsg);
                        }
                    });
        }
    }

    /**
     * Looks up the stored chapter record and reads content by that record's URL. It emits only a
     * non-empty stored image list. Otherwise it fetches the stored record, or the given chapter
     * when no record exists, through fetchChapterAndShow with done true.
     */
    private void loadPrevChapterContent(ChapterListBean chapterListBean, ObservableEmitter<List<ComicContentImgBean>> emitter) throws Exception {
        ChapterListBean cachePreviousChapter = DatabaseHelper.getInstance().findChapter(chapterListBean);
        if (cachePreviousChapter != null) {
            List<ComicContentBean> chapters = DatabaseHelper.getInstance().getComicContents(cachePreviousChapter.getDurChapterUrl());
            //判断有没有缓存正文的内容
            if (chapters != null && chapters.size() > 0) {
                ComicContentBean comicContentBean = chapters.get(0);
                if(comicContentBean!=null) {
                    List<ComicContentImgBean> imgList = DatabaseHelper.getInstance().getContentImgs(comicContentBean);
                    if(imgList!=null && imgList.size()>0) {
                        emitter.onNext(imgList);
                    } else {
                        fetchChapterAndShow(cachePreviousChapter,true);
                    }
                } else{
                    fetchChapterAndShow(cachePreviousChapter,true);
                }
            } else {
                fetchChapterAndShow(cachePreviousChapter,true);
            }
        } else {
            fetchChapterAndShow(chapterListBean,true);
        }
    }

    /**
     * Reads content straight from the given chapter's URL, without findChapter, and falls back to
     * fetchAdjacentChapter with done true.
     */
    private void loadPrevChapterOrFetch(ChapterListBean chapterListBean, ObservableEmitter<List<ComicContentImgBean>> emitter) throws Exception {
        List<ComicContentBean> chapters = DatabaseHelper.getInstance().getComicContents(chapterListBean.getDurChapterUrl());
        if (chapters != null && chapters.size() > 0) {
            //展示对应缓存的章节
            ComicContentBean comicContentBean = chapters.get(0);
            if (comicContentBean == null) {
                fetchAdjacentChapter(chapterListBean, true);
            } else {
                List<ComicContentImgBean> imgList = DatabaseHelper.getInstance().getContentImgs(comicContentBean);
                if (imgList != null && imgList.size() > 0) {
                    emitter.onNext(imgList);
                } else {
                    fetchAdjacentChapter(chapterListBean, true);
                }
            }
        } else {
            fetchAdjacentChapter(chapterListBean, true);
        }
    }

    /**
     * Logs when there is no previous chapter; the chain then emits nothing and the view gets no
     * message.
     */
    private void emitPrevOrWarn(ObservableEmitter<ChapterListBean> emitter) throws Exception {
        if (prevChapter != null) {
            emitter.onNext(prevChapter);
        } else {
            LogUtils.d(TAG, "没有上一章了！");
        }
    }

    /**
     * Silent counterpart of emitNextOrWarn, used by loadNextChapter.
     */
    private void emitNextChapter(ObservableEmitter<ChapterListBean> emitter) throws Exception {
        if(nextChapter!=null) {
            emitter.onNext(nextChapter);
        }
    }

    /**
     * Silent counterpart of emitPrevOrWarn, used by updateDurChapter.
     */
    private void emitPrevChapter(ObservableEmitter<ChapterListBean> emitter) throws Exception {
        if(prevChapter!=null) {
            emitter.onNext(prevChapter);
        }
    }

    /**
     * Logs when there is no next chapter; the chain then emits nothing and the view gets no
     * message.
     */
    private void emitNextOrWarn(ObservableEmitter<ChapterListBean> emitter) throws Exception {
        if (nextChapter != null) {
            emitter.onNext(nextChapter);
        } else {
            LogUtils.d(TAG, "没有下一章了！");
        }
    }

    /**
     * Unlike the other emitters, it reads only its argument rather than a field. A null chapter
     * leaves the chain silent.
     */
    private static void emitChapterIfPresent(ChapterListBean chapterListBean, ObservableEmitter<ChapterListBean> emitter) throws Exception {
        if (chapterListBean != null) {
            emitter.onNext(chapterListBean);
        }
    }

    /**
     * Emits nothing when currentChapter is null, for example after refreshChapterList.
     */
    private void emitCurrentChapter(ObservableEmitter<ChapterListBean> emitter) throws Exception {
        if (currentChapter != null) {
            emitter.onNext(currentChapter);
        }
    }

    /**
     * On the offline path the stored record found by findChapter supplies the URL.
     * fetchAdjacentChapter returns at once without a connection, so its calls here load nothing
     * unless the connection returns in between. A stored content row with no images emits nothing.
     * If no record is found, the fallback fetches currentChapter rather than the requested
     * chapter.
     */
    private void loadNextChapterWithNetCheck(ChapterListBean chapterListBean, ObservableEmitter<List<ComicContentImgBean>> Observable) throws Exception {
        //检查是否有网络
        if (NetworkUtils.isNetworkConnected(CartoonApplication.getAppContext())) {
            fetchAdjacentChapter(chapterListBean,false);
        } else {
            //从本地获取
            ChapterListBean bookChapterBean = DatabaseHelper.getInstance().findChapter(chapterListBean);
            if (bookChapterBean != null) {
                List<ComicContentBean> chapters = DatabaseHelper.getInstance().getComicContents(bookChapterBean.getDurChapterUrl());
                if (chapters != null && chapters.size() > 0) {
                    //展示对应缓存的章节
                    ComicContentBean comicContentBean = chapters.get(0);
                    if (comicContentBean == null) {
                        fetchAdjacentChapter(bookChapterBean,false);
                    } else {
                        List<ComicContentImgBean> imgList = DatabaseHelper.getInstance().getContentImgs(comicContentBean);
                        if (imgList != null && imgList.size() > 0) {
                            Observable.onNext(imgList);
                        }
                    }
                } else {
                    fetchAdjacentChapter(bookChapterBean,false);

                }
            } else {
                fetchAdjacentChapter(currentChapter,false);
            }
        }
    }

    /**
     * Emits and returns on the first usable stored image list. Every other case, including a null
     * first row, ends in fetchChapterContent.
     */
    private void loadCachedChapterImages(ChapterListBean chapterListBean, ObservableEmitter<List<ComicContentImgBean>> emitter) throws Exception {
        List<ComicContentBean> chapters = DatabaseHelper.getInstance().getComicContents(chapterListBean.getDurChapterUrl());
        if (chapters != null && chapters.size() > 0) {
            ComicContentBean comicContentBean = chapters.get(0);
            if (comicContentBean != null) {
                List<ComicContentImgBean> imgList = DatabaseHelper.getInstance().getContentImgs(comicContentBean);
                if (imgList != null && imgList.size()>0) {
                    emitter.onNext(imgList);
                    return;
                }
            }
        }
        //获取网络的章节和图片集合结构
        fetchChapterContent(chapterListBean);
    }
    
    /**
     * Mirror of loadPrevChapterContent with done false, so fetched results go to skipNextChapter.
     */
    private void loadNextChapterContent(ChapterListBean chapterListBean, ObservableEmitter<List<ComicContentImgBean>> emitter) throws Exception {
        ChapterListBean cacheNextChapter = DatabaseHelper.getInstance().findChapter(chapterListBean);
        if (cacheNextChapter != null) {
            List<ComicContentBean> chapters = DatabaseHelper.getInstance().getComicContents(cacheNextChapter.getDurChapterUrl());
            //判断有没有缓存正文的内容
            if (chapters != null && chapters.size() > 0) {
                ComicContentBean comicContentBean = chapters.get(0);
                if(comicContentBean!=null) {
                    List<ComicContentImgBean> imgList = DatabaseHelper.getInstance().getContentImgs(comicContentBean);
                    if(imgList!=null && imgList.size()>0) {
                        emitter.onNext(imgList);
                    } else{
                        fetchChapterAndShow(cacheNextChapter,false);
                    }
                } else{
                    fetchChapterAndShow(cacheNextChapter,false);
                }
            } else {
                fetchChapterAndShow(cacheNextChapter,false);
            }
        } else {
            fetchChapterAndShow(chapterListBean,false);
        }
    }

    /**
     * Events of type 121 must carry a ComicContentImgBean, because the data is cast to it. Events
     * of any other type are ignored.
     */
    private void onPictureEvent(AppEvent pictureEvent) throws Exception {
        // 121 is the picture paging event
        if (pictureEvent.getType() == 121) {
            getView().onPicturePaging((ComicContentImgBean) pictureEvent.getData());
        }
    }

    @Override
    public void registerPictureEvent() {
        // Listens for AppEvent events for as long as the presenter's disposables live.
        Disposable disposable = AppEventBus.getInstance().toObservable(AppEvent.class).compose(RxSchedulers::ioToMain).subscribe(event -> onPictureEvent(event));
        disposables.add(disposable);
    }

    /**
     * Package-private so that ChapterContentObserver, in the same package, can add its
     * subscription to this presenter's disposables.
     */
    void trackDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    /**
     * Network fetch for an adjacent chapter. With done true the images go to loadPreChapter, with
     * false to loadNextChapter, and the seek bar starts at the first image's index. A null chapter
     * or no connection does nothing.
     */
    public void fetchAdjacentChapter(ChapterListBean chapterListBean, boolean done) {
        //增加本章源，如果本地没有缓存数据，则去源进行解析.
        if (chapterListBean != null && NetworkUtils.isNetworkConnected(CartoonApplication.getAppContext())) {
            ComicModel.getInstance().loadChapterContent(chapterListBean)
                    .doOnNext(chapterContentBean -> prefetchChapterImages(chapterContentBean))
                    .compose(RxSchedulers::ioToMain)
                    .subscribe(new BaseObserver<ComicContentBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            super.onSubscribe(d);
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(ComicContentBean bookChapterBean) {
                            getView().hideProgress();
                            List<ComicContentImgBean> imgList = bookChapterBean.getDurContentUrl();
                            if (imgList != null && imgList.size() > 0) {
                                if(done) {
                                    getView().loadPreChapter(imgList);
                                } else{
                                    getView().loadNextChapter(imgList);
                                }
                                getView().updatePageSeekBar(imgList.get(0).getIndexPape(),imgList.get(0).getMaxPage());
                                getView().updateComicBook(chapterListBean);
                                getView().updateTitle(imgList.get(0).getChapterContentUrl());
                            } else {
                                // With no images, the chapter and its URL are still shown, along
                                // with the refresh toast.
                                getView().updateComicBook(chapterListBean);
                                getView().updateTitle(bookChapterBean.getDurChapterUrl());
                                getView().showToast("漫画图片获取失败！请点击刷新按钮");
                            }

                        }

                        @Override
                        public void onError(String errorMsg) {
                            getView().showToast(errorMsg);
                        }
                    });
        }

    }
}
