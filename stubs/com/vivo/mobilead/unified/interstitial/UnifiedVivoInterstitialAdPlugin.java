// Stand-in for the vivo ad SDK's interstitial ad plugin (com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdPlugin):
// records the calls it gets (StandInPlugin.calls) and answers the price a run sets.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInPlugin;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAdPlugin extends StandInPlugin {

    public UnifiedVivoInterstitialAdPlugin(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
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

    public void showAd() {
        record("showAd");
    }

    public void loadVideoAd() {
        record("loadVideoAd");
    }

    public void showVideoAd(Activity activity) {
        record("showVideoAd");
    }

    public void setMediaListener(MediaListener listener) {
        record("setMediaListener");
    }

    public void sendWinNotification(int price) {
        record("sendWinNotification " + price);
    }

    public void sendLossNotification(int winnerPrice, int adnId, int reason, String ext) {
        record("sendLossNotification " + winnerPrice + " " + adnId + " " + reason + " " + ext);
    }
}
