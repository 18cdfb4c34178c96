/*
 * Signs the user in through ThirdLogin. The prompt opens at once from onCreate, and again from the
 * login button after a cancel. On success the account id and name go into UserInfo, where a
 * non-empty id is what UserState.isLogin checks; a LoginEvent is then posted to EventBus and the
 * screen closes.
 */
package com.brabeno.watermarkcamera.zl.core.auth.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.signin.ThirdLogin;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.Constants;
import com.brabeno.watermarkcamera.zl.common.other.EventManager;

import org.greenrobot.eventbus.EventBus;

/*
登录界面：第三方登录
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Starts the screen from any Context; it needs no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_login);

        ((TextView) findViewById(R.id.tv_title)).setText("登录");
        findViewById(R.id.save).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // Opens the third-party prompt immediately, so the button only serves to retry after a
        // cancel.
        login();
    }

    private void login() {
        ThirdLogin.show(this, new ThirdLogin.Callback() {
            @Override
            public void onComplete(String accountId, String name) {
                UserInfo userInfo = UserInfo.getDefaultInstant(LoginActivity.this);
                // Stored before the event is posted, so subscribers that read UserInfo see the new
                // account.
                userInfo.setUserId(accountId);
                userInfo.setUserName(name);
                Constants.isThirdLogin = true;
                EventBus.getDefault().post(new EventManager.LoginEvent());
                MyToast.showMessage(LoginActivity.this, "登录成功", 200);
                finish();
            }

            @Override
            public void onCancel() {
                // Cancelling keeps this screen open with the login button available.
                MyToast.showMessage(LoginActivity.this, "取消登录", 200);
            }
        });
    }
}
