package com.google.android.exoplayer2.drm;

/**
 * Stand-in for ExoPlayer 2's DrmSessionManager (library not served): the app passes none.
 */
public interface DrmSessionManager<T> {
}
