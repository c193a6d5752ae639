// Stand-in for the in-house base module's AppContextHolder (no public artifact): gives the running
// application as the context.
package sdk.base.base;

import android.content.Context;

public class AppContextHolder {
    private static final AppContextHolder instance = new AppContextHolder();
    public static Context context;

    /** Fills context with the running application. */
    public static AppContextHolder getInstance() {
        try {
            context = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return instance;
    }
}
