/*
 * Adapts a Retrofit callback on BodyResponse into the three TaskCallback steps, turning HTTP and
 * state failures into NetworkError messages.
 */
package com.brabeno.watermarkcamera.zl.common.mvp;

import com.brabeno.watermarkcamera.zl.bean.BodyResponse;
import com.brabeno.watermarkcamera.zl.common.other.NetworkError;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/*
把Retrofit回调转成TaskCallback
 */
public class NetworkCallBack<T> implements Callback<BodyResponse<T>> {

    private TaskCallback<T> mCallback;

    public NetworkCallBack(TaskCallback<T> callback) {
        mCallback = callback;
    }

    @Override
    public void onResponse(Call<BodyResponse<T>> call, Response<BodyResponse<T>> response) {
        BodyResponse<T> body = response.body();
        // Retrofit leaves body null for unsuccessful HTTP codes, so a 500 reply gives the message
        // "HTTP 500".
        if (body == null) {
            mCallback.loadError(new NetworkError("HTTP " + response.code()));
        } else if ("0".equals(body.getState())) {
            mCallback.loadSuccess(body.getData());
        } else if ("1".equals(body.getState())) {
            mCallback.loadError(new NetworkError("暂无数据"));
        } else {
            mCallback.loadError(new NetworkError("服务器异常"));
        }
        // loadAfter runs once after every outcome, whether success or error.
        mCallback.loadAfter();
    }

    @Override
    public void onFailure(Call<BodyResponse<T>> call, Throwable t) {
        // A cancelled call reports no error but still gets loadAfter, so cleanup placed there runs
        // either way.
        if (!call.isCanceled()) {
            mCallback.loadError(new NetworkError(t.getMessage()));
        }
        mCallback.loadAfter();
    }
}
