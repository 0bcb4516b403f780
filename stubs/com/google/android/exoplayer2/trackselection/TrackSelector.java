package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's TrackSelector (library not served): the stand-in player plays the
 * one track Android's MediaPlayer picks.
 */
public abstract class TrackSelector {
}
