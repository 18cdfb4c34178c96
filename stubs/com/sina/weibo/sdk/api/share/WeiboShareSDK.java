// Stand-in for the Weibo SDK 3.x WeiboShareSDK (com.sina.weibo.sdk.api.share; not served). No network and no Weibo app:
// it reports the app present and answers every share request as sent (errCode 0) to the sending activity.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class WeiboShareSDK {
    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return true;
            }

            @Override
            public boolean registerApp() {
                return true;
            }

            /** Answers are delivered by sendRequest, so an intent never carries one here. */
            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }

            @Override
            public boolean sendRequest(final Activity activity, final BaseRequest request) {
                // Answers only IWeiboHandler.Response activities, on the main thread; real Weibo
                // answers through an intent instead.
                if (!(activity instanceof IWeiboHandler.Response)) return false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BaseResponse response = new BaseResponse();
                        response.errCode = 0;
                        response.transaction = request.transaction;
                        ((IWeiboHandler.Response) activity).onResponse(response);
                    }
                });
                return true;
            }
        };
    }
}
