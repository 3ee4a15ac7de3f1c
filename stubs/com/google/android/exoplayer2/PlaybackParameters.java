/* Stand-in for ExoPlayer's PlaybackParameters, named by the player's listener. */
package com.google.android.exoplayer2;

public final class PlaybackParameters {
}
