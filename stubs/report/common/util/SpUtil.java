// Stand-in for the in-house report.common.util module (no public artifact): the context its
// preferences are read through.
package report.common.util;

import android.content.Context;

import sdk.base.base.AppContextHolder;

public class SpUtil {
    public static Context context;

    /** Makes context the application context, taking the running application when none was set. */
    public static void ensureInitialized() {
        if (context == null) {
            AppContextHolder.getInstance();
            context = AppContextHolder.context;
        } else {
            context = context.getApplicationContext();
        }
    }
}
