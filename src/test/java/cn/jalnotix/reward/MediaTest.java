/*
 * Opens a reward's media in the full-screen MediaDialogFragment by tapping its second picture in
 * the feed. It then checks what each pager page shows, saving pictures and videos into
 * DCIM/reward, closing by drag and fling, inset handling and player release. Media are bytes put
 * into the server store's files and addressed by URL. open builds the reward with a picture, a
 * second medium and a video whose play and download URLs are given. bindDownloadService prepares
 * the downloader's service before each open, and waitFor advances the main looper while it polls.
 */
package cn.jalnotix.reward;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Insets;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.alibaba.fastjson.JSONObject;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.jalnotix.reward.api.ApiConfig;
import cn.jalnotix.reward.data.post.ServerImageBean;
import cn.jalnotix.reward.ui.main.MainActivity;
import cn.jalnotix.reward.ui.media.GifFragment;
import cn.jalnotix.reward.ui.media.ImageFragment;
import cn.jalnotix.reward.ui.media.MediaDialogFragment;
import cn.jalnotix.reward.ui.media.VideoBrowseFragment;
import cn.jalnotix.reward.ui.recommend.RecommendFragment;
import cn.jalnotix.reward.widget.bigImage.BigImageView;
import cn.jalnotix.reward.widget.fits.DragFitsFrameLayout;
import cn.jalnotix.reward.widget.fits.FitsFrameLayout;
import cn.jalnotix.reward.widget.fits.FitsRelativeLayout;
import cn.jzvd.JZVideoPlayerStandard;
import rewardserver.RewardEndpoints;
import rewardserver.Store;
import static org.junit.Assert.assertNull;
import cn.jalnotix.reward.player.PlayerManager;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Job 18: a post's media paged full screen from its feed row; the picture (through Fresco's
 * pipeline, its native memory shadowed) and the video (FileDownloader) saved to files; drag down
 * closes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Static for the whole run: only the first test that opens media creates the service, and
     * later ones reuse it.
     */
    private static IBinder downloadService;
    /**
     * Field initialisers run per test instance, so TestServer.get() is reached before any test
     * body.
     */
    private final Store store = TestServer.get().store;
    /**
     * Set by the short open overload; the picture test reads it back to find the request for that
     * file.
     */
    private String pictureUrl;

    @Test
    public void pictureGifAndVideoPagedAndSavedThenDragClosed() throws Exception {
        // The seed-3 bytes are the video's own content, which is later compared with the saved
        // file.
        byte[] video = bytes(3);
        String videoUrl = file(video);
        MediaDialogFragment media = open(videoUrl, videoUrl);
        MainActivity main = (MainActivity) media.getActivity();
        ViewPager pager = media.getView().findViewById(R.id.viewpager);

        // the tapped second picture is the page in view; each page shows its kind of media
        assertEquals(1, pager.getCurrentItem());
        assertTrue(page(pager, 1) instanceof GifFragment);
        pager.setCurrentItem(0, false);
        assertTrue(page(pager, 0) instanceof ImageFragment);
        BigImageView picture = page(pager, 0).getView().findViewById(R.id.zoomImageView);
        waitFor("picture", () -> picture.getImageView().hasImage());
        // fetched through the app's own client (its User-Agent), which its image set-up hands Fresco
        assertEquals(ApiConfig.userAgent, TestServer.get().lastCall(pictureUrl.substring(pictureUrl.indexOf("/img/")))
                .headers.get("user-agent"));

        // the picture saved: one file in DCIM/reward, the stand-in's bytes
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "reward");
        media.getView().findViewById(R.id.top_save).performClick();
        // Save stays hidden while the copy runs, so its return marks the end of the save.
        waitFor("picture saved", () -> media.getView().findViewById(R.id.top_save).getVisibility() == View.VISIBLE);
        assertEquals(1, dir.listFiles().length);
        // bytes(1) is what the picture URL served, so the file must hold exactly those bytes.
        assertArrayEquals(bytes(1), Files.readAllBytes(dir.listFiles()[0].toPath()));

        pager.setCurrentItem(2, false);
        assertTrue(page(pager, 2) instanceof VideoBrowseFragment);
        JZVideoPlayerStandard player = page(pager, 2).getView().findViewById(R.id.playerView);
        assertEquals(videoUrl, player.getCurrentUrl());

        media.getView().findViewById(R.id.top_save).performClick();
        // The video is saved under the MD5 hex of its download URL plus .mp4, so the expected path
        // is derived the same way.
        File saved = new File(dir, okio.ByteString.encodeUtf8(videoUrl).md5().hex() + ".mp4");
        waitFor("saved", () -> media.getView().findViewById(R.id.top_save).getVisibility() == View.VISIBLE);
        assertArrayEquals(video, Files.readAllBytes(saved.toPath()));
        assertEquals("下载完成，请前往/DCIM/reward目录下查找", ShadowToast.getTextOfLatestToast());

        // dragged a third of the screen down and let go: the dialog closes
        View container = media.getView();
        long now = SystemClock.uptimeMillis();
        container.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_MOVE, 100, 100 + container.getHeight() / 3f, 0));
        container.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, 100, 100 + container.getHeight() / 3f, 0));
        waitFor("closed", () -> main.getSupportFragmentManager().findFragmentByTag("media") == null);
    }

    @Test
    public void failedVideoDownloadSavesNothingAndOffersSaveAgain() throws Exception {
        // A fresh id with no bytes stored under it, so nothing can be fetched from that address.
        String missing = "http://" + TestServer.get().hostPort() + "/img/view/id/" + store.nextId();
        // The missing URL is the download address, while playback uses a real file.
        MediaDialogFragment media = open(file(bytes(4)), missing);
        ViewPager pager = media.getView().findViewById(R.id.viewpager);
        pager.setCurrentItem(2, false);

        media.getView().findViewById(R.id.top_save).performClick();
        waitFor("error", () -> "下载出错".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, media.getView().findViewById(R.id.top_save).getVisibility());
        // Nothing may be left at the path the save would have used.
        assertFalse(new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "reward"), okio.ByteString.encodeUtf8(missing).md5().hex() + ".mp4").exists());
    }

    @Test
    public void gifVideoPlaysAtOncePictureByIdShownAndFailedCopyOffersSaveAgain() throws Exception {
        long picture = store.nextId();
        // The picture is given by bare id rather than by URL, and its bytes are stored under that
        // id.
        store.files.put(picture, bytes(6));
        String gif = String.valueOf(store.nextId());
        MediaDialogFragment media = open(file(bytes(4)), file(bytes(4)),
                media(String.valueOf(picture), "jpg", 0), media(gif, "jpg", 0).fluentPut("mp4", 1));
        ViewPager pager = media.getView().findViewById(R.id.viewpager);

        // the tapped gif, served as mp4, plays as the first page in view
        JZVideoPlayerStandard gifPlayer = page(pager, 1).getView().findViewById(R.id.playerView);
        // The gif's video URL is built from its id by ServerImageBean.parseGifVideoUrl.
        assertEquals(ServerImageBean.parseGifVideoUrl(gif), gifPlayer.getCurrentUrl());

        // a picture given by its server id is shown
        pager.setCurrentItem(0, false);
        BigImageView view = page(pager, 0).getView().findViewById(R.id.zoomImageView);
        waitFor("picture", () -> view.getImageView().hasImage());

        // storage that can't take the copy: an error, and save offered again
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "reward");
        dir.getParentFile().mkdirs();
        // A plain file named reward in DCIM stops a directory of that name from being made.
        assertTrue(dir.createNewFile());
        media.getView().findViewById(R.id.top_save).performClick();
        waitFor("save offered again", () -> media.getView().findViewById(R.id.top_save).getVisibility() == View.VISIBLE);
        assertEquals("下载出错", ShadowToast.getTextOfLatestToast());
        // The progress indicator must be hidden again after the failure.
        assertEquals(View.GONE, media.getView().findViewById(R.id.top_progress).getVisibility());

        // the pooled bytes of the load and of the save are given back
        CountingMemoryCache<?, ?> encoded = ImagePipelineFactory.getInstance().getEncodedCountingMemoryCache();
        // Counts the in-use entries of the encoded memory cache; zero means every reference taken
        // by the load and the save was closed.
        waitFor("pooled bytes released", () -> encoded.getInUseCount() == 0);
    }

    @Test
    public void nestedFitsTakeInsetsCancelledDragSpringsBackAndFlingCloses() throws Exception {
        MediaDialogFragment media = open(file(bytes(4)), file(bytes(4)));
        MainActivity main = (MainActivity) media.getActivity();
        // The fragment's root view is the drag container, cast so the test can reach offsetY.
        DragFitsFrameLayout container = (DragFitsFrameLayout) media.getView();

        // layouts that fit the insets themselves, nested in the dialog's, take its insets
        container.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(0, 60, 0, 0)).build());
        FitsRelativeLayout outer = new FitsRelativeLayout(main);
        container.addView(outer);
        FitsFrameLayout inner = new FitsFrameLayout(main);
        outer.addView(inner);
        assertEquals(60, outer.getWindowInsets().top);
        assertEquals(60, inner.getWindowInsets().top);

        // a drag that is cancelled springs back, the mask no longer dimmed
        View mask = container.findViewById(R.id.mask);
        long now = SystemClock.uptimeMillis();
        touch(container, now, MotionEvent.ACTION_DOWN, 100);
        // An eighth of the height is a partial drag, and it already dims the mask.
        touch(container, now + 100, MotionEvent.ACTION_MOVE, 100 + container.getHeight() / 8f);
        assertTrue(mask.getAlpha() < 1);
        touch(container, now + 200, MotionEvent.ACTION_CANCEL, 100 + container.getHeight() / 8f);
        // 400 ms of looper time lets the spring-back animation finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(1f, mask.getAlpha(), 0);
        assertEquals(0f, container.offsetY, 0);

        // a short quick fling down closes the dialog
        now = SystemClock.uptimeMillis();
        // Two 20-pixel steps 10 ms apart cover only 40 pixels in 30 ms, so the close comes from
        // the speed of the gesture, not its distance.
        touch(container, now, MotionEvent.ACTION_DOWN, 100);
        touch(container, now + 10, MotionEvent.ACTION_MOVE, 120);
        touch(container, now + 20, MotionEvent.ACTION_MOVE, 140);
        touch(container, now + 30, MotionEvent.ACTION_UP, 140);
        waitFor("closed", () -> main.getSupportFragmentManager().findFragmentByTag("media") == null);
    }

    private static void touch(View view, long time, int action, float y) {
        // Every event is at x 100, with its down time equal to its event time; only y varies.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100, y, 0));
    }

    /**
     * A reward with a picture, a gif and a video (played from url, downloaded from urlwm) opened
     * in the feed at its second picture.
     */
    private MediaDialogFragment open(String url, String urlwm) throws ReflectiveOperationException {
        pictureUrl = file(bytes(1));
        return open(url, urlwm, media(pictureUrl, "jpg", 0), media(file(bytes(2)), "gif", 0));
    }

    /** As above, with the given picture and second (tapped) media. */
    private MediaDialogFragment open(String url, String urlwm, JSONObject picture, JSONObject second)
            throws ReflectiveOperationException {
        bindDownloadService();
        JSONObject reward = RewardEndpoints.newReward(store, store.newAccount(false), "看图", "三个媒体", 9);
        reward.getJSONArray("imgs").add(picture);
        reward.getJSONArray("imgs").add(second);
        String videoId = file(bytes(5));
        reward.getJSONArray("imgs").add(media(videoId, "mp4", 1));
        JSONObject videos = new JSONObject();
        videos.put(videoId, new JSONObject().fluentPut("url", url).fluentPut("urlwm", urlwm).fluentPut("dur", 3));
        reward.put("videos", videos);

        MainActivity main = FeedTest.startMain();
        RecommendFragment page = FeedTest.openTag(main, "推荐");
        TestServer.await("row", () -> !FeedTest.rows(page).isEmpty()
                && FeedTest.rows(page).get(0).getId() == reward.getLongValue("id"));
        ViewGroup pictures = FeedTest.row(page, 0).findViewById(R.id.post_holder_image_content);
        pictures.getChildAt(1).performClick();
        TestServer.await("media", () -> main.getSupportFragmentManager().findFragmentByTag("media") != null
                && main.getSupportFragmentManager().findFragmentByTag("media").getView() != null);
        return (MediaDialogFragment) main.getSupportFragmentManager().findFragmentByTag("media");
    }

    /**
     * FileDownloader binds its own download service (declared in the library's manifest): the
     * host answers that bind with the library's service, as Android does. The downloader keeps
     * one connection and one service for the process, so the service is made once and a
     * connection left from an earlier test is dropped.
     */
    private static void bindDownloadService() throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        if (downloadService == null) {
            downloadService = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                    .create().get().onBind(intent);
        }
        shadowOf(app).setComponentNameAndServiceForBindService(intent.getComponent(), downloadService);
        Field guard = FileDownloadServiceProxy.class.getDeclaredField("handler");
        guard.setAccessible(true);
        ((ServiceConnection) guard.get(FileDownloadServiceProxy.getImpl())).onServiceDisconnected(null);
    }

    /** Waits while the main looper's clock runs on (the downloader's callbacks are posted with a delay). */
    private static void waitFor(String what, BooleanSupplier condition) {
        TestServer.await(what, () -> {
            // Each poll first advances 20 ms of main-looper time, so delayed posts can fire
            // between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private static Fragment page(ViewPager pager, int position) {
        // Unlike MeTabTest.page, this neither selects the page nor idles the looper; callers set
        // the current item themselves.
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Stores the bytes on the stand-in's file host; its address. */
    private String file(byte[] data) {
        long id = store.nextId();
        store.files.put(id, data);
        // For example, id 42 gives an address ending in /img/view/id/42, the form that the picture
        // check trims from /img/ on.
        return "http://" + TestServer.get().hostPort() + "/img/view/id/" + id;
    }

    private static JSONObject media(String id, String fmt, int video) {
        return new JSONObject().fluentPut("id", id).fluentPut("fmt", fmt).fluentPut("video", video)
                .fluentPut("w", 2).fluentPut("h", 2);
    }

    private static byte[] bytes(int seed) {
        // 2000 bytes of (i*seed+seed) truncated to a byte. Seed 3 starts 3, 6, 9, and i=85 gives
        // 258, which becomes 2. Different seeds give different contents, which tells the files
        // apart.
        byte[] bytes = new byte[2000];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * seed + seed);
        }
        return bytes;
    }

    @Test
    public void playerReleasedBeforeItsSourceIsPreparedPreparesNothing() throws InterruptedException {
        TestServer.signIn();
        shadowOf(Looper.getMainLooper()).idle();
        PlayerManager manager = PlayerManager.getInstance();
        manager.play(new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4").getPath(), null, false);
        // the source is made on the background executor and handed to the main thread to prepare;
        // leaving the screen releases the player before that
        manager.release();
        // what the main thread throws there ends the app on a phone
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Set on the test thread, which runs the main looper here, and cleared in finally so later
        // tests see the default.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // Fifty rounds of idling with 20 ms sleeps, about a second in all, give the background
            // executor time to post its hand-off to the main thread.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertNull(crash.get());
    }
}
