/*
 * Serves bookshelf and reader data to clients, wrapping each outcome in a ReturnData. Shelf and
 * chapter lists come from ComicShelfRepository. Saves parse a JSON body and write it straight
 * through the DAO session. Chapter content is found by URL in the chapter DAO, checked against a
 * shelf book, then loaded synchronously through ComicModel. The query methods read only the first
 * value of the "url" parameter.
 */
package com.zenvetix.cospa.web.controller;

import com.zenvetix.cospa.utils.JsonUtils;

import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.model.ComicModel;
import com.zenvetix.cospa.web.utils.ReturnData;

import java.util.List;
import java.util.Map;

/**
 * 客户端与服务端交换漫画数据
 */
public class BookshelfController {
    /**
     * 获取书籍
     **/
    public ReturnData getBookshelf() {
        // An empty shelf is reported as an error rather than as an empty list, so the client sees
        // isSuccess false.
        List<ComicShelfBean> allBooks = ComicShelfRepository.getShelfList();
        ReturnData returnData = new ReturnData();
        if (allBooks.isEmpty()) {
            return returnData.setErrorMsg("还没有添加漫画");
        }
        return returnData.setData(allBooks);
    }

    /**
     * 保存书籍
     **/
    public ReturnData saveBook(String json) {
        // A null parse result falls through to the format error. insertOrReplace overwrites an
        // existing row with the same key instead of failing.
        ComicShelfBean item = JsonUtils.fromJson(json, ComicShelfBean.class);
        ReturnData returnData = new ReturnData();
        if (item != null) {
            DatabaseManager.getInstance().getDaoSession().getComicShelfBeanDao().insertOrReplace(item);
            // Success carries an empty string as its data.
            return returnData.setData("");
        }
        return returnData.setErrorMsg("格式不对");
    }

    /**
     * 获取阅读界面的内容
     **/
    public ReturnData getBookContent(Map<String, List<String>> parameters) {
        List<String> urlParam = parameters.get("url");
        ReturnData returnData = new ReturnData();
        if (urlParam == null) {
            return returnData.setErrorMsg("参数url不能为空，请指定内容地址");
        }
        String url = urlParam.get(0);
        // The url is used as the lookup key for the chapter record.
        ChapterListBean item = DatabaseManager.getInstance().getDaoSession().getChapterListBeanDao().load(url);
        if (item == null) {
            return returnData.setErrorMsg("未找到");
        }
        // The chapter's note URL must match a shelf book, so content is served only for chapters
        // of books that are on the shelf.
        ComicShelfBean book = ComicShelfRepository.getShelfBook(item.getNoteUrl());
        if (book == null) {
            return returnData.setErrorMsg("未找到");
        }
        try {
            // blockingFirst holds the calling thread until the first item is emitted. An error, or
            // an empty stream, throws here, and its message becomes the error text.
            ComicContentBean comicContent = ComicModel.getInstance().loadChapterContent(item).blockingFirst();
            List<?> list =  comicContent.getDurContentUrl();
            return returnData.setData(list);
        } catch (Exception e) {
            return returnData.setErrorMsg(e.getMessage());
        }
    }

    public ReturnData getChapterList(Map<String, List<String>> parameters) {
        List<String> urlParam = parameters.get("url");
        ReturnData returnData = new ReturnData();
        if (urlParam == null) {
            return returnData.setErrorMsg("参数url不能为空，请指定书籍地址");
        }
        // Unlike getBookshelf, an empty chapter list still comes back as success.
        return returnData.setData(ComicShelfRepository.getChapterList(urlParam.get(0)));
    }
}
