/*
 * Serves the bottom panel's pages straight from the given list, so page numbers are list indices
 * and must agree with EmotionKeyboard's page constants (emotions 0, functions 1).
 */
package cn.jalnotix.reward.ui.chatui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the chat screen's bottom panel (emotions, functions), in the order given.
 */
public class ChatPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ChatPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // The list is kept by reference, not copied.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
