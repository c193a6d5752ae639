/*
 * Loads PTG splash and full-screen video ads through one shared PtgAdNative. Each ad is wrapped in
 * a SplashAdImpl or MepFullScreenAd whose AdInfo is built by fill, and every request, load, show,
 * click and close is reported through AdEventReporter. A load result goes to the caller's
 * listener, or to a fallback or task object that moves to the next source when PTG fails. After a
 * bidding round, the two notification methods find the winner's AdInfo through AdCacheStore and
 * pass a price to the PTG ad. Any exception there becomes a bidding-error report instead of
 * propagating.
 */
package com.lannevel.union.sdk.anythink;

import android.app.Activity;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdWrapper;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdDuplicateChecker;
import com.lannevel.union.sdk.bidding.AdImpressionTracker;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;
import com.ptg.adsdk.lib.interf.PtgFullScreenVideoAd;
import com.ptg.adsdk.lib.interf.PtgSplashAd;
import com.ptg.adsdk.lib.provider.PtgAdNative;

/**
 * PTG（mep）开屏与全屏视频：加载、展示和竞价通知。
 */
public class MepNotifier {

    /**
     * One static instance serves every splash and full-screen request from this class.
     */
    private static final PtgAdNative adNative = new PtgAdNative();

    /**
     * A PTG full-screen video; shown by the PTG ad itself.
     */
    static class MepFullScreenAd extends AdWrapper {
        /**
         * Null until onFullScreenVideoAdLoad assigns it. Showing the wrapper before the load
         * succeeds throws a NullPointerException.
         */
        PtgFullScreenVideoAd ad;

        MepFullScreenAd() {
            // Starts without a record; loadFullScreenAd attaches the one built by fill once PTG
            // delivers the ad.
            super((AdInfo) null, "mep");
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            // The shown flag inherited from AdWrapper is set before PTG is asked to display, so it
            // is true even if the PTG call throws.
            shown = true;
            ad.showFullScreenVideoAd(activity);
        }
    }

    /**
     * Loads a splash for the listener. An error starts the fallback while it has sources left,
     * otherwise it goes to the listener; isBuff routes the error report to AdErrorReporter.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdFallbackHandler fallback,
                                    final String placementId, long timeoutMs, final boolean isBuff) {
        // A null slot ends the call with 60001 before any log, report or PTG request.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求mep开屏广告错误");
            }
            return;
        }
        BLogger.d("UAD_SPLASH_LOG", "请求mep开屏广告unitId:%s", slot.getUnitId());
        // isBuff decides whether this request is counted as a buffered (pre-cache) request or a
        // direct one.
        AdEventReporter.reportRequestBuffered(slot, "mep", isBuff);
        adNative.loadSplashAd(slot.getUnitId(), timeoutMs, new PtgAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                BLogger.e("UAD_SPLASH_LOG", "请求mep开屏广告失败 %d:%s", code, message);
                if (isBuff) {
                    AdErrorReporter.reportLoadError(slot, "mep", 60007, code + ":" + message);
                } else {
                    AdEventReporter.reportLoadError(slot, "mep", 60007, code + ":" + message);
                }
                // An available fallback takes over and the listener hears nothing. Only without a
                // fallback, or once it is exhausted, does the listener get PTG's own code and
                // message rather than 60007.
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("mep");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onSplashAdLoad(PtgSplashAd ad) {
                SplashAdImpl splashAd = new SplashAdImpl((AdInfo) null, "mep");
                // The price comes from PTG's eCPM only when the slot bids; see fill.
                splashAd.setAdInfo(fill(slot, placementId, ad.getEcpm()));
                splashAd.setPtgSplashAd(ad);
                AdEventReporter.reportAdLoaded(splashAd.getAdInfo());
                // The load report has already read the duration measured in fill, so it is reset
                // to 0 and not carried into later events on this record.
                splashAd.getAdInfo().setFetchDuration(0);
                if (listener != null) {
                    listener.onLoad(splashAd);
                }
            }
        });
    }

    public static void showSplashAd(PtgSplashAd ad, ViewGroup container, AdInfo adInfo) {
        // Shows only a non-null, ready ad. Otherwise it reports a show failure and nothing else,
        // with no callback to any listener.
        if (ad != null && ad.isReady()) {
            ad.showSplashAd(container);
            // Exposure is reported right after the show call returns, not from a PTG callback.
            AdEventReporter.reportExposure(adInfo);
        } else {
            AdEventReporter.reportShowFailed(adInfo, "mep");
        }
    }

    /**
     * Same flow as the other networks' full-screen loaders: the result goes to config.taskInfo in
     * buffer mode, otherwise to config.fullScreenListener; an error moves config.taskInfo on.
     */
    public static void loadFullScreenAd(final UnionAdSlot slot, final RewardAdConfig config) {
        // A null config returns silently, since there is no listener to tell.
        if (config == null) {
            return;
        }
        if (slot == null) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, "请求mep全屏视频广告错误");
            }
            return;
        }
        // One ad per request.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求mep全屏视频广告unitId:%s isBuff:%b", slot.getUnitId(), config.enabled);
        AdEventReporter.reportRequestBuffered(slot, "mep", config.enabled);
        // Created before the request so the anonymous listener below can fill it in and hand the
        // same object to callers.
        final MepFullScreenAd adWrapper = new MepFullScreenAd();
        adNative.loadFullScreenVideoAd(slot.getUnitId(), new PtgAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                BLogger.e("UAD_LOG", "请求mep全屏视频广告失败 %d:%s", code, message);
                if (config.enabled) {
                    AdErrorReporter.reportLoadError(slot, "mep", 60007, code + ":" + message);
                } else {
                    AdEventReporter.reportLoadError(slot, "mep", 60007, code + ":" + message);
                }
                // Whenever a task object exists, it gets the error regardless of config.enabled.
                // If handleError returns false, start("mep") moves the task on; the listener is
                // used only when there is no task object.
                if (config.taskInfo != null) {
                    if (!config.taskInfo.handleError(code, message)) {
                        config.taskInfo.start("mep");
                    }
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(code, message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(PtgFullScreenVideoAd ad) {
                // The PTG ad is attached before the interaction listener, so show calls made by
                // receivers of the wrapper reach a live ad.
                adWrapper.ad = ad;
                adWrapper.setAdInfo(fill(slot, config.placementId, ad.getEcpm()));
                ad.setFullScreenVideoAdInteractionListener(new PtgFullScreenVideoAd.AdInteractionListener() {
                    // Stays 0 if onAdClose arrives without onAdShow, which makes playTime equal to
                    // the current clock value.
                    private long showTime;

                    @Override
                    public void onAdShow() {
                        showTime = System.currentTimeMillis();
                        AdEventReporter.reportExposure(adWrapper.getAdInfo());
                        if (adWrapper.getAdInteractionListener() != null) {
                            adWrapper.getAdInteractionListener().onAdShow();
                        }
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdEventReporter.reportClick(adWrapper.getAdInfo());
                        if (adWrapper.getAdInteractionListener() != null) {
                            adWrapper.getAdInteractionListener().onAdVideoBarClick();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        AdEventReporter.reportVideoComplete(adWrapper.getAdInfo());
                        if (adWrapper.getAdInteractionListener() != null) {
                            adWrapper.getAdInteractionListener().onVideoComplete();
                        }
                    }

                    // Full-screen video has no reward callback: the close decides it from the time shown.
                    @Override
                    public void onAdClose() {
                        // For example, shown at 1,000 and closed at 16,000, playTime is 15,000 ms.
                        // AdDuplicateChecker then decides from that value whether the reward is
                        // earned.
                        long playTime = System.currentTimeMillis() - showTime;
                        AdEventReporter.reportClose(adWrapper.getAdInfo());
                        AdEventReporter.reportShowDuration(adWrapper.getAdInfo(), playTime);
                        boolean isReward = AdDuplicateChecker.isRewardQualified(adWrapper.getAdInfo(), playTime);
                        if (isReward) {
                            AdEventReporter.reportRewardVerified(adWrapper.getAdInfo());
                        }
                        if (adWrapper.getAdInteractionListener() != null) {
                            // The reward decision is always delivered before the close, with
                            // amount 0 and an empty name.
                            adWrapper.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                            adWrapper.getAdInteractionListener().onAdClose();
                        }
                        // Runs after the caller's close callback, so the next preload starts once
                        // the caller has handled the close.
                        AdImpressionTracker.preloadAfterClose(adWrapper.getAdInfo());
                    }
                });
                // Must run before the duration reset below, which zeroes what fill measured.
                AdEventReporter.reportAdLoaded(adWrapper.getAdInfo());
                adWrapper.getAdInfo().setFetchDuration(0);
                // Only a direct (non-buffer) load is reported as cached.
                if (!config.enabled) {
                    AdEventReporter.reportCached(adWrapper.getAdInfo());
                }
                // The task object gets the ad only in buffer mode. Otherwise the listener gets it,
                // even when a task object is present.
                if (config.taskInfo != null && config.enabled) {
                    config.taskInfo.onAdLoaded(adWrapper);
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(adWrapper);
                }
            }
        });
    }

    /**
     * Tells the PTG ad that won its own eCPM (cents).
     */
    public static void sendWinNotification(long slotId, Object winAd, Object otherAd) {
        // Covers a missing record, a failed cast and PTG errors alike; each becomes a
        // bidding-error report.
        try {
            AdInfo info = AdCacheStore.infoOf(winAd);
            BLogger.d("UAD_BIDDING_LOG", "mep sendWinNotification ecpm:%d", info.getEcpm());
            // Any object that is not a MepFullScreenAd is treated as a SplashAdImpl. Other types
            // throw ClassCastException and end in the catch.
            if (winAd instanceof MepFullScreenAd) {
                ((MepFullScreenAd) winAd).ad.sendWinNotification(info.getEcpm());
            } else {
                ((SplashAdImpl) winAd).getPtgSplashAd().sendWinNotification(info.getEcpm());
            }
            // The bidding result is reported only after PTG accepted the notification without
            // throwing.
            AdEventReporter.reportBiddingResult("mep", slotId, info, otherAd, "third_bidding_win");
        } catch (Exception e) {
            AdEventReporter.reportBiddingError("mep", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the PTG ad that lost the winner's cpm × 100, or the slot's average cpm × 100 when
     * there is no winner.
     */
    public static void sendLossNotification(long slotId, Object winAd, Object lossAd) {
        try {
            AdInfo winInfo = AdCacheStore.infoOf(winAd);
            // Example: a winner with cpm "12.5" gives 1250.0, cast to 1250. The cast truncates any
            // fraction of a cent, and a cpm that is not a number throws NumberFormatException into
            // the catch.
            int price = (int) ((winInfo != null ? Double.parseDouble(winInfo.getCpm())
                    : AdTool.getAdTool().getAdxManager().getAvgCpm(slotId)) * 100);
            BLogger.d("UAD_BIDDING_LOG", "mep sendLossNotification reportPrice=%d", price);
            if (lossAd instanceof MepFullScreenAd) {
                ((MepFullScreenAd) lossAd).ad.sendLossNotification(price);
            } else {
                ((SplashAdImpl) lossAd).getPtgSplashAd().sendLossNotification(price);
            }
            AdEventReporter.reportBiddingResult("mep", slotId, winInfo, lossAd, "third_bidding_loss");
        } catch (Exception e) {
            AdEventReporter.reportBiddingError("mep", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /** The ad record of a loaded ad: price from PTG when the slot bids ("2"), else the slot's cpm. */
    private static AdInfo fill(UnionAdSlot slot, String placementId, int ecpm) {
        AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
        adInfo.setAdSource("mep");
        adInfo.setPlacementId(placementId);
        adInfo.setAppInfo(slot.getAppInfo());
        adInfo.setWebInfo(slot.getWebInfo());
        // When the slot bids ("2"), PTG's eCPM in cents is kept and turned into a two-decimal cpm;
        // for example, 1234 gives "12.34". The comma replacement keeps a dot separator under
        // locales that format with a comma.
        if ("2".equals(slot.getWf_switch())) {
            adInfo.setEcpm(ecpm);
            adInfo.setCpm(String.format("%.2f", ecpm / 100f).replace(",", "."));
        } else {
            adInfo.setCpm(slot.getCpm());
        }
        adInfo.setValidTime(slot.getValid_time());
        adInfo.setWfSwitch(slot.getWf_switch());
        adInfo.setWfSort(slot.getWf_sort());
        // Time from the slot's fetch start until now. Callers report it once and then reset it to
        // 0.
        adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
        adInfo.setReqCount(slot.getReq_count());
        adInfo.setRetryCount(slot.getRty_cn());
        adInfo.setForce(slot.isIs_force());
        return adInfo;
    }
}
