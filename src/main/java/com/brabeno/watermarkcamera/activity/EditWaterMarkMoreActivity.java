/*
 * Previews a watermark template passed in the intent and lets the user show or hide its head
 * image, title text and contact row and restyle their text, then draws the preview layout to a PNG
 * and broadcasts where it was saved. initData reads the WaterMark, initView binds the views, and
 * setData wires the clicks, sizes the editing area and calls setState, which loads the template
 * images with Glide and colors the text from the template's JSON word list. Tapping the title or
 * contact row slides up a bottom panel, and when that slide ends setupViewPager fills one of two
 * pagers with styling fragments bound to the matching preview text. Saving may first post the
 * choice to the server, and then saveBitmap writes the file and sends the broadcast.
 */
package com.brabeno.watermarkcamera.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brabeno.watermarkcamera.AppContext;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.editword.EditWordBackColorFragment;
import com.brabeno.watermarkcamera.activity.editword.EditWordColorFragment;
import com.brabeno.watermarkcamera.activity.editword.EditWordDelLineFragment;
import com.brabeno.watermarkcamera.activity.editword.EditWordFontFragment;
import com.brabeno.watermarkcamera.activity.editword.EditWordFrameFragment;
import com.brabeno.watermarkcamera.activity.editword.EditWordIconFragment;
import com.brabeno.watermarkcamera.activity.editword.EditWordShadowFragment;
import com.brabeno.watermarkcamera.activity.editword.EditWordSizeFragment;
import com.brabeno.watermarkcamera.activity.editword.EditWordStrokeFragment;
import com.brabeno.watermarkcamera.activity.editword.EditWordUnderLineFragment;
import com.brabeno.watermarkcamera.adapter.MyFragmentPagerAdapter;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.bean.WaterMark;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.ui.widget.StrokeText;
import com.brabeno.watermarkcamera.utils.DataConstants;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.zl.utils.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The bottom panel llyt_bottom is the shared state here: its visibility decides whether the edit,
 * cancel and ok clicks act and whether typed text reaches the preview, and which of the two pagers
 * is visible decides whether that text goes to the title or to the contact line.
 */
public class EditWaterMarkMoreActivity extends BaseActivity {

    /**
     * llyt_content holds the title text and llyt_water_mark_contact the contact row; the check
     * icons toggle both. llyt_type_1 and llyt_type_2 get a minimum height for position types 1 and
     * 2.
     */
    private LinearLayout llyt_content, llyt_water_mark_contact, llyt_type_1, llyt_type_2;

    /**
     * The head and logo images are each loaded into two views from the same URL: a preview view
     * (top, left or bg for the layout, img_logo for the logo) and a small view beside its check
     * icon in the editing list.
     */
    private ImageView img_water_mark_top, img_water_mark_left, img_water_mark_bg,
            img_content, img_water_mark_head, img_water_mark_logo, img_water_mark_head_check,
            img_water_mark_title_check, img_water_mark_logo_check, img_logo;

    /**
     * Loaded once in initData and reused for every slide-in; performAnimateOn adds the listener
     * that builds the tabs when the slide ends.
     */
    private Animation animEnter = null;
    private Animation animExit = null;
    /**
     * Contact line of the preview; setState colors it from the second entry of the word list, and
     * the contact pager's fragments restyle it.
     */
    private StrokeText tv_water_mark_contact;
    /**
     * tv_water_mark_title_word and tv_water_mark_logo_word repeat the title and contact text in
     * the editing list, and the TextWatcher updates them along with the preview. The del-line and
     * under-line views are handed to their own fragments instead of the main text views.
     */
    private TextView tv_save, tv_title, tv_water_mark_logo_word, tv_water_mark_title_word,
            tv_content_del_line, tv_contact_del_line, tv_content_under_line, tv_contact_under_line, tv_head_line;
    /**
     * One text box shared by both pagers; setupViewPager fills it with the text of whichever line
     * is being edited.
     */
    private EditText edit_content;
    //tab切换
    private TabLayout tabLayout;
    /**
     * viewPager holds the title tabs and viewPager_ the contact tabs; only one is visible at a
     * time, and the TextWatcher relies on that to pick its target.
     */
    private ViewPager viewPager, viewPager_;
    /**
     * One adapter per pager, both on the same support fragment manager, each cleared and refilled
     * every time its panel opens.
     */
    private MyFragmentPagerAdapter myFragmentPagerAdapter, myFragmentPagerAdapter_;
    /**
     * rlyt_edit_water_mark is the preview layout that saveBitmap draws to a file; rlyt_head is the
     * head row, hidden when a type-3 template has no head image.
     */
    private RelativeLayout rlyt_edit_water_mark, rlyt_head;
    /**
     * llyt_edit_word gets its height in setData; llyt_bottom is the sliding style panel.
     */
    private LinearLayout llyt_edit_word, llyt_bottom;
    //当前的水印模板数据
    private WaterMark current_waterMark;
    //当前绘制的图片
    private Bitmap bitmap_current;
    /**
     * Title line of the preview; setState colors it from the first entry of the word list, and the
     * title pager's fragments restyle it.
     */
    private StrokeText tv_water_mark_content;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_edit_water_mark_more;
    }

    @Override
    protected void initData() {
        super.initData();
        // The intent's extras must be present and hold a WaterMark under "watermark", or this line
        // throws; every later step reads current_waterMark.
        current_waterMark = (WaterMark) getIntent().getExtras().getSerializable("watermark");
        animEnter = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
        animExit = AnimationUtils.loadAnimation(this, R.anim.push_up_out);
        // Two adapters are created so that each pager keeps its own list of fragments.
        myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
        myFragmentPagerAdapter_ = new MyFragmentPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_save = (TextView) findViewById(R.id.tv_save);
        llyt_edit_word = (LinearLayout) findViewById(R.id.llyt_edit_word);
        llyt_bottom = (LinearLayout) findViewById(R.id.llyt_bottom);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.mViewPager);
        viewPager_ = (ViewPager) findViewById(R.id.mViewPager_);
        rlyt_edit_water_mark = (RelativeLayout) findViewById(R.id.rlyt_edit_water_mark);
        rlyt_head = (RelativeLayout) findViewById(R.id.rlyt_head);
        tv_head_line = (TextView) findViewById(R.id.tv_head_line);
        llyt_type_1 = (LinearLayout) findViewById(R.id.llyt_type_1);
        llyt_type_2 = (LinearLayout) findViewById(R.id.llyt_type_2);
        llyt_water_mark_contact = (LinearLayout) findViewById(R.id.llyt_water_mark_contact);
        llyt_content = (LinearLayout) findViewById(R.id.llyt_content);
        tv_water_mark_content = (StrokeText) findViewById(R.id.tv_water_mark_content);
        tv_water_mark_title_word = (TextView) findViewById(R.id.tv_water_mark_title_word);
        tv_water_mark_contact = (StrokeText) findViewById(R.id.tv_water_mark_contact);
        tv_water_mark_logo_word = (TextView) findViewById(R.id.tv_water_mark_logo_word);
        edit_content = (EditText) findViewById(R.id.edit_content);
        img_logo = (ImageView) findViewById(R.id.img_logo);
        img_water_mark_logo = (ImageView) findViewById(R.id.img_water_mark_logo);
        img_water_mark_head = (ImageView) findViewById(R.id.img_water_mark_head);
        img_water_mark_bg = (ImageView) findViewById(R.id.img_water_mark_bg);
        img_water_mark_top = (ImageView) findViewById(R.id.img_water_mark_top);
        img_water_mark_left = (ImageView) findViewById(R.id.img_water_mark_left);
        img_content = (ImageView) findViewById(R.id.img_content);
        tv_content_del_line = (TextView) findViewById(R.id.tv_content_del_line);
        tv_contact_del_line = (TextView) findViewById(R.id.tv_contact_del_line);
        tv_content_under_line = (TextView) findViewById(R.id.tv_content_under_line);
        tv_contact_under_line = (TextView) findViewById(R.id.tv_contact_under_line);
        img_water_mark_head_check = (ImageView) findViewById(R.id.img_water_mark_head_check);
        img_water_mark_title_check = (ImageView) findViewById(R.id.img_water_mark_title_check);
        img_water_mark_logo_check = (ImageView) findViewById(R.id.img_water_mark_logo_check);
        // Only the three check icons get their click listener here; the other clickable views are
        // wired in setData.
        img_water_mark_head_check.setOnClickListener(this);
        img_water_mark_title_check.setOnClickListener(this);
        img_water_mark_logo_check.setOnClickListener(this);

    }

    /**
     * Picks the views to show and fills them by position_type: "1" shows the top image, "2" the
     * left image, "3" a background with an optional top image; any other value changes no image.
     * model_image is a comma list of image names joined to BASE_PICTURE_URL, and a value with no
     * comma loads nothing.
     */
    public void setState() {
        String position_type = current_waterMark.getPosition_type();
        if ("1".equals(position_type)) {
            //顶部
            setGone(img_water_mark_left);
            setGone(img_content);
            // For types 1 and 2 the first name is the head image and the second the logo; for
            // "h.png,l.png" with type 1, h.png goes into img_water_mark_top and
            // img_water_mark_head, and l.png into img_logo and img_water_mark_logo. Names past the
            // second are ignored.
            if (current_waterMark.getModel_image().contains(",")) {
                String[] imgs = current_waterMark.getModel_image().split(",");
                Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[0]).into(img_water_mark_top);
                Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[0]).into(img_water_mark_head);

                Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[1]).into(img_logo);
                Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[1]).into(img_water_mark_logo);
            }
            // Keeps the type-1 body at least 200 dp high, as given to DensityUtil.dip2px; type 2
            // does the same for llyt_type_2.
            llyt_type_1.setMinimumHeight(DensityUtil.dip2px(200f));
        } else if ("2".equals(position_type)) {
            //左侧
            setGone(img_water_mark_top);
            setGone(img_content);
            if (current_waterMark.getModel_image().contains(",")) {
                String[] imgs = current_waterMark.getModel_image().split(",");
                Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[0]).into(img_water_mark_left);
                Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[0]).into(img_water_mark_head);

                Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[1]).into(img_logo);
                Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[1]).into(img_water_mark_logo);
            }
            llyt_type_2.setMinimumHeight(DensityUtil.dip2px(200f));
        } else if ("3".equals(position_type)) {
            setGone(img_content);
            setGone(img_water_mark_left);
            if (current_waterMark.getModel_image().contains(",")) {
                String[] imgs = current_waterMark.getModel_image().split(",");
                // Three names mean background, head and logo in that order. Any count other than 2
                // or 3 loads no image for type 3.
                if (imgs.length == 3) {
                    Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[0]).into(img_water_mark_bg);
                    Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[1]).into(img_water_mark_top);
                    Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[1]).into(img_water_mark_head);
                    Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[2]).into(img_logo);
                    Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[2]).into(img_water_mark_logo);
                } else if (imgs.length == 2) {
                    //无第一行背景，即无头部
                    setGone(img_water_mark_top);
                    setGone(rlyt_head);
                    setGone(tv_head_line);

                    Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[0]).into(img_water_mark_bg);
                    Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[1]).into(img_logo);
                    Glide.with(activity).load(DataConstants.BASE_PICTURE_URL + imgs[1]).into(img_water_mark_logo);
                }
            }
        }

        // waterwords is a JSON array whose entry 0 styles the title and entry 1 the contact line.
        // Each waterimage_color is "r,g,b"; for example "255,0,0" becomes Color.rgb(255, 0, 0),
        // red. A color with no comma keeps the layout's color and size.
        String waterwords = current_waterMark.getWaterwords();
        try {
            JSONArray array = new JSONArray(waterwords);
            if (array != null) {
                String contentColor = array.getJSONObject(0).getString("waterimage_color");
                if (contentColor.contains(",")) {
                    String[] rgb = contentColor.split(",");
                    tv_water_mark_content.setTextColor(Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
                    // The sizes 18 for the title and 14 for the contact line are set only when a
                    // color was parsed.
                    tv_water_mark_content.setTextSize(18);
                }
                // With fewer than two entries getJSONObject(1) throws a JSONException, which the
                // catch below prints; the title color set above stays.
                String contactColor = array.getJSONObject(1).getString("waterimage_color");
                if (contactColor.contains(",")) {
                    String[] rgb = contactColor.split(",");
                    tv_water_mark_contact.setTextColor(Color.rgb(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])));
                    tv_water_mark_contact.setTextSize(14);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void setData() {
        super.setData();
        // The title reads "template preview" and the save label "generate watermark".
        tv_title.setText("模板预览");
        tv_save.setText("生成水印");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.rlyt_edit_title).setOnClickListener(this);
        findViewById(R.id.rlyt_edit_contact).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        // The editing area fills the width and takes the screen height minus
        // DensityUtil.dip2px(250f); for a 1920 px screen where that call returns 750, it is 1170
        // px high.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppContext.getApp().getScreenHeight() - DensityUtil.dip2px(250f));
        llyt_edit_word.setLayoutParams(lp);
        // Runs after the clicks are wired, once every view is bound, so the images and colors are
        // applied to the final layout.
        setState();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Shows or hides the head image that setState used for this position type: the top
            // image for "1" and "3", the left image for "2". The check icon swaps between its on
            // and off pictures to match. For "3" it acts only when model_image has a comma.
            case R.id.img_water_mark_head_check:
                String position_type = current_waterMark.getPosition_type();
                if ("1".equals(position_type)) {
                    //顶部
                    if (img_water_mark_top.getVisibility() == View.VISIBLE) {
                        img_water_mark_top.setVisibility(View.GONE);
                        img_water_mark_head_check.setImageResource(R.mipmap.ic_require_selected_off);
                    } else {
                        img_water_mark_top.setVisibility(View.VISIBLE);
                        img_water_mark_head_check.setImageResource(R.mipmap.ic_require_selected);
                    }
                } else if ("2".equals(position_type)) {
                    if (img_water_mark_left.getVisibility() == View.VISIBLE) {
                        img_water_mark_left.setVisibility(View.GONE);
                        img_water_mark_head_check.setImageResource(R.mipmap.ic_require_selected_off);
                    } else {
                        img_water_mark_left.setVisibility(View.VISIBLE);
                        img_water_mark_head_check.setImageResource(R.mipmap.ic_require_selected);
                    }
                } else if ("3".equals(position_type) && current_waterMark.getModel_image().contains(",")) {
                    if (img_water_mark_top.getVisibility() == View.VISIBLE) {
                        img_water_mark_top.setVisibility(View.GONE);
                        img_water_mark_head_check.setImageResource(R.mipmap.ic_require_selected_off);
                    } else {
                        img_water_mark_top.setVisibility(View.VISIBLE);
                        img_water_mark_head_check.setImageResource(R.mipmap.ic_require_selected);
                    }
                }

                break;
            case R.id.rlyt_edit_title:
                // Opens the style panel for the title only when it is hidden, so a tap while it is
                // up does not start a second slide-in.
                if (llyt_bottom.getVisibility() == View.GONE) {
                    performAnimateOn(DataConstants.Tab_Edit_Word);
                }

                break;
            case R.id.img_water_mark_title_check:
                // Hides or shows the whole title block in the preview, which therefore is or is
                // not in the saved image.
                if (llyt_content.getVisibility() == View.VISIBLE) {
                    llyt_content.setVisibility(View.GONE);
                    img_water_mark_title_check.setImageResource(R.mipmap.ic_require_selected_off);
                } else {
                    llyt_content.setVisibility(View.VISIBLE);
                    img_water_mark_title_check.setImageResource(R.mipmap.ic_require_selected);
                }
                break;
            case R.id.rlyt_edit_contact:
                if (llyt_bottom.getVisibility() == View.GONE) {
                    // Same as the title case but with the contact tab titles; setupViewPager tells
                    // the two apart by the array's length.
                    performAnimateOn(DataConstants.Tab_Edit_Word_Icon);
                }
                break;
            case R.id.img_water_mark_logo_check:
                if (llyt_water_mark_contact.getVisibility() == View.VISIBLE) {
                    llyt_water_mark_contact.setVisibility(View.GONE);
                    img_water_mark_logo_check.setImageResource(R.mipmap.ic_require_selected_off);
                } else {
                    llyt_water_mark_contact.setVisibility(View.VISIBLE);
                    img_water_mark_logo_check.setImageResource(R.mipmap.ic_require_selected);
                }
                break;
            // Cancel and ok run the same code and only hide the panel; the text box and fragments
            // have already applied their changes to the preview views.
            case R.id.cancel:
                if (llyt_bottom.getVisibility() == View.VISIBLE) {
                    performAnimateOff();
                }
                break;
            case R.id.ok:

                if (llyt_bottom.getVisibility() == View.VISIBLE) {
                    performAnimateOff();
                }
                break;
            case R.id.back:
                close();
                break;
            case R.id.save:
                // Sends the logged-in user's id with the template's id, image and text; the image
                // that is saved is still the one drawn from the preview.
                saveWater(UserInfo.getDefaultInstant(activity).getUserId(), current_waterMark.getId(), current_waterMark.getImage(), current_waterMark.getText());
                break;
            default:
                break;
        }
    }

    /**
     * Builds the style tabs for one line of the preview. Nine titles give the title tabs in
     * viewPager, ten give the contact tabs in viewPager_, which start with an icon tab for the
     * logo views; any other length builds no tabs, though the TextWatcher is still added.
     */
    private void setupViewPager(String[] titles) {
        if (titles.length == 9) {
            // Clearing first means that reopening the panel replaces the previous fragments
            // instead of adding to them.
            myFragmentPagerAdapter.clear();
            setVisible(viewPager);
            setGone(viewPager_);
            EditWordColorFragment editWordColorFragment = EditWordColorFragment.getInstance();
            editWordColorFragment.setTextView(tv_water_mark_content);
            myFragmentPagerAdapter.addFragment(editWordColorFragment, titles[0]);
            EditWordFontFragment editWordFontFragment = EditWordFontFragment.getInstance();
            editWordFontFragment.setTextView(tv_water_mark_content);
            myFragmentPagerAdapter.addFragment(editWordFontFragment, titles[1]);
            EditWordStrokeFragment editWordStrokeFragment = EditWordStrokeFragment.getInstance();
            // The stroke fragment is created before the size fragment because the size fragment
            // takes it along with the text view, even though the stroke tab comes after the size
            // tab.
            EditWordSizeFragment editWordSizeFragment = EditWordSizeFragment.getInstance();
            editWordSizeFragment.setTextView(tv_water_mark_content, editWordStrokeFragment);
            myFragmentPagerAdapter.addFragment(editWordSizeFragment, titles[2]);
            editWordStrokeFragment.setTextView(tv_water_mark_content);
            myFragmentPagerAdapter.addFragment(editWordStrokeFragment, titles[3]);
            EditWordShadowFragment editWordShadowFragment = EditWordShadowFragment.getInstance();
            editWordShadowFragment.setTextShadow(tv_water_mark_content);
            myFragmentPagerAdapter.addFragment(editWordShadowFragment, titles[4]);
            EditWordBackColorFragment editWordBackColorFragment = EditWordBackColorFragment.getInstance();
            editWordBackColorFragment.setTextBack(tv_water_mark_content);
            myFragmentPagerAdapter.addFragment(editWordBackColorFragment, titles[5]);
            EditWordFrameFragment editWordFrameFragment = EditWordFrameFragment.getInstance();
            editWordFrameFragment.setTextView(tv_water_mark_content);
            myFragmentPagerAdapter.addFragment(editWordFrameFragment, titles[6]);
            EditWordDelLineFragment editWordDelLineFragment = EditWordDelLineFragment.getInstance();
            editWordDelLineFragment.setTextDel(tv_content_del_line);
            myFragmentPagerAdapter.addFragment(editWordDelLineFragment, titles[7]);
            EditWordUnderLineFragment editWordUnderLineFragment = EditWordUnderLineFragment.getInstance();
            editWordUnderLineFragment.setTextUnder(tv_content_under_line);
            myFragmentPagerAdapter.addFragment(editWordUnderLineFragment, titles[8]);
            // Puts the current title text in the shared text box before the watcher is attached,
            // so this setText does not go back to the preview.
            edit_content.setText(tv_water_mark_content.getText() + "");
            viewPager.setAdapter(myFragmentPagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else if (titles.length == 10) {
            //联系方式
            myFragmentPagerAdapter_.clear();
            setVisible(viewPager_);
            setGone(viewPager);
            EditWordIconFragment editWordIconFragment = EditWordIconFragment.getInstance(img_logo, img_water_mark_logo);
            myFragmentPagerAdapter_.addFragment(editWordIconFragment, titles[0]);
            EditWordColorFragment editWordColorFragment = EditWordColorFragment.getInstance();
            editWordColorFragment.setTextView(tv_water_mark_contact);
            myFragmentPagerAdapter_.addFragment(editWordColorFragment, titles[1]);
            EditWordFontFragment editWordFontFragment = EditWordFontFragment.getInstance();
            editWordFontFragment.setTextView(tv_water_mark_contact);
            myFragmentPagerAdapter_.addFragment(editWordFontFragment, titles[2]);
            EditWordStrokeFragment editWordStrokeFragment = EditWordStrokeFragment.getInstance();
            EditWordSizeFragment editWordSizeFragment = EditWordSizeFragment.getInstance();
            editWordSizeFragment.setTextView(tv_water_mark_contact, editWordStrokeFragment);
            myFragmentPagerAdapter_.addFragment(editWordSizeFragment, titles[3]);
            editWordStrokeFragment.setTextView(tv_water_mark_contact);
            myFragmentPagerAdapter_.addFragment(editWordStrokeFragment, titles[4]);
            EditWordShadowFragment editWordShadowFragment = EditWordShadowFragment.getInstance();
            editWordShadowFragment.setTextShadow(tv_water_mark_contact);
            myFragmentPagerAdapter_.addFragment(editWordShadowFragment, titles[5]);
            EditWordBackColorFragment editWordBackColorFragment = EditWordBackColorFragment.getInstance();
            editWordBackColorFragment.setTextBack(tv_water_mark_contact);
            myFragmentPagerAdapter_.addFragment(editWordBackColorFragment, titles[6]);
            EditWordFrameFragment editWordFrameFragment = EditWordFrameFragment.getInstance();
            editWordFrameFragment.setTextView(tv_water_mark_contact);
            myFragmentPagerAdapter_.addFragment(editWordFrameFragment, titles[7]);
            EditWordDelLineFragment editWordDelLineFragment = EditWordDelLineFragment.getInstance();
            editWordDelLineFragment.setTextDel(tv_contact_del_line);
            myFragmentPagerAdapter_.addFragment(editWordDelLineFragment, titles[8]);
            EditWordUnderLineFragment editWordUnderLineFragment = EditWordUnderLineFragment.getInstance();
            editWordUnderLineFragment.setTextUnder(tv_contact_under_line);
            myFragmentPagerAdapter_.addFragment(editWordUnderLineFragment, titles[9]);
            edit_content.setText(tv_water_mark_contact.getText() + "");
            viewPager_.setAdapter(myFragmentPagerAdapter_);
            tabLayout.setupWithViewPager(viewPager_);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }

        // Typed text goes to the preview and to its copy in the editing list. It is applied only
        // while the panel is visible, and it goes to the title or the contact line according to
        // which pager is visible.
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (llyt_bottom.getVisibility() == View.VISIBLE) {
                    if (viewPager.getVisibility() == View.VISIBLE) {
                        tv_water_mark_content.setText(s);
                        tv_water_mark_title_word.setText(s);
                    } else if (viewPager_.getVisibility() == View.VISIBLE) {
                        tv_water_mark_contact.setText(s);
                        tv_water_mark_logo_word.setText(s);
                    }
                }

            }
        });
    }

    /**
     * After the base positive-click handling, also closes the style panel if it is open.
     */
    @Override
    public void setPositiveClick() {
        super.setPositiveClick();
        if (llyt_bottom.getVisibility() == View.VISIBLE) {
            performAnimateOff();
        }
    }

    /**
     * The panel is made visible at once while it slides in, and its tabs are built only when the
     * enter animation ends. titles is final so the listener can use it.
     */
    private void performAnimateOn(final String[] titles) {
        llyt_bottom.startAnimation(animEnter);
        llyt_bottom.setVisibility(View.VISIBLE);

        animEnter.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setupViewPager(titles);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * The panel's visibility becomes GONE at once, so the visibility checks in onClick and in the
     * TextWatcher treat it as closed while the exit animation is still playing.
     */
    private void performAnimateOff() {
        llyt_bottom.startAnimation(animExit);
        llyt_bottom.setVisibility(View.GONE);
    }

    /**
     * An empty user id skips the server and saves only the local image. Otherwise the template
     * choice is posted first, and the image is saved only when the reply's state is "0".
     */
    public void saveWater(String userid, String id, String image, String text) {
        //点击生成水印---保存当前点击的文字和图片。
        if ("".equals(userid)) {
            saveBitmap();
        } else {
            Log.e("SAVE_WATER_IMAGE::::::", "http://203.0.113.10:8082/WaterCameras/Water/savewaterImage?userid=" + userid + "&id=" + id + "&image=" + image + "&text=" + text);
            // The loading dialog is shown in onBefore and dismissed in both onError and
            // onResponse, so it closes whether or not the request succeeds.
            final Dialog loading = WaitDialog.loading(activity);
            OkHttpUtils.post().url(DataConstants.BASE_URL + "Water/savewaterImage")
                    .addParams("userid", userid)
                    .addParams("id", id)
                    .addParams("image", image)
                    .addParams("text", text)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            loading.dismiss();
                            MyToast.showMessage(activity, "网络错误", 200);
                        }

                        @Override
                        public void onResponse(String s) {
                            Log.e("SAVE_WATER_IMAGE::::::", s);
                            loading.dismiss();
                            // State "1" shows a data transfer error and "2" a server error; any
                            // other state, or a missing one, closes the dialog with no message and
                            // no save.
                            String state = ParseContent.getExistWord(s, "state");
                            if ("0".equals(state)) {
                                saveBitmap();
                            } else if ("1".equals(state)) {
                                MyToast.showMessage(activity, "数据传输异常", 200);
                            } else if ("2".equals(state)) {
                                MyToast.showMessage(activity, "服务器异常", 200);
                            }
                        }

                        @Override
                        public void onBefore(Request request) {
                            super.onBefore(request);
                            loading.show();
                        }
                    });
        }
    }

    /**
     * Draws the preview layout from its drawing cache into a PNG named with a random UUID under
     * WaterMarkSave in external storage. It then broadcasts the file's path with the action given
     * in the intent's "Action" extra and closes the screen.
     */
    public void saveBitmap() {
        rlyt_edit_water_mark.setDrawingCacheEnabled(true);
        bitmap_current = rlyt_edit_water_mark.getDrawingCache();
        String strPath = "/WaterMarkSave/" + UUID.randomUUID().toString() + ".png";
        // When external storage is not mounted, the save fails with a "save failed" message and
        // nothing is broadcast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            FileOutputStream fos = null;
            try {
                File file = new File(sdCardDir, strPath);
                // Creates WaterMarkSave on first use so that FileOutputStream can open the new
                // file.
                if (!file.getParentFile().exists()) {
                    //判断父文件夹是否存在
                    file.getParentFile().mkdirs();
                }
                fos = new FileOutputStream(file);
                // PNG is lossless, so the quality of 100 has no effect on the output.
                bitmap_current.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                MyToast.showMessage(activity, "保存失败", 200);
                // The return inside the catch still runs the finally block, which closes the
                // stream, but it skips the broadcast.
                return;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            MyToast.showMessage(activity, "保存失败", 200);
            return;
        }
        if (bitmap_current != null) {

            String action = getIntent().getStringExtra("Action");
            Intent intent = new Intent();
            intent.setAction(action);
            Log.e("EditWater_more::::", action + "----------------------");
            intent.putExtra("wid", current_waterMark.getId());
            intent.putExtra("image", current_waterMark.getImage());
            // Builds the same path as the file written above, the storage directory followed by
            // strPath, so the receiver gets the file's absolute path along with the template id
            // and image.
            intent.putExtra("path", Environment.getExternalStorageDirectory() + strPath);
            sendBroadcast(intent);
            close();
        }
    }
}
