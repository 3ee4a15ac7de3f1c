/* Stand-in for ExoPlayer's DefaultBandwidthMeter: no media is streamed, so it has no estimate. */
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {

    public static final long NO_ESTIMATE = -1;

    public long getBitrateEstimate() {
        return NO_ESTIMATE;
    }
}
