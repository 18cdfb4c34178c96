/*
 * Generic envelope that a Retrofit call parses into; NetworkCallBack compares state as a string
 * and passes data on.
 */
package com.brabeno.watermarkcamera.zl.bean;

/*
接口返回体：state 0 成功，1 暂无数据，2 服务器异常
 */
public class BodyResponse<T> {
    private String state;
    private T data;

    public String getState() {
        return state;
    }

    public T getData() {
        return data;
    }
}
