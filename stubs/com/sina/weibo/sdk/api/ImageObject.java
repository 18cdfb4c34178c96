// Stand-in for the Weibo SDK 3.x ImageObject (com.sina.weibo.sdk.api; not served): the picture of a post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap bitmap;

    public void setImageObject(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
