/*
 * Receives the content that attachComicBook loads from the network for one chapter. When the
 * content has images, it stores them through DatabaseHelper with a RefreshListener, which then
 * hides progress and has the presenter reload that chapter. It also logs each image's header
 * variables and URL. Its subscription is registered through trackDisposable.
 */
package com.zenvetix.cospa.presenter;

import android.support.v4.LogUtils;
import android.support.v4.BaseObserver;

import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentBean;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.dao.DatabaseHelper;

import io.reactivex.disposables.Disposable;

import java.util.List;

class ChapterContentObserver extends BaseObserver<ComicContentBean> {
    
    /**
     * Read by RefreshListener once the content is stored.
     */
    public final ChapterBrowsePresenterImpl presenter;
    
    public final ChapterListBean chapter;
    
    public ChapterContentObserver(ChapterBrowsePresenterImpl presenter, ChapterListBean chapter) {
        this.presenter = presenter;
        this.chapter = chapter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        super.onSubscribe(d);
        presenter.trackDisposable(d);
    }

    @Override
    public void onNext(ComicContentBean chapterBean) {
        // A null item or an empty image list is ignored, so the progress shown by attachComicBook
        // is not hidden then.
        if (chapterBean == null) {
            return;
        }
        List<ComicContentImgBean> imgs = chapterBean.getDurContentUrl();
        if (imgs != null && imgs.size() > 0) {
            // The view is updated through the listener, once the content is stored.
            DatabaseHelper.getInstance().saveComicContentWithImgs(chapterBean, new RefreshListener(this));
            for (ComicContentImgBean contentImgBean : imgs) {
                LogUtils.d("onRefreshComicRule", " 正文规则请求头 variable ： " + contentImgBean.getVariable()
                        + ", customVariable :" + contentImgBean.getCustomVariable() + " 图片地址："
                        + contentImgBean.getImgurl());
            }
        }
    }
}
