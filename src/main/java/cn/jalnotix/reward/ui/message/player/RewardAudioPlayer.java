/*
 * Plays reward audio clips through the player shared by PlayerManager and reports progress to one
 * PlaybackListener. play stores the item and signals onPrepare. It warns if the music volume is
 * zero, starts the URL with a state listener and then sets play-when-ready. The state listener
 * maps READY to onReady, and both the end of a clip and an error to onStopped. pause and resume
 * only toggle play-when-ready on the shared player. isPlaying compares against the item from the
 * most recent play call.
 */
package cn.jalnotix.reward.ui.message.player;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.MainThread;
import android.text.TextUtils;
import android.util.Log;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.base.util.ToastUtil;

import cn.jalnotix.reward.model.AudioItem;
import cn.jalnotix.reward.player.PlayerManager;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public class RewardAudioPlayer {

    public interface PlaybackListener {
        @MainThread
        void onPrepare();

        @MainThread
        void onReady();

        @MainThread
        void onStopped(AudioItem item);
    }

    /**
     * Only one listener is held; setListener replaces it.
     */
    private PlaybackListener listener;
    private AudioItem item;

    /**
     * Keeps the player and its position, so resume() plays on from there.
     */
    public void pause() {
        SimpleExoPlayer player = PlayerManager.getInstance().getPlayer();
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void resume() {
        SimpleExoPlayer player = PlayerManager.getInstance().getPlayer();
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void play(AudioItem item) {
        // The item is kept so isPlaying can compare ids with it.
        this.item = item;
        if (listener != null) {
            listener.onPrepare();
        }
        warnIfMuted(item);
        PlayerManager.getInstance().play(item.url, new Player.DefaultEventListener() {
            @Override
            public void onPlayerStateChanged(boolean b, int i) {
                super.onPlayerStateChanged(b, i);
                Log.d("mingliang", "playback state:" + i);
                // READY can be entered again after buffering, so onReady may fire more than once
                // per clip.
                if (i == Player.STATE_READY) {
                    if (listener != null) {
                        listener.onReady();
                    }
                } else if (i == Player.STATE_ENDED) {
                    if (listener != null) {
                        // The item here is this call's parameter, not the field, so a later play
                        // does not change which clip is reported.
                        listener.onStopped(item);
                    }
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                super.onPlayerError(e);
                // Errors are reported as a stop, so the UI resets the same way as when a clip
                // ends.
                if (listener != null) {
                    listener.onStopped(item);
                }
            }
        }, false);
        // A clip started while paused plays too.
        resume();
    }

    private void warnIfMuted(AudioItem item) {
        if (item != null && !TextUtils.isEmpty(item.url)) {
            AudioManager audioManager = (AudioManager) BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            // The toast is only a hint; playback goes on even at volume 0.
            if (audioManager != null && audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                ToastUtil.show("请调大手机音量后播放");
            }
        }
    }

    public boolean isPlaying(long id) {
        SimpleExoPlayer player = PlayerManager.getInstance().getPlayer();
        // A paused clip still counts as playing, because pause clears only play-when-ready and the
        // state stays READY.
        return (player != null && player.getPlaybackState() == Player.STATE_READY)
                && id == item.id;
    }

    public void setListener(PlaybackListener listener) {
        // The old listener gets onStopped(null) so it can reset its UI before it loses updates.
        if (this.listener != null) {
            this.listener.onStopped(null);
        }
        this.listener = listener;
    }
}
