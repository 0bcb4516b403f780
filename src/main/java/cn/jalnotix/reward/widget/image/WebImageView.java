/*
 * Both setters end in show, which builds a new Fresco controller for the Uri and its autoplay flag
 * and replaces the view's current controller. A null Uri clears the view to its placeholder.
 */
package cn.jalnotix.reward.widget.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

import java.io.File;

/**
 * Fresco drawee for server images (setWebImage) and local files (setImagePath). GIFs play on
 * their own once loaded.
 */
public class WebImageView extends com.facebook.drawee.view.SimpleDraweeView {

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebImage(WebImage webImage) {
        // A null image or an empty uri gives a null Uri, and the animation flag is then false.
        Uri uri = webImage == null || TextUtils.isEmpty(webImage.getUri()) ? null : Uri.parse(webImage.getUri());
        show(uri, webImage != null && webImage.isAnimated());
    }

    public void setImagePath(String path) {
        // A local path becomes a file Uri and is never played as an animation.
        show(TextUtils.isEmpty(path) ? null : Uri.fromFile(new File(path)), false);
    }

    private void show(Uri uri, boolean animated) {
        // setOldController lets Fresco reuse the existing controller where it can, instead of
        // building one from scratch.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(animated)
                .setOldController(getController())
                .build();
        setController(controller);
    }
}
