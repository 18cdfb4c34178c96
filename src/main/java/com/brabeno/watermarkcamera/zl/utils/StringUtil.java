/*
 * Resolves a string resource ID through the application Context from AppContext.getApp(), so
 * callers need no Context of their own.
 */
package com.brabeno.watermarkcamera.zl.utils;

import android.support.annotation.StringRes;

import com.brabeno.watermarkcamera.AppContext;

/**
 * 功能：字符串工具类
 */

public class StringUtil {

    /**
     * 根据id获取字符串资源
     *
     * @param testId 传入字符串资源id
     * @return 字符串内容
     */
    public static String getString(@StringRes int testId) {
        return AppContext.getApp().getString(testId);
    }


}
