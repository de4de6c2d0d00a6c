/*
 * Callback contract for a "clean all books" broadcast; it carries no payload.
 */
package com.zenvetix.cospa.event;

public interface CleanAllBookMessageObserver {

    void onCleanAllBookMessage();
}
