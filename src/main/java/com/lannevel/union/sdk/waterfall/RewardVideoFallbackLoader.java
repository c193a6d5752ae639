/*
 * Works through a configured list of backup ad networks to get a full-screen video ad when the
 * first network fails. The constructor reads the backup list for the third-party placement. start
 * and loadNext each take the next entry off the front, and requestSdk reports the attempt and
 * posts the matching network's load onto the main thread. onAdLoaded passes a loaded ad on to the
 * full-screen listener. handleError and isExhausted both treat an empty list as the signal that no
 * fallback is left.
 */
package com.lannevel.union.sdk.waterfall;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.KuaishouAdLoader;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.util.List;

/**
 * 激励视频广告补余处理器。
 *
 */
public class RewardVideoFallbackLoader implements AdFallbackHandler {

    private UnionAdSlot slot;
    private RewardAdConfig callbacks;
    private Handler handler;

    /**
     * Used as a queue: start and loadNext remove from index 0, while loadFromSdk leaves it alone.
     * When it is empty, handleError and isExhausted report that the handler is exhausted.
     */
    private List<String> fallbackSdks;
    /**
     * Attempt counter. It is raised before each request and sent with the fallback report, so the
     * first attempt reports 1, the second 2.
     */
    private int adCount = 0;

    public RewardVideoFallbackLoader(UnionAdSlot slot, RewardAdConfig callbacks, String thirdPlacementId) {
        this.slot = slot;
        this.callbacks = callbacks;
        this.fallbackSdks = AdTool.getAdTool().getAdxManager().getFullScreenBackupSdkList(thirdPlacementId);
        // Network loads are posted to the main looper, so they run on the main thread whichever
        // thread calls in.
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void start(String adn) {
        if (callbacks == null || slot == null) {
            return;
        }
        if (callbacks.fullScreenListener == null) {
            return;
        }
        // With no list or an empty one, start does nothing and no listener callback fires.
        if (fallbackSdks == null || fallbackSdks.size() == 0) {
            return;
        }
        BLogger.d("UAD_LOG", "config补余列表长度：%d ", fallbackSdks.size());
        String sdk = fallbackSdks.get(0);
        fallbackSdks.remove(0);
        // The next entry is skipped only when it matches the network that failed and another entry
        // remains. For example, with [__sdk__gdt, __sdk__ks] and adn "gdt", both entries are taken
        // and ks is requested. With [__sdk__gdt] alone, gdt is still requested.
        if ("__sdk__gdt".equalsIgnoreCase(sdk)
                && "gdt".equals(adn)  && fallbackSdks.size() > 0) {
            //不能给广点通补余广点通
            sdk = fallbackSdks.get(0);
            fallbackSdks.remove(0);
        } else if ("__sdk__tt".equalsIgnoreCase(sdk)
                && "tt".equals(adn) && fallbackSdks.size() > 0) {
            //不能给穿山甲补余穿山甲
            sdk = fallbackSdks.get(0);
            fallbackSdks.remove(0);
        }
        adCount++;
        BLogger.d("UAD_LOG", "激励视频广告位 %d 用 %s 补余", slot.getSlotId(), sdk);
        slot.setAdCount(1);
        // Only start records the failed network on the callbacks. loadNext and loadFromSdk leave
        // placementId unchanged.
        callbacks.placementId = adn;
        requestSdk(sdk, adn);
    }

    @Override
    public void loadNext(String adn) {
        // Unlike start, this does not skip an entry for the same network as adn.
        if (slot == null || callbacks.fullScreenListener == null
                || fallbackSdks == null || fallbackSdks.size() == 0) {
            return;
        }
        String sdk = fallbackSdks.get(0);
        fallbackSdks.remove(0);
        adCount++;
        BLogger.d("UAD_LOG", "激励视频广告位 %d 用 %s 补余", slot.getSlotId(), sdk);
        slot.setAdCount(1);
        requestSdk(sdk, adn);
    }

    @Override
    public void loadFromSdk(String sdk, String adn) {
        // Requests the given network directly without touching the backup list, so isExhausted is
        // not affected.
        if (slot == null || callbacks == null || callbacks.fullScreenListener == null) {
            return;
        }
        adCount++;
        BLogger.d("UAD_LOG", "激励视频广告位 %d 用 %s 补余", slot.getSlotId(), sdk);
        slot.setAdCount(1);
        requestSdk(sdk, adn);
    }

    private void requestSdk(final String sdk, final String adn) {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // The report is sent before the load is posted, so it carries the already-raised adCount
        // for this attempt.
        AdEventReporter.reportFallback(slot, sdk, adCount);

        // The slot's app and unit ids are set inside the runnable, so they change only when the
        // main thread runs it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("__sdk__tt".equals(sdk)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "fs"));
                    TtAdLoader.loadFullScreenVideoAd(slot, callbacks);
                } else if ("__sdk__gdt".equals(sdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt", "fs"));
                    GdtAdHelper.loadFullScreenInterstitialAd(slot, callbacks);
                } else if ("__sdk__ssp".equals(sdk)) {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ssp", "fs"));
                    BaiduAdHelper.loadFullScreenVideoAd(slot, callbacks);
                } else if ("__sdk__ks".equals(sdk)) {
                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks", "fs"));
                    KuaishouAdLoader.loadFullScreenVideoAd(slot, callbacks);
                } else {
                    slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt", "fs"));
                    TtAdLoader.loadFullScreenVideoAd(slot, callbacks);
                }
            }
        });
    }

    @Override
    public void onAdLoaded(Object ad) {
        if (callbacks == null) {
            return;
        }
        if (callbacks.fullScreenListener != null) {
            // The ad must be a UnionFullScreenVideoAd, or the cast throws ClassCastException.
            callbacks.fullScreenListener.onLoad((UnionFullScreenVideoAd) ad);
        }
    }

    @Override
    public boolean handleError(int code, String msg) {
        if (slot == null || callbacks.fullScreenListener == null
                || fallbackSdks == null || fallbackSdks.size() == 0) {
            // The error reaches the listener only when no fallback remains. While entries are
            // left, false is returned and the listener is not told.
            if (callbacks.fullScreenListener != null) {
                callbacks.fullScreenListener.onError(code, msg);
            }
            return true;
        }
        return false;
    }

    @Override
    public void setBackupSdks(List<String> backup, UnionRewardVideoAd unionAd) {

    }

    @Override
    public boolean isExhausted() {
        // The same check as handleError, so this returns true exactly when handleError would pass
        // the error on.
        if (slot == null || callbacks.fullScreenListener == null
                || fallbackSdks == null  || fallbackSdks.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void release() {

    }
}
