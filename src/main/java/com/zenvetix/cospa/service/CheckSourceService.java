/*
 * Runs a source check as a started service. start passes only the sources' URLs, and
 * onStartCommand reloads each one from the database and hands the list to a single worker thread.
 * The worker fetches each source in turn, marks and reorders the failures, posts progress and a
 * summary on RxBus, then stops the service. Cancellation, whether by the cancel intent or by
 * destruction, only sets a volatile flag that the worker reads before each source.
 */
package com.zenvetix.cospa.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.utils.HttpClientManager;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks the listed sources one after another: each source's check page (its checkUrl, else its
 * bookSourceUrl) is fetched with the engine's client and headers. A source whose site does not
 * answer with success joins the group "失效" and moves behind the others. Progress goes out on
 * RxBus tag "checkSourceState", the end on "check_source_finish".
 */
public class CheckSourceService extends Service {
    private static final String ACTION_CANCEL = "cancel";
    private static final String EXTRA_URLS = "sourceUrls";
    public static final String INVALID_GROUP = "失效";

    /**
     * Written on the main thread and read by the worker, hence volatile.
     */
    private volatile boolean cancelled;
    private Thread worker;

    public static void start(Context context, List<ComicSourceBean> sources) {
        ArrayList<String> urls = new ArrayList<>();
        for (ComicSourceBean source : sources) {
            // Only URLs travel in the intent; the beans are read again in onStartCommand, so they
            // reflect the database at that moment.
            urls.add(source.getBookSourceUrl());
        }
        context.startService(new Intent(context, CheckSourceService.class).putStringArrayListExtra(EXTRA_URLS, urls));
    }

    public static void cancel(Context context) {
        context.startService(new Intent(context, CheckSourceService.class).setAction(ACTION_CANCEL));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is treated like cancel.
        if (intent == null || ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            stopSelf();
        } else if (worker == null) {
            List<ComicSourceBean> sources = new ArrayList<>();
            for (String url : intent.getStringArrayListExtra(EXTRA_URLS)) {
                ComicSourceBean source = ComicSourceModel.getComicSource(url);
                // URLs that are no longer in the database are dropped.
                if (source != null) {
                    sources.add(source);
                }
            }
            worker = new Thread(() -> checkAll(sources), "check-source");
            worker.start();
        }
        return START_NOT_STICKY;
    }

    private void checkAll(List<ComicSourceBean> sources) {
        int invalid = 0;
        int checked = 0;
        for (ComicSourceBean source : sources) {
            // Checked between sources only; the request in progress is not interrupted.
            if (cancelled) {
                break;
            }
            // Counts from 1, so the third of ten sources shows (3/10).
            RxBus.get().post("checkSourceState", String.format("正在校验%s (%d/%d)", source.getBookSourceName(), checked + 1, sources.size()));
            if (!answers(source)) {
                invalid++;
                // A source that answers is left unchanged, so a group added by an earlier check
                // stays.
                source.addGroup(INVALID_GROUP);
                // 10000 plus the position checked, e.g. 10004 for the fifth; sources of equal
                // weight sort by ascending serial number, so failed ones follow those with smaller
                // numbers, in checking order.
                source.setSerialNumber(10000 + checked);
                DatabaseHelper.getInstance().saveComicSource(source);
            }
            checked++;
        }
        // checked counts only the sources actually checked, so a cancelled run reports fewer than
        // were listed.
        String end = cancelled ? "已取消校验" : "校验完成";
        RxBus.get().post("check_source_finish", String.format("%s：共校验%d个图源，%d个失效", end, checked, invalid));
        stopSelf();
    }

    private static boolean answers(ComicSourceBean source) {
        // An empty check URL falls back to the source's own URL.
        String url = TextUtils.isEmpty(source.getCheckUrl()) ? source.getBookSourceUrl() : source.getCheckUrl();
        try {
            Request.Builder request = new Request.Builder().url(url);
            for (Map.Entry<String, String> header : AnalyzeHeaders.getMap(source).entrySet()) {
                request.header(header.getKey(), header.getValue());
            }
            try (Response response = HttpClientManager.getHttpClient().newCall(request.build()).execute()) {
                // Success means a 2xx status; the body is not read.
                return response.isSuccessful();
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Lets the worker stop at its next source if the service is destroyed.
        cancelled = true;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
