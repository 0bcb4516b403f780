/*
 * Keeps one shared ExoPlayer for video playback behind a lazily created singleton. play() makes
 * sure a player exists and sets its repeat mode. On a background executor it then resolves the
 * source through the app's video-cache proxy, builds an extractor media source and attaches the
 * listener. It then posts to the main thread to prepare the source. release() tears the player
 * down and nulls it, so the next play() builds a fresh one; stopPlayer() only resets it. The
 * player, handler and logger fields are read by the caller's thread, the background task and the
 * main-thread callback.
 */
package cn.jalnotix.reward.player;

import android.net.Uri;
import android.os.Handler;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.reward.common.manager.AppProvider;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.izuiyou.common.log.Logger;

import java.net.CookieManager;
import java.net.CookiePolicy;

public class PlayerManager {
    /**
     * Static, so all instances share it; it feeds only the adaptive track selection, and the data
     * source factories receive null instead.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
    private static final CookieManager cookieManager = new CookieManager();
    private SimpleExoPlayer player;
    private Handler handler;
    private EventLogger eventLogger;
    private DefaultTrackSelector trackSelector;

    /**
     * Written by savePosition: the current playback position, or 0 when no player exists.
     */
    private long lastPosition = 0;

    private DataSource.Factory dataSourceFactory;

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * new Handler() binds to the Looper of the thread that first calls getInstance, so that thread
     * needs a Looper; the handler later receives media source events.
     */
    private PlayerManager() {
        dataSourceFactory = buildDataSourceFactory(null);
        initPlayer(false);
        handler = new Handler();
    }

    /**
     * The holder class is initialised on first access, and that builds the instance.
     */
    static class InstanceHolder{
        static PlayerManager instance = new PlayerManager();
    }

    /**
     * The null check only rebuilds the instance if the holder's non-final field has been cleared.
     */
    public static PlayerManager getInstance(){
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new PlayerManager();
        }

        return InstanceHolder.instance;
    }


    /**
     * Builds the player only when none exists, so it runs once after construction and again after
     * each release(). The repeat mode is applied on every call.
     */
    private void initPlayer(boolean isRepeat) {
        if (player == null) {
            com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            eventLogger = new EventLogger(trackSelector);

            // trimOnReset is true, so the allocator frees memory when reset; each segment is 64 *
            // 1024 = 65536 bytes.
            DefaultAllocator allocator = new DefaultAllocator(true, 64 * 1024);
            DefaultLoadControl defaultLoadControl = new DefaultLoadControl(allocator, 1, 6, 1, 3, 3, true);
            com.google.android.exoplayer2.DefaultRenderersFactory rendererFactory = new com.google.android.exoplayer2.DefaultRenderersFactory(BaseApplication.getAppContext(), null, com.google.android.exoplayer2.DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);

            player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(rendererFactory, trackSelector);
            player.addListener(eventLogger);
            player.addMetadataOutput(eventLogger);
            player.addAudioDebugListener(eventLogger);
            player.addVideoDebugListener(eventLogger);

            // Playback starts as soon as a prepared source is ready, with no separate start call.
            player.setPlayWhenReady(true);
        }

        player.setRepeatMode(isRepeat ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
    }

    /**
     * Returns at once. Preparation happens later on the main thread, so getPlayer() may show the
     * old source for a short time after this call.
     */
    public void play(final String source, final Player.DefaultEventListener listener, final boolean isRepeat){
        initPlayer(isRepeat);

        AppProvider.getExecutor().getBackgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The proxy lookup runs off the main thread; the media source is then built over
                // the returned URL instead of the raw source.
                String urlCache = AppProvider.getVideoCache().getProxyUrl(source);

                final com.google.android.exoplayer2.source.MediaSource mediaSource = new com.google.android.exoplayer2.source.ExtractorMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(urlCache), handler, eventLogger);

                // The listener is attached before prepare is posted, so it sees the state changes
                // that preparing triggers.
                if (player != null && listener != null) {
                    player.addListener(listener);
                }

                // release() may also run before this callback does; then there is nothing to prepare.
                rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        if (player != null) {
                            // resetPosition true starts the new source from its default position,
                            // and resetState false keeps the current playlist state until the new
                            // source replaces it.
                            player.prepare(mediaSource, true, false);
                        }
                    }
                });
            }
        });
    }

    /**
     * With no player the saved position is 0, never a stale value.
     */
    public void savePosition() {
        if (player == null) {
            lastPosition = 0;
        } else {
            lastPosition = player.getCurrentPosition();
        }
    }

    /**
     * After this, player, trackSelector and eventLogger are null; a later play() recreates them
     * through initPlayer.
     */
    public void release(){
        if (player != null) {
            player.stop();
            long start = System.currentTimeMillis();
            player.release();
            player = null;
            trackSelector = null;
            eventLogger = null;
            // Passing null removes every pending callback and message on the handler, so no media
            // source event from the old player is delivered.
            handler.removeCallbacksAndMessages(null);
            // The time is measured from after stop(), so it covers only release().
            Logger.log("release player createTime:" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Unlike release(), this keeps the player object; stop(true) resets it and drops the current
     * media, and a later play() reuses the same instance.
     */
    public void stopPlayer(){
        if (player != null) {
            long start = System.currentTimeMillis();

            player.stop(true);
            Logger.log("release player createTime:" + (System.currentTimeMillis() - start));
        }
    }

    public SimpleExoPlayer getPlayer(){
        return player;
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param bandwidthMeter Optional Listener
     * @return DataSource factory
     */
    private DataSource.Factory buildDataSourceFactory(TransferListener<? super DataSource> bandwidthMeter) {
        // Called with null, so no transfer listener is attached. Non-HTTP URIs are handled by the
        // default factory, and http(s) URIs, such as the cache proxy's, go to the HTTP factory
        // below.
        return new DefaultDataSourceFactory(BaseApplication.getAppContext(), bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Returns a new HttpDataSource factory.
     *
     * @param bandwidthMeter Optional Listener
     * @return HttpDataSource factory
     */
    private HttpDataSource.Factory buildHttpDataSourceFactory(TransferListener<? super DataSource> bandwidthMeter) {
        // Every HTTP request from the player sends the user agent "exo-player".
        return new DefaultHttpDataSourceFactory("exo-player",bandwidthMeter);
    }
}
