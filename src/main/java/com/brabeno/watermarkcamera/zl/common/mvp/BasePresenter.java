/*
 * Lifecycle contract for a presenter: start, cancel pending requests, then destroy.
 */
package com.brabeno.watermarkcamera.zl.common.mvp;

public interface BasePresenter {
    void start();

    void cancelRequest();

    void destroy();
}
