/*
 * Shows a scrollable row of tabs over a pager, with one style fragment for each entry of
 * DataConstants.Tab_Text. The Action string from the launch intent is read in initData and handed
 * to every fragment as it is created, next to a bundle that carries the fragment's tab index. The
 * page-change callbacks are empty, and back simply closes the screen.
 */
package com.brabeno.watermarkcamera.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.freewatermark.FreeWaterMarkFragment;
import com.brabeno.watermarkcamera.adapter.MyFragmentPagerAdapter;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.utils.DataConstants;

public class FreeWaterMarkActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView tv_title;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyFragmentPagerAdapter myFragmentPagerAdapter;

    private String Aciton = "";

    @Override
    protected int getLayoutId() {
        return R.layout.acty_free_water_mark;
    }

    @Override
    protected void initData() {
        super.initData();
        // getStringExtra gives null when the extra is absent, which replaces the empty default.
        // setupViewPager passes whatever is stored here on unchanged.
        Aciton = getIntent().getStringExtra("Action");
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
        tv_title.setText("选择样式");
        findViewById(R.id.save).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);

        setupViewPager();
        // Bound after setupViewPager, so the pager already has its adapter when the tabs are built
        // from it.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    private void setupViewPager() {
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        // Tab i gets its own fragment with index i in its arguments and Tab_Text[i] as its title,
        // so the pages and the tabs share one ordering.
        for (int i = 0; i < DataConstants.Tab_Text.length; i++) {
            FreeWaterMarkFragment fragment = FreeWaterMarkFragment.getInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            fragment.setAction(Aciton);
            myFragmentPagerAdapter.addFragment(fragment, DataConstants.Tab_Text[i]);
        }
        viewPager.setAdapter(myFragmentPagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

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
