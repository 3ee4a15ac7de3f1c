/*
 * Wraps one shared ExoPlayer that plays HLS streams whose requests carry signed cookies. play()
 * either restarts the current stream when the same URI comes again or prepares a new source from
 * buildMediaSource(), which sends every request through an OkHttp client that adds Cookie headers
 * and uses a custom TLS socket factory. The player is created on the first play() and kept until
 * release(); pause() saves the flag that resume() restores.
 */
package tv.big9.module.otg.core.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VideoPlayer {

    private static String TAG = VideoPlayer.class.getSimpleName();
    private static VideoPlayer instance;
    private boolean  playWhenReady;

    private SimpleExoPlayer player;
    private Uri uri;
    private final static DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    /**
     * Creates the instance on the first call and returns that same object afterwards, so all
     * callers share one player and its URI.
     */
    public static VideoPlayer getInstance() {
        if (null == instance) {
            instance = new VideoPlayer();
        }
        return instance;
    }

    public void play( final Context context, final Uri uri, final String policy, final String sign,
            final SimpleExoPlayerView playerView) {

        if (context == null || uri == null || playerView == null) return;

        // Same URI with a live player jumps back to the default position without a rebuild; after
        // release() the player is null, so even the same URI rebuilds.
        if (uri.equals(this.uri) && player != null) {
            player.seekToDefaultPosition();
        } else {
            this.uri = uri;
            // The player is built only once and reused for later URIs; only the media source is
            // replaced.
            if (player == null) {
                // 1. Create the track selector
                final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                final com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector =
                        new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(bandwidthMeter);

                // 2. Create the player
                player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(context), trackSelector,
                        new DefaultLoadControl());
            }

            // Prepare the player with the HLS source
            final MediaSource mediaSource = buildMediaSource(policy, sign, uri);
            // resetPosition is true, so the new stream starts at its default position rather than
            // at the old offset.
            player.prepare(mediaSource, true, false);

        }
        // Runs on both branches, so play() always starts playback, even after pause().
        player.setPlayWhenReady(true);
        playerView.setPlayer(player);

        long bitrateEstimate = bandwidthMeter.getBitrateEstimate();
        Log.d(TAG, "estimate bit rate" + bitrateEstimate);
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void release() {

        if (player != null) {
            player.release();
        }
        // Clearing the reference makes the next play() create a fresh player.
        player = null;
    }

    public void pause(){
        if (player != null) {

            // The flag is read before setPlayWhenReady(false) runs, so resume() can pass it back. If
            // pause() was never called, resume() passes false.
            this.playWhenReady = player.getPlayWhenReady();
            player.setPlayWhenReady(false);
        }
    }

    public void resume(){
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
        }
    }

    private MediaSource buildMediaSource(
            final String policy, final String sign, Uri uri) {

        // new Handler() binds to the calling thread's Looper, so play() must run on a thread that
        // has one, such as the main thread.
        Handler mainHandler = new Handler();

        final DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory("ua", null);
        httpDataSourceFactory.setDefaultRequestProperty("", "");
        final DefaultHttpDataSourceFactory mediaDataSourceFactory = new DefaultHttpDataSourceFactory("ua", bandwidthMeter);

        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

        // Add the signed cookies to every request
        clientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                final Request request =
                        chain
                                .request()
                                .newBuilder()
                                .addHeader("Cookie", policy)
                                .addHeader("Cookie", sign)
                                .addHeader("Cookie", "CloudFront-Key-Pair-Id=YOUR_KEY_PAIR_ID")
                                .build();
                return chain.proceed(request);
            }
        });

        // Custom socket factory with its trust manager.
        final TlsSocketFactory socketFactory = new TlsSocketFactory();
        // The client opens connections with the custom factory and checks certificates with the
        // trust manager it supplies.
        clientBuilder.sslSocketFactory(socketFactory, socketFactory.defaultTrustManager());

        final OkHttpClient client = clientBuilder.build();

        final com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory dataSourceFactory =
                new com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory(client, "ua", null, null);

        // Playlist and segment requests both go through the cookie-adding client; no event
        // listener is registered.
        return new HlsMediaSource(uri,
                dataSourceFactory,
                mainHandler, null);
    }


}
