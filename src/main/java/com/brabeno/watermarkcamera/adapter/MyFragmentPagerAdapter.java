/*
 * Serves pager pages from two lists kept in step: a fragment and its title always sit at the same
 * position, so getItem and getPageTitle read the same index, and clear empties both together. The
 * page count is the fragment list's size.
 */
package com.brabeno.watermarkcamera.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/*
带标题的Fragment页面适配器
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments = new ArrayList<>();
    private List<String> mTitles = new ArrayList<>();

    public MyFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        // Fragment and title are appended together, keeping both lists the same length.
        mFragments.add(fragment);
        mTitles.add(title);
    }

    public void clear() {
        mFragments.clear();
        mTitles.clear();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    //每个Fragment一个id，clear后重新添加的Fragment不会被旧的复用
    @Override
    public long getItemId(int position) {
        return mFragments.get(position).hashCode();
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
