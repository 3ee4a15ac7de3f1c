/* Stand-in for ExoPlayer's ExoPlaybackException: the error a stand-in player reports. */
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    public ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
