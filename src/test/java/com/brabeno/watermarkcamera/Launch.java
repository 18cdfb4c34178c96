/*
 * Starts the app the way a launcher does and prints what its first screen shows. The launch Intent
 * comes from the package manager, its class is built with that Intent, and if a banner exists the
 * test waits for its pages before printing the window's texts, the tile count and the banner's
 * page count.
 */
package com.brabeno.watermarkcamera;

import android.app.Activity;
import android.content.Intent;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.bigkoo.convenientbanner.ConvenientBanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The README's start: opens the manifest's MAIN/LAUNCHER activity and prints what its first screen shows. */
public class Launch extends AppTestBase {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        final Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        final ConvenientBanner banner = (ConvenientBanner) activity.findViewById(R.id.convenientBanner);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // When the first screen has no banner the wait ends at once.
                return banner == null || banner.getViewPager().getAdapter().getCount() > 0;
            }
        });
        System.out.println("== " + cls.getName() + " (stand-in server " + server.host() + ") shows:");
        System.out.print(texts(activity.getWindow().getDecorView()));
        RecyclerView tiles = (RecyclerView) activity.findViewById(R.id.mRecyclerView);
        // When the screen has no tile list, 0 is printed.
        System.out.println("[" + (tiles == null ? 0 : tiles.getAdapter().getItemCount()) + " home tiles]");
        // the banner's second child holds one indicator per page of the server's banner list
        System.out.println("[banner: " + (banner == null ? 0 : ((ViewGroup) banner.getChildAt(1)).getChildCount()) + " pages from the server]");
    }
}
