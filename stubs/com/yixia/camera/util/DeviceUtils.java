// Stand-in for the yixia VCamera SDK's DeviceUtils (com.yixia.camera.util): device checks the app calls.
package com.yixia.camera.util;

import android.os.Build;

public class DeviceUtils {
    public static boolean isZte() {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains("zte");
    }
}
