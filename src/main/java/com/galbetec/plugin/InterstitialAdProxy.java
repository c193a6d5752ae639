/*
 * Fronts an interstitial ad plugin, choosing at construction between an instance built directly
 * and one created by reflection from a class loaded by LightApp when PluginSwitch.isEnabled() is
 * true. Every method tries the direct plugin first. Otherwise it forwards by name through
 * ReflectUtils, but only when both pluginClass and reflectedPlugin are set. The methods cover
 * loading and showing plain and video ads, a media listener, price queries, and win and loss
 * notifications. On the reflective path, failures are logged and turned into defaults: an empty
 * price level, a price of -1001, or no action.
 */
package com.galbetec.plugin;

import android.app.Activity;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;
import com.galbetec.PluginSwitch;

public class InterstitialAdProxy {
    private static final String TAG = "f";
    private UnifiedVivoInterstitialAdPlugin plugin;
    private Object reflectedPlugin;
    /**
     * Non-null whenever the loader returned a class, even if construction then failed, so in
     * practice reflectedPlugin decides whether calls are forwarded.
     */
    private Class pluginClass;

    public InterstitialAdProxy(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        if (PluginSwitch.isEnabled()) {
            pluginClass = LightApp.getInstance()
                    .loadPluginClass(activity, "com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdPlugin");
            try {
                // getConstructor finds only a public constructor whose parameters are exactly
                // (Activity, AdParams, listener); any mismatch throws and is caught below, leaving
                // reflectedPlugin null.
                reflectedPlugin = pluginClass.getConstructor(Activity.class,
                        AdParams.class,
                        UnifiedVivoInterstitialAdListener.class)
                        .newInstance(activity, params, listener);
                VADLog.d(TAG, "UnifiedVivoInterstitialAdPlugin create finish");
            } catch (Throwable throwable) {
                VADLog.print(throwable);
            }

        } else {
            plugin = new UnifiedVivoInterstitialAdPlugin(activity, params, listener);
        }
    }

    public String getPriceLevel() {
        if (plugin != null) {
            return plugin.getPriceLevel();
        }
        // Reached only when the switch was on and loading or construction failed, because the off
        // path always assigns plugin.
        if (pluginClass == null || reflectedPlugin == null) {
            return "";
        }
        try {
            // The cast assumes the plugin returns a String; a ClassCastException is an Exception,
            // so it also falls back to the empty string.
            return (String) ReflectUtils.invokeMethod(reflectedPlugin, "getPriceLevel", null, null);
        } catch (Exception e) {
            VADLog.print(e);
            return "";
        }
    }

    public void loadVideoAd() {
        if (plugin != null) {
            plugin.loadVideoAd();
        } else if (pluginClass != null && reflectedPlugin != null) {
            try {
                ReflectUtils.invokeMethod(reflectedPlugin, "loadVideoAd", null, null);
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
                ReflectUtils.invokeMethod(reflectedPlugin, "loadAd", null, null);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }


    }


    public void showVideoAd(Activity activity) {
        if (plugin != null) {
            plugin.showVideoAd(activity);
        } else if (pluginClass != null && reflectedPlugin != null) {
            try {
                ReflectUtils.invokeMethod(reflectedPlugin, "showVideoAd", new Class[]{Activity.class}, new Object[]{activity});
            } catch (Exception e) {
                VADLog.print(e);
            }
        }

    }


    public void showAd() {
        if (plugin != null) {
            plugin.showAd();
        } else if (pluginClass != null && reflectedPlugin != null) {
            try {
                ReflectUtils.invokeMethod(reflectedPlugin, "showAd", null, null);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void setMediaListener(MediaListener listener) {
        if (plugin != null) {
            plugin.setMediaListener(listener);
        } else if (pluginClass != null && reflectedPlugin != null) {
            try {
                ReflectUtils.invokeMethod(reflectedPlugin, "setMediaListener", new Class[]{MediaListener.class}, new Object[]{listener});
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public int getPrice() {
        if (plugin != null) {
            return plugin.getPrice();
        }
        if (pluginClass == null || reflectedPlugin == null) {
            // The same -1001 is returned here and on failure below, so callers cannot tell a
            // missing plugin from a failed call by this value.
            return -1001;
        }

        try {
            // The cast unboxes the Integer result. A null result throws NullPointerException,
            // which this Throwable catch maps to -1001 like any other failure.
            return (int) ReflectUtils.invokeMethod(reflectedPlugin, "getPrice", null, null);
        } catch (Throwable e) {
            VADLog.print(e);
            return -1001;
        }
    }

    public void sendWinNotification(int price) {
        if (plugin != null) {
            plugin.sendWinNotification(price);
        } else if (pluginClass != null && reflectedPlugin != null) {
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
        } else if (pluginClass != null && reflectedPlugin != null) {
            try {
                // The type array and value array are parallel, three ints then a String.
                // Reordering either one would match no method or put values into the wrong
                // parameters.
                ReflectUtils.invokeMethod(reflectedPlugin, "sendLossNotification",
                        new Class[]{int.class, int.class, int.class, String.class},
                        new Object[]{winnerPrice, adnId, reason, ext});
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }
}
