/*
 * Builds a titled screen with a scrollable tab strip over a ViewPager, one page per tab name.
 * Subclasses change the title, tab names and page fragment by overriding getTitleText, getTabs and
 * newFragment, which setData calls while filling the pager adapter. The shared layout's save
 * button is hidden and its back button closes the screen.
 */
package com.brabeno.watermarkcamera.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.sticker.StickerFragment;
import com.brabeno.watermarkcamera.adapter.MyFragmentPagerAdapter;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.base.BaseFragment;
import com.brabeno.watermarkcamera.utils.DataConstants;

/**
 * 贴纸库：每个贴纸分类一页（图片素材库沿用此界面）
 */
public class StickerLibraryActivity extends BaseActivity {

    private TextView tv_title;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_free_water_mark;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
    }

    @Override
    protected void setData() {
        super.setData();
        tv_title.setText(getTitleText());
        findViewById(R.id.save).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        String[] tabs = getTabs();
        // Each tab gets its own fragment with its position stored under "index", so newFragment is
        // expected to return a separate instance on every call; tab names and pages stay aligned
        // by position.
        for (int i = 0; i < tabs.length; i++) {
            BaseFragment fragment = newFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, tabs[i]);
        }
        viewPager.setAdapter(adapter);
        // Binding the TabLayout after the adapter is set makes the tab titles come from the
        // adapter's getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        // Scrollable mode lets the strip scroll sideways instead of squeezing every tab into the
        // screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    protected String getTitleText() {
        return "贴纸库";
    }

    protected String[] getTabs() {
        return DataConstants.Tab_Text_Sticker;
    }

    protected BaseFragment newFragment() {
        return StickerFragment.getInstance();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                close();
                break;
        }
    }

}
