/*
 * Receives the index and view as VisibilityTracker selects or deselects items.
 */
package cn.jalnotix.reward.ui.visibility;

import android.view.View;

public interface VisibilityListener
{
	void onItemSelected(int pos, View v);
	void onItemDeselected(int pos, View v);
}
