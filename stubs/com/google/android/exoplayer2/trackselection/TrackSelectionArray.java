/* Stand-in for ExoPlayer's TrackSelectionArray, named by the player's listener. */
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
