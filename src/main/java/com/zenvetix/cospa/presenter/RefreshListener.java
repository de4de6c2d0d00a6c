package com.zenvetix.cospa.presenter;

import com.zenvetix.cospa.dao.DatabaseHelper;

/**
 * Called once the chapter content has been saved. It hides progress and reloads the chapter in
 * place through reloadChapter.
 */
class RefreshListener implements DatabaseHelper.OnUpgradeChangeListener {
    private final ChapterContentObserver observer;

    public RefreshListener(ChapterContentObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onUpgradeChange() {
        observer.presenter.getView().hideProgress();
        observer.presenter.reloadChapter(observer.chapter);
    }
}
