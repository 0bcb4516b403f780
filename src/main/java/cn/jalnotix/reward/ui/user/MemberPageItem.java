/*
 * Base for the profile pages: a scrollable fragment that can be switched to another member's id
 * after it is created.
 */
package cn.jalnotix.reward.ui.user;

import cn.jalnotix.reward.widget.headscroll.ScrollableFragment;

public abstract class MemberPageItem extends ScrollableFragment {
	public abstract void setMemberId(long memberId);
}
