/*
 * Receives the image's source and on-screen rectangle as a sticky EventBus event, loads the
 * picture, and animates the full-size view from that rectangle to its laid-out place while the
 * background fades in. Closing runs the same transform in reverse and finishes without a window
 * animation. bounds is the state both directions share; without it the view simply appears and
 * closes in place.
 */
package cn.jalnotix.reward.ui.chatui.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.jalnotix.reward.R;
import cn.jalnotix.reward.ui.chatui.bean.ImageBounds;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A chat image full screen. It opens from the place the image had in the chat (the sticky
 * ImageBounds posted before start) and a tap shrinks it back there and closes.
 */
public class FullImageActivity extends AppCompatActivity {

    /**
     * One length for the fade and for the move, both ways.
     */
    private static final long DURATION = 250L;

    @BindView(R.id.full_image)
    ImageView fullImage;
    @BindView(R.id.full_lay)
    LinearLayout fullLay;

    private ImageBounds bounds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        ButterKnife.bind(this);
        // Registered after binding, because EventBus delivers a pending sticky event during
        // register and the handler touches the bound views.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onImageBounds(final ImageBounds bounds) {
        // Removed so a later subscriber for ImageBounds does not get this stale rectangle.
        EventBus.getDefault().removeStickyEvent(bounds);
        this.bounds = bounds;
        String url = bounds.getImageUrl();
        // A leading '/' marks a local file path, which is turned into a file Uri; anything else is
        // parsed as a URL.
        if (url != null) {
            ((SimpleDraweeView) fullImage).setImageURI(url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url));
        }
        fullLay.setAlpha(0f);
        fullLay.animate().alpha(1f).setDuration(DURATION).start();
        // Posted so the view has been laid out; before that its size is 0, toBounds refuses, and
        // the image just stays full size.
        fullImage.post(new Runnable() {
            @Override
            public void run() {
                if (!toBounds()) {
                    return;
                }
                fullImage.animate().scaleX(1f).scaleY(1f).translationX(0f).translationY(0f)
                        .setDuration(DURATION).start();
            }
        });
    }

    /**
     * Puts the image where and how big it was in the chat; false when the sizes are not known.
     */
    private boolean toBounds() {
        // Example: bounds 200x150 at (40, 300) and a view 1000x750 at (0, 75) on screen give a
        // top-left pivot, scale 0.2 both ways and translation (40, 225), which puts the view's
        // corner on the chat image's corner.
        if (bounds == null || fullImage.getWidth() == 0 || fullImage.getHeight() == 0) {
            return false;
        }
        int[] location = new int[2];
        fullImage.getLocationOnScreen(location);
        fullImage.setPivotX(0f);
        fullImage.setPivotY(0f);
        fullImage.setScaleX((float) bounds.getWidth() / fullImage.getWidth());
        fullImage.setScaleY((float) bounds.getHeight() / fullImage.getHeight());
        fullImage.setTranslationX(bounds.getX() - location[0]);
        fullImage.setTranslationY(bounds.getY() - location[1]);
        return true;
    }

    void onClick() {
        fullLay.animate().alpha(0f).setDuration(DURATION).start();
        // Same transform as toBounds, but animated; close waits for the animation's end.
        if (bounds != null && fullImage.getWidth() > 0 && fullImage.getHeight() > 0) {
            int[] location = new int[2];
            fullImage.getLocationOnScreen(location);
            fullImage.setPivotX(0f);
            fullImage.setPivotY(0f);
            fullImage.animate()
                    .scaleX((float) bounds.getWidth() / fullImage.getWidth())
                    .scaleY((float) bounds.getHeight() / fullImage.getHeight())
                    .translationX(bounds.getX() - location[0])
                    .translationY(bounds.getY() - location[1])
                    .setDuration(DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            close();
                        }
                    }).start();
        } else {
            close();
        }
    }

    private void close() {
        finish();
        // No window transition, so only the shrink is seen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        onClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
