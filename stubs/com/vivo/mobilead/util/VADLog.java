// Stand-in for the vivo ad SDK's logger (com.vivo.mobilead.util.VADLog): writes to android.util.Log.
package com.vivo.mobilead.util;

import android.util.Log;

public class VADLog {
    private static final String TAG = "VADLog";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void print(Throwable throwable) {
        Log.w(TAG, String.valueOf(throwable), throwable);
    }
}
