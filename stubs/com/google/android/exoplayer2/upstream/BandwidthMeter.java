package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2's BandwidthMeter (library not served).
 */
public interface BandwidthMeter {
}
