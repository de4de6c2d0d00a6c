package com.zenvetix.cospa.utils;

/**
 * Chooses the entries that DocumentFile.native__2 lists.
 */
public interface DocumentFileFilter {
    boolean call(DocumentFile file);
}
