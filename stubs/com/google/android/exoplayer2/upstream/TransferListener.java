package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2's TransferListener (library not served): hears about transfers of a
 * data source of type S.
 */
public interface TransferListener<S> {
}
