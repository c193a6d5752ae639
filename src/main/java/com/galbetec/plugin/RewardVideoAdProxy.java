/*
 * Wraps a reward video ad plugin, built directly or, when PluginSwitch.isEnabled() is true, by
 * reflection from a class that LightApp loads using the given Context. Calls go to the direct
 * plugin when it exists. Otherwise they go to reflectedPlugin: loadAd and showAd look up Method
 * objects on pluginClass, and the other methods go through ReflectUtils by name. When no plugin
 * exists or the call fails, price queries return -1001 and an empty price level, and the other
 * methods log the failure and do nothing.
 */
package com.galbetec.plugin;

import android.app.Activity;
import android.content.Context;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;
import com.galbetec.PluginSwitch;

import java.lang.reflect.Method;

public class RewardVideoAdProxy {
    private static final String TAG = "h";
    private UnifiedVivoRewardVideoAdPlugin plugin;
    private Object reflectedPlugin;
    private Class pluginClass;

    /**
     * Takes a Context rather than an Activity, so the reflective constructor is looked up with
     * Context.class as its first parameter type.
     */
    public RewardVideoAdProxy(Context context, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
        if (PluginSwitch.isEnabled()) {
            pluginClass = LightApp.getInstance().loadPluginClass(context, "com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdPlugin");
            try {
                reflectedPlugin = pluginClass.getConstructor(Context.class,
                        AdParams.class,
                        UnifiedVivoRewardVideoAdListener.class)
                        .newInstance(context, params, listener);
                VADLog.d(TAG, "UnifiedVivoRewardVideoAdPlugin create finish");
            } catch (Throwable throwable) {
                VADLog.print(throwable);
            }

        } else {
            plugin = new UnifiedVivoRewardVideoAdPlugin(context, params, listener);
        }

    }

    public int getPrice() {
        if (plugin != null) {
            return plugin.getPrice();
        } else if (reflectedPlugin != null){
            try {
                // Only Exception is caught here, so a thrown Error reaches the caller. A null
                // result unboxed by the cast throws NullPointerException, which yields -1001.
                return (int) ReflectUtils.invokeMethod(reflectedPlugin, "getPrice", null, null);
            } catch (Exception e) {
                VADLog.print(e);
                return -1001;
            }
        }
        return -1001;
    }

    public String getPriceLevel() {
        if (plugin != null) {
            return plugin.getPriceLevel();
        } else if (reflectedPlugin != null) {
            try {
                return (String) ReflectUtils.invokeMethod(reflectedPlugin, "getPriceLevel", null, null);
            } catch (Exception e) {
                VADLog.print(e);
                return "";
            }
        }
        return "";
    }

    public void destroy() {
        if(plugin != null) {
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
        } else if (pluginClass != null && reflectedPlugin != null) {
            try {
                // getDeclaredMethod finds only methods declared on pluginClass itself, not
                // inherited ones, and the lookup repeats on every call. NoSuchMethodException is
                // caught and logged.
                Method method = pluginClass.getDeclaredMethod("loadAd");
                method.invoke(reflectedPlugin);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void showAd(Activity activity) {
        if (plugin != null) {
            plugin.showAd(activity);
        } else if (pluginClass != null && reflectedPlugin != null) {
            try {
                // The type array selects the one-argument overload taking an Activity, which is
                // supplied at show time and is separate from the Context given at construction.
                Method method = pluginClass.getDeclaredMethod("showAd", new Class[]{Activity.class});
                method.invoke(reflectedPlugin, activity);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void setMediaListener(MediaListener listener) {
        if(plugin != null) {
            plugin.setMediaListener(listener);
        } else if(reflectedPlugin != null) {
            try {
                ReflectUtils.invokeMethod(reflectedPlugin, "setMediaListener", new Class[]{MediaListener.class}, new Object[]{listener});
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void sendWinNotification(int price) {
        if (plugin != null) {
            plugin.sendWinNotification(price);

        } else if (reflectedPlugin != null){
            try {
                ReflectUtils.invokeMethod(reflectedPlugin, "sendWinNotification", new Class[]{int.class}, new Object[]{price});
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void sendLossNotification(int winnerPrice, int adnId, int reason, String ext) {
        if (plugin != null) {
            plugin.sendLossNotification(winnerPrice, adnId, reason, ext);
        } else if (reflectedPlugin!= null){
            // The types and values are parallel arrays, three ints then a String, and must stay in
            // the same order.
            Class[] paramTypes = new Class[]{int.class, int.class, int.class, String.class};
            Object[] params = new Object[]{winnerPrice, adnId, reason, ext};

            try {
                ReflectUtils.invokeMethod(reflectedPlugin, "sendLossNotification", paramTypes, params);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }

    }
}
