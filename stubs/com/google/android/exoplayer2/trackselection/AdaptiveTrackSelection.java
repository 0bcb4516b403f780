package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

/**
 * Stand-in for ExoPlayer 2's AdaptiveTrackSelection (library not served).
 */
public class AdaptiveTrackSelection {

    /** Chooses among tracks by the bandwidth the meter measures. */
    public static final class Factory implements TrackSelection.Factory {

        private final BandwidthMeter bandwidthMeter;

        public Factory(BandwidthMeter bandwidthMeter) {
            // Stored only; ExoPlayer's factory builds adaptive selections from it.
            this.bandwidthMeter = bandwidthMeter;
        }
    }
}
