/*
 * Stand-in for ExoPlayer's SimpleExoPlayer: prepare() loads the media source's playlist on a
 * background thread and reports BUFFERING, then READY or the error, to its listeners on the main
 * thread. It renders nothing.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements ExoPlayer {

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Events always go to the main thread; ExoPlayer uses the thread that built the player.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean playWhenReady;
    private boolean released;
    private int playbackState = STATE_IDLE;
    private MediaSource mediaSource;

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void prepare(final MediaSource source, boolean resetPosition, boolean resetState) {
        mediaSource = source;
        setState(STATE_BUFFERING);
        // Only the playlist is fetched; no media is loaded or decoded, and onTimelineChanged,
        // onTracksChanged and onLoadingChanged are never called, unlike ExoPlayer.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    source.load();
                    report(source, null);
                } catch (IOException e) {
                    report(source, new ExoPlaybackException(e));
                }
            }
        }).start();
    }

    private void report(final MediaSource source, final ExoPlaybackException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A result for a source that was replaced or a player that was released is dropped.
                if (released || source != mediaSource) return;
                if (error == null) {
                    setState(STATE_READY);
                    return;
                }
                setState(STATE_IDLE);
                for (EventListener listener : listeners) listener.onPlayerError(error);
            }
        });
    }

    private void setState(int state) {
        playbackState = state;
        for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
    }

    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        setState(playbackState);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekToDefaultPosition() {
        // Nothing is decoded, so there is no position to move; a prepared source stays ready.
    }

    @Override
    public void release() {
        released = true;
        listeners.clear();
        playbackState = STATE_IDLE;
    }
}
