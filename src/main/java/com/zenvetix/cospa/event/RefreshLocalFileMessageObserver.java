/*
 * Callback contract for refreshing a local file, passing the RipeFile.
 */
package com.zenvetix.cospa.event;

import com.zenvetix.cospa.bean.RipeFile;

public interface RefreshLocalFileMessageObserver {

    void onRefreshFileMessage(RipeFile ripeFile);
}
