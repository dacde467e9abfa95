// Stand-in for the analytics SDK, whose served classes fail the verifier under Robolectric: it
// logs the key and channel and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public final class UMConfigure {
    public static void preInit(Context context, String appKey, String channel) {
        Log.i("UMConfigure", "preInit " + appKey + " " + channel);
    }
}
