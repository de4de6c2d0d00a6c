/*
 * Tasks arrive as ids in a start intent and are looked up again in DownloadManager. Each one in
 * state 4 and not already queued runs on a fixed pool sized by download_thread_num. A worker loads
 * the chapter's page list, then fetches the pages one by one with the source's headers plus the
 * page's own. After every state or progress change it saves through DownloadManager and posts the
 * event only when that save succeeds. The main thread and the workers share the queued id set, and
 * the service stops itself whenever that set is empty.
 */
package com.zenvetix.cospa.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.PreferenceHelper;
import android.support.v4.AppEventBus;
import android.support.v4.AppEvent;

import androidx.core.app.NotificationCompat;

import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.R;
import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentBean;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.Task;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.model.ComicModel;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.model.DownloadFileHelper;
import com.zenvetix.cospa.model.DownloadManager;
import com.zenvetix.cospa.utils.DocumentFile;
import com.zenvetix.cospa.utils.DocumentFileUtils;
import com.zenvetix.cospa.utils.HttpClientManager;
import com.zenvetix.cospa.utils.analyzeUrl.AnalyzeHeaders;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the queued chapter downloads (TASK rows), download_thread_num at a time: reads the
 * chapter's pages from its source, writes them into the download folder, marks them downloaded
 * and keeps the task's state (2 parsing, 3 running, 0 done, 5 error) and progress; every change is
 * posted on AppEventBus as AppEvent(23, task). A paused or removed task stops after its current page.
 */
public class DownloadService extends Service {
    private static final String EXTRA_TASK_IDS = "task_ids";
    private static final String CHANNEL_ID = "download";

    /**
     * Ids submitted and not yet finished; add returning false keeps a task from running twice, and
     * an empty set lets the service stop.
     */
    private final Set<Long> queued = ConcurrentHashMap.newKeySet();
    private ExecutorService executor;

    /**
     * Only the ids travel in the intent; the Task objects are fetched afresh from DownloadManager
     * when the command arrives.
     */
    public static Intent buildIntent(Context context, ArrayList<Task> tasks) {
        long[] ids = new long[tasks.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = tasks.get(i).getId();
        }
        return new Intent(context, DownloadService.class).putExtra(EXTRA_TASK_IDS, ids);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A setting of 0 or below still gives one worker thread.
        executor = Executors.newFixedThreadPool(Math.max(1, PreferenceHelper.getInstance(this).getInt("download_thread_num", 2)));
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "下载", NotificationManager.IMPORTANCE_LOW));
        }
        // On Android O and later the channel has to exist before this notification is shown, hence
        // the order.
        startForeground(1, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("正在下载")
                .build());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        long[] ids = intent == null ? null : intent.getLongArrayExtra(EXTRA_TASK_IDS);
        if (ids != null) {
            for (long id : ids) {
                Task task = DownloadManager.getInstance().getTask(id);
                if (task != null && task.getState() == 4 && queued.add(id)) {
                    executor.execute(() -> run(task));
                }
            }
        }
        // Also runs when nothing new was queued, such as with a null intent or when every id was
        // skipped, so an idle start stops the service at once.
        stopWhenIdle();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public void onDestroy() {
        // shutdownNow interrupts workers in the middle of a download, and runs still waiting never
        // start.
        executor.shutdownNow();
        super.onDestroy();
    }

    private void run(Task task) {
        try {
            download(task);
        } catch (Exception e) {
            // Any failure, whether from parsing, HTTP status or file writing, ends here; the
            // message falls back to the exception's text when it has none.
            task.setErrorMessage(e.getMessage() != null ? e.getMessage() : e.toString());
            save(task, 5);
        }
        // Removed after success, early return and failure alike, so the service can stop once the
        // last worker ends.
        queued.remove(task.getId());
        stopWhenIdle();
    }

    private void download(Task task) throws Exception {
        // A false save ends the run here without writing any other state.
        if (!save(task, 2)) {
            return;
        }
        ChapterListBean chapter = new ChapterListBean(task.getNoteUrl(), task.getDurChapterIndex(), task.getParentIdString(),
                task.getParentNameString(), task.getChapterId(), task.getDurChapterUrl(), task.getDurChapterName(),
                task.getNextChapterUrl(), task.getVariable(), task.getTag(), task.getStart(), task.getEnd(),
                task.getComicInfoUrl(), false, true, 0);
        // blockingFirst holds this worker thread until the source yields the content, and rethrows
        // its error into run.
        ComicContentBean content = ComicModel.getInstance().loadChapterContent(chapter).blockingFirst();
        DatabaseHelper.getInstance().saveComicContentWithImgs(content, null);
        List<ComicContentImgBean> images = content.getDurContentUrl();
        // Progress counts written pages against the page count: with 20 pages it goes 0, 1, up to
        // 20 before state 0.
        task.setMax(images.size());
        task.setProgress(0);
        if (!save(task, 3)) {
            return;
        }
        DocumentFile folder = DownloadFileHelper.chapterFolder(CartoonApplication.getInstance().getDownloadFolder(),
                task.getName(), task.getDurChapterName());
        for (ComicContentImgBean image : images) {
            // Read for each page; putAll lets the page's variable map replace the source's headers
            // of the same name.
            Map<String, String> headers = AnalyzeHeaders.getMap(ComicSourceModel.getComicSource(task.getTag()));
            if (image.getVariableMap() != null) {
                headers.putAll(image.getVariableMap());
            }
            Request request = new Request.Builder().url(image.getImgurl()).headers(Headers.of(headers)).build();
            try (Response response = HttpClientManager.getHttpClient().newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    // A non-2xx reply becomes an error such as "404 <url>", which run stores as
                    // the task's message with state 5.
                    throw new IOException(response.code() + " " + image.getImgurl());
                }
                DocumentFileUtils.copyAndMarkChapterImg(chapter, image, getContentResolver(),
                        DownloadFileHelper.pageFile(folder, image), response.body().byteStream());
            }
            // Counted only after the page is written, so a stop in the middle of a page leaves
            // progress at the pages finished.
            task.setProgress(task.getProgress() + 1);
            if (!save(task, 3)) {
                return;
            }
        }
        save(task, 0);
    }

    /**
     * Listeners get AppEvent 23 only for changes that DownloadManager actually stored.
     */
    private boolean save(Task task, int state) {
        boolean saved = DownloadManager.getInstance().save(task, state);
        if (saved) {
            AppEventBus.getInstance().post(new AppEvent(23, task));
        }
        return saved;
    }

    /**
     * Called from both the main thread and the workers; stopForeground(true) also removes the
     * notification.
     */
    private void stopWhenIdle() {
        if (queued.isEmpty()) {
            stopForeground(true);
            stopSelf();
        }
    }
}
