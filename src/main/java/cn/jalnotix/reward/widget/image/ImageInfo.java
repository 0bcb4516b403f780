/*
 * An immutable holder for one image address. Its constructor is package-private, so only code in
 * this package creates it.
 */
package cn.jalnotix.reward.widget.image;

/**
 * Addresses of one server image, worked out from its id by ImageUtils.getImageInfo.
 */
public class ImageInfo {
    private final String imageUrl;

    ImageInfo(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The still image (for a GIF, its first frame as served), used as the low-resolution stand-in
     * while the full image loads.
     */
    public String getImageUrl() {
        return imageUrl;
    }
}
