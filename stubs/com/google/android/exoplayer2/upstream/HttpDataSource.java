package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2's HttpDataSource (library not served).
 */
public interface HttpDataSource extends DataSource {

    /** Makes HttpDataSources. */
    interface Factory extends DataSource.Factory {
    }
}
