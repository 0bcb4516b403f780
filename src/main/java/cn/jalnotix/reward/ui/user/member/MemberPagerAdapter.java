package cn.jalnotix.reward.ui.user.member;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.jalnotix.reward.ui.user.MemberPageItem;
import cn.jalnotix.reward.ui.user.comment.FragmentCommentList;
import cn.jalnotix.reward.ui.user.post.FragmentPostList;

import java.util.LinkedList;
import java.util.List;

/**
 * Three fixed pages for one member. The order they are added sets their positions: 0 is published
 * rewards, 1 is participated rewards, 2 is the member's comments.
 */
public class MemberPagerAdapter extends FragmentPagerAdapter {
    private List<MemberPageItem> fragments = new LinkedList<>();


    /**
     * Returns the page built in the constructor; no new instance is made here.
     */
    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    MemberPagerAdapter(FragmentManager fm, long memberId) {
        super(fm);

        fragments.add(FragmentPostList.newInstance(
                memberId, FragmentPostList.MemberDetailType.MEMBER_PUBLISH_REWARDS));

        fragments.add(FragmentPostList.newInstance(
                memberId, FragmentPostList.MemberDetailType.MEMBER_PARTICIPATE_REWARD));

        fragments.add(FragmentCommentList.newInstance(memberId));
    }

    public MemberPageItem getFragment(int position) {
        if (fragments == null) {
            return null;
        }

        // An index outside the pages throws from List.get.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * Updates the existing pages in place, so switching members does not rebuild the pager.
     */
    void setMemberId(long memberId) {
        for (MemberPageItem page : fragments) {
            page.setMemberId(memberId);
        }
    }
}
