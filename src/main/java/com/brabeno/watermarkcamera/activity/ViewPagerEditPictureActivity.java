/*
 * Batch-editing screen that shows one BatchProcesseFragment per photo in a ViewPager, with left
 * and right arrows for paging. initData takes the photo list from the launching intent's photos
 * extra, and every fragment shares that list while receiving its own index. current_position,
 * updated in onPageSelected, drives the arrows' bounds checks and visibility. Save broadcasts
 * update_batch_all and leaves the screen open.
 */
package com.brabeno.watermarkcamera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.batch.BatchProcesseFragment;
import com.brabeno.watermarkcamera.adapter.MyFragmentPagerAdapter;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.bean.Photo;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerEditPictureActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private TextView tv_title;
    private ImageView img_left,img_right;
    /**
     * Replaced in initData by the list from the intent; every fragment receives this same list.
     */
    private List<Photo> photos = new ArrayList<>();
    private MyFragmentPagerAdapter myFragmentPagerAdapter;
    private ViewPager viewPager;
    /**
     * Set only by onPageSelected; onClick uses it to page left or right.
     */
    private int current_position = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_viewpager_editpic;
    }

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        photos = (List<Photo>) bundle.getSerializable("photos");
    }

    @Override
    protected void initView() {
        super.initView();
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_left = (ImageView) findViewById(R.id.img_left);
        img_right = (ImageView) findViewById(R.id.img_right);
    }

    @Override
    protected void setData() {
        super.setData();
        tv_title.setText("批量处理");
        setupViewPager();
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        img_left.setOnClickListener(this);
        img_right.setOnClickListener(this);
        // The pager starts on page 0, where onPageSelected is not called, so the arrows are set
        // here to match its position-0 case.
        if (photos.size() == 1) {
            img_left.setVisibility(View.GONE);
            img_right.setVisibility(View.GONE);
        } else {
            img_left.setVisibility(View.GONE);
            img_right.setVisibility(View.VISIBLE);
        }

    }

    private void setupViewPager() {
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        // Fragment i gets index i in its arguments; for example, three photos give fragments with
        // indexes 0, 1 and 2.
        for (int i = 0; i < photos.size(); i++) {
            BatchProcesseFragment imagePagerFragment = BatchProcesseFragment.getInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("index",i);
            imagePagerFragment.setArguments(bundle);
            imagePagerFragment.setPhotos(photos);
            myFragmentPagerAdapter.addFragment(imagePagerFragment, "");
        }
        // An offscreen limit equal to the page count keeps every fragment created, not just the
        // neighbours of the current page.
        viewPager.setOffscreenPageLimit(photos.size());
        viewPager.setAdapter(myFragmentPagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        current_position = position;
        // Trace with three photos: page 0 hides left and shows right, page 2 hides right and shows
        // left, and page 1 shows both. With one photo the first branch hides both.
        if (position == 0) {
            img_left.setVisibility(View.GONE);
            if (photos.size() == 1) {
                img_right.setVisibility(View.GONE);
            } else {
                img_right.setVisibility(View.VISIBLE);
            }
        } else if (position == photos.size() - 1) {
            img_right.setVisibility(View.GONE);
            if (photos.size() == 1) {
                img_left.setVisibility(View.GONE);
            } else {
                img_left.setVisibility(View.VISIBLE);
            }
        } else {
            img_right.setVisibility(View.VISIBLE);
            img_left.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.img_left:
                // Bounds checks keep setCurrentItem within 0 to photos.size() - 1.
                if (current_position > 0) {
                    viewPager.setCurrentItem(current_position - 1);
                }
                break;
            case R.id.img_right:
                if (current_position < photos.size() - 1) {
                    viewPager.setCurrentItem(current_position + 1);
                }
                break;
            case R.id.back:
                close();
                break;
            case R.id.save:
                // Only broadcasts update_batch_all to whatever listens for that action; this
                // screen neither saves nor closes.
                Intent intent = new Intent();
                intent.setAction("update_batch_all");
                context.sendBroadcast(intent);
                break;
            default:
                break;
        }

    }
}
