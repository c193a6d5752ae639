// Stand-in for the vivo ad SDK's native express ad plugin (com.vivo.mobilead.unified.nativead.UnifiedVivoNativeExpressAdPlugin):
// records the calls it gets (StandInPlugin.calls).
package com.vivo.mobilead.unified.nativead;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInPlugin;

public class UnifiedVivoNativeExpressAdPlugin extends StandInPlugin {

    public UnifiedVivoNativeExpressAdPlugin(Activity activity, AdParams params, UnifiedVivoNativeExpressAdListener listener) {
    }

    public void loadAd() {
        record("loadAd");
    }
}
