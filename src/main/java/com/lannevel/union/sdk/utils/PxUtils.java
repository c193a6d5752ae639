package com.lannevel.union.sdk.utils;

import android.content.Context;

public class PxUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
