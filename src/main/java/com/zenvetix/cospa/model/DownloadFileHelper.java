/*
 * Maps downloaded pages to files under a download folder, with one folder per comic, one per
 * chapter inside it, and page files named by zero-padded index. chapterFolder and pageFile resolve
 * or create those entries through DocumentFileUtils. copyChapterFiles walks a comic's downloaded
 * chapters and copies each cached page whose local file exists but lies outside its resolved
 * target, so existing downloads follow a new download folder.
 */
package com.zenvetix.cospa.model;

import android.content.ContentResolver;
import android.support.v4.DocumentHelper;

import com.zenvetix.cospa.bean.ChapterListBean;
import com.zenvetix.cospa.bean.ComicContentImgBean;
import com.zenvetix.cospa.bean.ComicInfoBean;
import com.zenvetix.cospa.dao.DatabaseHelper;
import com.zenvetix.cospa.utils.DocumentFile;
import com.zenvetix.cospa.utils.DocumentFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Where downloaded pages live: download folder / comic name / chapter name / 001.jpg ...
 */
public class DownloadFileHelper {

    /** The chapter's folder in the download folder, created when missing. */
    public static DocumentFile chapterFolder(DocumentFile downloadFolder, String comicName, String chapterName) {
        // Both names pass through sanitizeFileName, so each later call looks up the same folders
        // it created.
        DocumentFile comic = DocumentFileUtils.findDirectory(downloadFolder, DocumentHelper.sanitizeFileName(comicName));
        return DocumentFileUtils.findDirectory(comic, DocumentHelper.sanitizeFileName(chapterName));
    }

    /** The page's file in its chapter folder, created when missing. */
    public static DocumentFile pageFile(DocumentFile chapterFolder, ComicContentImgBean img) {
        // %03d pads to at least three digits: index 7 gives 007.jpg and 1234 gives 1234.jpg;
        // Locale.US keeps the digits ASCII whatever the device locale.
        return DocumentFileUtils.findFileOrDirectory(chapterFolder,
                String.format(Locale.US, "%03d.jpg", img.getIndexPape()));
    }

    /**
     * Brings the pages already downloaded of the comic's downloaded chapters that lie elsewhere
     * (the download folder was changed since) into the download folder, and marks them there.
     */
    public static void copyChapterFiles(ContentResolver resolver, DocumentFile downloadFolder,
                                        List<ChapterListBean> chapters, ComicInfoBean info) {
        for (ChapterListBean chapter : chapters) {
            if (!chapter.isDownload()) {
                continue;
            }
            // Pages come from the cached rows for the chapter's URL, not from scanning any folder.
            for (ComicContentImgBean img : DatabaseHelper.getInstance().getCachedContentImgs(chapter.getDurChapterUrl())) {
                // Only pages whose local file still exists can be copied; the rest are skipped.
                if (img.getLocalPath() == null || !new File(img.getLocalPath()).isFile()) {
                    continue;
                }
                // The folders are resolved again for every page and are created on the first copy.
                DocumentFile target = pageFile(chapterFolder(downloadFolder, info.getName(), chapter.getDurChapterName()), img);
                // Equal paths mean the page already lies at its target, so copying it would read
                // and write the same file.
                if (target == null || img.getLocalPath().equals(target.final__2().getPath())) {
                    continue;
                }
                try {
                    DocumentFileUtils.copyAndMarkImg(img, resolver, target, new FileInputStream(img.getLocalPath()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
