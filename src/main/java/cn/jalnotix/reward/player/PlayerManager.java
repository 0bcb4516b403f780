package cn.jalnotix.reward.player;

import android.net.Uri;
import android.os.Handler;

import cn.jalnotix.base.BaseApplication;
import cn.jalnotix.reward.common.manager.AppProvider;

import com.google.android.exoplayer2.audio.d;
import com.google.android.exoplayer2.b.c;
import com.google.android.exoplayer2.c.f;
import com.google.android.exoplayer2.c_2;
import com.google.android.exoplayer2.s;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.e;
import com.google.android.exoplayer2.upstream.g;
import com.google.android.exoplayer2.upstream.h;
import com.google.android.exoplayer2.upstream.j;
import com.google.android.exoplayer2.upstream.l;
import com.google.android.exoplayer2.upstream.m;
import com.google.android.exoplayer2.z;
import com.izuiyou.common.log.Logger;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * One player serves the whole process; obtain it through getInstance().
 */
public class PlayerManager {
    private static final h loadControl = new h();
    private static final CookieManager cookieManager = new CookieManager();
    private z player;
    private Handler handler;
    private f eventLogger;
    private c trackSelector;

    private long lastPosition = 0;

    private e.a_2 dataSourceFactory;

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    private PlayerManager() {
        // The factory is built once and survives release(). Passing null gives it no listener.
        dataSourceFactory = buildDataSourceFactory(null);
        initPlayer(false);
        // Handler() binds to the calling thread's Looper, so the first getInstance() must run on a
        // thread that has one, or construction throws.
        handler = new Handler();
    }

    /**
     * The holder class is loaded on the first getInstance() call, so the manager is built lazily,
     * and the JVM runs that construction once, thread-safely.
     */
    static class InstanceHolder{
        static PlayerManager instance = new PlayerManager();
    }

    public static PlayerManager getInstance(){
        if (InstanceHolder.instance == null) {
            InstanceHolder.instance = new PlayerManager();
        }

        return InstanceHolder.instance;
    }


    /**
     * A player is built only when none exists, either on first use or after release(). The repeat
     * mode is set on every call, so a reused player takes the new setting.
     */
    private void initPlayer(boolean isRepeat) {
        if (player == null) {
            com.google.android.exoplayer2.b.a_2.a_3 videoTrackSelectionFactory =
                    new com.google.android.exoplayer2.b.a_2.a_3(loadControl);
            trackSelector = new c(videoTrackSelectionFactory);
            eventLogger = new f(trackSelector);

            g allocator = new g(true, 64 * 1024);
            c_2 defaultLoadControl = new c_2(allocator, 1, 6, 1, 3, 3, true);
            com.google.android.exoplayer2.e rendererFactory = new com.google.android.exoplayer2.e(BaseApplication.getAppContext(), null, 2);

            player = com.google.android.exoplayer2.g.a(rendererFactory, trackSelector);
            player.a((s.b) eventLogger);
            player.a((com.google.android.exoplayer2.metadata.e) eventLogger);
            player.a((d) eventLogger);
            player.a((com.google.android.exoplayer2.d.h) eventLogger);

            player.a(true);
        }

        // 1 = repeat one, 0 = off
        player.a(isRepeat ? 1 : 0);
    }

    /**
     * Setup runs on the calling thread and the cache proxy URL is resolved on the background
     * executor. The prepare call runs later inside the scheduled callback, not on the executor
     * thread.
     */
    public void play(final String source, final s.a_2 listener, final boolean isRepeat){
        initPlayer(isRepeat);

        AppProvider.getExecutor().backgroundExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String urlCache = AppProvider.getVideoCache().getProxyUrl(source);

                final com.google.android.exoplayer2.source.f mediaSource = new com.google.android.exoplayer2.source.d.a_2(dataSourceFactory)
                        .a(Uri.parse(urlCache), handler, eventLogger);

                // The player may have been released on another thread since initPlayer ran, so it
                // is checked again here.
                if (player != null && listener != null) {
                    player.a(listener);
                }

                rx.a.b.a_2.a().a().a(new rx.b.a_2() {
                    @Override
                    public void call() {
                        player.a(mediaSource, true, false);
                    }
                });
            }
        });
    }

    public void savePosition() {
        if (player == null) {
            lastPosition = 0;
        } else {
            lastPosition = player.g();
        }
    }

    /**
     * After this, every player-related field is null, so the next play() builds a fresh player.
     * The handler and data source factory are kept.
     */
    public void release(){
        if (player != null) {
            player.b();
            long start = System.currentTimeMillis();
            player.c();
            player = null;
            trackSelector = null;
            eventLogger = null;
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
            // The time is measured from after b(), so it covers only c().
            Logger.log("release player createTime:" + (System.currentTimeMillis() - start));
        }
    }

    /**
     * Unlike release(), this keeps the player instance, so the next play() reuses it.
     */
    public void stopPlayer(){
        if (player != null) {
            long start = System.currentTimeMillis();

            player.b(true);
            Logger.log("release player createTime:" + (System.currentTimeMillis() - start));
        }
    }

    public z getPlayer(){
        return player;
    }

    /**
     * Returns a new DataSource factory.
     *
     * @param bandwidthMeter Optional Listener
     * @return DataSource factory
     */
    private e.a_2 buildDataSourceFactory(m<? super e> bandwidthMeter) {
        return new j(BaseApplication.getAppContext(), bandwidthMeter, buildHttpDataSourceFactory(bandwidthMeter));
    }

    /**
     * Returns a new HttpDataSource factory.
     *
     * @param bandwidthMeter Optional Listener
     * @return HttpDataSource factory
     */
    private HttpDataSource.b buildHttpDataSourceFactory(m<? super e> bandwidthMeter) {
        return new l("exo-player",bandwidthMeter);
    }
}
