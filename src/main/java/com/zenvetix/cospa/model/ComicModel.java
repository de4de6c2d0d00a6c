/*
 * A stateless singleton that turns a comic source's rules into network reads. Every public method
 * returns an Observable built with create, so nothing runs until subscription, and every
 * subscription repeats the work. OkHttp's blocking execute means subscribers need a background
 * scheduler. Each step looks up the source by tag, fetches a page (buildRequest adds source
 * headers plus headerJson's resolved ones), loads it into an AnalyzeRule and copies rule results
 * onto beans. Rule variables travel between steps as JSON stored on the beans. Any exception
 * thrown inside, such as an unknown tag or an HTTP failure, reaches the subscriber as onError.
 */
package com.zenvetix.cospa.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentBean;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.CookieBean;
import com.zenvetix.cospa.bean.SearchComicBean;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.utils.HttpClientManager;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeRule;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Reads comics from their sources: a list page (search or find) into SearchComicBeans, the detail
 * page into the shelf bean's ComicInfoBean, the chapter list (following ruleChapterUrlNext) and a
 * chapter's page images (following ruleContentUrlNext). Each step runs the source's rules with
 * {@link AnalyzeRule}; a failed request or a broken rule ends the Observable with an error whose
 * message the caller shows.
 */
public class ComicModel {
    /**
     * Created eagerly and holding no fields, so all callers share it with no state of its own.
     */
    private static final ComicModel INSTANCE = new ComicModel();

    public static ComicModel getInstance() {
        return INSTANCE;
    }

    /**
     * Releases the idle connections when the reader closes.
     */
    public void clear() {
        // Acts on the shared client from HttpClientManager, so every other user of that client
        // also loses its idle pooled connections and has to reconnect.
        HttpClientManager.getHttpClient().connectionPool().evictAll();
    }

    /**
     * One page of a list: url with searchPage set to the page (or nextUrl after page 1) and
     * {@code @get:{key}} taken from variables. Read with the ruleSearch* rules; the first item
     * carries the next-page URL and the variables.
     */
    public Observable<List<SearchComicBean>> searchComic(String url, int page, String tag, Map<String, String> variables, String nextUrl) {
        return Observable.create(emitter -> {
            ComicSourceBean source = getSource(tag);
            // Starts with no stored variables; the caller's map is copied in so replaceGet can use
            // it on the page URL.
            AnalyzeRule rule = new AnalyzeRule(null);
            if (variables != null) {
                rule.getVariables().putAll(variables);
            }
            // Page 1 replaces every occurrence of the text searchPage with 1. Page 2 with a
            // non-empty nextUrl uses nextUrl as it stands, and page 2 with an empty nextUrl
            // substitutes 2.
            String pageUrl = page > 1 && !TextUtils.isEmpty(nextUrl) ? nextUrl : url.replace("searchPage", String.valueOf(page));
            // The source URL serves as prePage, and no header JSON is given, so only a header part
            // inside the URL itself adds headers.
            Page listPage = fetch(source, rule.replaceGet(pageUrl), null, source.getBookSourceUrl());
            rule.setContent(listPage.body, listPage.url);
            // Read once from the whole page and resolved against the final URL after redirects;
            // every item carries it so the caller can pass it back as nextUrl.
            String next = absoluteUrl(listPage.url, rule.getString(rule.getContent(), source.getRuleSearchUrlNext()));
            List<SearchComicBean> list = new ArrayList<>();
            for (Object item : rule.getElements(source.getRuleSearchList())) {
                SearchComicBean bean = new SearchComicBean();
                bean.setTag(source.getBookSourceUrl());
                bean.setOrigin(source.getBookSourceName());
                bean.setName(rule.getString(item, source.getRuleSearchName()));
                bean.setAuthor(rule.getString(item, source.getRuleSearchAuthor()));
                bean.setKind(rule.getString(item, source.getRuleSearchKind()));
                bean.setLastChapter(rule.getString(item, source.getRuleSearchLastChapter()));
                // Per-item map for the cover's and note's header JSON, then the rule's variables.
                // The rule is shared by all items of the page, so each item gets whatever that map
                // holds when it is reached.
                Map<String, String> itemVariables = new LinkedHashMap<>();
                bean.setCoverUrl(readUrl(rule, item, source.getRuleSearchCoverUrl(), source, listPage.url, "CoverHeader", itemVariables));
                bean.setNoteUrl(readUrl(rule, item, source.getRuleSearchNoteUrl(), source, listPage.url, "UrlHeader", itemVariables));
                itemVariables.putAll(rule.getVariables());
                bean.setVariable(new Gson().toJson(itemVariables));
                bean.setUrlNext(next);
                // Items without a name or note URL are dropped; the note URL is the key of the
                // SearchComicBean table.
                if (!TextUtils.isEmpty(bean.getName()) && !TextUtils.isEmpty(bean.getNoteUrl())) {
                    list.add(bean);
                }
            }
            emitter.onNext(list);
            emitter.onComplete();
        });
    }

    /**
     * Reads the detail page (noteUrl) into the shelf bean's ComicInfoBean; the chapter list URL is
     * ruleChapterUrl's, or the detail page itself.
     */
    public Observable<ComicShelfBean> getComicInfo(ComicShelfBean shelf) {
        return Observable.create(emitter -> {
            ComicSourceBean source = getSource(shelf.getTag());
            AnalyzeRule rule = new AnalyzeRule(shelf.getVariable());
            // The shelf's stored urlHeader applies only when the note URL carries no header part
            // of its own, because fetch prefers the URL's part.
            Page page = fetch(source, shelf.getNoteUrl(), shelf.getUrlHeader(), source.getBookSourceUrl());
            rule.setContent(page.body, page.url);
            Object doc = rule.getContent();
            ComicInfoBean info = shelf.getComicInfoBean();
            String name = rule.getString(doc, source.getRuleBookName());
            // Each field is overwritten only when its rule yields text, so a rule that finds
            // nothing keeps the value stored earlier.
            if (!TextUtils.isEmpty(name)) {
                info.setName(name);
            }
            String author = rule.getString(doc, source.getRuleBookAuthor());
            if (!TextUtils.isEmpty(author)) {
                info.setAuthor(author);
            }
            String kind = rule.getString(doc, source.getRuleBookKind());
            if (!TextUtils.isEmpty(kind)) {
                info.setKind(kind);
            }
            String introduce = rule.getString(doc, source.getRuleIntroduce());
            if (!TextUtils.isEmpty(introduce)) {
                info.setIntroduce(introduce);
            }
            // The map comes from the shelf when it has one; it gains the cover header and the
            // rule's variables and is written back as JSON below.
            Map<String, String> variables = shelf.getVariableMap() == null ? new LinkedHashMap<>() : shelf.getVariableMap();
            String cover = readUrl(rule, doc, source.getRuleCoverUrl(), source, page.url, "CoverHeader", variables);
            if (!TextUtils.isEmpty(cover)) {
                info.setCoverUrl(cover);
            }
            String lastChapter = rule.getString(doc, source.getRuleBookLastChapter());
            if (!TextUtils.isEmpty(lastChapter)) {
                shelf.setLastChapterName(lastChapter);
            }
            String chapterUrl = absoluteUrl(page.url, rule.getString(doc, source.getRuleChapterUrl()));
            // An empty chapter-URL result means the chapter list is read from the detail page
            // itself.
            info.setChapterUrl(TextUtils.isEmpty(chapterUrl) ? shelf.getNoteUrl() : chapterUrl);
            info.setNoteUrl(shelf.getNoteUrl());
            info.setTag(source.getBookSourceUrl());
            info.setOrigin(source.getBookSourceName());
            info.setFinalRefreshData(System.currentTimeMillis());
            variables.putAll(rule.getVariables());
            shelf.setVariable(new Gson().toJson(variables));
            emitter.onNext(shelf);
            emitter.onComplete();
        });
    }

    /**
     * Reads the chapter list from the ComicInfoBean's chapter URL and sets it on the shelf bean.
     */
    public Observable<ComicShelfBean> getChapterList(ComicShelfBean shelf) {
        return Observable.create(emitter -> {
            ComicSourceBean source = getSource(shelf.getTag());
            ComicInfoBean info = shelf.getComicInfoBean();
            String url = TextUtils.isEmpty(info.getChapterUrl()) ? shelf.getNoteUrl() : info.getChapterUrl();
            List<ChapterListBean> chapters = new ArrayList<>();
            // Fetched URLs are kept here; add returns false for a repeat, which ends the loop. If
            // the last page's next rule yields that page's own URL, it is not fetched again. An
            // empty next URL also stops the loop.
            Set<String> read = new HashSet<>();
            // Starts at the detail page; each page read becomes the prePage of the next request,
            // where headerJson substitutes it for the value prePage.
            String prePage = shelf.getNoteUrl();
            while (!TextUtils.isEmpty(url) && read.add(url)) {
                // A fresh rule for each page, seeded from the shelf's stored variables, so
                // variables set while reading one page do not carry into the next.
                AnalyzeRule rule = new AnalyzeRule(shelf.getVariable());
                Page page = fetch(source, url, null, prePage);
                rule.setContent(page.body, page.url);
                for (Object item : rule.getElements(source.getRuleChapterList())) {
                    ChapterListBean chapter = new ChapterListBean();
                    chapter.setNoteUrl(shelf.getNoteUrl());
                    chapter.setTag(source.getBookSourceUrl());
                    chapter.setComicInfoUrl(page.url);
                    // A running count across pages: with 30 chapters on page one, the first
                    // chapter on page two gets index 30.
                    chapter.setDurChapterIndex(chapters.size());
                    chapter.setDurChapterName(rule.getString(item, source.getRuleChapterName()));
                    chapter.setDurChapterUrl(absoluteUrl(page.url, rule.getString(item, source.getRuleContentUrl())));
                    chapter.setChapterId(rule.getString(item, source.getRuleChapterId()));
                    chapter.setParentIdString(rule.getString(item, source.getRuleChapterParentId()));
                    chapter.setParentNameString(rule.getString(item, source.getRuleChapterParentName()));
                    chapter.setVariable(new Gson().toJson(rule.getVariables()));
                    chapters.add(chapter);
                }
                prePage = page.url;
                url = absoluteUrl(page.url, rule.getString(rule.getContent(), source.getRuleChapterUrlNext()));
            }
            // The list is replaced only after every page succeeds; a failed fetch midway errors
            // out and leaves the shelf's old list in place.
            shelf.setChapterList(chapters);
            shelf.setChapterListSize(chapters.size());
            shelf.upLastChapterName();
            shelf.setFinalRefreshData(System.currentTimeMillis());
            emitter.onNext(shelf);
            emitter.onComplete();
        });
    }

    /**
     * Reads the detail page again, then the chapter list, into the same shelf bean.
     */
    public Observable<ComicShelfBean> refreshChapterList(ComicShelfBean shelf) {
        // getChapterList needs the chapter URL that getComicInfo sets on the info bean, and
        // flatMap subscribes to it only after that bean has been emitted.
        return getComicInfo(shelf).flatMap(this::getChapterList);
    }

    /**
     * Reads a chapter's page images (ruleBookContent) from its page and the pages that
     * ruleContentUrlNext leads to; each image carries its request headers as variable JSON.
     */
    public Observable<ComicContentBean> loadChapterContent(ChapterListBean chapter) {
        return Observable.create(emitter -> {
            ComicSourceBean source = getSource(chapter.getTag());
            ComicContentBean content = new ComicContentBean(chapter.getNoteUrl(), chapter.getDurChapterUrl(), chapter.getDurChapterIndex(), chapter.getTag());
            // Element 0 is the image rule; element 1, when not null, is a header spec for the
            // images.
            String[] imageRule = AnalyzeRule.splitHeader(source.getRuleBookContent());
            List<ComicContentImgBean> images = new ArrayList<>();
            Set<String> read = new HashSet<>();
            String url = chapter.getDurChapterUrl();
            // The chapter-list page the chapter came from, falling back to the note URL, is the
            // first page's prePage.
            String prePage = chapter.getComicInfoUrl() == null ? chapter.getNoteUrl() : chapter.getComicInfoUrl();
            // Holds the chapter's own JSON if no page is read; otherwise it ends as the last
            // page's rule variables.
            String variables = chapter.getVariable();
            while (!TextUtils.isEmpty(url) && read.add(url)) {
                AnalyzeRule rule = new AnalyzeRule(chapter.getVariable());
                Page page = fetch(source, url, null, prePage);
                rule.setContent(page.body, page.url);
                // Built per page because thisPage and prePage change: images from page 2 carry
                // page 2 as thisPage and page 1 as prePage.
                String headers = headerJson(imageRule[1], source, page.url, prePage);
                for (String imageUrl : rule.getStringList(rule.getContent(), imageRule[0])) {
                    ComicContentImgBean image = new ComicContentImgBean();
                    image.setImgurl(absoluteUrl(page.url, imageUrl));
                    image.setVariable(headers);
                    images.add(image);
                }
                variables = new Gson().toJson(rule.getVariables());
                prePage = page.url;
                url = absoluteUrl(page.url, rule.getString(rule.getContent(), source.getRuleContentUrlNext()));
            }
            // Numbering runs over all pages together: 3 pages of 4 images each give indexPape 1 to
            // 12, and every image gets maxPage 12.
            for (int i = 0; i < images.size(); i++) {
                ComicContentImgBean image = images.get(i);
                image.setIndexPape(i + 1);
                image.setMaxPage(images.size());
                image.setChapterIndex(chapter.getDurChapterIndex());
                image.setChapterContentUrl(chapter.getDurChapterUrl());
                image.setChapterText(chapter.getDurChapterName());
                image.setTag(chapter.getTag());
                image.setCustomVariable(variables);
            }
            content.setDurContentUrl(images);
            emitter.onNext(content);
            emitter.onComplete();
        });
    }

    /**
     * Requests loginUrl (its loginUser/loginPswd already filled in) and keeps the cookies it sets
     * in COOKIE_BEAN; logged in when the answer contains loginUrlResult, or, without one, when it
     * succeeds.
     */
    public Observable<Boolean> login(ComicSourceBean source) {
        return Observable.create(emitter -> {
            // Element 0 is the login URL, and element 1 is an optional header spec passed to
            // buildRequest.
            String[] login = AnalyzeRule.splitHeader(source.getLoginUrl());
            // A relative login URL is resolved against the source URL, which also serves as
            // prePage for the headers.
            Request request = buildRequest(source, absoluteUrl(source.getBookSourceUrl(), login[0]), login[1], source.getBookSourceUrl());
            // The response is closed by try-with-resources. Unlike fetch, a non-2xx status does
            // not throw here and only affects the result.
            try (Response response = HttpClientManager.getHttpClient().newCall(request).execute()) {
                List<String> cookies = new ArrayList<>();
                for (String setCookie : response.headers("Set-Cookie")) {
                    // Keeps the name=value part only: a=1; Path=/; HttpOnly becomes a=1, and two
                    // cookies are joined as a=1; b=2.
                    cookies.add(setCookie.split(";")[0].trim());
                }
                if (!cookies.isEmpty()) {
                    // The row keyed by the source URL is loaded or created, and its variable is
                    // replaced by a map holding only the new Cookie entry, so cookies saved before
                    // are dropped.
                    CookieBean cookie = DatabaseManager.getInstance().getDaoSession().getCookieBeanDao().load(source.getBookSourceUrl());
                    cookie = cookie == null ? new CookieBean(source.getBookSourceUrl(), null) : cookie;
                    Map<String, String> variable = new HashMap<>();
                    variable.put("Cookie", TextUtils.join("; ", cookies));
                    cookie.setVariable(variable);
                    DatabaseManager.getInstance().getDaoSession().getCookieBeanDao().insertOrReplace(cookie);
                }
                String body = response.body() == null ? "" : response.body().string();
                // With no loginUrlResult, a 2xx status means logged in; otherwise the body must
                // contain that text.
                emitter.onNext(TextUtils.isEmpty(source.getLoginUrlResult()) ? response.isSuccessful() : body.contains(source.getLoginUrlResult()));
            }
            emitter.onComplete();
        });
    }

    /**
     * An unknown tag throws IllegalStateException whose message ends with the tag; inside an
     * Observable this becomes onError.
     */
    private static ComicSourceBean getSource(String tag) {
        ComicSourceBean source = ComicSourceModel.getComicSource(tag);
        if (source == null) {
            throw new IllegalStateException("图源不存在：" + tag);
        }
        return source;
    }

    /**
     * Reads a URL rule (with an optional {@code @Header:{...}}) as an absolute URL; its headers go
     * into variables under headerKey.
     */
    private static String readUrl(AnalyzeRule rule, Object context, String urlRule, ComicSourceBean source, String pageUrl, String headerKey, Map<String, String> variables) {
        // Element 0 is the value rule and element 1 the optional header spec.
        String[] parts = AnalyzeRule.splitHeader(urlRule);
        String url = absoluteUrl(pageUrl, rule.getString(context, parts[0]));
        // Headers are stored only when a spec exists and a URL was found; the page read stands in
        // for both thisPage and prePage.
        if (parts[1] != null && !TextUtils.isEmpty(url)) {
            variables.put(headerKey, headerJson(parts[1], source, pageUrl, pageUrl));
        }
        return url;
    }

    /**
     * Turns {@code {Referer:host}} or {@code {"Referer":"host"}} into header JSON: the values host,
     * thisPage and prePage stand for the source URL, the page read and the page before it.
     */
    private static String headerJson(String spec, ComicSourceBean source, String thisPage, String prePage) {
        if (spec == null) {
            return null;
        }
        Map<String, String> headers = new LinkedHashMap<>();
        // A double quote selects JSON parsed by Gson; anything else is read as the bare key:value
        // form.
        if (spec.contains("\"")) {
            headers.putAll(new Gson().<Map<String, String>>fromJson(spec, new TypeToken<Map<String, String>>() {
            }.getType()));
        } else {
            // For {Referer:host}, stripping the outer braces leaves Referer:host, which splits
            // into key Referer and value host. A comma inside a value would split that value in
            // two.
            for (String pair : spec.trim().replaceAll("^\\{|\\}$", "").split(",")) {
                int colon = pair.indexOf(':');
                // Pairs with no colon, or with nothing before it, are skipped; only the first
                // colon splits, so a:b:c gives key a and value b:c.
                if (colon > 0) {
                    headers.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
                }
            }
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            String value = header.getValue();
            // Only exact values are swapped: host becomes the source URL, thisPage the page read
            // and prePage the page before; anything else is kept.
            header.setValue("host".equals(value) ? source.getBookSourceUrl() : "thisPage".equals(value) ? thisPage : "prePage".equals(value) ? prePage : value);
        }
        return new Gson().toJson(headers);
    }

    private static String absoluteUrl(String base, String url) {
        // An empty URL or a null base is returned unchanged.
        if (TextUtils.isEmpty(url) || base == null) {
            return url;
        }
        HttpUrl baseUrl = HttpUrl.parse(base);
        HttpUrl resolved = baseUrl == null ? null : baseUrl.resolve(url.trim());
        return resolved == null ? url.trim() : resolved.toString();
    }

    private static Request buildRequest(ComicSourceBean source, String url, String headerSpec, String prePage) {
        Request.Builder builder = new Request.Builder().url(url);
        // Source headers come first. Request.Builder.header replaces any value of the same name,
        // so a header from the spec overrides the source's.
        for (Map.Entry<String, String> header : AnalyzeHeaders.getMap(source).entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        String headers = headerJson(headerSpec, source, url, prePage);
        if (!TextUtils.isEmpty(headers)) {
            Map<String, String> map = new Gson().fromJson(headers, new TypeToken<Map<String, String>>() {
            }.getType());
            for (Map.Entry<String, String> header : map.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        return builder.build();
    }

    /**
     * GETs a rule URL (relative ones are joined to the source URL; a trailing
     * {@code @Header:{...}} adds headers, as does the given header JSON).
     */
    private static Page fetch(ComicSourceBean source, String ruleUrl, String headerJson, String prePage) throws IOException {
        // A header part written in the URL itself takes precedence over the headerJson argument.
        String[] parts = AnalyzeRule.splitHeader(ruleUrl);
        String url = absoluteUrl(source.getBookSourceUrl(), parts[0]);
        Request request = buildRequest(source, url, parts[1] != null ? parts[1] : headerJson, prePage);
        try (Response response = HttpClientManager.getHttpClient().newCall(request).execute()) {
            // A non-2xx status becomes an IOException naming the code, message and URL, which the
            // caller sees as onError.
            if (!response.isSuccessful()) {
                throw new IOException(response.code() + " " + response.message() + "：" + url);
            }
            // The URL is the final one after redirects, so relative links on the page resolve
            // against where the body actually came from.
            return new Page(response.request().url().toString(), response.body().string());
        }
    }

    /**
     * Pairs a page's final URL with its body text.
     */
    private static class Page {
        final String url;
        final String body;

        Page(String url, String body) {
            this.url = url;
            this.body = body;
        }
    }
}
