package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2's DataSource (library not served).
 */
public interface DataSource {

    /** Makes DataSources for a media source. */
    interface Factory {
    }
}
