// Stand-in for GDT's splash com.qq.e.ads.splash.SplashAD: fetch and show answer through the listener on the main
// looper; a loaded ad stays valid until shown or until validMs pass.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.qq.e.comm.StubControl;
import com.qq.e.comm.util.AdError;

public class SplashAD extends StubControl.Bid {
    /** How long a loaded splash stays valid. */
    public static long validMs = 30 * 60 * 1000L;
    private final SplashADListener listener;
    public final int fetchDelay;
    public boolean fullScreen;
    public ViewGroup container;
    private long expireAt;

    public SplashAD(Activity activity, String unitId, SplashADListener listener, int fetchDelay) {
        super(unitId);
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAdOnly() {
        AdError error = StubControl.error();
        StubControl.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            expireAt = SystemClock.elapsedRealtime() + validMs;
            listener.onADLoaded(System.currentTimeMillis() + validMs);
        });
    }

    public void fetchFullScreenAdOnly() {
        fullScreen = true;
        fetchAdOnly();
    }

    public boolean isValid() {
        return expireAt > 0 && shows == 0 && SystemClock.elapsedRealtime() < expireAt;
    }

    public void showAd(ViewGroup container) {
        this.container = container;
        shows++;
        // The container is only kept, nothing is drawn into it, and onADTick comes once with 0,
        // whereas the real splash fills the container and ticks down its countdown.
        StubControl.post(() -> {
            listener.onADPresent();
            listener.onADExposure();
            listener.onADTick(0);
            if (StubControl.click) {
                listener.onADClicked();
            }
            listener.onADDismissed();
        });
    }

    public void showFullScreenAd(ViewGroup container) {
        showAd(container);
    }
}
