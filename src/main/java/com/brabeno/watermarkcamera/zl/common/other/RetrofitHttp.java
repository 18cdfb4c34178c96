/*
 * Builds a Retrofit against DataConstants.BASE_URL with Gson conversion; each call creates a fresh
 * instance rather than sharing one.
 */
package com.brabeno.watermarkcamera.zl.common.other;

import com.brabeno.watermarkcamera.utils.DataConstants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHttp {

    private RetrofitHttp() {
    }

    public static Retrofit getRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(DataConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
