/*
 * Holds a fixed list of page fragments, all built up front from one member id, and hands them out
 * by index. FragmentMe uses it both as the pager's adapter and as its handle on each page for
 * member-id changes, refreshes and load callbacks.
 */
package cn.jalnotix.reward.ui.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.jalnotix.reward.ui.user.comment.FragmentCommentList;
import cn.jalnotix.reward.ui.user.post.FragmentPostList;

import java.util.LinkedList;
import java.util.List;

/**
 * Fixed three pages: index 0 holds published rewards, index 1 participated ones and index 2 the
 * member's comments. FragmentMe's tab titles and getPage(0) and getPage(1) rely on this order.
 */
public class PostPagerAdapter extends FragmentPagerAdapter {
	private List<MemberPageItem> items = new LinkedList<>();
	/**
	 * FragmentPagerAdapter calls this only for pages its fragment manager does not already hold,
	 * and it gets back the instance built in the constructor, not a new one.
	 */
	@Override public Fragment getItem(int position) {
		return getPage(position);
	}

	PostPagerAdapter(FragmentManager fm, long memberId) {
		super(fm);

		items.add(FragmentPostList.newInstance(memberId, FragmentPostList.MemberDetailType.MY_PUBLISH_REWARDS));
		items.add(FragmentPostList.newInstance(memberId, FragmentPostList.MemberDetailType.MY_PARTICIPATES_REWARDS));
		items.add(FragmentCommentList.newInstance(memberId));
	}

	public MemberPageItem getPage(int position) {
		// An index outside 0 to 2 throws from the list.
		return items == null ? null : items.get(position);
	}

	@Override public int getCount() {
		return items == null ? 0 : items.size();
	}

	void setMemberId(long memberId) {
		// Sends the id to every page; what each page does with it is up to that page.
		for (MemberPageItem item : items) {
			item.setMemberId(memberId);
		}
	}

	void refreshAll() {
		for (MemberPageItem item: items) {
			item.refresh();
		}
	}
}
