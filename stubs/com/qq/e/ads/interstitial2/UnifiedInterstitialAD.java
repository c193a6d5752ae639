// Stand-in for GDT's interstitial com.qq.e.ads.interstitial2.UnifiedInterstitialAD: loads and shows answer through the
// listener on the main looper; show, close and destroy are recorded.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.StubControl;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD extends StubControl.Bid {
    private final UnifiedInterstitialADListener listener;
    public VideoOption videoOption;
    public boolean fullScreen, loaded, closed, destroyed;
    /** The ad pattern type a run gives the loaded ads. */
    public static int adPatternType;

    public UnifiedInterstitialAD(Activity activity, String unitId, UnifiedInterstitialADListener listener) {
        super(unitId);
        this.listener = listener;
    }

    public void setVideoOption(VideoOption option) {
        videoOption = option;
    }

    public void loadAD() {
        AdError error = StubControl.error();
        StubControl.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        fullScreen = true;
        loadAD();
    }

    public boolean isValid() {
        return loaded && shows == 0 && !destroyed;
    }

    public int getAdPatternType() {
        return adPatternType;
    }

    public void show(Activity activity) {
        shows++;
        StubControl.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            if (StubControl.click) {
                listener.onADClicked();
            }
            listener.onADClosed();
        });
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    /**
     * This only sets closed, whereas GDT's interstitial dismisses the ad it is showing.
     */
    public void close() {
        closed = true;
    }

    public void destroy() {
        destroyed = true;
    }
}
