// Stand-in for the yixia VCamera SDK (com.yixia.camera.VCamera; native recorder, not served): records the settings
// the app passes at start-up. Video recording itself is not rebuilt.
package com.yixia.camera;

import android.content.Context;

public class VCamera {
    private static String sVideoCachePath;
    private static boolean sDebugMode;
    private static boolean sInitialized;

    public static void setVideoCachePath(String path) {
        sVideoCachePath = path;
    }

    public static String getVideoCachePath() {
        return sVideoCachePath;
    }

    public static void setDebugMode(boolean debug) {
        sDebugMode = debug;
    }

    /** The real SDK loads its native libraries here; the stand-in only marks itself ready. */
    public static void initialize(Context context) {
        sInitialized = true;
    }
}
