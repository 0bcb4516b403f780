package com.google.android.exoplayer2;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/**
 * Stand-in for ExoPlayer 2's ExoPlayerFactory (library not served).
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(RenderersFactory renderersFactory, TrackSelector trackSelector) {
        // Ignores trackSelector and needs a DefaultRenderersFactory, unlike ExoPlayer.
        return new SimpleExoPlayer(((DefaultRenderersFactory) renderersFactory).context);
    }
}
