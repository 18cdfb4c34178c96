// Stand-in for the third-party sign-in SDKs the app names in utils/Constants (WeChat, QQ and Sina Weibo login).
// None of them is served by a registry. This shows the choices in a dialog and answers with a fixed
// test account per service (id and name) through the callback, or onCancel when the user cancels.
package com.brabeno.watermarkcamera.signin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ThirdLogin {

    public interface Callback {
        void onComplete(String accountId, String name);

        void onCancel();
    }

    private static final String[] CHOICES = {"微信", "QQ", "新浪微博"};

    /** Dialog items: 0 微信 (id 10001, 微信用户), 1 QQ (10002, QQ用户), 2 新浪微博 (10003, 新浪微博用户); button 取消. */
    public static AlertDialog show(Activity activity, final Callback callback) {
        return new AlertDialog.Builder(activity)
                .setTitle("选择登录方式")
                .setItems(CHOICES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onComplete(String.valueOf(10001 + which), CHOICES[which] + "用户");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        callback.onCancel();
                    }
                })
                .show();
    }
}
