/*
 * Static helpers for comic data and comic sources: converting between shelf entries and search
 * results, loading or parsing source definitions, reading a chapter number from a title, and
 * starting a source login. Source lookups pass straight to the database helper, the source model
 * or the JSON utilities. openLogin picks either an inline credential dialog, whose request goes
 * through the comic model, or the dedicated login screen, depending on the source's login URL.
 */
package com.zenvetix.cospa.utils;

import android.app.Activity;
import android.support.v4.ToastUtils;
import android.support.v4.StringHelper;
import android.support.v4.RxSchedulers;
import android.text.TextUtils;

import com.zenvetix.cospa.activity.SourceLoginActivity;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.model.ComicModel;
import com.zenvetix.cospa.model.ComicSourceModel;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComicUtils {
    /**
     * Group 1 captures everything up to and including the numbered marker, and group 2 captures
     * only the number, in Arabic, full-width or Chinese numerals. Trailing punctuation and spaces
     * are consumed but not captured. Example: "第十二话：出发" gives group 2 "十二".
     */
    public static Pattern CHAPTER_PATTERN = Pattern.compile("^(.*?第([\\d零〇一二两三四五六七八九十百千万０-９\\s]+)[话章节篇回集])[、，。\u3000：:.\\s]*");

    public static SearchComicBean toSearchComicBean(ComicShelfBean comicShelfBean){
        if(comicShelfBean != null) {
            final SearchComicBean searchComicBean = new SearchComicBean();
            // Only the tag and the author are copied, and the author is read from the nested info
            // bean.
            final ComicInfoBean comicInfoBean = comicShelfBean.getComicInfoBean();
            searchComicBean.setTag(comicShelfBean.getTag());
            searchComicBean.setAuthor(comicInfoBean.getAuthor());
            return searchComicBean;
        }
        return null;
    }

    public static ComicShelfBean toComicShelfBean(SearchComicBean searchComicBean) {
        if (searchComicBean != null) {
            final ComicShelfBean comicShelfBean = new ComicShelfBean();
            comicShelfBean.setTag(searchComicBean.getTag());
            comicShelfBean.setNoteUrl(searchComicBean.getNoteUrl());
            // A new shelf entry starts at chapter 0, page 0, with its last-read time set to now.
            comicShelfBean.setFinalDate(System.currentTimeMillis());
            comicShelfBean.setDurChapter(0);
            comicShelfBean.setDurChapterPage(0);
            comicShelfBean.setVariable(searchComicBean.getVariable());

            ComicInfoBean comicInfoBean = new ComicInfoBean();
            comicInfoBean.setNoteUrl(searchComicBean.getNoteUrl());
            comicInfoBean.setAuthor(searchComicBean.getAuthor());
            comicInfoBean.setKind(searchComicBean.getKind());
            comicInfoBean.setCoverUrl(searchComicBean.getCoverUrl());
            comicInfoBean.setName(searchComicBean.getName());
            comicInfoBean.setTag(searchComicBean.getTag());
            comicInfoBean.setOrigin(searchComicBean.getOrigin());
            comicInfoBean.setIntroduce(searchComicBean.getIntroduce());
            comicInfoBean.setChapterUrl(searchComicBean.getChapterUrl());
            comicShelfBean.setComicInfoBean(comicInfoBean);

            return comicShelfBean;
        }
        return null;
    }

    public static List<ComicSourceBean> getComicSources(){
        return DatabaseHelper.getInstance().getComicSources();
    }

    public static List<ComicSourceBean> parseComicSourceList(String json) {
        return JsonUtils.fromJsonList(json, ComicSourceBean.class);
    }

    public static ComicSourceBean comicSourceFromJson(String json) {
        return JsonUtils.fromJson(json, ComicSourceBean.class);
    }

    public static ComicSourceBean findComicSource(String tag){
        return ComicSourceModel.getComicSource(tag);
    }

    public static int parseChapterNumber(String content) {
        if (TextUtils.isEmpty(content))
            return -1;
        // A title that names a volume before the chapter, with the whole string ending in 章, 节 or
        // 回 (e.g. "第一卷 第三章"), returns -1 rather than a number, because matches() must fit the
        // entire string.
        if (content.matches("第.*?卷.*?第.*[章节回]")) {
            return -1;
        }
        Matcher matcher = CHAPTER_PATTERN.matcher(content);
        // Because the pattern is anchored with ^, find() only succeeds from the start of the
        // title. StringHelper converts the numeral text in group 2, and a title with no match
        // returns -1.
        if (matcher.find()) {
            return StringHelper.parseChapterNumber(matcher.group(2));
        }
        return -1;
    }

    public static List<ComicSourceBean> queryComicSources() {
        return getComicSources();
    }

    public static void openLogin(Activity activity, ComicSourceBean item) {
        if (TextUtils.isEmpty(item.getLoginUrl())) {
            ToastUtils.show("当前源没有配置登陆地址!");
        }else if(item.getLoginUrl().contains("loginUser") && item.getLoginUrl().contains("loginPswd")) {
            DialogTool.showLoginDialog(activity,
                    new DialogTool.ContentOptions("登陆漫画源", null, null),
                    new DialogTool.ButtonOptions("确认", "取消"),
                    (userName, password) ->{
                        final String loginUrlTemplate = item.getLoginUrl();
                        // The source's login URL is overwritten with the filled-in copy so the
                        // model's login call sees it. doFinally restores the template once the
                        // call ends, so a later login still finds the placeholders.
                        item.setLoginUrl(loginUrlTemplate.replace("loginUser", userName)
                                .replace("loginPswd", password));
                        ComicModel.getInstance().login(item)
                                .doFinally(() -> item.setLoginUrl(loginUrlTemplate))
                                .compose(RxSchedulers::ioToMain)
                                .subscribe(ComicUtils::showLoginResult, throwable -> ToastUtils.show("登陆失败!"));
                    });
        }else {
            // Any other non-empty login URL opens the dedicated login screen for this source.
            SourceLoginActivity.start(activity, item);
        }
    }

    private static void showLoginResult(Boolean loginStatus) throws Exception {
        if (loginStatus) {
            ToastUtils.show("登陆成功!");
        } else {
            ToastUtils.show("登陆失败!");
        }
    }
}
