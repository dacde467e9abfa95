/*
 * Prefixes every log tag with a fixed string. Errors are always logged with their throwable, while
 * debug messages are formatted and logged only when that tag allows debug.
 */
package com.bumptech.glide;

import android.util.Log;

public final class Logging {
    public static String getTag(String tag) {
        return "TRuntime." + tag;
    }

    public static void e(Throwable e, String tag, String msg) {
        Log.e(getTag(tag), msg, e);
    }

    public static void d(String tag, String format, Object arg) {
        if (Log.isLoggable(getTag(tag), Log.DEBUG)) {
            Log.d(getTag(tag), String.format(format, arg));
        }
    }
}
