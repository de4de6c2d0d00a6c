/*
 * Callback contract for download messages with untyped varargs; receivers must know the argument
 * order.
 */
package com.zenvetix.cospa.event;

public interface DownloadComicMessageObserver {

    void onDownloadComicMessage(Object...objects);
}
