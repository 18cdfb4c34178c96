// Stand-in for okhttputils 2.5.2 (com.zhy.http.okhttp), not served by any registry: entry point over okhttp3.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Handler sMainHandler;

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * Static here, whereas okhttputils reaches its client through
     * OkHttpUtils.getInstance().getOkHttpClient().
     */
    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null) sMainHandler = new Handler(Looper.getMainLooper());
        return sMainHandler;
    }
}
