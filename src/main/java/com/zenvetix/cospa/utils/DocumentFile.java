package com.zenvetix.cospa.utils;

import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.List;

/**
 * A file or folder, either a plain file (LocalDocumentFile) or a document of a granted tree
 * (TreeDocumentFile).
 */
public abstract class DocumentFile {
    private final DocumentFile parent;

    DocumentFile(DocumentFile parent) {
        this.parent = parent;
    }

    /** A plain file or folder; its parent is null. */
    public static DocumentFile fromFile(File file) {
        return new LocalDocumentFile(null, file);
    }

    public DocumentFile getParentFile() {
        return parent;
    }

    /** exists */
    public abstract boolean case__3();

    /** length in bytes */
    public abstract long while__3();

    /** can read */
    public abstract boolean do__4();

    /** can write */
    public abstract boolean if__4();

    /** its Uri */
    public abstract Uri final__2();

    /** its name */
    public abstract String catch__3();

    /** rename, keeping the parent */
    public abstract boolean throws__2(String displayName);

    /** delete */
    public abstract boolean try__3();

    /** MIME type, null for a folder */
    public abstract String const__3();

    /** is a folder */
    public abstract boolean super__2();

    /** is a file */
    public abstract boolean throw__2();

    /** create a child folder */
    public abstract DocumentFile for__3(String displayName);

    /** create a child file */
    public abstract DocumentFile new__3(String displayName);

    /** find a child by name */
    public abstract DocumentFile else__3(String displayName);

    /** the children that pass the filter (null: all), sorted by the comparator (null: as listed) */
    public abstract List<DocumentFile> native__2(DocumentFileFilter filter, Comparator<? super DocumentFile> comparator);

    /** the children */
    public abstract DocumentFile[] public__2();

    /** open for reading */
    public abstract InputStream static__2() throws FileNotFoundException;

    /** reload what is cached of the children */
    public abstract void switch__2();
}
