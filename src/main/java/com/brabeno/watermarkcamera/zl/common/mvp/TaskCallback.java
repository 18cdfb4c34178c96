/*
 * Receives the outcome of a request: loadSuccess or loadError, then loadAfter, in the order
 * NetworkCallBack calls them.
 */
package com.brabeno.watermarkcamera.zl.common.mvp;

import com.brabeno.watermarkcamera.zl.common.other.NetworkError;

public interface TaskCallback<T> {
    void loadAfter();

    void loadError(NetworkError error);

    void loadSuccess(T data);
}
