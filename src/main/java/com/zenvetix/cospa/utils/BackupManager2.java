package com.zenvetix.cospa.utils;

import android.support.v4.jq;
import android.support.v4.BackupJsonCodec;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.HistoryComicBean;
import com.zenvetix.cospa.bean.Task;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.model.DownloadManager;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Restores what {@link BackupManager} wrote: the shelf (with each comic's info and chapters), the
 * shelf groups, the comic sources, the download tasks and the history, from the *Byte.json files
 * of a backup folder. A file that is not there is skipped.
 */
public class BackupManager2 {
    private static final BackupManager2 INSTANCE = new BackupManager2();

    public static BackupManager2 getInstance() {
        return INSTANCE;
    }

    /** Restores the local backup (the folder the manual backup writes). */
    public void restoreComic() throws Exception {
        restoreFromDir(jq.native__2 + File.separator + "Backup");
    }

    public void restoreFromDir(String dir) throws Exception {
        List<ComicShelfGroupBean> groups = read(dir, "ComicShelfGroupByte.json", new TypeToken<List<ComicShelfGroupBean>>() {}.getType());
        if (groups != null) {
            for (ComicShelfGroupBean group : groups) {
                ComicShelfRepository.insertShelfGroup(group);
            }
        }
        List<ComicShelfBean> shelf = read(dir, "ComicShelfByte.json", new TypeToken<List<ComicShelfBean>>() {}.getType());
        if (shelf != null) {
            for (ComicShelfBean shelfBean : shelf) {
                ComicShelfRepository.saveShelfBook(shelfBean);
            }
        }
        List<ComicSourceBean> sources = read(dir, "ComicSourceByte.json", new TypeToken<List<ComicSourceBean>>() {}.getType());
        if (sources != null) {
            for (ComicSourceBean source : sources) {
                ComicShelfRepository.saveComicSource(source);
            }
        }
        List<Task> tasks = read(dir, "DownloadTaskByte.json", new TypeToken<List<Task>>() {}.getType());
        if (tasks != null) {
            for (Task task : tasks) {
                DownloadManager.getInstance().addTask(task);
            }
        }
        List<HistoryComicBean> history = read(dir, "HistoryComicByte.json", new TypeToken<List<HistoryComicBean>>() {}.getType());
        if (history != null) {
            DatabaseHelper.getInstance().insertHistoryComics(history);
        }
    }

    private static <T> List<T> read(String dir, String name, Type type) throws Exception {
        File file = new File(dir, name);
        if (!file.isFile()) {
            return null;
        }
        String json = BackupJsonCodec.decode(new String(FileUtil.readFileBytes(file.getPath()), StandardCharsets.UTF_8));
        return new Gson().fromJson(json, type);
    }
}
