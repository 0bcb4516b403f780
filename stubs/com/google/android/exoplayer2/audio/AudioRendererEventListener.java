package com.google.android.exoplayer2.audio;

/**
 * Stand-in for ExoPlayer 2's AudioRendererEventListener (library not served): the stand-in player
 * has no audio renderer, so it has no audio decoder events to tell.
 */
public interface AudioRendererEventListener {
}
