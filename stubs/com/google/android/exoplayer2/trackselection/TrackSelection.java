package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's TrackSelection (library not served).
 */
public interface TrackSelection {

    /** Makes track selections for a DefaultTrackSelector. */
    interface Factory {
    }
}
