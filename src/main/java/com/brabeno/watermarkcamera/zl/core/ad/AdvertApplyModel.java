/*
 * Retrofit-based model that loads the advert list from the promotion endpoint. getAdvertList
 * creates the service lazily, keeps the latest Call so cancelRequest can stop it, and hands
 * results to the TaskCallback through NetworkCallBack. destroy cancels and drops both references,
 * after which the next getAdvertList creates the service again.
 */
package com.brabeno.watermarkcamera.zl.core.ad;

import com.brabeno.watermarkcamera.zl.bean.Advert;
import com.brabeno.watermarkcamera.zl.bean.BodyResponse;
import com.brabeno.watermarkcamera.zl.common.mvp.BaseNetworkModel;
import com.brabeno.watermarkcamera.zl.common.mvp.NetworkCallBack;
import com.brabeno.watermarkcamera.zl.common.mvp.TaskCallback;
import com.brabeno.watermarkcamera.zl.common.other.RetrofitHttp;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/*
MVP模式model类
 */
public class AdvertApplyModel implements BaseNetworkModel {


    private ApiService mApiService;
    private Call<BodyResponse<List<Advert>>> mAdvertListCall;


    @Override
    public void createService() {
        if (mApiService == null) {
            mApiService = RetrofitHttp.getRetrofit().create(ApiService.class);
        }
    }

    @Override
    public void cancelRequest() {
        // Only a call that has been executed is cancelled; a null reference, as after destroy, is
        // skipped.
        if (mAdvertListCall != null && mAdvertListCall.isExecuted()) {
            mAdvertListCall.cancel();
        }
    }

    @Override
    public void destroy() {
        cancelRequest();
        mApiService = null;
        mAdvertListCall = null;
    }

    //广告申请数据
    public void getAdvertList(TaskCallback<List<Advert>> callback) {
        createService();
        // Each request replaces the stored Call, so cancelRequest reaches only the most recent
        // one.
        mAdvertListCall = mApiService.getAdvertList();
        mAdvertListCall.enqueue(new NetworkCallBack<>(callback));
    }


    //广告申请数据接口
    private interface ApiService {
        @GET("promotioin/getpromotion")
        Call<BodyResponse<List<Advert>>> getAdvertList();
    }
}
