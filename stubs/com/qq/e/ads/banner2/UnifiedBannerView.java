// Stand-in for GDT's banner view com.qq.e.ads.banner2.UnifiedBannerView: loads on the main looper; attaching the
// view to a window counts as its exposure.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.StubControl;
import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    public final StubControl.Bid bid;
    private final UnifiedBannerADListener listener;
    public int refresh;

    public UnifiedBannerView(Activity activity, String unitId, UnifiedBannerADListener listener) {
        super(activity);
        bid = new StubControl.Bid(unitId);
        this.listener = listener;
    }

    /**
     * This stub only records the seconds and never reloads, unlike the real banner, which
     * refreshes on that interval.
     */
    public void setRefresh(int seconds) {
        refresh = seconds;
    }

    public void loadAD() {
        AdError error = StubControl.error();
        StubControl.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADReceive();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        bid.shows++;
        listener.onADExposure();
        if (StubControl.click) {
            listener.onADClicked();
        }
    }

    public int getECPM() {
        return bid.getECPM();
    }

    public String getECPMLevel() {
        return bid.getECPMLevel();
    }

    public void sendWinNotification(int price) {
        bid.sendWinNotification(price);
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        bid.sendLossNotification(price, reason, adnId);
    }
}
