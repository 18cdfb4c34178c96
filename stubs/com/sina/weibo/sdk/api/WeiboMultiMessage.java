// Stand-in for the Weibo SDK 3.x WeiboMultiMessage (com.sina.weibo.sdk.api; not served): text and picture of a post.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
