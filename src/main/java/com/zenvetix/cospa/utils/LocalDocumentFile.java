/*
 * Backs the DocumentFile API with a plain java.io.File, so a local folder can be listed, created
 * in, renamed, deleted and read through the DocumentFile methods. Each child it hands out is a new
 * LocalDocumentFile whose parent is this object, and the wrapped File field changes only on a
 * successful rename.
 */
package com.zenvetix.cospa.utils;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class LocalDocumentFile extends DocumentFile {
    private File file;

    public LocalDocumentFile(DocumentFile documentFile, File file) {
        super(documentFile);
        this.file = file;
    }

    @Override
    public boolean case__3() {
        return file.exists();
    }

    @Override
    public long while__3() {
        return file.length();
    }

    @Override
    public boolean do__4() {
        return file.canRead();
    }

    @Override
    public boolean if__4() {
        return file.canWrite();
    }

    @Override
    public Uri final__2() {
        return Uri.fromFile(file);
    }

    @Override
    public String catch__3() {
        return file.getName();
    }

    /**
     * Maps the text after the last dot, lower-cased, through Android's MimeTypeMap: "Cover.JPG"
     * gives "jpg" and then "image/jpeg". A name with no dot, or an unknown extension, gets
     * application/octet-stream.
     */
    private static String guessMimeType(String filename) {
        final int dotIndex = filename.lastIndexOf('.');
        if (dotIndex >= 0) {
            final String extension = filename.substring(dotIndex + 1).toLowerCase();
            final String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (mime != null) {
                return mime;
            }
        }

        return "application/octet-stream";
    }

    @Override
    public boolean throws__2(String displayName) {
        // The new name stays in the same parent folder; the field is swapped only when renameTo
        // succeeds, so a failed rename leaves this object pointing at the old file.
        File newFile = new File(file.getParentFile(), displayName);
        if (file.renameTo(newFile)) {
            file = newFile;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean try__3() {
        // File.delete fails on a non-empty folder, so the contents go first; the result reflects
        // only the delete of the file itself.
        deleteRecursively(file);
        return file.delete();
    }

    /**
     * Deletes everything inside file, depth first, and returns false if any entry was left;
     * listFiles gives null for a plain file or an unreadable folder, which counts as success.
     */
    private static boolean deleteRecursively(File file) {
        boolean success = true;
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                //全部递归调用删除
                if (child.isDirectory()) {
                    success &= deleteRecursively(child);
                }
                if (!child.delete()) {
                    success = false;
                }
            }
        }
        return success;
    }

    @Override
    public String const__3() {
        if (file.isDirectory()) {
            return null;
        } else {
            return guessMimeType(file.getName());
        }
    }

    @Override
    public boolean super__2() {
        return file.isDirectory();
    }

    @Override
    public boolean throw__2() {
        return file.isFile();
    }

    @Override
    public DocumentFile for__3(String fileName) {
        File target = new File(file, fileName);
        // Returns the existing folder or a newly made one, creating missing parents; null when the
        // name is taken by a regular file or mkdirs fails.
        if (target.isDirectory() || target.mkdirs()) {
            return new LocalDocumentFile(this, target);
        } else {
            return null;
        }
    }

    @Override
    public DocumentFile new__3(String fileName) {
        File target = new File(file, fileName);
        // An existing entry is returned as it is, even when it is a folder; null only when
        // creation fails or throws.
        if (!target.exists()) {
            try {
                if (!target.createNewFile()) {
                    return null;
                }
            } catch (IOException e) {
                return null;
            }
        }
        return new LocalDocumentFile(this, target);
    }


    @Override
    public DocumentFile else__3(String fileName) {
        try {
            // Linear scan by exact, case-sensitive name over the listing; null when nothing
            // matches.
            for (DocumentFile doc : public__2()) {
                if (fileName.equals(doc.catch__3())) {
                    return doc;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public List<DocumentFile> native__2(DocumentFileFilter documentFileFilter,
                                        Comparator<? super DocumentFile> comparator) {
        List<DocumentFile> result = new ArrayList<>();
        final File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                LocalDocumentFile docFile = new LocalDocumentFile(this, f);
                // A null filter keeps every entry, and a null comparator leaves the order
                // listFiles gives, which is unspecified.
                if (documentFileFilter == null || documentFileFilter.call(docFile)) {
                    result.add(docFile);
                }
            }
        }

        if (comparator != null) {
            Collections.sort(result, comparator);
        }

        return result;
    }

    @Override
    public DocumentFile[] public__2() {
        // Never returns null: a missing, unreadable or empty folder yields a zero-length array.
        File[] files = file.listFiles();
        if (files != null && files.length > 0) {
            DocumentFile[] docFiles = new DocumentFile[files.length];
            for (int i = 0; i < files.length; i++) {
                docFiles[i] = new LocalDocumentFile(this, files[i]);
            }
            return docFiles;
        } else {
            files = new File[0];
            DocumentFile[] docFiles = new DocumentFile[files.length];
            for (int i = 0; i < files.length; i++) {
                docFiles[i] = new LocalDocumentFile(this, files[i]);
            }
            return docFiles;
        }
    }

    @Override
    public InputStream static__2() throws FileNotFoundException {
        // The caller owns the returned stream and must close it; a missing file throws
        // FileNotFoundException.
        return new BufferedInputStream(new FileInputStream(file));
    }

    @Override
    public void switch__2() {
    }
}
