/*
 * Callback contract for a message asking to obtain the recommend list.
 */
package com.zenvetix.cospa.event;

public interface ObtainRecommendListMessageObserver {

    void onObtainRecommendListMessage();
}
