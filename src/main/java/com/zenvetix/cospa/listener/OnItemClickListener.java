/*
 * Reports only the position of the clicked item.
 */
package com.zenvetix.cospa.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
