/*
 * Static helpers that start activities from a target class, a ready Intent, or a target class plus
 * a map of extras, each with or without a result request code. The map overloads go through
 * createIntent, which picks the putExtra overload that matches each value's runtime type.
 */
package com.brabeno.watermarkcamera.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

/*
界面跳转工具，Map 中的值按类型放入 Intent extras
 */
public class ActivityUtil {

    private ActivityUtil() {
    }

    public static void switchTo(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }

    public static void switchTo(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }

    public static void switchTo(Activity activity, Class<?> target, Map<String, ?> params) {
        activity.startActivity(createIntent(activity, target, params));
    }

    public static void switchToForResult(Activity activity, Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public static void switchToForResult(Activity activity, Class<?> target, int requestCode) {
        activity.startActivityForResult(new Intent(activity, target), requestCode);
    }

    public static void switchToForResult(Activity activity, Class<?> target, Map<String, ?> params, int requestCode) {
        activity.startActivityForResult(createIntent(activity, target, params), requestCode);
    }

    /**
     * params must be non-null; an empty map gives a plain Intent for the target.
     */
    private static Intent createIntent(Activity activity, Class<?> target, Map<String, ?> params) {
        Intent intent = new Intent(activity, target);
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            // A null value is stored as a null String extra, so the key exists but reads back as
            // null.
            if (value == null || value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Integer) {
                intent.putExtra(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                intent.putExtra(key, ((Long) value).longValue());
            } else if (value instanceof Float) {
                intent.putExtra(key, ((Float) value).floatValue());
            } else if (value instanceof Double) {
                intent.putExtra(key, ((Double) value).doubleValue());
            } else if (value instanceof Parcelable) {
                intent.putExtra(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else {
                // Any other type falls back to its toString text, so the receiver must read it as
                // a String.
                intent.putExtra(key, value.toString());
            }
        }
        return intent;
    }
}
