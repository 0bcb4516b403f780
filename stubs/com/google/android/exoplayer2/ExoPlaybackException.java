package com.google.android.exoplayer2;

import java.io.IOException;

/**
 * Stand-in for ExoPlayer 2's ExoPlaybackException (library not served): the error a player hands
 * its listeners when playback fails.
 */
public final class ExoPlaybackException extends Exception {

    /** The error came from loading the media. */
    public static final int TYPE_SOURCE = 0;

    /**
     * Only TYPE_SOURCE exists here; ExoPlayer also defines renderer and unexpected types.
     */
    public final int type;

    private ExoPlaybackException(int type, Throwable cause) {
        super(cause);
        this.type = type;
    }

    public static ExoPlaybackException createForSource(IOException cause) {
        return new ExoPlaybackException(TYPE_SOURCE, cause);
    }
}
