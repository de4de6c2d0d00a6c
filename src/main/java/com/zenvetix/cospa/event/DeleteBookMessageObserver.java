/*
 * Callback contract for a delete-book message carrying the affected shelf entry.
 */
package com.zenvetix.cospa.event;

import com.zenvetix.cospa.bean.ComicShelfBean;

public interface DeleteBookMessageObserver {

    void onDeleteBookMessage(ComicShelfBean shelfBean);

}
