/*
 * Settings screen linking to the feedback screen and offering logout. The logout button shows only
 * for a logged-in user. Pressing it clears the stored user data through UserState.reset, posts a
 * LogoutEvent and closes the screen.
 */
package com.brabeno.watermarkcamera.zl.core.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.activity.SuggestionActivity;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.zl.app.UserState;
import com.brabeno.watermarkcamera.zl.common.other.EventManager;

import org.greenrobot.eventbus.EventBus;

/*
设置：意见反馈、退出登录
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * Launches the screen; no login is required.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acty_setting);

        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        findViewById(R.id.save).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_suggestion).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtil.switchTo(SettingActivity.this, SuggestionActivity.class);
            }
        });

        View logout = findViewById(R.id.btn_logout);
        // Visibility is decided once in onCreate and is not refreshed if the login state changes
        // while the screen is open.
        logout.setVisibility(UserState.isLogin() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before the event is posted, so subscribers that read UserInfo already
                // find it empty.
                UserState.reset();
                EventBus.getDefault().post(new EventManager.LogoutEvent());
                finish();
            }
        });
    }
}
