/*
 * Shows short toast messages. Every public method funnels into show, which puts new text on one
 * shared Toast and shows it.
 */
package com.brabeno.watermarkcamera.zl.utils;

import android.widget.Toast;

import com.brabeno.watermarkcamera.AppContext;

public class ToastUtil {

    /**
     * No instances: only the static methods are used.
     */
    private ToastUtil() {
    }

    /*
    使用了单例Toast，避免了每次新建toast，不能覆盖先前的toast的情况
     */
    private final static Toast mToast = Toast.makeText(AppContext.getApp(), "", Toast.LENGTH_SHORT);

    /**
     * 内部真正显示Toast的方法
     *
     * @param msg 真正要显示的内容
     */
    private static void show(String msg) {
        // The shared Toast is made when the class loads, from AppContext.getApp(), so the
        // application object must exist before ToastUtil is first used.
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * 展示Toast
     * 对外用于直接展示一段文字
     *
     * @param message Toast要展示的文字内容
     */
    public static void showMessage(String message) {
        show(message);
    }

    /**
     * 展示登录提示
     */
    public static void showLoginHint() {
        show("请先登录");
    }

    /**
     * 在搜索时为空时，提示信息
     */
    public static void showSearchNull() {
        show("什么都没有搜到 ╮(╯▽╰)╭");
    }
}
