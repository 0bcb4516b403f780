package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's Player (library not served): playback states, repeat modes and the
 * listener a player tells about state changes and errors.
 */
public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;

    interface EventListener {
        /**
         * Only two callbacks here; ExoPlayer's listener also hears timeline, track, loading and
         * repeat-mode changes.
         */
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);
    }

    /** EventListener whose methods do nothing, for overriding only the ones wanted. */
    abstract class DefaultEventListener implements EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
        }
    }
}
