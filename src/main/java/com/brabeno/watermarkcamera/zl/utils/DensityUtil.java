/*
 * Converts dp to pixels by delegating to the application's dp2px.
 */
package com.brabeno.watermarkcamera.zl.utils;

import com.brabeno.watermarkcamera.AppContext;

public class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(float dpValue) {
        return AppContext.getApp().dp2px(dpValue);
    }
}
