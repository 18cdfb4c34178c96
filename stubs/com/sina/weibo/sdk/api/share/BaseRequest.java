// Stand-in for the Weibo SDK 3.x BaseRequest (com.sina.weibo.sdk.api.share; not served): a request to Weibo.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {
    public String transaction;
}
