// Stand-in for Noah's native ad com.noah.api.NativeAd: a load answers on the main looper with one ad
// per price of StubControl.prices (one ad at StubControl.price when unset).
package com.noah.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends StubControl.Bid {
    public int winPrice = -1, lossPrice = -1, lossReason;
    private final AdListener listener;

    public interface AdListener {
        void onAdLoaded(List<NativeAd> ads);

        void onAdError(AdError adError);

        void onAdShown(NativeAd ad);

        void onAdClicked(NativeAd ad);

        void onAdClosed(NativeAd ad);

        void onDownloadStatusChanged(NativeAd ad, int status);

        void onAdEvent(NativeAd ad, int event, Object data);
    }

    private NativeAd(String unitId, double price, AdListener listener) {
        super(unitId, price);
        this.listener = listener;
    }

    public static void getAd(Context context, String unitId, AdListener listener) {
        AdError error = StubControl.error();
        StubControl.post(() -> {
            if (error != null) {
                listener.onAdError(error);
                return;
            }
            List<NativeAd> ads = new ArrayList<>();
            for (double price : StubControl.prices == null ? new double[] {StubControl.price} : StubControl.prices) {
                ads.add(new NativeAd(unitId, price, listener));
            }
            listener.onAdLoaded(ads);
        });
    }

    /** The ad the app rendered is seen (and clicked when StubControl.click is set). */
    public void shown() {
        shows++;
        StubControl.post(() -> {
            listener.onAdShown(this);
            if (StubControl.click) {
                listener.onAdClicked(this);
            }
        });
    }

    public void sendWinNotification(int price) {
        winPrice = price;
    }

    public void sendLossNotification(int price, int reason) {
        lossPrice = price;
        lossReason = reason;
    }
}
