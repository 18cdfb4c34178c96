/*
 * Shows a toolbar whose back arrow closes the screen, and an invite button that opens a bottom
 * share dialog for a fixed web page on the app's server.
 */
package com.brabeno.watermarkcamera.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.utils.share.ShareUtil;
import com.brabeno.watermarkcamera.utils.DataConstants;

public class ShareFriendsActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.act_recommend_friends;
    }

    @Override
    protected void setData() {
        super.setData();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new ShareUtil and dialog. The same image URL and the same
                // tagline are each passed twice; what each argument position means is set by
                // createCustomDialog.
                new ShareUtil(activity).createCustomDialog(R.style.Dialog_Bottom_Up
                        , DataConstants.BASE_URL + "static/share/weixin/share.html"
                        , "微商达人"
                        , "批量水印，海报拼图，文章素材"
                        , DataConstants.BASE_URL + "static/share/weixin/images/pro-img.png"
                        , DataConstants.BASE_URL + "static/share/weixin/images/pro-img.png"
                        , "批量水印，海报拼图，文章素材");
            }
        });
    }
}
