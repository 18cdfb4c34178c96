/*
 * Shows the service fee passed in by the launching screen and, on the pay button, posts a style
 * application to the server, then starts a WeiXinPay payment for the order it returns. Every
 * request value comes from intent extras, plus the user id from UserInfo. The "path" extra decides
 * which sendApply overload runs: with a path, the icon file is uploaded and type is "1"; without
 * one, only form fields are sent and type is "0". Both overloads share one flow: a wait dialog
 * opens before the request and closes on error or response, and payment starts only when the
 * response state is "0".
 */
package com.brabeno.watermarkcamera.activity;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.brabeno.watermarkcamera.R;
import com.brabeno.watermarkcamera.base.BaseActivity;
import com.brabeno.watermarkcamera.sharedPreferences.UserInfo;
import com.brabeno.watermarkcamera.ui.dialog.WaitDialog;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.utils.weixin.WeiXinPay;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class PayActivity extends BaseActivity {

    private TextView tv_title;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_pay;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);

    }

    @Override
    protected void setData() {
        super.setData();
        // The amount shown is the raw "money" extra. The same string is later sent to the server
        // and to WeiXinPay unchanged.
        tv_title.setText("支付服务费");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        TextView tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setText(getIntent().getStringExtra("money"));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay:
                String path = getIntent().getStringExtra("path");
                // A null or empty path chooses the text-only overload. For example, path
                // "/sdcard/x.png" sends the file with type "1", while a missing path sends no file
                // with type "0".
                if (getIntent().getStringExtra("path") != null && !"".equals(path)) {
                    sendApply(UserInfo.getDefaultInstant(activity).getUserId(),
                            getIntent().getStringExtra("wid"),
                            getIntent().getStringExtra("edit_title"),
                            getIntent().getStringExtra("current_contact"),
                            getIntent().getStringExtra("edit_remark"),
                            getIntent().getStringExtra("path"),
                            getIntent().getStringExtra("text"),
                            getIntent().getStringExtra("money"), "1");
                } else {
                    sendApply(UserInfo.getDefaultInstant(activity).getUserId(),
                            getIntent().getStringExtra("wid"),
                            getIntent().getStringExtra("edit_title"),
                            getIntent().getStringExtra("current_contact"),
                            getIntent().getStringExtra("edit_remark"),
                            getIntent().getStringExtra("text"),
                            getIntent().getStringExtra("money"), "0");
                }
                break;
            case R.id.back:
                close();
                break;
        }
    }

    /**
     * Uploads the application along with the image at icon. The caller must pass a file path,
     * because icon goes straight into new File(icon). The result arrives only through the callback
     * below; the method itself returns before the request completes.
     */
    public void sendApply(final String userid, String wid, String title,
                          String contact_information, String remarks, String icon, String text
                            , final String money, final String type) {
        // A null text is replaced with an empty string, so the text field always carries a value.
        if (text == null)
            text = "";
        // This logged string only helps debugging. The real request below goes to
        // DataConstants.BASE_URL and sends these values as posted fields, not as a query string.
        Log.e("WATER_STYLE_APPLY:::", "http://203.0.113.10:8082/WaterCameras/Water/styleApply" + "&userid=" + userid + "&wid=" + wid + "&title=" +
                title + "&contact_information=" + contact_information + "&remarks=" + remarks + "&icon=" + icon + "&text=" + text
                + "&money=" + money + "&type=" + type
        );
        // The dialog is created here but shown in onBefore. Both onError and onResponse dismiss
        // it, so either outcome closes it.
        final Dialog loading = WaitDialog.loading(activity);
        // Posts the fields together with the icon file, attached under the name "icon" with file
        // name "icon.png".
        OkHttpUtils
                .post()//
                .url(DataConstants.BASE_URL + "Water/styleApply")//
                .addParams("userid", userid)
                .addParams("wid", wid)
                .addParams("title", title)
                .addParams("contact_information", contact_information)
                .addParams("remarks", remarks)
                .addFile("icon", "icon.png", new File(icon))
                .addParams("text", text)
                .addParams("money", money)
                .addParams("type", type)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        loading.show();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request only closes the dialog. The user gets no message and no
                        // payment starts.
                        loading.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("WATER_STYLE_APPLY::::", response);
                        // The response is read with ParseContent for its "state" field. Only "0"
                        // leads to payment; any other state closes the dialog without a message.
                        String state = ParseContent.getExistWord(response, "state");
                        if ("0".equals(state)) {
                            // The order code is read from the nested field "orrdercode" inside
                            // "data", then passed to WeiXinPay with the same money string that was
                            // shown on screen.
                            new WeiXinPay(activity).pay("支付服务费", money, ParseContent.getExistWord(response, "data", "orrdercode"));
                        }
                    }

                });
    }

    /**
     * Same request and callback as the overload above, but without the icon file. The caller
     * passes type "0".
     */
    public void sendApply(final String userid, String wid, String title,
                          String contact_information, String remarks,
                          String text, final String money, final String type) {
        if (text == null)
            text = "";
        Log.e("WATER_STYLE_APPLY:::", "http://203.0.113.10:8082/WaterCameras/Water/styleApply" + "&userid=" + userid + "&wid=" + wid + "&title=" +
                title + "&contact_information=" + contact_information + "&remarks=" + remarks + "&text=" + text
                + "&money=" + money + "&type=" + type
        );
        final Dialog loading = WaitDialog.loading(activity);
        OkHttpUtils
                .post()//
                .url(DataConstants.BASE_URL + "Water/styleApply")//
                .addParams("userid", userid)
                .addParams("wid", wid)
                .addParams("title", title)
                .addParams("contact_information", contact_information)
                .addParams("remarks", remarks)
                .addParams("text", text)
                .addParams("money", money)
                .addParams("type", type)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onBefore(Request request) {
                        super.onBefore(request);
                        loading.show();
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        loading.dismiss();
                    }

                    @Override
                    public void onResponse(String response) {
                        loading.dismiss();
                        Log.e("WATER_STYLE_APPLY::::", response);
                        String state = ParseContent.getExistWord(response, "state");
                        if ("0".equals(state)) {
                            new WeiXinPay(activity).pay("支付服务费", money, ParseContent.getExistWord(response, "data", "orrdercode"));
                        }
                    }

                });
    }

}
