/*
 * Wraps a Storage Access Framework tree document URI as a DocumentFile, reading its display name
 * and MIME type from the provider. The public constructor queries that metadata itself. Children
 * built from a directory listing get it from the listing row instead. A directory's children are
 * loaded lazily into a map keyed by display name on first lookup, listing or creation. Create,
 * rename and delete then patch that map so it stays in step without a new query. Existence, size,
 * content and permissions are always read live from the ContentResolver or Context rather than
 * from cached fields.
 */
package com.zenvetix.cospa.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;

import androidx.annotation.RequiresApi;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Level 21 is required because the tree-URI helpers of DocumentsContract used below, such as
 * buildChildDocumentsUriUsingTree, exist only from Lollipop on.
 */
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class TreeDocumentFile extends DocumentFile {

    private Context context;
    private Uri uri;
    /**
     * Null means not yet loaded. Keys are display names, so lookups by name are exact-match, and
     * entries are also written by the create, rename and delete methods.
     */
    private Map<String, DocumentFile> children;
    /**
     * Both fields stay null if the metadata query fails or returns no row.
     */
    private String name;
    private String mimeType;

    public TreeDocumentFile(DocumentFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
        loadMetadata();
    }

    /**
     * Used for children so that building a listing does not cost one extra provider query per
     * child.
     */
    private TreeDocumentFile(DocumentFile parent, Context context, Uri uri, String name, String mimeType) {
        super(parent);
        this.context = context;
        this.uri = uri;
        this.name = name;
        this.mimeType = mimeType;
    }

    /**
     * Returns false for non-directories without touching the provider. For directories it queries
     * only while the cache is null, and still returns false if that query produced no cursor.
     */
    private boolean ensureChildrenLoaded() {
        if (!super__2()) {
            return false;
        }

        if (children == null) {
            queryChildren();
        }

        return children != null;
    }

    /**
     * Runtime exceptions from close propagate, while checked ones are dropped, so a cleanup in a
     * finally block does not hide the original checked failure.
     */
    private static void closeQuietly(AutoCloseable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException rethrown) {
                throw rethrown;
            } catch (Exception ignored) {
            }
        }
    }

    private void queryChildren() {
        // The map is replaced only after a successful query, so a failed query is retried later.
        final Map<String, DocumentFile> loaded = new HashMap<>();
        final ContentResolver resolver = context.getContentResolver();
        // The children URI is built from this document's own ID within the same tree, so child
        // URIs keep the tree permission grant.
        final Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
                DocumentsContract.getDocumentId(uri));

        Cursor c = null;
        try {
            c = resolver.query(childrenUri, new String[]{
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null);
            // A provider returning null leaves the cache unloaded.
            if (c == null) {
                return;
            }
            while (c.moveToNext()) {
                // Column indices follow the projection order: 0 is the document ID, 1 the display
                // name and 2 the MIME type.
                final String documentId = c.getString(0);
                final Uri documentUri = DocumentsContract.buildDocumentUriUsingTree(uri, documentId);
                String fileName = c.getString(1);
                // If two rows share a display name, the later row replaces the earlier one in the
                // map.
                loaded.put(fileName, new TreeDocumentFile(this, context, documentUri, fileName, c.getString(2)));
            }
            children = loaded;
        } finally {
            closeQuietly(c);
        }
    }

    private void loadMetadata() {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME,
                    DocumentsContract.Document.COLUMN_MIME_TYPE}, null, null, null);
            // Only the first row is read. With no row, the fields keep whatever they held.
            if (c != null && c.moveToNext()) {
                name = c.getString(0);
                mimeType = c.getString(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            closeQuietly(c);
        }
    }

    @Override
    public boolean case__3() {
        final ContentResolver resolver = context.getContentResolver();
        Cursor c = null;
        try {
            c = resolver.query(uri, new String[]{
                    DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            // Any row at all means the document exists.
            return c != null && c.getCount() > 0;
        } finally {
            closeQuietly(c);
        }
    }

    @Override
    public String catch__3() {
        return name;
    }

    @Override
    public String const__3() {
        return mimeType;
    }

    @Override
    public boolean do__4() {
        // Checks the read grant held by either the calling process or this app.
        return context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public DocumentFile else__3(String displayName) {
        if (!ensureChildrenLoaded()) {
            return null;
        }
        return children.get(displayName);
    }

    @Override
    public Uri final__2() {
        return uri;
    }

    @Override
    public DocumentFile for__3(String displayName) {
        if (!ensureChildrenLoaded()) {
            return null;
        }
        // Returns null both when the name is already taken and when creation fails, since existing
        // is null by the final return.
        DocumentFile existing = else__3(displayName);
        if (existing != null) {
            return null;
        }
        try {
            final Uri result = DocumentsContract.createDocument(context.getContentResolver(), uri,
                    Document.MIME_TYPE_DIR, displayName);
            if (result != null) {
                final TreeDocumentFile documentFile = new TreeDocumentFile(this,
                        context, result, displayName, Document.MIME_TYPE_DIR);
                // The new child is cached under the requested name, so later lookups find it
                // without a requery.
                children.put(displayName, documentFile);
                return documentFile;
            }
        } catch (FileNotFoundException e) {
        }
        return existing;
    }

    @Override
    public boolean if__4() {
        return context.checkCallingOrSelfUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public List<DocumentFile> native__2(DocumentFileFilter filter, Comparator<? super DocumentFile> comparator){
        // Non-directories and failed loads yield an empty mutable list rather than null.
        if (!ensureChildrenLoaded()) {
            return new ArrayList<>();
        }
        Iterator<Map.Entry<String, DocumentFile>> iterator = children.entrySet().iterator();
        List<DocumentFile> list = new ArrayList<>(children.size());

        while (iterator.hasNext()) {
            Map.Entry<String, DocumentFile> entry = iterator.next();
            DocumentFile file = entry.getValue();
            // A null filter keeps every child. Without a comparator, the list keeps the map's
            // unspecified iteration order.
            if (filter != null && !filter.call(file)) {
                continue;
            }
            list.add(file);
        }
        if (comparator != null) {
            Collections.sort(list, comparator);
        }
        return list;
    }

    @Override
    public DocumentFile new__3(String displayName) {
        if (!ensureChildrenLoaded()) {
            return null;
        }
        DocumentFile existing = else__3(displayName);
        if (existing != null) {
            return null;
        }
        try {
            final Uri result = DocumentsContract
                    .createDocument(context.getContentResolver(), uri, null, displayName);
            if (result != null) {
                final TreeDocumentFile documentFile = new TreeDocumentFile(
                        this, context, result, displayName, null);
                children.put(displayName, documentFile);
                return documentFile;
            }
        } catch (FileNotFoundException e) {
        }
        return existing;
    }

    @Override
    public DocumentFile[] public__2() {
        if (!ensureChildrenLoaded()) {
            return new DocumentFile[0];
        }
        // The array length is fixed to the map size, and the loop reads exactly that many entries,
        // in the map's iteration order.
        final int size = children.size();
        Iterator<Map.Entry<String, DocumentFile>> iterator = children.entrySet().iterator();
        DocumentFile[] result = new DocumentFile[size];
        for (int i = 0; i != size; i++) {
            result[i] = iterator.next().getValue();
        }
        return result;
    }

    @Override
    public InputStream static__2() throws FileNotFoundException {
        // Opens the stream straight from the provider. The caller owns it and must close it.
        return context.getContentResolver().openInputStream(uri);
    }

    // True when the document's MIME type marks it as a directory.
    @Override
    public boolean super__2() {
        // A file, or a document whose metadata could not be read, counts as no directory.
        return Document.MIME_TYPE_DIR.equals(mimeType);
    }

    // Reloads the cached children if they were loaded before.
    @Override
    public void switch__2() {
        // An unloaded cache stays unloaded so the next access loads it lazily. A failed reload
        // keeps the old map, because queryChildren replaces it only on success.
        if (null != children) {
            queryChildren();
        }
    }

    @Override
    public boolean throw__2() {
        // Being the plain negation, a document whose metadata could not be read counts as true
        // here.
        return !super__2();
    }

    @Override
    public boolean throws__2(String displayName) {
        try {
            final Uri result = DocumentsContract
                    .renameDocument(context.getContentResolver(), uri, displayName);
            if (result != null) {
                // The URI, the name and the parent's cache key are updated together.
                uri = result;
                final DocumentFile parent = getParentFile();
                if (parent instanceof TreeDocumentFile && ((TreeDocumentFile) parent).children != null) {
                    ((TreeDocumentFile) parent).children.remove(name);
                    ((TreeDocumentFile) parent).children.put(displayName, this);
                }
                // The name is assigned only after the parent's map was updated, so the removal
                // above used the old key.
                name = displayName;
                return true;
            }
        } catch (FileNotFoundException e) {
        }
        return false;
    }

    // Deletes the document and removes it from the parent's cached children.
    @Override
    public boolean try__3() {
        try {
            // The parent's cache is touched only when the provider reports a successful deletion.
            if (DocumentsContract.deleteDocument(context.getContentResolver(), uri)) {
                TreeDocumentFile parent = (TreeDocumentFile) getParentFile();
                parent.children.remove(name);
                return true;
            }
        } catch (FileNotFoundException e) {
        }
        return false;
    }

    @Override
    public long while__3() {
        Cursor c = null;
        try {
            // No row or a null size column gives 0, and any exception is logged and also gives 0.
            c = context.getContentResolver().query(uri, new String[]{Document.COLUMN_SIZE},
                    null, null, null);
            if (c.moveToFirst() && !c.isNull(0)) {
                return c.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(c);
        }
        return 0;
    }



}
