/*
 * Declares a single int getter for an extra-space value, which LineSpaceExtraCompatTextView
 * supplies.
 */
package cn.jalnotix.reward.widget.rich;

public interface SpaceExtraProvider {

	int getSpaceExtra();

}
