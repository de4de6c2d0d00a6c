/*
 * Callback contract for refreshing one book, given its shelf entry.
 */
package com.zenvetix.cospa.event;

import com.zenvetix.cospa.bean.ComicShelfBean;

public interface RefreshSingleBookMessageObserver {

    void onRefreshBookMessage(ComicShelfBean comicShelfBean);
}
