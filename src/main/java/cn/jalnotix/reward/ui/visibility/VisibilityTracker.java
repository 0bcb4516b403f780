/*
 * Picks, among a list's visible children, the one showing the largest share of its height, and
 * reports changes of that pick to a VisibilityListener. checkVisibility, also reached through
 * onScroll, scans an index range built from the ChildProvider's positions and offset. It maps each
 * index to a child with getChildAtPosition and rates it with getVisibilityPercent. currentIndex
 * and currentView keep the pick between calls, and reset clears it.
 */
package cn.jalnotix.reward.ui.visibility;

import android.graphics.Rect;
import android.view.View;

public final class VisibilityTracker
{
	private VisibilityListener listener;
	private int currentIndex = -1;
	private View currentView;
	private Rect visibleRect = new Rect();
	private int lastPosition;
	private int lastOffset;

	public VisibilityTracker(VisibilityListener listener)
	{
		this.listener = listener;
	}

	/**
	 * With a 200-pixel view whose visible rect has top 50, the result is 75; with top 0 and bottom
	 * 120, it is 60. Math.max(1, height) keeps a zero-height view from dividing by zero.
	 */
	public int getVisibilityPercent(View v)
	{
		v.getLocalVisibleRect(visibleRect);
		int totalHeight = v.getHeight();

		if (isTopVisible()) {
			// item顶部被遮挡
			return ((totalHeight - visibleRect.top) * 100 / Math.max(1, totalHeight));
		} else if (isBottomVisible(totalHeight)) {
			// item底部被遮挡
			return (visibleRect.bottom * 100 / Math.max(1, totalHeight));
		}
		return 100;
	}

	public void checkVisibility(ChildProvider provider)
	{
		int lastVisiblePercent = 0;
		int lastVisibleItem = -1;
		View lastVisibleItemView = null;

		// 取出可见的item 数量
		int mostVisibleItemTop = Math.max(provider.getLastPosition() - provider.getFirstPosition(), 0);
		int mostVisibleItemCount = Math.max(0, provider.getOffset());

		// The range runs from the smaller to the larger value with the end excluded: last 10,
		// first 7 and offset 6 give indices 3, 4 and 5, and equal values scan nothing.
		int scanStart = Math.min(mostVisibleItemTop, mostVisibleItemCount);
		int scanEnd = Math.max(mostVisibleItemTop, mostVisibleItemCount);

		for (int i = scanStart; i >= 0 && i < scanEnd; ++i) {
			View visibleItemView = getChildAtPosition(i, provider);
			// A missing child ends the scan and becomes the pick with a null view, so the listener
			// can receive null.
			if (visibleItemView == null) {
				// 说明没有child都没有, 所以直接跳出
				lastVisibleItem = i;
				lastVisibleItemView = null;
				break;
			}

			int visiblePercent = getVisibilityPercent(visibleItemView);
			// Only a strictly higher percent replaces the pick, so among equal shares the lowest
			// index wins and a child at 0 percent is never picked.
			if (visiblePercent > lastVisiblePercent) {
				lastVisiblePercent = visiblePercent;
				lastVisibleItem = i;
				lastVisibleItemView = visibleItemView;
			}
		}

		// Listeners fire only when the chosen index changes. At first and after reset,
		// currentIndex is -1, so the next pick is selected without a deselect.
		if (lastVisibleItem != -1 && lastVisibleItem != currentIndex) {
			if (currentIndex != -1) {
				listener.onItemDeselected(currentIndex, currentView);
			}

			currentIndex = lastVisibleItem;
			currentView = lastVisibleItemView;

			listener.onItemSelected(lastVisibleItem, lastVisibleItemView);

			lastPosition = provider.getLastPosition();
			lastOffset = provider.getOffset();

		}
	}

	public void onScroll(ChildProvider provider)
	{
		checkVisibility(provider);
	}

	/**
	 * Indices are shifted by last minus first: with last 10, first 7 and 4 children, indices 3 to
	 * 6 map to children 0 to 3, and any other index gives null.
	 */
	public static android.view.View getChildAtPosition(int position, ChildProvider provider)
	{
		int minShown = provider.getLastPosition() - provider.getFirstPosition();
		int maxShown = minShown + provider.getChildCount() - 1;
		return position < minShown || position > maxShown ?
				null : provider.getChildAt(position - minShown);
	}

	private boolean isBottomVisible(int totalHeight)
	{
		// The bottom counts as clipped when the visible rect ends inside the view, above its full
		// height.
		return visibleRect.bottom > 0 && visibleRect.bottom < totalHeight;
	}

	private boolean isTopVisible()
	{
		return visibleRect.top > 0;
	}

	/**
	 * Forgets the pick without calling the listener, so the old item gets no deselect.
	 */
	public void reset()
	{
		currentIndex = -1;
		currentView = null;
	}
}
