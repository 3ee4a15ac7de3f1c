/*
 * Stand-in for the PRDownloader library (not served): a small real downloader. A request fetches
 * its url over HTTP into a file on a background thread and reports progress and the outcome on
 * the main thread.
 */
package com.downloader;

import android.content.Context;

public final class PRDownloader {

    private static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {
    }

    /**
     * The context goes unused here; the library uses it for its resume database.
     */
    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequest.Builder download(String url, String dirPath, String fileName) {
        return new DownloadRequest.Builder(url, dirPath, fileName, config);
    }
}
