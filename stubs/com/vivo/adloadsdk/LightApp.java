// Stand-in for the vivo ad SDK's plugin loader (com.vivo.adloadsdk.LightApp): loads the named class through the app's class loader.
package com.vivo.adloadsdk;

import android.content.Context;

import com.vivo.mobilead.util.VADLog;

public class LightApp {
    private static final LightApp INSTANCE = new LightApp();

    public static LightApp getInstance() {
        return INSTANCE;
    }

    /** The named class, or null (logged) when the context's class loader does not have it. */
    public Class loadPluginClass(Context context, String className) {
        try {
            return Class.forName(className, true, context.getClassLoader());
        } catch (ClassNotFoundException e) {
            VADLog.print(e);
            return null;
        }
    }
}
