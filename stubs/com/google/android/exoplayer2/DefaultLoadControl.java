package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

/**
 * Stand-in for ExoPlayer 2's DefaultLoadControl (library not served): the buffering limits, kept as
 * given (the stand-in player leaves buffering to Android's MediaPlayer).
 */
public class DefaultLoadControl {

    private final DefaultAllocator allocator;
    private final long minBufferMs;
    private final long maxBufferMs;
    private final long bufferForPlaybackMs;
    private final long bufferForPlaybackAfterRebufferMs;
    private final int targetBufferBytes;
    private final boolean prioritizeTimeOverSizeThresholds;

    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs, int bufferForPlaybackMs,
                              int bufferForPlaybackAfterRebufferMs, int targetBufferBytes,
                              boolean prioritizeTimeOverSizeThresholds) {
        // Only stored here; ExoPlayer's DefaultLoadControl uses these limits to decide when to
        // keep loading and when playback may start.
        this.allocator = allocator;
        this.minBufferMs = minBufferMs;
        this.maxBufferMs = maxBufferMs;
        this.bufferForPlaybackMs = bufferForPlaybackMs;
        this.bufferForPlaybackAfterRebufferMs = bufferForPlaybackAfterRebufferMs;
        this.targetBufferBytes = targetBufferBytes;
        this.prioritizeTimeOverSizeThresholds = prioritizeTimeOverSizeThresholds;
    }
}
