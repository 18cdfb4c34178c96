/*
 * Starts a WeChat app payment for an order. pay checks that WeChat is installed and registers the
 * app id. It then fills a PayReq with the partner id, the given order code as prepay id, a random
 * nonce and a timestamp in seconds, signs those fields with MD5 and hands the request to the
 * WeChat SDK. Failures are shown to the user as toasts.
 */
package com.brabeno.watermarkcamera.utils.weixin;

import android.app.Activity;

import com.brabeno.watermarkcamera.ui.msg.MyToast;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 微信支付
 */
public class WeiXinPay {

    private static final String APP_ID = "WX_APP_ID";
    private static final String PARTNER_ID = "WX_PARTNER_ID";
    private static final String API_KEY = "WX_API_KEY";

    private Activity activity;
    private IWXAPI api;

    /**
     * The SDK handle is bound to APP_ID here and reused for every pay call on this instance.
     */
    public WeiXinPay(Activity activity) {
        this.activity = activity;
        api = WXAPIFactory.createWXAPI(activity, APP_ID);
    }

    /**
     * @param body      商品描述
     * @param money     金额（元）
     * @param orderCode 服务器返回的订单号
     */
    public void pay(String body, String money, String orderCode) {
        if (!api.isWXAppInstalled()) {
            MyToast.showMessage(activity, "未安装微信", 200);
            return;
        }
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = PARTNER_ID;
        req.prepayId = orderCode;
        req.packageValue = "Sign=WXPay";
        // A UUID minus its four hyphens gives a 32-character hex nonce.
        req.nonceStr = UUID.randomUUID().toString().replace("-", "");
        // Seconds, not milliseconds: 12345678 ms becomes "12345".
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        req.extData = body + "," + money;
        // The keys are joined in alphabetical order, with the API key appended last.
        req.sign = md5("appid=" + req.appId + "&noncestr=" + req.nonceStr + "&package=" + req.packageValue
                + "&partnerid=" + req.partnerId + "&prepayid=" + req.prepayId + "&timestamp=" + req.timeStamp
                + "&key=" + API_KEY);
        if (!api.sendReq(req)) {
            MyToast.showMessage(activity, "微信支付调用失败", 200);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 reads the digest as unsigned, and %032X restores leading zeros, so the
            // result is always 32 uppercase hex digits.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
