/*
 * Hosts a two-tab main screen with a camera page and a personal page, swapping a fragment into
 * main_container on tab clicks and tinting the chosen tab label. Both labels send clicks to this
 * activity's onClick, which maps each view id to a tab index and calls showTab.
 */
package com.brabeno.watermarkcamera.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.camera.CameraFragment;
import com.brabeno.watermarkcamera.activity.myself.MyselfFragment;
import com.brabeno.watermarkcamera.base.BaseActivity;

/**
 * 主界面：首页 / 我的 两个标签
 */
public class MainActivity extends BaseActivity implements IMainTab {

    private TextView tab_camera, tab_myself;
    /**
     * Starts at -1 so the first showTab(0) from setData is not skipped as a repeat.
     */
    private int currentTab = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_main;
    }

    @Override
    protected void initView() {
        super.initView();
        tab_camera = (TextView) findViewById(R.id.tab_camera);
        tab_myself = (TextView) findViewById(R.id.tab_myself);
    }

    @Override
    protected void setData() {
        super.setData();
        tab_camera.setOnClickListener(this);
        tab_myself.setOnClickListener(this);
        showTab(0);
    }

    private void showTab(int index) {
        // Tapping the tab that is already shown returns here, so the current fragment is not torn
        // down and rebuilt.
        if (index == currentTab) {
            return;
        }
        currentTab = index;
        // replace builds a new fragment on every switch, so a page's view state is not kept across
        // tab changes; index 0 gives the camera page and any other index the personal page.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_container, index == 0 ? new CameraFragment() : new MyselfFragment())
                .commit();
        int selected = getResources().getColor(R.color.text_purple);
        tab_camera.setTextColor(index == 0 ? selected : Color.GRAY);
        tab_myself.setTextColor(index == 1 ? selected : Color.GRAY);
    }

    @Override
    public int getCurrentTab() {
        // Returns 0 or 1 once setData has run, and -1 before that.
        return currentTab;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tab_camera:
                showTab(0);
                break;
            case R.id.tab_myself:
                showTab(1);
                break;
        }
    }
}
