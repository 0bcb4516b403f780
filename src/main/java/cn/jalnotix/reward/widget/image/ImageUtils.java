/*
 * Static helpers that turn server ids into WebImage and ImageInfo values by joining the path
 * constants through ApiConfig.buildUrl. They also hold a pure size calculation for chat pictures.
 */
package cn.jalnotix.reward.widget.image;

import android.graphics.RectF;
import android.text.TextUtils;

import cn.jalnotix.reward.api.ApiConfig;

/**
 * Builds the WebImages and addresses of server images from their ids, on the file host that
 * ApiConfig holds, and sizes chat pictures.
 */
public class ImageUtils {
    private static final String IMAGE_PATH = "/img/view/id/";
    private static final String AVATAR_PATH = "/account/avatar/mid/";

    /** Longest side of a chat picture, in dp. */
    private static final float MAX_SIDE_DP = 150f;
    /** Shortest side of a chat picture, in dp. */
    private static final float MIN_SIDE_DP = 60f;

    private ImageUtils() {
    }

    /**
     * The address is used as given and never treated as animated.
     */
    public static WebImage toWebImage(String url) {
        return new WebImage(url, false);
    }

    /**
     * A member's avatar; avatarId 0 (no avatar set) gives the placeholder.
     */
    public static WebImage getAvatarImage(long memberId, long avatarId) {
        if (avatarId <= 0) {
            // A null uri leaves the view on its placeholder. memberId is not used on this path.
            return new WebImage(null, false);
        }
        // For avatarId 42 the suffix passed is "/id/42", after the member id.
        return new WebImage(ApiConfig.buildUrl(AVATAR_PATH, memberId, "/id/" + avatarId), false);
    }

    /**
     * A server image by id; gif marks it as an animation to play.
     */
    public static WebImage createImage(long imageId, boolean gif) {
        return new WebImage(ApiConfig.buildUrl(IMAGE_PATH, imageId, null), gif);
    }

    /**
     * A numeric id is a server image id; anything else is taken as the address itself.
     */
    public static ImageInfo getImageInfo(String id) {
        // The isEmpty check comes first because TextUtils.isDigitsOnly treats an empty string as
        // digits.
        if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
            return new ImageInfo(ApiConfig.buildUrl(IMAGE_PATH, Long.parseLong(id), null));
        }
        // Non-numeric text, an empty string and null are returned unchanged.
        return new ImageInfo(id);
    }

    /**
     * Display size in dp for a picture of w x h: the longer side becomes at most 150, the shorter
     * at least 60, keeping the ratio where those allow. Unknown sizes give a 150 x 150 square.
     */
    public static RectF computeSize(float w, float h) {
        if (w <= 0 || h <= 0) {
            return new RectF(0, 0, MAX_SIDE_DP, MAX_SIDE_DP);
        }
        // The longer side is scaled to 150, then each side is held within 60 to 150. For example,
        // 300 x 100 gives scale 0.5, so 150 x 50, and the 50 is raised to 60. Small pictures grow:
        // 40 x 30 gives scale 3.75, so 150 x 112.5.
        float scale = MAX_SIDE_DP / Math.max(w, h);
        float width = Math.max(MIN_SIDE_DP, Math.min(MAX_SIDE_DP, w * scale));
        float height = Math.max(MIN_SIDE_DP, Math.min(MAX_SIDE_DP, h * scale));
        return new RectF(0, 0, width, height);
    }
}
