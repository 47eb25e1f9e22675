/*
 * Serves the fragments of the caller's list as pager pages by index; the list object itself is
 * kept, not copied.
 */
package com.cat.simulatioo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per fragment of the list, in its order.
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragmentList;

    public MainFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        // With this behavior only the page on screen is resumed; the others stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        fragmentList = list;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
