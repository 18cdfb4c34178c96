// Stand-in for the Weibo SDK 3.x IWeiboHandler (com.sina.weibo.sdk.api.share; not served): receives share answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
