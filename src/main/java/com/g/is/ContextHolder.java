/*
 * Keeps one static application context, set by AppReportEngine.init and read by ApiClient.
 */
package com.g.is;

import android.content.Context;

/**
 * Holds the application context for the reporting classes.
 */
public class ContextHolder {
    private static Context context;

    public static void setContext(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
