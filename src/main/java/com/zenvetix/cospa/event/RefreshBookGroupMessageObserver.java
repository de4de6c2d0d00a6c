/*
 * Callback contract for refreshing shelf groups; it takes no arguments.
 */
package com.zenvetix.cospa.event;

public interface RefreshBookGroupMessageObserver {

    void onRefreshBookGroupMessage();
}
