/*
 * Value object carrying a chat image's on-screen rectangle and its source into FullImageActivity.
 */
package cn.jalnotix.reward.ui.chatui.bean;

/**
 * Where a chat image sits on screen (x, y, width, height in px) and its URL or local path, handed
 * to FullImageActivity so it can open from that place.
 */
public class ImageBounds {

    /**
     * Screen coordinates: FullImageActivity subtracts the full view's getLocationOnScreen from x
     * and y, so window-relative values would be off by the window's own offset.
     */
    private int x;
    private int y;
    /**
     * width and height, divided by the full view's size, give the starting scale.
     */
    private int width;
    private int height;
    private String imageUrl;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
