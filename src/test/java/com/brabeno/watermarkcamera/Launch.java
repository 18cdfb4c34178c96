package com.brabeno.watermarkcamera;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The README's start: opens the manifest's MAIN/LAUNCHER activity and prints what its first screen shows. */
public class Launch extends AppTestBase {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        Thread.sleep(500);
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return true;
            }
        });
        System.out.println("== " + cls.getName() + " (stand-in server " + server.host() + ") shows:");
        System.out.print(texts(activity.getWindow().getDecorView()));
    }
}
