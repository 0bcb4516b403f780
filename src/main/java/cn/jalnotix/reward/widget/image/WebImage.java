/*
 * An immutable value pairing an image address with an animation flag. ImageUtils or direct callers
 * build it, and WebImageView.setWebImage reads it.
 */
package cn.jalnotix.reward.widget.image;

/**
 * What a WebImageView shows: the image address, and whether it is an animation (GIF) to play.
 * A null uri leaves the view on its placeholder.
 */
public class WebImage {
    private final String uri;
    private final boolean animated;

    public WebImage(String uri, boolean animated) {
        this.uri = uri;
        this.animated = animated;
    }

    public String getUri() {
        return uri;
    }

    public boolean isAnimated() {
        return animated;
    }
}
