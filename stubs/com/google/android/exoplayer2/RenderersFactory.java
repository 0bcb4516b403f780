package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's RenderersFactory (library not served): what a player is built with.
 */
public interface RenderersFactory {
}
