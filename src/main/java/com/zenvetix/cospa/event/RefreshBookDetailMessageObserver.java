/*
 * Callback contract for refreshing a book's detail from a shelf entry.
 */
package com.zenvetix.cospa.event;

import com.zenvetix.cospa.bean.ComicShelfBean;

public interface RefreshBookDetailMessageObserver {

    void onRefreshBookDetailMessage(ComicShelfBean shelfBean);
}
