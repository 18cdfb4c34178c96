/*
 * Feedback screen where the user types a suggestion and sends it to the server's user/sendFeedback
 * endpoint. setData relies on the views looked up in initView and routes the back and send buttons
 * to onClick. Sending needs a logged-in user and non-empty text. The request shows a wait dialog
 * and closes the screen only when the server reports state "0".
 */
package com.brabeno.watermarkcamera.activity;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.ActivityUtil;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.zl.core.auth.login.LoginActivity;
import com.brabeno.watermarkcamera.utils.DataConstants;

import okhttp3.Call;
import okhttp3.Request;

public class SuggestionActivity extends BaseActivity {

    private TextView tv_title;
    private EditText edit_content;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_suggestion;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        edit_content = (EditText) findViewById(R.id.edit_content);
    }

    @Override
    protected void setData() {
        super.setData();
        tv_title.setText("意见反馈");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send:
                // An empty stored user id is treated as not logged in: the login screen opens and
                // the send is abandoned, and the typed text stays in place.
                if ("".equals(UserInfo.getDefaultInstant(activity).getUserId())) {
                    ActivityUtil.switchTo(activity, LoginActivity.class);
                    MyToast.showMessage(activity,"请先登录",200);
                    return;
                }
                // TextUtils.isEmpty catches only zero-length text, so input made only of
                // whitespace is still sent.
                if (TextUtils.isEmpty(edit_content.getText())) {
                    MyToast.showMessage(activity,"意见不能为空",200);
                }else
                    sendSuggestion(UserInfo.getDefaultInstant(activity).getUserId(),edit_content.getText().toString());
                break;
            case R.id.back:
                close();
                break;
            default:
                break;
        }
    }

    public void sendSuggestion(String userid,String text){
        Log.e("SEND_FEED_BACK:::","http://203.0.113.10:8082/WaterCameras/user/sendFeedback"+"&id="+userid+"&text="+text);
        // The dialog is created before the request so that both callbacks can dismiss it; onBefore
        // shows it when the request starts.
        final Dialog loading = WaitDialog.loading(activity);
        OkHttpUtils.post().url(DataConstants.BASE_URL + "user/sendFeedback")
                .addParams("id",userid)
                .addParams("text",text)
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        loading.show();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        loading.dismiss();
                        MyToast.showMessage(activity,"网络错误",200);
                    }

                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("SEND_FEED_BACK::::",response);
                        // Only a state value of "0" counts as accepted. Any other value, like a
                        // network error, keeps the screen open with the text so the user can send
                        // again.
                        if ("0".equals(ParseContent.getExistWord(response,"state"))) {
                            MyToast.showMessage(activity,"提交成功",200);
                            close();
                        } else {
                            MyToast.showMessage(activity,"提交失败",200);
                        }
                    }
                });
    }


}
