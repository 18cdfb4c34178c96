/*
 * Checked exception carrying a readable message for a failed request.
 */
package com.brabeno.watermarkcamera.zl.common.other;

public class NetworkError extends Exception {

    public NetworkError(String message) {
        super(message);
    }
}
