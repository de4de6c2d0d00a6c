/*
 * Callback contract for updating the home tabs; it takes no arguments.
 */
package com.zenvetix.cospa.event;

public interface UpdateHomeTabMessageObserver {

    void onUpdateHomeTabMessage();
}
