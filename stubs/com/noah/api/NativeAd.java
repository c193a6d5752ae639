// Stand-in for Noah's native ad com.noah.api.NativeAd: a load answers on the main looper with one ad for the unit.
package com.noah.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends StubControl.Bid {
    public int winPrice = -1, lossPrice = -1, lossReason;

    public interface AdListener {
        void onAdLoaded(List<NativeAd> ads);

        void onAdError(AdError adError);

        void onAdShown(NativeAd ad);

        void onAdClicked(NativeAd ad);

        void onAdClosed(NativeAd ad);

        void onDownloadStatusChanged(NativeAd ad, int status);

        void onAdEvent(NativeAd ad, int event, Object data);
    }

    private NativeAd(String unitId) {
        super(unitId);
    }

    public static void getAd(Context context, String unitId, AdListener listener) {
        AdError error = StubControl.error();
        StubControl.post(() -> {
            if (error != null) {
                listener.onAdError(error);
                return;
            }
            List<NativeAd> ads = new ArrayList<>();
            ads.add(new NativeAd(unitId));
            listener.onAdLoaded(ads);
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
