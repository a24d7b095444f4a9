// Stand-in for Fast Android Networking (com.androidnetworking, not served): download progress callback.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
