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
import com.brabeno.watermarkcamera.utils.DataConstants;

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
        tv_title.setText("贴纸库");
        findViewById(R.id.save).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < DataConstants.Tab_Text_Sticker.length; i++) {
            StickerFragment fragment = StickerFragment.getInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("index", i);
            fragment.setArguments(bundle);
            adapter.addFragment(fragment, DataConstants.Tab_Text_Sticker[i]);
        }
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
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
