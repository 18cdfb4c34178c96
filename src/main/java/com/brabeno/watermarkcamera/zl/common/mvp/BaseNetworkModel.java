/*
 * Lifecycle contract for a network model: create its service, cancel requests, destroy.
 */
package com.brabeno.watermarkcamera.zl.common.mvp;

public interface BaseNetworkModel {
    void createService();

    void cancelRequest();

    void destroy();
}
