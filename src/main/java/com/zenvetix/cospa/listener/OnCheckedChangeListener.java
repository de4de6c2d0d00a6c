/*
 * Overloads are picked at compile time by the bean's static type; isChecked gives the box's state
 * after the change.
 */
package com.zenvetix.cospa.listener;

import com.zenvetix.cospa.bean.ComicShelfGroupBean;
import com.zenvetix.cospa.bean.ComicSourceBean;

/**
 * Check-box callback of the source list (ComicSourceAdapter) and the shelf-group list
 * (AddBookShelfAdapter); a listener implements both.
 */
public interface OnCheckedChangeListener {
    void onCheckedChanged(ComicSourceBean sourceBean, boolean isChecked);

    void onCheckedChanged(ComicShelfGroupBean groupBean, boolean isChecked);
}
