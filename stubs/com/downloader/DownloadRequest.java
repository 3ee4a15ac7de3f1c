/* Stand-in for the PRDownloader library: one download of a url into a file. */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadRequest {

    private final Builder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnProgressListener onProgressListener;

    private DownloadRequest(Builder builder) {
        this.builder = builder;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        return this;
    }

    public int start(final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (final IOException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new Error(e));
                        }
                    });
                }
            }
        }).start();
        // The id here comes from the url alone, so two requests for one url share it; the library
        // derives it from the url, folder and file name together.
        return builder.url.hashCode();
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
        connection.setConnectTimeout(builder.config.getConnectTimeout());
        connection.setReadTimeout(builder.config.getReadTimeout());
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + builder.url);
            }
            long totalBytes = connection.getContentLength();
            File dir = new File(builder.dirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("Cannot create " + dir);
            byte[] buffer = new byte[8192];
            long currentBytes = 0;
            // Bytes go straight into the final file, so a failed download leaves a partial file
            // under that name; the library writes to a temporary file and renames it when done.
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, builder.fileName))) {
                for (int read; (read = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, read);
                    currentBytes += read;
                    postProgress(new Progress(currentBytes, totalBytes));
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private void postProgress(final Progress progress) {
        if (onProgressListener == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onProgressListener.onProgress(progress);
            }
        });
    }

    public static final class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private final PRDownloaderConfig config;

        Builder(String url, String dirPath, String fileName, PRDownloaderConfig config) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
            this.config = config;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
