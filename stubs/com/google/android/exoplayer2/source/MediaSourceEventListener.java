package com.google.android.exoplayer2.source;

/**
 * Stand-in for ExoPlayer 2's MediaSourceEventListener (library not served): the stand-in source
 * does no loading of its own, so it has no load events to tell.
 */
public interface MediaSourceEventListener {
}
