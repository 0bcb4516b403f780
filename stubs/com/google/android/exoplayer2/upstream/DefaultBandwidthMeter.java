package com.google.android.exoplayer2.upstream;

/**
 * Stand-in for ExoPlayer 2's DefaultBandwidthMeter (library not served).
 */
public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {

    /**
     * Measures no bandwidth here.
     */
    public DefaultBandwidthMeter() {
    }
}
