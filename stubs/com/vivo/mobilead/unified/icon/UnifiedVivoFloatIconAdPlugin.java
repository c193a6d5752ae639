// Stand-in for the vivo ad SDK's float icon ad plugin (com.vivo.mobilead.unified.icon.UnifiedVivoFloatIconAdPlugin):
// records the calls it gets (StandInPlugin.calls).
package com.vivo.mobilead.unified.icon;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInPlugin;

public class UnifiedVivoFloatIconAdPlugin extends StandInPlugin {

    public UnifiedVivoFloatIconAdPlugin(Activity activity, AdParams params, UnifiedVivoFloatIconAdListener listener) {
    }

    public void loadAd() {
        record("loadAd");
    }

    public void showAd(Activity activity) {
        record("showAd");
    }

    public void showAd(Activity activity, int x, int y) {
        record("showAd " + x + " " + y);
    }

    public void destroy() {
        record("destroy");
    }
}
