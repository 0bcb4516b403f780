package com.google.android.exoplayer2.util;

import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

/**
 * Stand-in for ExoPlayer 2's EventLogger (library not served): writes the player's state changes
 * and errors to logcat.
 */
public class EventLogger implements Player.EventListener, MetadataOutput, AudioRendererEventListener,
        VideoRendererEventListener, MediaSourceEventListener {

    private static final String TAG = "EventLogger";

    private final MappingTrackSelector trackSelector;
    private final long startTimeMs;

    /**
     * The selector is only stored; ExoPlayer's logger reads it to log tracks.
     */
    public EventLogger(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
        this.startTimeMs = android.os.SystemClock.elapsedRealtime();
    }

    /**
     * Only state changes and errors are logged; ExoPlayer's logger also logs loading, track and
     * renderer events.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d(TAG, "state [" + elapsed() + ", " + playWhenReady + ", " + stateName(playbackState) + "]");
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        Log.e(TAG, "playerFailed [" + elapsed() + "]", error);
    }

    private String elapsed() {
        return String.valueOf((android.os.SystemClock.elapsedRealtime() - startTimeMs) / 1000f);
    }

    private static String stateName(int state) {
        switch (state) {
            case Player.STATE_BUFFERING:
                return "B";
            case Player.STATE_ENDED:
                return "E";
            case Player.STATE_IDLE:
                return "I";
            case Player.STATE_READY:
                return "R";
            default:
                return "?";
        }
    }
}
