/*
 * Shows the web page named by the url extra with JavaScript on, a title from the title extra and a
 * progress bar driven by load progress. When flag is advert, a confirm button appears; pressing it
 * copies the advert extras from the incoming intent into a map and opens PayAdvertApplyActivity
 * with it. initData passes update_advert_data to the base-class filter, and the receiver override
 * closes the screen.
 */
package com.brabeno.watermarkcamera.activity;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.utils.ActivityUtil;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends BaseActivity {
    private WebView webView;
    private TextView tv_title;
    private TextView tv_right;
    private ProgressBar loadingbar;
    /**
     * initData overwrites this with the title extra, which is null if the extra was not passed.
     */
    private String title = "";

    @Override
    protected int getLayoutId() {
        return R.layout.acty_web;
    }

    @Override
    protected void initData() {
        super.initData();
        title = getIntent().getStringExtra("title");
        filter("update_advert_data");
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_right = (TextView) findViewById(R.id.tv_right);
        webView = (WebView) findViewById(R.id.webView);
        loadingbar = (ProgressBar) findViewById(R.id.loadingbar);
    }

    @Override
    protected void setData() {
        super.setData();
        tv_title.setText(title);

        String flag = getIntent().getStringExtra("flag");
        // The confirm button is shown only in advert mode, so the save case in onClick can only be
        // reached then.
        if ("advert".equals(flag)) {
            tv_right.setText("确认");
            findViewById(R.id.save).setVisibility(View.VISIBLE);
            findViewById(R.id.save).setOnClickListener(this);
        }

        findViewById(R.id.back).setOnClickListener(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of opening an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(client);

        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.back:
                close();
                break;


            // Each advert extra is passed on unchanged; absent ones end up as null values in the
            // map.
            case R.id.save:
                UserInfo.getDefaultInstant(this).getUserId();
                String advert_role_id =  getIntent().getStringExtra("advert_role_id");
                String imgurl =  getIntent().getStringExtra("imgurl");
                String article_id =  getIntent().getStringExtra("article_id");
                String money =  getIntent().getStringExtra("money");
                String payHour =  getIntent().getStringExtra("payHour");

                Map<String, Object> map = new HashMap<String, Object>();
                map.put("advert_role_id", advert_role_id);//广告位权限角色id
                map.put("imgurl", imgurl);
                map.put("article_id", article_id);//文章id
                map.put("money", money);//金额
                map.put("payHour", payHour);//付款小时

                ActivityUtil.switchTo(activity, PayAdvertApplyActivity.class, map);

                break;


        }
    }

    /**
     * At 100 the bar is filled and then hidden; any lower value shows it again, so a new page load
     * brings it back.
     */
    WebChromeClient client = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            if (newProgress == 100) {
                loadingbar.setProgress(newProgress);
                loadingbar.setVisibility(View.GONE);
            } else {
                loadingbar.setVisibility(View.VISIBLE);
                loadingbar.setProgress(newProgress);
            }
        }
    };

    /**
     * Any intent delivered here ends the screen, whatever it carries.
     */
    @Override
    public void receiver(Intent intent) {
        super.receiver(intent);
        close();
    }
}
