package com.brabeno.watermarkcamera.utils.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 新浪微博分享：文字（标题、内容、链接）+ logo 图片，结果由微博客户端回调 SinaActivity.onResponse
 */
public class SinaShareUtil {

    private Activity activity;
    private IWeiboShareAPI mWeiboShareAPI;
    private String title, content, url, logoUrl;

    public SinaShareUtil(Activity activity, IWeiboShareAPI weiboShareAPI, SsoHandler ssoHandler,
                         String title, String content, String url, String logoUrl) {
        this.activity = activity;
        this.mWeiboShareAPI = weiboShareAPI;
        this.title = title;
        this.content = content;
        this.url = url;
        this.logoUrl = logoUrl;
    }

    /**
     * Returns without sending when no Weibo client is installed. The logo is loaded first so it
     * can go out with the text in one request.
     */
    public void share() {
        //没有微博客户端时 SinaActivity 已提示并关闭
        if (!mWeiboShareAPI.isWeiboAppInstalled()) {
            return;
        }
        // The 200x200 target limits the size of the bitmap passed on. Both callbacks send, so a
        // failed logo load still shares the text alone.
        Glide.with(activity).load(logoUrl).asBitmap().into(new SimpleTarget<Bitmap>(200, 200) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                send(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                send(null);
            }
        });
    }

    private void send(Bitmap logo) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        TextObject textObject = new TextObject();
        // For title "A", content "B" and url "u" this gives "A：B u". A null field shows as "null".
        textObject.text = title + "：" + content + " " + url;
        weiboMessage.textObject = textObject;
        if (logo != null) {
            ImageObject imageObject = new ImageObject();
            imageObject.setImageObject(logo);
            weiboMessage.imageObject = imageObject;
        }
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // The transaction id is the send time in milliseconds, so two sends in the same
        // millisecond share one id.
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        mWeiboShareAPI.sendRequest(activity, request);
    }
}
