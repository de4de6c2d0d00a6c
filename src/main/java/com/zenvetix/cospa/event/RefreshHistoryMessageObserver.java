/*
 * Callback contract for refreshing history; it carries no payload at all.
 */
package com.zenvetix.cospa.event;

public interface RefreshHistoryMessageObserver {

    void onRefreshHistoryMessage();
}
