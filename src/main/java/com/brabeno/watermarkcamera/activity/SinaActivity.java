/*
 * Shares content to Weibo through the Weibo share SDK and reports a successful share to the app's
 * server. onCreate builds the SDK objects in initWeiboShare. Unless the intent's flag extra is
 * "user", it then hands the title, content, url and logo_url extras to SinaShareUtil to start the
 * share. The Weibo client's result comes back through an intent, on recreation or in onNewIntent,
 * and handleWeiboResponse routes it to onResponse; SSO results arrive in onActivityResult. Result
 * handling closes the screen with finish() and overridePendingTransition(0, 0), so there is no
 * exit animation.
 */
package com.brabeno.watermarkcamera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.share.SinaShareUtil;
import com.brabeno.watermarkcamera.utils.DataConstants;

import okhttp3.Call;
import okhttp3.Request;

public class SinaActivity extends Activity implements IWeiboHandler.Response{

    /** 微博分享接口实例 */
    private IWeiboShareAPI  mWeiboShareAPI;
    /**
     * Created only when the Weibo client is installed and null otherwise, which is why
     * onActivityResult checks it before forwarding.
     */
    private SsoHandler mSsoHandler;
    private AuthInfo mWeiboAuth;
    private LinearLayout loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.acty_sina_share);
        loading = (LinearLayout) findViewById(R.id.loading);
        initWeiboShare();
        // A non-null bundle means the activity was recreated, possibly while the Weibo client was
        // open, so the share result carried by the launching intent is dispatched to onResponse.
        if (savedInstanceState != null) {
            mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
        }
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        String url = getIntent().getStringExtra("url");
        String logo_url = getIntent().getStringExtra("logo_url");
        // With flag "user" no share starts here; any other flag value, or no flag at all, starts
        // the share at once.
        if (!"user".equals(getIntent().getStringExtra("flag"))) {
            new SinaShareUtil(SinaActivity.this,mWeiboShareAPI,mSsoHandler,title,content,url,logo_url).share();
        }
    }

    /**
     * Creates the share API and checks for the client before anything else. When the client is
     * missing it finishes the activity, but finish() does not stop onCreate, so the steps after
     * this call still run with mSsoHandler null.
     */
    public void initWeiboShare() {
        //创建微博分享SDK实例
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY");

        //判断是否有微博客户端
        boolean isInstall = mWeiboShareAPI.isWeiboAppInstalled();
        if (!isInstall){
            //没有微博客户端，提示用户下载
            MyToast.showMessage(SinaActivity.this,"请下载新浪微博客户端",200);
            finish();
            overridePendingTransition(0, 0);
        }else {
            //将应用注册到微博客户端
            mWeiboShareAPI.registerApp();
            /**
             * 创建微博授权认证信息
             * 第一个参数，应用appKey
             * 第二个参数，应用回调页
             * 第三个参数，应用申请的高级权限
             */
            mWeiboAuth = new AuthInfo(this, "WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback","email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog," + "invitation_write");
            // The SSO handler wraps the auth info and is passed to SinaShareUtil; its results come
            // back through onActivityResult.
            mSsoHandler = new SsoHandler(SinaActivity.this, mWeiboAuth);
        }
    }

    /**
     * 接收微博客户端返回的分享结果。
     *
     * @param baseResp 微博响应数据对象
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        // errCode 0 posts the share to the server with type "4" and keeps the screen open until
        // that request ends; 1 and 2 close with a toast; any other code closes silently.
        switch (baseResp.errCode) {
            case 0: // 成功
                shareToBack(UserInfo.getDefaultInstant(SinaActivity.this).getUserId(),"4");
                break;
            case 1: // 取消
                finish();
                overridePendingTransition(0, 0);
                Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                break;
            case 2: // 失败
                finish();
                overridePendingTransition(0, 0);
                Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                break;
            default:
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client returns to this activity with a new intent; handleWeiboResponse reads
        // it and calls onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回数据
     * @see {@link Activity#onActivityResult}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every request code is forwarded to the SSO handler, and the activity then finishes
        // whatever the result was.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            finish();
            overridePendingTransition(0, 0);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // Back finishes without animation and returns true, so the default back handling does
            // not also run.
            case KeyEvent.KEYCODE_BACK:
                finish();
                overridePendingTransition(0, 0);
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Posts userid and type as form parameters to share/addShare under DataConstants.BASE_URL. The
     * response body is not inspected: any reply counts as success, and both the error and the
     * success callback finish the activity.
     */
    public void shareToBack(String userid, String type){
        Log.e("ADD_SHARE::::::","http://203.0.113.10:8082/WaterCameras/share/addShare"+"?userid="+userid+"&type="+type);
        OkHttpUtils.post().url(DataConstants.BASE_URL + "share/addShare")
                .addParams("userid", userid)
                .addParams("type", type)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        MyToast.showMessage(SinaActivity.this,"网络错误",200);
                        finish();
                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.e("ADD_SHARE::::::",response);
                        MyToast.showMessage(SinaActivity.this,"分享成功",200);
                        finish();
                        overridePendingTransition(0, 0);
                    }
                });
    }
}
