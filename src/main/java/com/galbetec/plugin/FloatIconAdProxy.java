/*
 * Wraps a floating-icon ad plugin behind one object, choosing once at construction between
 * building the plugin directly and building it by reflection from a class that LightApp loads,
 * depending on PluginSwitch.isEnabled(). At most one of the two plugin fields is set. Every later
 * call checks plugin first, then reflectedPlugin, and forwards to whichever exists. If reflective
 * creation fails, both fields stay null, so loadAd, showAd and destroy do nothing. Failures of
 * reflective calls are logged through VADLog and are not thrown to the caller.
 */
package com.galbetec.plugin;

import android.app.Activity;

import com.vivo.adloadsdk.LightApp;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdListener;
import com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdPlugin;
import com.vivo.mobilead.util.VADLog;
import com.vivo.mobilead.utils.ReflectUtils;
import com.galbetec.PluginSwitch;

public class FloatIconAdProxy {
    private static final String TAG = "e";
    /**
     * Set only on the plugin-switch path, and only if construction succeeds; it is held as Object
     * and reached only through ReflectUtils.
     */
    private Object reflectedPlugin;
    private UnifiedVivoFloatIconAdPlugin plugin;

    public FloatIconAdProxy(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
        if (PluginSwitch.isEnabled()) {
            // The constructor lookup below passes the same three parameter types, in the same
            // order, as the direct constructor in the else branch.
            Class pluginClass = LightApp.getInstance().loadPluginClass(activity, "com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdPlugin");

            try {
                reflectedPlugin = ReflectUtils.newInstance(pluginClass,
                        new Class[]{Activity.class, AdParams.class, UnifiedVivoFloatIconAdListener.class},
                        new Object[]{activity, params, listener});
                VADLog.d(TAG, "UnifiedVivoFloatIconAdPlugin create finish");
            } catch (Throwable throwable) {
                VADLog.print(throwable);
            }
        } else {
            plugin = new UnifiedVivoFloatIconAdPlugin(activity, params, listener);
        }
    }

    public void loadAd() {
        if (plugin != null) {
            plugin.loadAd();
        } else if(reflectedPlugin != null) {
            try {
                ReflectUtils.invokeMethod(reflectedPlugin, "loadAd", null, null);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void showAd(Activity activity) {
        if (plugin != null) {
            plugin.showAd(activity);
        } else if(reflectedPlugin != null) {
            try {
                ReflectUtils.invokeMethod(reflectedPlugin, "showAd", new Class[]{Activity.class}, new Object[]{activity});
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void showAd(Activity activity, int x, int y) {
        if (plugin != null) {
            plugin.showAd(activity, x, y);
        } else if(reflectedPlugin != null) {
            try {
                // The ints are autoboxed into the Object array, while int.class in the type array
                // selects the three-argument overload rather than showAd(Activity).
                ReflectUtils.invokeMethod(reflectedPlugin, "showAd", new Class[]{Activity.class,int.class,int.class}, new Object[]{activity,x,y});
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }

    public void destroy() {
        if (plugin != null) {
            plugin.destroy();
        } else if(reflectedPlugin != null) {
            try {
                ReflectUtils.invokeMethod(reflectedPlugin, "destroy", null, null);
            } catch (Exception e) {
                VADLog.print(e);
            }
        }
    }
}
