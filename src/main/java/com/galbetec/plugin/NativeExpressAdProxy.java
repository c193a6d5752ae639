/*
 * Creates a native express ad plugin, either directly or, when PluginSwitch.isEnabled() is true,
 * by reflection from a class that LightApp loads, and exposes only loadAd. The constructor sets at
 * most one of plugin and reflectedPlugin. loadAd prefers the direct instance and falls back to a
 * reflective call, doing nothing if reflective creation failed. Exceptions on the reflective path
 * are logged by VADLog rather than thrown, so callers see no error from a failed load.
 */
package com.galbetec.plugin;

import android.app.Activity;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdListener;
import com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;
import com.galbetec.PluginSwitch;

public class NativeExpressAdProxy {
    private static final String TAG = "g";
    private UnifiedVivoNativeExpressAdPlugin plugin;
    private Object reflectedPlugin;
    private Class pluginClass;

    public NativeExpressAdProxy(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
        if (PluginSwitch.isEnabled()) {
            pluginClass = LightApp.getInstance()
                    .loadPluginClass(activity, "com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdPlugin");

            try {
                // The parameter types must match a public constructor exactly, in the order
                // Activity, AdParams, listener, or the caught exception leaves reflectedPlugin
                // null.
                reflectedPlugin = pluginClass.getConstructor(Activity.class,
                        AdParams.class,
                        UnifiedVivoNativeExpressAdListener.class)
                        .newInstance(activity, params, listener);
                VADLog.d(TAG, "UnifiedVivoNativeExpressAdPlugin create finish");
            } catch (Throwable throwable) {
                VADLog.print(throwable);
            }

        } else {
            plugin = new UnifiedVivoNativeExpressAdPlugin(activity, params, listener);
        }
    }

    public void loadAd() {
        if(plugin != null) {
            plugin.loadAd();
        } else if(pluginClass != null && reflectedPlugin != null) {
            try {
                ReflectUtils.invokeMethod(reflectedPlugin, "loadAd", null, null);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }
}
