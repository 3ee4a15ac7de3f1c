/* Stand-in for ExoPlayer's Timeline, named by the player's listener. */
package com.google.android.exoplayer2;

public final class Timeline {
}
