/*
 * Supplies the two pages of a reward detail pager: the comment list at position 0 and the robbing
 * list at position 1. Both fragments are created once in the constructor and returned by position.
 */
package cn.jalnotix.reward.ui.postdetail.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.jalnotix.reward.widget.headscroll.ScrollableFragment;

import java.util.LinkedList;
import java.util.List;

/**
 * description 页面
 */
public class RewardPagerAdapter extends FragmentPagerAdapter {

    private static final String[] TAB_TITLES = {"悬赏榜单", "猎人榜单"};

    private List<ScrollableFragment> fragments = new LinkedList<>();

    public ScrollableFragment getFragment(int index) {
        // An index outside 0 to 1 makes LinkedList.get throw IndexOutOfBoundsException.
        return fragments == null ? null : fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position yet.
        return getFragment(position);
    }

    public RewardPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments.add(new RewardCommentFragment()); //评论
        fragments.add(new RewardRobbingListFragment()); //抢赏榜
    }

}
