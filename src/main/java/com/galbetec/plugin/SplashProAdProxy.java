/*
 * Wraps a pro splash ad plugin whose creation is done in createPlugin rather than in the
 * constructor. createPlugin must run before loadAd or destroy; until then both fields are null and
 * those methods do nothing. When PluginSwitch.isEnabled() is true, the plugin class is loaded by
 * LightApp and built through ReflectUtils; otherwise the plugin is constructed directly. Later
 * calls prefer the direct instance.
 */
package com.galbetec.plugin;

import android.content.Context;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdListener;
import com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;
import com.galbetec.PluginSwitch;

public class SplashProAdProxy {
    private static final String TAG = "c";
    private ProVivoSplashAdPlugin plugin;
    private Object reflectedPlugin;

    public void destroy() {
        if (plugin != null) {
            plugin.destroy();
        } else if (reflectedPlugin != null){
            try {
                ReflectUtils.invokeMethod(reflectedPlugin, "destroy", null, null);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void loadAd() {
        if (plugin != null) {
            plugin.loadAd();
        } else if (reflectedPlugin != null){
            try {
                ReflectUtils.invokeMethod(reflectedPlugin, "loadAd", null, null);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    /**
     * Each call assigns only the field for the current switch state. If an earlier call set
     * plugin, that instance stays and keeps taking precedence in loadAd and destroy.
     */
    public void createPlugin(Context context, ProVivoSplashAdListener listener, AdParams params) {
        if (PluginSwitch.isEnabled()) {
            Class pluginClass = LightApp.getInstance().loadPluginClass(context, "com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdPlugin");

            try {
                reflectedPlugin = ReflectUtils.newInstance(pluginClass,
                        new Class[]{Context.class,ProVivoSplashAdListener.class,AdParams.class},
                        new Object[]{context,listener,params});
                VADLog.d(TAG, "ProVivoSplashAdPlugin create finish");
            } catch (Throwable throwable) {
                // On failure reflectedPlugin keeps its previous value, which is null if this is
                // the first call.
                VADLog.print(throwable);
            }
        } else {
            plugin = new ProVivoSplashAdPlugin(context,listener,params);
        }
    }
}
