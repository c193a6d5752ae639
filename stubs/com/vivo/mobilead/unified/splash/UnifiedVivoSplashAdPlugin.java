// Stand-in for the vivo ad SDK's splash ad plugin (com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdPlugin):
// records the calls it gets (StandInPlugin.calls) and answers the price a run sets.
package com.vivo.mobilead.unified.splash;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInPlugin;

public class UnifiedVivoSplashAdPlugin extends StandInPlugin {

    public UnifiedVivoSplashAdPlugin(Activity activity, UnifiedVivoSplashAdListener listener, AdParams params) {
    }

    public int getPrice() {
        return price;
    }

    public String getPriceLevel() {
        return priceLevel;
    }

    public void loadAd() {
        record("loadAd");
    }

    public void destroy() {
        record("destroy");
    }

    public void sendWinNotification(int price) {
        record("sendWinNotification " + price);
    }

    public void sendLossNotification(int winnerPrice, int adnId, int reason, String ext) {
        record("sendLossNotification " + winnerPrice + " " + adnId + " " + reason + " " + ext);
    }
}
