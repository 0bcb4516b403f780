package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (library not served): plays the prepared media with
 * Android's MediaPlayer and tells its listeners the ExoPlayer states (buffering while preparing,
 * ready, ended, idle after stop) and errors.
 */
public class SimpleExoPlayer implements Player {

    private final Context context;
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<Object> debugListeners = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private int playbackState = STATE_IDLE;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /** Kept for the player's lifetime; the stand-in reads no metadata to hand it. */
    public void addMetadataOutput(MetadataOutput output) {
        debugListeners.add(output);
    }

    /** Kept for the player's lifetime; the stand-in has no audio renderer events to hand it. */
    public void addAudioDebugListener(AudioRendererEventListener listener) {
        debugListeners.add(listener);
    }

    /** Kept for the player's lifetime; the stand-in has no video renderer events to hand it. */
    public void addVideoDebugListener(VideoRendererEventListener listener) {
        debugListeners.add(listener);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        notifyState();
    }

    public void setRepeatMode(int repeatMode) {
        // Any mode but off makes the MediaPlayer loop, and no listener is told, whereas ExoPlayer
        // reports onRepeatModeChanged.
        this.repeatMode = repeatMode;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
        }
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * Starts loading the source; the state goes to buffering, then to ready (playing if
     * playWhenReady is set) or to an error.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        // resetPosition and resetState are not read; each prepare builds a new MediaPlayer that
        // starts at the beginning, while ExoPlayer can keep the old position.
        releaseMediaPlayer();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenReady) {
                    mp.start();
                }
                setState(STATE_READY);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!mp.isLooping()) {
                    setState(STATE_ENDED);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail(new IOException("MediaPlayer error " + what + ", " + extra));
                return true;
            }
        });
        try {
            // Only an ExtractorMediaSource is accepted, unlike ExoPlayer, which takes any
            // MediaSource, and its data source factory is bypassed because MediaPlayer fetches the
            // URI itself.
            mediaPlayer.setDataSource(context, ((ExtractorMediaSource) mediaSource).getUri());
            setState(STATE_BUFFERING);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            fail(e);
        } catch (RuntimeException e) {
            fail(new IOException(e));
        }
    }

    /** Stops playback and keeps the player for a later prepare. */
    public void stop() {
        stop(false);
    }

    public void stop(boolean reset) {
        // reset is not read; ExoPlayer's stop(true) also clears the source and position.
        releaseMediaPlayer();
        setState(STATE_IDLE);
    }

    /** Frees the MediaPlayer; this player is not used again. */
    public void release() {
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
        listeners.clear();
        debugListeners.clear();
    }

    private void releaseMediaPlayer() {
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void fail(IOException cause) {
        releaseMediaPlayer();
        playbackState = STATE_IDLE;
        ExoPlaybackException error = ExoPlaybackException.createForSource(cause);
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(error);
        }
        notifyState();
    }

    private void setState(int state) {
        if (playbackState != state) {
            playbackState = state;
            notifyState();
        }
    }

    private void notifyState() {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
