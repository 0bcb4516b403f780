/*
 * Backs a two-page pager: position 0 is a UserRewardMoneyFragment and position 1 is a
 * UserCoinFragment. Both are created once in the constructor and returned by position.
 */
package cn.jalnotix.reward.ui.user.money;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.jalnotix.reward.widget.headscroll.ScrollableFragment;

import java.util.LinkedList;
import java.util.List;

public class UserMoneyPagerAdapter extends FragmentPagerAdapter {
    private List<ScrollableFragment> fragments;

    public UserMoneyPagerAdapter(FragmentManager fm) {
        super(fm);
        fragments = new LinkedList<>();
        fragments.add(new UserRewardMoneyFragment());
        fragments.add(new UserCoinFragment());
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    /**
     * Returns the page typed as ScrollableFragment for callers that need its scroll API. A
     * position outside 0..1 throws from the list lookup.
     */
    public ScrollableFragment getFragment(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
