/*
 * Supplies the two billboard pages, the bounty board and the hunter board, to a ViewPager. It also
 * exposes their tab titles through getTitles. The fragments are created once in the constructor
 * and looked up by position.
 */
package cn.jalnotix.reward.ui.billboard;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.jalnotix.reward.ui.base.LazyFragment;
import cn.jalnotix.reward.ui.billboard.boss.BossFragment;
import cn.jalnotix.reward.ui.billboard.hunter.HunterFragment;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理榜单各Fragment
 */

public class BillBoardPagerAdapter extends FragmentPagerAdapter {

    /**
     * The title order must match the order of the fragments list: index 0 is BossFragment and
     * index 1 is HunterFragment.
     */
    private static final String[] titles = {"悬赏榜单", "猎人榜单"};

    private List<LazyFragment> fragments = new LinkedList<>();

    BillBoardPagerAdapter(FragmentManager fm) {
        super(fm);
        // Both pages are created up front, so getItem returns the same instance each time for a
        // given position.
        fragments.add(BossFragment.newInstance());
        fragments.add(HunterFragment.newInstance());
    }

    @Override
    public Fragment getItem(int position) {
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    static String[] getTitles() {
        return titles;
    }
}
