/*
 * Static helper that shows a toast with the given text and duration; the private constructor
 * prevents creating instances.
 */
package com.brabeno.watermarkcamera.ui.msg;

import android.content.Context;
import android.widget.Toast;

public class MyToast {

    private MyToast() {
    }

    public static void showMessage(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
