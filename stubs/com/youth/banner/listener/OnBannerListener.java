// Stand-in for com.youth.banner.listener.OnBannerListener (youth Banner 1.4 library, not served).
package com.youth.banner.listener;

/** Told which banner image (index in the list given to setImages) was tapped. */
public interface OnBannerListener {
    void onBannerClick(int position);
}
