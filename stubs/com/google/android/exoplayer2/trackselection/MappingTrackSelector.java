package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's MappingTrackSelector (library not served).
 */
public abstract class MappingTrackSelector extends TrackSelector {
}
