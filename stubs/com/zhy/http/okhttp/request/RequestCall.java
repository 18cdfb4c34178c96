// Stand-in for okhttputils 2.5.2 RequestCall (com.zhy.http.okhttp.request): enqueues on the shared client and
// delivers the result on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public <T> void execute(final Callback<T> callback) {
        // A null callback throws here, while okhttputils swaps in a default callback that ignores
        // the result.
        callback.onBefore(request);
        OkHttpUtils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, call, e, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) throw new IOException("Canceled!");
                    if (!response.isSuccessful()) throw new IOException("request failed, response's code is : " + response.code());
                    deliver(callback, call, null, callback.parseNetworkResponse(response));
                } catch (Exception e) {
                    deliver(callback, call, e, null);
                } finally {
                    response.body().close();
                }
            }
        });
    }

    private static <T> void deliver(final Callback<T> callback, final Call call, final Exception e, final T result) {
        OkHttpUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (e != null) callback.onError(call, e);
                else callback.onResponse(result);
                callback.onAfter();
            }
        });
    }
}
