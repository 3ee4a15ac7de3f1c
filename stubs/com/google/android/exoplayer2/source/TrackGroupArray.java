/* Stand-in for ExoPlayer's TrackGroupArray, named by the player's listener. */
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
