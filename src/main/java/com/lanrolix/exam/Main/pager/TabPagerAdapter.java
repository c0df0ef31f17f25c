/*
 * Feeds a ViewPager from a caller-supplied list of fragments. The list is kept by reference, so
 * page order and count follow it, and getItem returns the fragment stored at the requested
 * position.
 */
package com.lanrolix.exam.Main.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 持有 Fragment 列表的页面适配器
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    // 设置数据
    public TabPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    // 返回数据
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    // 页面数量
    @Override
    public int getCount() {
        return fragments.size();
    }

}
