/*
 * Reads screen size from the context's display metrics and converts between dp and px by its
 * density.
 */
package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与 dp/px 换算。
 */
public class UIUtils {
    public static int getScreenWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // At density 3 a 1080 px wide screen gives 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    public static float px2dip(Context context, int px) {
        // Not rounded: at density 3, 45 px gives 15.0.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        // Rounded to the nearest pixel: at density 3, 10.2 dp gives 30.6 and so 31 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
