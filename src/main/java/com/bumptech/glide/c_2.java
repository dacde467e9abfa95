package com.bumptech.glide;

import android.util.Log;

public final class c_2 {
    public static String t(String tag) {
        return "TRuntime." + tag;
    }

    public static void k(Throwable e, String tag, String msg) {
        Log.e(t(tag), msg, e);
    }

    public static void j(String tag, String format, Object arg) {
        if (Log.isLoggable(t(tag), Log.DEBUG)) {
            Log.d(t(tag), String.format(format, arg));
        }
    }
}
