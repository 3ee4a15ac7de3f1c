/* Stand-in for ExoPlayer's MediaSource: a source the stand-in player can load. */
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /** Loads the source's playlist; runs off the main thread. */
    void load() throws IOException;
}
