/*
 * Callback for DownloadClients' response bodies, called once per read.
 */
package com.zenvetix.cospa.utils.download;

/**
 * Progress of a download: the bytes read so far, the body's length (-1 when unknown) and whether
 * the body has been read to its end.
 */
public interface ProgressListener {
    void onProgress(long bytesRead, long contentLength, boolean done);
}
