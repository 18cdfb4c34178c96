/*
 * Sets up the app-wide Application object: on creation it stores itself in a static field, points
 * the VCamera video library at a cache folder under external storage, and then initializes that
 * library. Screen density and size come from one cached DisplayMetrics object that is loaded
 * lazily, and dp2px and px2dp use it. It also exposes the internal files and cache directory
 * paths.
 */
package com.brabeno.watermarkcamera;

import android.app.Application;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.yixia.camera.VCamera;
import com.yixia.camera.util.DeviceUtils;

import java.io.File;

public class AppContext extends Application{

    protected static AppContext mInstance;

    private DisplayMetrics displayMetrics = null;

    @Override
    public void onCreate() {
        super.onCreate();

        mInstance = this;

        videoCamera();

    }

    /**
     * Returns the instance stored by onCreate; if none is stored yet, it constructs a new
     * AppContext and runs onCreate on it by hand.
     */
    public static AppContext getApp() {
        if (mInstance == null) {
            mInstance = new AppContext();
            mInstance.onCreate();
        }
        return mInstance;
    }

    /**
     * The cache path must be set before VCamera.initialize is called. On devices that
     * DeviceUtils.isZte matches, and only when the external storage directory does not exist, the
     * "/sdcard/" segment of the path is swapped for "/sdcard-ext/".
     */
    public void videoCamera() {
        File file = Environment.getExternalStorageDirectory();
        if (DeviceUtils.isZte()) {
            if (file.exists()) {
                VCamera.setVideoCachePath(file + "/示例视频水印/");
            } else {
                VCamera.setVideoCachePath(file.getPath().replace("/sdcard/", "/sdcard-ext/") + "/示例视频水印/");
            }
        } else {
            VCamera.setVideoCachePath(file + "/示例视频水印/");
        }
        VCamera.setDebugMode(true);
        VCamera.initialize(this);
    }

    public float getScreenDensity() {
        // All three screen getters share this lazily loaded object, so a call to setDisplayMetrics
        // changes every value they return.
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.density;
    }

    public int getScreenHeight() {
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.heightPixels;
    }

    public int getScreenWidth() {
        if (displayMetrics == null) {
            setDisplayMetrics(getResources().getDisplayMetrics());
        }
        return displayMetrics.widthPixels;
    }

    public void setDisplayMetrics(DisplayMetrics displayMetrics) {
        this.displayMetrics = displayMetrics;
    }

    public int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive input: dp 3 at
        // density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (0.5f + dp * getScreenDensity());
    }

    public int px2dp(float px) {
        // This rounds the same way: px 5 at density 1.5 gives 3.33 + 0.5 = 3.83, which becomes 3.
        return (int) (px / getScreenDensity() + 0.5f);
    }

    public String getFilesDirPath() {
        return getFilesDir().getAbsolutePath();
    }

    public String getCacheDirPath() {
        return getCacheDir().getAbsolutePath();
    }

}
