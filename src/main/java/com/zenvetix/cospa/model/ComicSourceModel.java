/*
 * Reads and writes comic sources through the DAO session's ComicSourceBeanDao, keyed by
 * bookSourceUrl, which getComicSource takes as its tag. Listing sorts by weight and then by serial
 * number, while the group list reads enabled sources through DatabaseHelper instead. Both
 * importers wrap their work in an Observable that runs at subscription, so the caller picks the
 * thread. Both end in saveSources, which parses the JSON, keeps the usable objects and writes them
 * together. A parse failure or an unsuccessful HTTP answer reaches the subscriber as onError.
 */
package com.zenvetix.cospa.model;

import android.support.v4.FormatChecker;
import android.support.v4.SourceCodec;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.dao.ComicSourceBeanDao;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.dao.DatabaseManager;
import com.zenvetix.cospa.utils.HttpClientManager;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.reactivex.Observable;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The comic sources in COMIC_SOURCE_BEAN: lookups by tag (= bookSourceUrl), the list in weight
 * order, and imports from JSON text or from a URL serving it (plain or SourceCodec text).
 */
public class ComicSourceModel {

    /**
     * Looked up on every call rather than cached, so it follows whatever session DatabaseManager
     * currently holds.
     */
    private static ComicSourceBeanDao dao() {
        return DatabaseManager.getInstance().getDaoSession().getComicSourceBeanDao();
    }

    public static ComicSourceBean getComicSource(String tag) {
        // A null or empty tag gives null without touching the database.
        return TextUtils.isEmpty(tag) ? null : dao().load(tag);
    }

    /**
     * Every source, highest weight first.
     */
    public static List<ComicSourceBean> getAllSources() {
        // orderRaw appends the raw SQL of getSortOrder after the weight order, so sources of equal
        // weight come by ascending SERIAL_NUMBER.
        return dao().queryBuilder().orderDesc(ComicSourceBeanDao.Properties.Weight).orderRaw(getSortOrder()).list();
    }

    /**
     * A raw SQL fragment handed to orderRaw, so it names the column as stored, not the bean
     * property.
     */
    public static String getSortOrder() {
        return "SERIAL_NUMBER ASC";
    }

    /**
     * The group names of the enabled sources, in weight order, each once.
     */
    public static List<String> getEnabledSourcesByWeight() {
        // The LinkedHashSet drops repeated names while keeping the order in which each was first
        // met.
        Set<String> groups = new LinkedHashSet<>();
        for (ComicSourceBean source : DatabaseHelper.getInstance().getEnabledComicSourcesByWeight()) {
            if (!TextUtils.isEmpty(source.getBookSourceGroup())) {
                // Splits on ASCII and full-width commas and semicolons; e.g. "A, B；A" gives "A", "
                // B", "A", which trim and the set reduce to A, B.
                for (String group : source.getBookSourceGroup().split("[,;，；]")) {
                    // Skips empty pieces, such as the one between two adjacent separators.
                    if (!group.trim().isEmpty()) {
                        groups.add(group.trim());
                    }
                }
            }
        }
        return new ArrayList<>(groups);
    }

    public static Observable<List<ComicSourceBean>> prepareSources(Object sources) {
        // The cast checks only that sources is a List; its elements are not checked, so a wrong
        // element type fails later where it is read.
        return Observable.just((List<ComicSourceBean>) sources);
    }

    public static Observable<List<ComicSourceBean>> importSourcesFromText(String text) {
        return Observable.create(emitter -> {
            // Runs on the subscribing thread; any exception from parsing or the database reaches
            // the subscriber as onError.
            emitter.onNext(saveSources(text));
            emitter.onComplete();
        });
    }

    public static Observable<List<ComicSourceBean>> fetchSourcesFromUrl(String url) {
        return Observable.create(emitter -> {
            Request.Builder request = new Request.Builder().url(url);
            // getMap is given no source here, since the request belongs to no source.
            for (Map.Entry<String, String> header : AnalyzeHeaders.getMap(null).entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            String text;
            try (Response response = HttpClientManager.getHttpClient().newCall(request.build()).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an IOException carrying code, message and URL,
                    // delivered as onError.
                    throw new IOException(response.code() + " " + response.message() + "：" + url);
                }
                // The body is read while the response is still open; try-with-resources closes the
                // response afterwards.
                text = response.body().string();
            }
            // Text that FormatChecker accepts is parsed as it is; anything else goes through
            // SourceCodec.decode first.
            emitter.onNext(saveSources(FormatChecker.isSourceJson(text) ? text : SourceCodec.decode(text)));
            emitter.onComplete();
        });
    }

    /**
     * Stores each source of a JSON object or array that has a bookSourceUrl (replacing one with
     * the same URL) and returns those stored.
     */
    private static List<ComicSourceBean> saveSources(String text) {
        // Trimmed first; malformed text throws here, before anything is written.
        JsonElement json = JsonParser.parseString(text.trim());
        List<JsonElement> items = new ArrayList<>();
        // An array contributes each of its elements; any other value is treated as a single item.
        if (json.isJsonArray()) {
            json.getAsJsonArray().forEach(items::add);
        } else {
            items.add(json);
        }
        Gson gson = new Gson();
        List<ComicSourceBean> sources = new ArrayList<>();
        for (JsonElement item : items) {
            // Non-object items, such as strings or numbers inside the array, are skipped rather
            // than failing the whole import.
            ComicSourceBean source = item.isJsonObject() ? gson.fromJson(item, ComicSourceBean.class) : null;
            // The URL is the key, so an object without one cannot be stored and is dropped.
            if (source != null && !TextUtils.isEmpty(source.getBookSourceUrl())) {
                sources.add(source);
            }
        }
        // All sources go in one transaction, so a failure writes none of them.
        dao().insertOrReplaceInTx(sources);
        return sources;
    }
}
