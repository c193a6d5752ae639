// Stand-in for the vivo ad SDK's pro splash ad plugin (com.vivo.mobilead.unified.splash.pro.ProVivoSplashAdPlugin):
// records the calls it gets (StandInPlugin.calls).
package com.vivo.mobilead.unified.splash.pro;

import android.content.Context;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInPlugin;

public class ProVivoSplashAdPlugin extends StandInPlugin {

    public ProVivoSplashAdPlugin(Context context, ProVivoSplashAdListener listener, AdParams params) {
    }

    public void loadAd() {
        record("loadAd");
    }

    public void destroy() {
        record("destroy");
    }
}
