/*
 * Pays for an advert application in one of two ways, chosen by the user on this screen. With
 * WeChat, pay("1") posts the application, and a state of "0" starts a WeiXinPay payment for the
 * "data" value in the reply. With gold, goldCanPay first posts a negative gold amount to the user
 * account. Only when that reply's state is "0" does it call pay("2"), whose success broadcasts
 * "update_advert_data", closes the screen and shows a toast. The two requests therefore run
 * strictly one after the other, and all application fields come from the launching intent.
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
import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.brabeno.watermarkcamera.utils.net.ParseContent;
import com.brabeno.watermarkcamera.utils.weixin.WeiXinPay;
import com.brabeno.watermarkcamera.utils.DataConstants;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;

public class PayAdvertApplyActivity extends BaseActivity {

    private TextView tv_title;
    private TextView btn_pay_weixin;
    private TextView btn_pay_gold;

    @Override
    protected int getLayoutId() {
        return R.layout.acty_pay_advert_apply;
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_pay_weixin = (TextView) findViewById(R.id.btn_pay_weixin);
        btn_pay_gold = (TextView) findViewById(R.id.btn_pay_gold);

    }

    @Override
    protected void setData() {
        super.setData();
        tv_title.setText("支付");
        // Both buttons show the same "money" extra: once as a cash amount, once as a gold count.
        btn_pay_weixin.setText("微信支付" + getIntent().getStringExtra("money") + "元");
        btn_pay_gold.setText("金币支付" + getIntent().getStringExtra("money") + "金币");
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_pay_weixin).setOnClickListener(this);
        findViewById(R.id.btn_pay_gold).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_pay_weixin:
                // Type "1" marks a WeChat payment. pay then starts WeiXinPay once the server
                // accepts the application.
                pay("1");
                break;
            case R.id.btn_pay_gold:
                // The gold path does not apply directly. The deduction request must succeed first.
                goldCanPay();
                break;
            case R.id.back:
                close();
                break;
        }
    }

    //金币减少
    public void goldCanPay() {
        // Subtracts the ad price from the user's gold on the server. On success it continues into
        // pay("2").
        final String userid = UserInfo.getDefaultInstant(this).getUserId();
        final String money = getIntent().getStringExtra("money");


        Log.e("USER_GOLD::::::", "http://203.0.113.10:8082/WaterCameras/user/getUserGoldadd" + "?id=" + userid + "&gold=" + "-" + money);
        final Dialog loading = WaitDialog.loading(activity);
        // The amount is sent as a negated string. For example, money "30" becomes gold "-30".
        OkHttpUtils
                .post()//
                .url(DataConstants.BASE_URL + "user/getUserGoldadd")//
                .addParams("id", userid)
                .addParams("gold", "-" + money)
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


                        Log.e("USER_GOLD::::::", response);
                        loading.dismiss();
                        // State "0" means the deduction went through and the application follows.
                        // "1" and "2" each show a toast. Any other state closes the dialog
                        // silently.
                        String state = ParseContent.getExistWord(response, "state");
                        if ("0".equals(state)) {
                            pay("2");
                        } else if ("1".equals(state)) {
                            MyToast.showMessage(activity, "金币数量不够用", 200);
                        } else if ("2".equals(state)) {
                            MyToast.showMessage(activity, "服务器异常", 200);
                        }
                    }

                });

    }

    /**
     * Posts the advert application, with type "1" for WeChat or "2" for gold. The "imgurl" extra
     * must be a local file path, because it becomes the uploaded "image" part. Here that part gets
     * an empty file name.
     */
    public void pay(final String type) {
        String userid = UserInfo.getDefaultInstant(this).getUserId();
        String advert_role_id = getIntent().getStringExtra("advert_role_id");
        String imgurl = getIntent().getStringExtra("imgurl");
        String article_id = getIntent().getStringExtra("article_id");
        final String money = getIntent().getStringExtra("money");
        String payHour = getIntent().getStringExtra("payHour");
        Log.e("APPLY_ADVERT::::::", "http://203.0.113.10:8082/WaterCameras/promotioin/Applyadver" + "?userid=" + userid + "&advert_role_id=" + advert_role_id + "&image=" + imgurl + "&article_id=" + article_id + "&money=" + money + "&payHour=" + payHour + "&type=" + type);
        final Dialog loading = WaitDialog.loading(activity);
        // Besides the image, every other value goes out as a plain field. They are user id,
        // advert_role_id, article_id, payHour, money and type.
        OkHttpUtils
                .post()//
                .url(DataConstants.BASE_URL + "promotioin/Applyadver")//
                .addParams("userid", userid)
                .addParams("advert_role_id", advert_role_id)
                .addFile("image", "", new File(imgurl))
                .addParams("article_id", article_id)
                .addParams("payHour", payHour)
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

                        Log.e("APPLY_ADVERT::::::", response);
                        loading.dismiss();
                        String state = ParseContent.getExistWord(response, "state");
                        // Success handling depends on the type passed in. Gold ("2") is already
                        // paid, so the screen broadcasts, closes and confirms. WeChat ("1") still
                        // has to pay.
                        if ("0".equals(state)) {
                            if ("2".equals(type)) {
                                // The "update_advert_data" broadcast lets other screens listening
                                // for that action reload their advert data.
                                sendBroad("update_advert_data");
                                close();
                                MyToast.showMessage(activity, "广告推广申请成功后台审核中", 200);
                            } else if ("1".equals(type)) {
                                // Unlike PayActivity, the whole "data" value is passed as the
                                // order reference, not a nested field.
                                new WeiXinPay(activity).pay("支付推广服务费", money, ParseContent.getExistWord(response, "data"));
                            }

                        } else {
                            // Any state other than "0" shows the same failure toast, for both
                            // payment types.
                            MyToast.showMessage(activity, "广告推广申请失败", 200);
                        }
                    }

                });
    }


}
