/* Stand-in for ExoPlayer's OkHttp extension: requests go through the OkHttp client it is given. */
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public final class OkHttpDataSourceFactory {

    private final Call.Factory callFactory;
    private final String userAgent;

    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent,
            DefaultBandwidthMeter listener, CacheControl cacheControl) {
        // The bandwidth meter and cacheControl are ignored; the library applies both to its
        // requests.
        this.callFactory = callFactory;
        this.userAgent = userAgent;
    }

    /** Reads the whole resource at url; an HTTP error status fails. */
    public String read(String url) throws IOException {
        Request request = new Request.Builder().url(url).header("User-Agent", userAgent).build();
        try (Response response = callFactory.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return response.body().string();
        }
    }
}
