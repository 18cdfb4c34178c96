/*
 * Base for Robolectric tests with native graphics. A static block starts one StubServer on a free
 * port and points the app at it through system properties. waitFor drives the main looper until a
 * condition holds, and texts flattens the visible text of a view tree for assertions.
 */
package com.brabeno.watermarkcamera;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabeno.watermarkcamera.stubserver.StubServer;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** Every test runs in one sandbox against one in-process stand-in server, set before DataConstants loads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {
    protected static StubServer server;

    static {
        try {
            // Port 0 lets the system pick a free port; host() supplies the value written into the
            // server property.
            server = StubServer.start(0);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        System.setProperty("watermark.server", server.host());
        System.setProperty("watermark.scheme", "http");
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive on other threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 10 seconds; the loop checks again about every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling the main looper runs callbacks posted from network threads before the
            // condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The texts a view tree shows, one per line. */
    public static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        // A view that is not VISIBLE contributes nothing, for itself or for its children.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
