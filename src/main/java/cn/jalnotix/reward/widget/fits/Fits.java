package cn.jalnotix.reward.widget.fits;

/**
 * 标记自行处理SystemWindowInsets的布局
 */
public interface Fits {
}
