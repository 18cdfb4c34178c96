/*
 * Holds a single integer resource id, 0 until setResId is called.
 */
package com.brabeno.watermarkcamera.bean;

public class Category {
    private int resId;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
