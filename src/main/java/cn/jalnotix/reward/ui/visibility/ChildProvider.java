/*
 * Supplies the child views and position values that VisibilityTracker scans.
 */
package cn.jalnotix.reward.ui.visibility;

import android.view.View;

public interface ChildProvider
{
	int getChildCount();
	View getChildAt(int index);
	int getOffset();
	int getLastPosition();
	int getFirstPosition();
}
