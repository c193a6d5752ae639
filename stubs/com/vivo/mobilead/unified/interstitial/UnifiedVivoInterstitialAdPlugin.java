// Stand-in for the vivo ad SDK's interstitial ad plugin (com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdPlugin):
// records the calls it gets (StandInPlugin.calls) and answers the price a run sets; a video load answers its listener on
// the main looper, and a video show plays through the listener's show, click (when a run asks) and close.
package com.vivo.mobilead.unified.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.StandInPlugin;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;

public class UnifiedVivoInterstitialAdPlugin extends StandInPlugin {

    private final UnifiedVivoInterstitialAdListener listener;

    public UnifiedVivoInterstitialAdPlugin(Activity activity, AdParams params, UnifiedVivoInterstitialAdListener listener) {
        this.listener = listener;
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
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (errorMsg != null) {
                    listener.onAdFailed(new VivoAdError(errorCode, errorMsg));
                } else {
                    listener.onAdReady();
                }
            }
        });
    }

    public void showVideoAd(Activity activity) {
        record("showVideoAd");
        if (listener != null) {
            listener.onAdShow();
            if (click) {
                listener.onAdClick();
            }
            listener.onAdClose();
        }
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
