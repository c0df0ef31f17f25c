package com.lanrolix.exam.Main.pager;

import android.support.v4.b.m;
import android.support.v4.b.r;
import android.support.v4.b.v;

import java.util.ArrayList;

/**
 * 持有 Fragment 列表的页面适配器
 */
public class TabPagerAdapter extends v {

    private ArrayList<m> fragments;

    // 设置数据
    public TabPagerAdapter(r fm, ArrayList<m> fragments) {
        super(fm);
        // The list is kept by reference, so pages follow later changes to it; page count is its
        // size.
        this.fragments = fragments;
    }

    // 返回数据
    @Override
    public m a(int position) {
        return fragments.get(position);
    }

    // 页面数量
    @Override
    public int b() {
        return fragments.size();
    }

}
