package com.google.android.exoplayer2.video;

/**
 * Stand-in for ExoPlayer 2's VideoRendererEventListener (library not served): the stand-in player
 * has no video renderer, so it has no video decoder events to tell.
 */
public interface VideoRendererEventListener {
}
