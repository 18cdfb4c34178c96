/*
 * Shows the signed-in user's gold count and links to the share screen used to earn more. start
 * sends users who are not logged in to LoginActivity instead. Every onResume fetches the count
 * again behind a wait dialog, so the figure is current after returning from sharing.
 */
package com.brabeno.watermarkcamera.zl.core.gold;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.ShareFriendsActivity;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.DataConstants;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.zl.app.UserState;
import com.brabeno.watermarkcamera.zl.core.auth.login.LoginActivity;
import com.brabeno.watermarkcamera.zl.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/*
找金币：显示当前金币，分享好友赚金币
 */
public class GoldActivity extends AppCompatActivity {

    private TextView tv_gold;

    /**
     * When no one is logged in, context is cast to Activity, so callers must pass an Activity in
     * that case.
     */
    public static void start(Context context) {
        if (!UserState.isLogin()) {
            ToastUtil.showLoginHint();
            ActivityUtil.switchTo(((Activity) context), LoginActivity.class);
            return;
        }

        Intent starter = new Intent(context, GoldActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_gold);

        ((TextView) findViewById(R.id.tv_title)).setText("找金币");
        findViewById(R.id.save).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.switchTo(GoldActivity.this, ShareFriendsActivity.class);
            }
        });
        tv_gold = (TextView) findViewById(R.id.tv_gold);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to the screen, not only once in onCreate.
        getGold();
    }

    public void getGold() {
        String userid = UserInfo.getDefaultInstant(this).getUserId();
        // Shown before the request and closed in both callbacks.
        final Dialog loading = WaitDialog.loading(this);
        OkHttpUtils.post().url(DataConstants.GET_PROMOTION).addParams("userid", userid).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // A network error only closes the dialog; the last count shown stays.
                loading.dismiss();
            }

            @Override
            public void onResponse(String response) {
                Log.e("GET_PROMOTION::::::", response);
                loading.dismiss();
                String state = ParseContent.getExistWord(response, "state");
                if ("0".equals(state)) {
                    // Defaults to "0" when the reply has no data.gold, so the user sees 0 rather
                    // than the old text.
                    String gold = "0";
                    if (ParseContent.isExistWord(response, "data", "gold")) {
                        gold = ParseContent.getExistWord(response, "data", "gold");
                    }
                    tv_gold.setText(gold);
                } else if ("1".equals(state)) {
                    MyToast.showMessage(GoldActivity.this, "暂无数据", 200);
                } else if ("2".equals(state)) {
                    MyToast.showMessage(GoldActivity.this, "服务器异常", 200);
                }
            }
        });
    }
}
