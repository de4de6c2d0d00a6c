/*
 * Defines the two-way link between the comic reader screen and its presenter. The presenter loads
 * chapters and their images and pushes them to the View through load, skip and update callbacks.
 * The View calls back into the presenter to move between chapters. The presenter base class stores
 * the attached view and offers a shared CompositeDisposable. detachView clears the disposable and
 * drops the view, so attachView must come before any callback, and getView returns null
 * afterwards.
 */
package com.zenvetix.cospa.contract;

import android.content.Intent;
import android.support.v4.IPresenter;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicSourceBean;

import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

/**
 * What the reader screen and its presenter call on each other.
 */
public interface ChapterBrowseContract {

    /**
     * Callbacks the presenter makes on the screen; the load and skip variants differ in whether
     * pages replace, append or prepend, and in whether the position jumps to the new chapter.
     */
    interface View {
        void initComicBook(ChapterListBean chapter, ComicShelfBean shelf);

        void initComicName(String name);

        void updateCatalog(ComicShelfBean shelf, int chapterIndex);

        void updateChapterName(String name);

        /** Replaces the pages shown. */
        void loadChapter(List<ComicContentImgBean> images);

        /** Appends the next chapter's pages. */
        void loadNextChapter(List<ComicContentImgBean> images);

        /** Prepends the previous chapter's pages. */
        void loadPreChapter(List<ComicContentImgBean> images);

        /** Appends the next chapter's pages and goes to its start. */
        void skipNextChapter(List<ComicContentImgBean> images);

        /** Prepends the previous chapter's pages and goes to its start. */
        void skipPreChapter(List<ComicContentImgBean> images);

        void moveToPosition(int position);

        void onPicturePaging(ComicContentImgBean image);

        void updateComicBook(ChapterListBean chapter);

        void updateTitle(String chapterUrl);

        void updatePageSeekBar(int page, int maxPage);

        void updateButtomRight(int page, int maxPage);

        void showProgress();

        void hideProgress();

        /** Shows an error in place of the pages. */
        void showToast(String message);
    }

    /** The reader's presenter: attached to its view, its subscriptions end with it. */
    abstract class ChapterBrowsePresenter implements IPresenter {
        /**
         * Public, so subscriptions can be added from outside the base class; clear() disposes them
         * but leaves the container usable, so it can take new ones after a later attach.
         */
        public CompositeDisposable disposables = new CompositeDisposable();
        private View view;

        /**
         * Must be called before any method that reaches the screen through getView.
         */
        public void attachView(View view) {
            this.view = view;
        }

        /**
         * Returns null before attachView and after detachView, so work that finishes late has to
         * check the result.
         */
        public View getView() {
            return view;
        }

        @Override
        public void detachView() {
            // Disposing first stops pending subscriptions before the view reference is dropped;
            // after this, getView returns null until attachView is called again.
            disposables.clear();
            view = null;
        }

        /** Takes the shelf and its current chapter from the ObjectCache store under the intent's keys. */
        public abstract void initFromIntent(AppCompatActivity activity, Intent intent);

        public abstract void loadCurrentChapter();

        /** Appends the chapter after the given one. */
        public abstract void openChapter(ChapterListBean chapter);

        /** Prepends the chapter before the given one. */
        public abstract void loadPreviousChapter(ChapterListBean chapter);

        /** Goes to the chapter after the given one. */
        public abstract void loadNextChapter(ChapterListBean chapter);

        /** Goes to the chapter before the given one. */
        public abstract void updateDurChapter(ChapterListBean chapter);

        /** Loads the given chapter again in place of the pages shown. */
        public abstract void reloadChapter(ChapterListBean chapter);

        /** Fetches the chapter again with the source's current rules, saves and shows it. */
        public abstract void attachComicBook(ComicShelfBean shelf, ChapterListBean chapter);

        public abstract void refreshChapterList();

        public abstract void registerPictureEvent();

        public abstract ComicSourceBean getComicSource();
    }
}
