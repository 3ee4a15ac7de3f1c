/* Stand-in for ExoPlayer's HlsMediaSource: loads the HLS playlist and checks its header. */
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;

public final class HlsMediaSource implements MediaSource {

    private final Uri uri;
    private final OkHttpDataSourceFactory dataSourceFactory;

    public HlsMediaSource(Uri uri, OkHttpDataSourceFactory dataSourceFactory, Handler eventHandler,
            Object eventListener) {
        // eventHandler and eventListener are ignored; the library reports load events through
        // them.
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    @Override
    public void load() throws IOException {
        String playlist = dataSourceFactory.read(uri.toString());
        if (!playlist.startsWith("#EXTM3U")) {
            throw new IOException("Not an HLS playlist: " + uri);
        }
    }
}
