/* Stand-in for ExoPlayer's DefaultHttpDataSourceFactory: keeps its user agent and headers. */
package com.google.android.exoplayer2.upstream;

import java.util.HashMap;
import java.util.Map;

public final class DefaultHttpDataSourceFactory {

    private final String userAgent;
    private final Map<String, String> requestProperties = new HashMap<>();

    public DefaultHttpDataSourceFactory(String userAgent, DefaultBandwidthMeter listener) {
        // The bandwidth meter listener is ignored, unlike the library.
        this.userAgent = userAgent;
    }

    public void setDefaultRequestProperty(String name, String value) {
        requestProperties.put(name, value);
    }
}
