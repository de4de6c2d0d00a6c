/*
 * Callback contract asking receivers to refresh their download list view.
 */
package com.zenvetix.cospa.event;

public interface RefreshDownloadListObserver {

    void onRefreshDownloadListMessage();
}
