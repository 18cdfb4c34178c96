// Stand-in for the Weibo SDK 3.x TextObject (com.sina.weibo.sdk.api; not served): the text of a post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
