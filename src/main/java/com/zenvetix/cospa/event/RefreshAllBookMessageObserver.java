/*
 * Callback contract for a broadcast asking receivers to refresh all books.
 */
package com.zenvetix.cospa.event;

public interface RefreshAllBookMessageObserver {

    void onRefreshAllBookMessage();
}
