/*
 * Callback pair that tells the caller whether an image download succeeded or failed.
 */
package com.zenvetix.cospa.utils;

/**
 * Result of ComicImageUtils.downloadImage, on the main thread.
 */
public interface SaveImageCall {
    void onSucce();

    void onFault();
}
