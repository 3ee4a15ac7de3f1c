/* Stand-in for ExoPlayer's DefaultTrackSelector: there are no tracks to choose here. */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

public class DefaultTrackSelector {

    public DefaultTrackSelector(DefaultBandwidthMeter bandwidthMeter) {
    }
}
