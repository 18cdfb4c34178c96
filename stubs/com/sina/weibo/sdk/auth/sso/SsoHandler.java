// Stand-in for the Weibo SDK 3.x SsoHandler (com.sina.weibo.sdk.auth.sso; not served). The stand-in never starts a
// Weibo sign-in, so there is no result to take back.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
