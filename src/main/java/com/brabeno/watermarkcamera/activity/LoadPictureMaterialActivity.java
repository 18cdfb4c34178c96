/*
 * Reuses the sticker library screen for picture materials by overriding its three hooks: the
 * title, the tab names taken from DataConstants, and the fragment built for each tab, which then
 * receives its tab index as an argument.
 */
package com.brabeno.watermarkcamera.activity;

import com.brabeno.watermarkcamera.activity.picturematerial.LoadPictureMaterialFragment;
import com.brabeno.watermarkcamera.base.BaseFragment;
import com.brabeno.watermarkcamera.utils.DataConstants;

/**
 * 图片素材库：每个素材分类一页
 */
public class LoadPictureMaterialActivity extends StickerLibraryActivity {

    @Override
    protected String getTitleText() {
        return "图片素材";
    }

    @Override
    protected String[] getTabs() {
        return DataConstants.Tab_Text_Picture_Material;
    }

    @Override
    protected BaseFragment newFragment() {
        return LoadPictureMaterialFragment.getInstance();
    }
}
