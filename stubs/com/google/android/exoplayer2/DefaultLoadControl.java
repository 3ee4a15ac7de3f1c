/* Stand-in for ExoPlayer's DefaultLoadControl: the stand-in player loads a playlist at once. */
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
