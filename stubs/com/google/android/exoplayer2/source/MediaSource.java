package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2's MediaSource (library not served): the media a player is prepared with.
 */
public interface MediaSource {
}
