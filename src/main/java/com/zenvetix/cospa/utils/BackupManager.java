/*
 * Backs up the app's data by turning five lists (shelf, shelf groups, comic sources, download
 * tasks, history) into separate JSON files, each passed through BackupJsonCodec.encode, then
 * zipping those files into the cache folder and optionally sending the zip to a WebDAV server. Two
 * entry points drive the same pipeline: startAutoBackup runs performBackup, which checks storage
 * access and skips when the autoSave copy is under a day old, while backupWithDialog runs
 * backupAll into the Backup folder under a progress dialog. Both run inside a Single and report a
 * Boolean to a SingleObserver. restoreFromDir reads the same file names back, decodes them and
 * reinserts the records. The JSON writers catch their own exceptions, so one failing section
 * neither stops the others nor turns the reported result false.
 */
package com.zenvetix.cospa.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.LogUtils;
import android.support.v4.PreferenceHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import android.support.v4.ToastUtils;
import android.support.v4.WebDavFile;
import android.support.v4.WebDavConfig;
import android.support.v4.ThreadUtils;
import android.support.v4.PermissionUtils;
import android.support.v4.jq;
import io.reactivex.Single;
import android.support.v4.BackupJsonCodec;
import android.support.v4.RxSchedulers;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zenvetix.cospa.CartoonApplication;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.bean.ComicShelfBean;
import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.ComicSourceBean;
import com.zenvetix.cospa.bean.HistoryComicBean;
import com.zenvetix.cospa.bean.Task;
import com.zenvetix.cospa.dao.ComicShelfRepository;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.model.ComicSourceModel;
import com.zenvetix.cospa.model.DownloadManager;

import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Writes the shelf, shelf groups, comic sources, download tasks and history as JSON files, zips
 * them, and uploads the zip when WebDavConfig.isAccountSet() allows it.
 */
public class BackupManager {

    /**
     * Created lazily by backupWithDialog and reused by later calls on the same instance;
     * getInstance hands out a new BackupManager each time, so a fresh instance starts without a
     * dialog.
     */
    private QMUITipDialog progressDialog;

    /**
     * Request code sent with the all-files-access settings screen in performBackup; the activity's
     * onActivityResult receives the return from that screen under this code.
     */
    private static final int manageStorageRequestCode = 10005;

    /**
     * Collects the download tasks of every comic in the database's info table by asking
     * DownloadManager for the tasks under each comic's note URL, and writes them all as one JSON
     * array. Nothing is written when there are no comic infos or no tasks, so a
     * DownloadTaskByte.json left from an earlier backup in the same folder stays there and is
     * still zipped.
     */
    private void saveDownloadTasks(String backupDir) {
        try {
            List<ComicInfoBean> infoList = DatabaseHelper.getInstance().getComicInfos();
            DownloadManager downloadManager = DownloadManager.getInstance();
            if (infoList != null && infoList.size() > 0) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.disableHtmlEscaping();
                Gson gson = gsonBuilder.create();
                List downloadTasks = new ArrayList<>();
                List chapterInfos = new ArrayList<>();
                for (int i = 0; i < infoList.size(); i++) {
                    ComicInfoBean info = infoList.get(i);
                    List downloadTaskList = downloadManager.getTasks(
                            info.getNoteUrl());
                    downloadTasks.addAll(downloadTaskList);
                    chapterInfos.addAll(info.getChapterList());
                }
                if (downloadTasks.size() > 0) {
                    String json = gson.toJson(downloadTasks);
                    // Every backup file passes through the same BackupJsonCodec.encode step before its bytes are
                    // written, so whatever reads them back must handle that form.
                    json = BackupJsonCodec.encode(json);
                    writeFileBytes(backupDir + "/DownloadTaskByte.json",
                            json.getBytes("UTF-8"));
                }
            }
        } catch (Exception e) {
            // The failure is only printed, so the backup flow carries on and still reports
            // success.
            e.printStackTrace();
        }
    }

    /**
     * Reads a whole file into memory in 1024-byte chunks. Returns null when the path is not an
     * existing, readable regular file or when a read fails partway, so callers must check for
     * null; an existing empty file yields a zero-length array.
     */
    public static byte[] readFileBytes(String path) {
        byte[] fileBytes = null;
        File file = null;
        try {
            // A null path makes the File constructor throw, which lands here and returns null.
            file = new File(path);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (file.exists() && file.isFile() && file.canRead()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] bytes = new byte[1024];
                while (true) {
                    int readResult = fis.read(bytes);
                    // read gives -1 at end of file; any result of 0 or less ends the loop.
                    if (readResult > 0) {
                        baos.write(bytes, 0, readResult);
                    } else {
                        break;
                    }
                }
                fileBytes = baos.toByteArray();
                fis.close();
                baos.flush();
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fileBytes;
    }

    /**
     * Writes every source from ComicSourceModel as ComicSourceByte.json; with a null or empty list
     * nothing is written and any earlier file of that name is left as it was.
     */
    private void saveComicSources(String backupDir) {
        try {
            List<ComicSourceBean> allComicSources = ComicSourceModel.getAllSources();
            if (allComicSources != null && allComicSources.size() > 0) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.disableHtmlEscaping();
                Gson gson = gsonBuilder.create();
                String json = gson.toJson(allComicSources);
                json = BackupJsonCodec.encode(json);
                writeFileBytes(backupDir + "/ComicSourceByte.json",
                        json.getBytes(StandardCharsets.UTF_8));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new object on each call rather than a shared one, so progressDialog is never
     * shared between callers.
     */
    public static BackupManager getInstance() {
        return new BackupManager();
    }

    /**
     * The modification time of the file written here is what performBackup uses to tell whether a
     * day has passed, so that timer is refreshed only when the shelf is non-empty.
     */
    private void saveComicShelf(String backupDir) {
        try {
            List<ComicShelfBean> comicShelfs = ComicShelfRepository.getShelfList();
            if (comicShelfs != null && comicShelfs.size() > 0) {
                Gson gson =
                        new GsonBuilder().disableHtmlEscaping().create();
                String json = gson.toJson(comicShelfs);
                json = BackupJsonCodec.encode(json);
                writeFileBytes(backupDir + "/ComicShelfByte.json",
                        json.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void showError(Exception e) {
        ToastUtils.show(e.getLocalizedMessage());
    }

    public static void logLongString(String tag, String msg) {
        if (tag == null || tag.length() == 0 || msg == null || msg.length() == 0) {
            return;
        }
        int segmentSize = 3 * 1024;
        long length = msg.length();
        if (length > segmentSize) {
            // 逐段截去前3072个字符
            while (msg.length() > segmentSize) {
                String logContent = msg.substring(0, segmentSize);
                msg = msg.replace(logContent, "");
            }
        }

    }

    /**
     * Replaces the file at filePath with bfile and returns true once the bytes are flushed;
     * returns false when the file cannot be opened or written, with the error only printed. The
     * parent folder must already exist, since nothing here creates it and FileOutputStream then
     * throws FileNotFoundException.
     */
    public static boolean writeFileBytes(String filePath, byte[] bfile) {
        File file = new File(filePath);
        // The old file is deleted before opening, so when opening then fails the previous content
        // is already gone.
        if (file.exists()) {
            file.delete();
        }
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(bfile);
            bos.flush();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the buffered stream also closes fos beneath it; fos is closed separately for
            // the case where the buffered wrapper was never created.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 根据byte数组，生成文件
     */
    public static void decodeBase64ToFile(String filePath, byte[] fileByte) {
        // fileByte must hold Base64 text in the URL-safe alphabet ('-' and '_' in place of '+' and
        // '/'); Base64.decode throws IllegalArgumentException on bad input, which is not caught
        // here, by which point any existing file at filePath has already been deleted.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        byte[] decodeResult = null;
        decodeResult = Base64
                .decode(fileByte, Base64.URL_SAFE);

        try {
            InputStream is = new ByteArrayInputStream(decodeResult);
            FileOutputStream os = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            is.close();
            os.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the automatic backup into Backup/autoSave, emitting true after the files are written
     * and zipped and false when the recent-backup check skips the run. Both branches carry the
     * same steps; from API level R on, all-files access is checked first.
     */
    private void performBackup(Activity activity, SingleEmitter<Boolean> emitter) throws Exception {
        long now = System.currentTimeMillis();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Without all-files access this branch only opens the system settings screen for this
            // package with manageStorageRequestCode; no backup runs on this call, and a later call
            // proceeds once the user has granted access.
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                intent.setData(uri);
                activity.startActivityForResult(intent, manageStorageRequestCode);
            } else {
                if (PermissionUtils.hasStoragePermission(activity)) {
                    File file = new File(jq.native__2 + File.separator + "Backup" +
                            File.separator + "autoSave" + File.separator + "ComicShelfByte.json");
                    long lastModifyTime = file.lastModified();
                    // Skips when the previous auto-save is under a day old: a file written 20
                    // hours ago gives 72,000,000 ms, below 86,400,000, so the emitter gets false
                    // and nothing is rewritten.
                    if (file.exists() && now - lastModifyTime < TimeUnit.DAYS.toMillis(1)) {
                        //如果上次备份时间不到一天
                        emitter.onSuccess(false);
                        return;
                    }
                    new File(jq.native__2, "Backup").mkdirs();
                    String backupDir = jq.native__2 + "/Backup";
                    UriFileUtils.getDocumentFileFromPath(backupDir, "autoSave");
                    String autoSaveDirPath = backupDir + "/autoSave";
                    // The five writers run before zipAndUploadBackup because the zip step picks
                    // the files up from disk by their fixed names.
                    saveComicShelf(autoSaveDirPath);
                    saveShelfGroups(autoSaveDirPath);
                    saveComicSources(autoSaveDirPath);
                    saveDownloadTasks(autoSaveDirPath);
                    saveHistory(autoSaveDirPath);
                    zipAndUploadBackup(autoSaveDirPath);
                    emitter.onSuccess(true);
                }
                emitter.onSuccess(false);
            }
        } else {
            // Below API level R only the storage permission check guards the backup; without the
            // permission nothing is written and the method emits false.
            if (PermissionUtils.hasStoragePermission(activity)) {
                File file = new File(jq.native__2 + File.separator + "Backup" +
                        File.separator + "autoSave" + File.separator + "ComicShelfByte" +
                        ".json");
                long lastModifyTime = file.lastModified();
                if (file.exists() && now - lastModifyTime < TimeUnit.DAYS.toMillis(1)) {
                    //如果上次备份时间不到一天
                    emitter.onSuccess(false);
                    return;
                }
                new File(jq.native__2, "Backup").mkdirs();
                String backupDir = jq.native__2 + "/Backup";
                UriFileUtils.getDocumentFileFromPath(backupDir, "autoSave");
                String autoSaveDirPath = backupDir + "/autoSave";
                saveComicShelf(autoSaveDirPath);
                saveShelfGroups(autoSaveDirPath);
                saveComicSources(autoSaveDirPath);
                saveDownloadTasks(autoSaveDirPath);
                saveHistory(autoSaveDirPath);
                zipAndUploadBackup(autoSaveDirPath);
                emitter.onSuccess(true);
            }
            emitter.onSuccess(false);
        }


    }

    /**
     * Same encode-and-write pattern as the other writers, for the shelf groups; an empty or null
     * list writes nothing.
     */
    private void saveShelfGroups(String backupDir) {
        try {
            List<ComicShelfGroupBean> shelfGroups = ComicShelfRepository.getAllShelfGroups();
            if (shelfGroups != null && shelfGroups.size() > 0) {
                Gson gson =
                        new GsonBuilder().disableHtmlEscaping().create();
                String json = gson.toJson(shelfGroups);
                json = BackupJsonCodec.encode(json);
                writeFileBytes(backupDir + "/ComicShelfGroupByte.json",
                        json.getBytes("UTF-8"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The list is raw, so Gson writes each element by its runtime class; a null or empty list
     * writes nothing.
     */
    private static void saveHistoryComics(String backupDir, List comicInfoList) {
        try {
            if (comicInfoList != null && comicInfoList.size() > 0) {
                Gson gson =
                        new GsonBuilder().disableHtmlEscaping().create();
                String json = gson.toJson(comicInfoList);
                json = BackupJsonCodec.encode(json);
                writeFileBytes(backupDir + "/HistoryComicByte.json",
                        json.getBytes("UTF-8"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zips the five backup files from backupDir into backupB.zip in the cache folder, removing any
     * earlier zip first, and uploads it when a WebDAV account is set. The file list is fixed, so a
     * new backup section has to be added here as well as written by a saver.
     */
    private void zipAndUploadBackup(String backupDir) {
        List<String> files = new ArrayList<>();
        files.add(backupDir + File.separator + "ComicShelfByte.json");
        files.add(backupDir + File.separator + "ComicSourceByte.json");
        files.add(backupDir + File.separator + "ComicShelfGroupByte.json");
        files.add(backupDir + File.separator + "DownloadTaskByte.json");
        files.add(backupDir + File.separator + "HistoryComicByte.json");
        String zipFilePath = FileUtil.getCacheDirPath() + File.separator + "backupB.zip";
        try {
            FileUtil.deleteRecursively(zipFilePath);
            if (FileUtils.zipFiles(files, zipFilePath)) {
                if (WebDavConfig.isAccountSet()) {
                    // getServerUrl is joined to the folder name with no separator, so the stored
                    // URL has to end with '/' for YiCiYuan to become a subfolder.
                    WebDavFile appRoot = new WebDavFile(WebDavConfig.getServerUrl() + "YiCiYuan");
                    appRoot.makeDir();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    // The yyyy-MM-dd pattern gives one name per calendar day, so two backups on
                    // the same day aim at the same remote path.
                    String backupPath =
                            WebDavConfig.getServerUrl() + "YiCiYuan/backupB" + sdf.format(System.currentTimeMillis()) + ".zip";
                    WebDavFile backupFile =
                            new WebDavFile(backupPath);
                    if (backupFile.upload(zipFilePath)) {
                        LogUtils.d("DataBackup", "上传坚果云成功");
                    }
                }
            }
        } catch (Exception e) {
            // Errors from zipping or uploading are not rethrown, so the caller's emitter still
            // reports success.
            e.printStackTrace();
            // The error is reported through ThreadUtils.runOnUiThread instead of directly from this catch block.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showError(e);
                }
            });
        }

    }

    /**
     * Static accessor the anonymous observer in backupWithDialog uses to reach the outer
     * instance's dialog.
     */
    public static QMUITipDialog getDialog(BackupManager manager) {
        return manager.progressDialog;
    }

    /**
     * Manual backup: writes straight into the Backup folder, the same folder restoreComic reads,
     * with no permission check and no one-day limit. It emits true unless an exception escapes,
     * because the writers and the zip step catch their own errors.
     */
    private void backupAll(SingleEmitter<Boolean> emitter) throws Exception {
        new File(jq.native__2, "Backup").mkdirs();
        String backupDir = jq.native__2 + "/Backup";
        saveComicShelf(backupDir);
        saveShelfGroups(backupDir);
        saveComicSources(backupDir);
        saveDownloadTasks(backupDir);
        saveHistory(backupDir);
        zipAndUploadBackup(backupDir);
        emitter.onSuccess(true);
    }

    /**
     * 自动备份
     */
    public void startAutoBackup(Activity activity) {
        // Only a true result is acted on, by logging and setting the IS_NOW_BACKUP_SUCCESS
        // preference; a false result and any error are dropped, and the Disposable is not kept, so
        // the work cannot be cancelled from here.
        Single.<Boolean>create(emitter -> performBackup(activity, emitter)).compose(RxSchedulers::ioToMainSingle)
                .subscribe(new SingleObserver<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onSuccess(Boolean t) {
                        if (t) {
                            LogUtils.d("DataBackup", "自动备份成功");
                            PreferenceHelper.getInstance(CartoonApplication.getAppContext())
                                    .putBoolean("IS_NOW_BACKUP_SUCCESS", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * 读取历史记录并保存为json文件
     */
    public void saveHistory(String backupDir) {
        // The file is written inside the subscriber, once per list observeHistoryComics emits;
        // errors from that source have no handler here.
        DatabaseHelper.getInstance().observeHistoryComics()
                .subscribe(historyComicList -> saveHistoryComics(backupDir, historyComicList));
    }

    /**
     * Shows a progress dialog, runs backupAll inside a Single, and dismisses the dialog on both
     * success and error before showing a toast with the outcome. The dialog is built with the
     * context of the first call and reused, so later calls on the same instance show it in that
     * first context.
     */
    public void backupWithDialog(Context context) {
        if (progressDialog == null) {
            progressDialog = new
                    QMUITipDialog.Builder(context).
                    setIconType(1).create();
        }
        progressDialog.show();
        Single.<Boolean>create(emitter -> backupAll(emitter)).compose(RxSchedulers::ioToMainSingle)
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean success) {
                        getDialog(BackupManager.this).dismiss();
                        if (success) {
                            ToastUtils.show("备份成功");
                        } else {
                            ToastUtils.show("备份失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        getDialog(BackupManager.this).dismiss();
                        ToastUtils.show("备份失败");
                    }
                });
    }


    /**
     * 将完整语句分别写入到json文件
     *
     * @param jsonStr   要写入的json
     * @param file_path 文件路径
     */
    public void writeTextFile(String jsonStr, String file_path) {
        // Deletes any existing file first, then writes jsonStr as UTF-8 bytes; failures are only
        // printed and the caller gets no result.
        File outFile = new File(file_path);
        if (outFile.exists()) {
            outFile.delete();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file_path);
            fos.write(jsonStr.getBytes("UTF-8"));
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void release() {
    }

    /** Restores the local backup (the folder the manual backup writes). */
    public void restoreComic() throws Exception {
        restoreFromDir(jq.native__2 + File.separator + "Backup");
    }

    /**
     * Restores what this class wrote: the shelf (with each comic's info and chapters), the shelf
     * groups, the comic sources, the download tasks and the history, from the *Byte.json files of
     * a backup folder. A file that is not there is skipped.
     */
    public void restoreFromDir(String dir) throws Exception {
        // Sections are restored in a fixed order, groups first. Any exception while reading or
        // inserting ends the method, so sections after the failing one are not restored while
        // those already inserted stay.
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

    /**
     * Returns null when name is not a regular file in dir, which the caller treats as an absent
     * section; the Type from a TypeToken lets Gson build the right element class, which a raw List
     * would lose.
     */
    private static <T> List<T> read(String dir, String name, Type type) throws Exception {
        File file = new File(dir, name);
        if (!file.isFile()) {
            return null;
        }
        // The file text goes through BackupJsonCodec.decode, matching the encode call each writer
        // makes, before Gson parses it; a null result from Gson makes the caller skip that
        // section.
        String json = BackupJsonCodec.decode(new String(FileUtil.readFileBytes(file.getPath()), StandardCharsets.UTF_8));
        return new Gson().fromJson(json, type);
    }
}
