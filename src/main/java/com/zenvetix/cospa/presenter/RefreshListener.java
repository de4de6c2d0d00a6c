package com.zenvetix.cospa.presenter;

import com.zenvetix.cospa.dao.DatabaseHelper;

/**
 * Called once the chapter content has been saved. It hides progress and reloads the stored chapter
 * through loadNextChapter2.
 */
class RefreshListener implements DatabaseHelper.OnUpgradeChangeListener {
    private final ChapterContentObserver observer;

    public RefreshListener(ChapterContentObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onUpgradeChange() {
        observer.presenter.getView().hideProgress();
        observer.presenter.loadNextChapter2(observer.chapter);
    }
}
