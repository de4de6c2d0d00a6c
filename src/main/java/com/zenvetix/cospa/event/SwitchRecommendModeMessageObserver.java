/*
 * Callback contract for switching recommend mode, passing the new flag.
 */
package com.zenvetix.cospa.event;

public interface SwitchRecommendModeMessageObserver {

    void onSwitchMode(boolean recommendMode);
}
