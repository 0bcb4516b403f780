/*
 * One static MediaPlayer is the only state. play releases it, builds a new one, prepares it
 * asynchronously and starts it once prepared; completion and failure both release it before the
 * caller's listener runs.
 */
package cn.jalnotix.reward.ui.chatui.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import cn.jalnotix.base.util.ToastUtil;

/**
 * Plays one voice clip of the chat screen at a time; starting another stops the one playing.
 */
public class AudioPlayer {

    private static MediaPlayer player;

    /**
     * Plays the clip at url (a URL or a local path) and tells the listener when it has ended.
     */
    public static void play(String url, final MediaPlayer.OnCompletionListener listener) {
        // Releasing first stops any clip still playing, so two clips never overlap.
        release();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                release();
                if (listener != null) {
                    listener.onCompletion(mediaPlayer);
                }
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("AudioPlayer", "play " + url, e);
            ToastUtil.show("播放失败");
            release();
            if (listener != null) {
                listener.onCompletion(null);
            }
        }
    }

    /**
     * Does nothing when no player is held.
     */
    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
