/*
 * Fronts a splash ad plugin, constructing it directly or, when PluginSwitch.isEnabled() is true,
 * by reflection from a class loaded by LightApp. Reflective forwarding uses java.lang.reflect
 * directly: getDeclaredMethod for getPrice, getPriceLevel, loadAd and destroy, and getMethod for
 * the two notification calls. Each method prefers the direct plugin and needs both pluginClass and
 * reflectedPlugin for the reflective route. Failures are logged, and the getters then return -1001
 * or an empty string.
 */
package com.galbetec.plugin;

import android.app.Activity;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.galbetec.PluginSwitch;

import java.lang.reflect.Method;

public class SplashAdProxy {
    private static final String TAG = "i";
    private UnifiedVivoSplashAdPlugin plugin;
    private Object reflectedPlugin;
    private Class pluginClass;

    /**
     * Unlike the other proxies here, the listener comes before AdParams, and the reflective
     * constructor lookup below repeats that order.
     */
    public SplashAdProxy(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
        if (PluginSwitch.isEnabled()) {
            pluginClass = LightApp.getInstance()
                    .loadPluginClass(activity, "com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdPlugin");

            try {
                reflectedPlugin = pluginClass.getConstructor(Activity.class,
                        UnifiedVivoSplashAdListener.class,
                        AdParams.class)
                        .newInstance(activity, listener, params);
                VADLog.d(TAG, "UnifiedVivoSplashAdPlugin create finish");
            } catch (Throwable throwable) {
                VADLog.print(throwable);
            }
        } else {
            plugin = new UnifiedVivoSplashAdPlugin(activity, listener, params);
        }
    }

    public int getPrice() {
        if (plugin != null) {
            return plugin.getPrice();
        }
        if(pluginClass == null || reflectedPlugin == null) {
            return -1001;
        }

        try {
            Method method = pluginClass.getDeclaredMethod("getPrice");
            // invoke returns Object, and the cast unboxes it to int. A null or non-Integer result
            // throws, and the catch maps that to -1001.
            return (int) method.invoke(reflectedPlugin);
        } catch (Exception e) {
            VADLog.print(e);
            return -1001;
        }
    }

    public String getPriceLevel() {
        if (plugin != null) {
            return plugin.getPriceLevel();
        }
        if (pluginClass == null || reflectedPlugin == null) {
            return "";
        }

        try {
            // A non-String result throws ClassCastException, which the catch turns into the empty
            // string.
            Method method = pluginClass.getDeclaredMethod("getPriceLevel");
            return (String) method.invoke(reflectedPlugin);
        } catch (Exception e) {
            VADLog.print(e);
            return "";
        }
    }

    public void loadAd() {
        if(plugin != null) {
            plugin.loadAd();
        } else if(pluginClass != null && reflectedPlugin != null) {
            try {
                Method method = pluginClass.getDeclaredMethod("loadAd");
                method.invoke(reflectedPlugin);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }

    }

    public void destroy() {
        if (plugin != null) {
            plugin.destroy();
        } else if (pluginClass != null && reflectedPlugin != null ) {
            try {
                Method method = pluginClass.getDeclaredMethod("destroy");
                method.invoke(reflectedPlugin);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void sendWinNotification(int price) {
        if (plugin != null) {
            plugin.sendWinNotification(price);
        } else if (pluginClass != null && reflectedPlugin != null ) {
            try {
                // getMethod searches public methods, including inherited ones, while the
                // getDeclaredMethod lookups above find only methods declared by pluginClass
                // itself.
                Method method = pluginClass.getMethod("sendWinNotification", new Class[]{int.class});
                method.invoke(reflectedPlugin, price);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void sendLossNotification(int winnerPrice, int adnId, int reason, String ext) {
        if (plugin != null) {
            plugin.sendLossNotification(winnerPrice, adnId, reason, ext);
        } else if (pluginClass != null && reflectedPlugin != null ) {
            try {
                Method method = pluginClass.getMethod("sendLossNotification", new Class[]{int.class, int.class, int.class, String.class});
                // The ints are autoboxed into invoke's varargs in the declared order: winnerPrice,
                // adnId, reason, then ext.
                method.invoke(reflectedPlugin, winnerPrice, adnId, reason, ext);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }
}
