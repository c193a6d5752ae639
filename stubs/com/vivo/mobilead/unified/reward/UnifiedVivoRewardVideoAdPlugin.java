// Stand-in for the vivo ad SDK's reward video ad plugin (com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdPlugin):
// records the calls it gets (StandInPlugin.calls) and answers the price a run sets.
package com.vivo.mobilead.unified.reward;

import android.app.Activity;
import android.content.Context;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInPlugin;
import com.vivo.mobilead.unified.base.callback.MediaListener;

/**
 * Unlike the SDK, loadAd and showAd only record; the constructor drops the listener, so no load or
 * show is reported.
 */
public class UnifiedVivoRewardVideoAdPlugin extends StandInPlugin {

    public UnifiedVivoRewardVideoAdPlugin(Context context, AdParams params, UnifiedVivoRewardVideoAdListener listener) {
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

    public void showAd(Activity activity) {
        record("showAd");
    }

    public void setMediaListener(MediaListener listener) {
        record("setMediaListener");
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
