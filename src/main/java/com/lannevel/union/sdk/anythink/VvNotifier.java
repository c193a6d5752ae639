/*
 * Loads vivo full-screen video by building an InterstitialAdProxy for the current activity,
 * wrapping it in a VvFullScreenAd, and starting the proxy's video load. One anonymous listener
 * builds the ad record when the ad is ready, routes the result to a task object or listener, and
 * reports show, click and close. A load needs a current activity. Bidding notifications cast the
 * ad to VvFullScreenAd and send prices to its proxy.
 */
package com.lannevel.union.sdk.anythink;

import android.app.Activity;

import com.galbetec.plugin.InterstitialAdProxy;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdWrapper;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdDuplicateChecker;
import com.lannevel.union.sdk.bidding.AdImpressionTracker;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

/**
 * vivo（vv）全屏视频：通过 com.galbetec.plugin 的插屏代理加载视频插屏，竞价结果通知代理。
 */
public class VvNotifier {

    /**
     * A vivo full-screen video; shown through its interstitial proxy.
     */
    static class VvFullScreenAd extends AdWrapper {
        /**
         * Assigned in loadFullScreenAd before loadVideoAd, so the callbacks can read the price
         * from it.
         */
        InterstitialAdProxy proxy;

        VvFullScreenAd() {
            super((AdInfo) null, "vv");
        }

        @Override
        public void showFullScreenVideoAd(Activity activity) {
            // Marks the wrapper shown, then displays in the activity passed here, which may differ
            // from the one the proxy was built with.
            shown = true;
            proxy.showVideoAd(activity);
        }
    }

    /**
     * Same flow as the other networks' full-screen loaders: the result goes to config.taskInfo in
     * buffer mode, otherwise to config.fullScreenListener; an error moves config.taskInfo on.
     */
    public static void loadFullScreenAd(final UnionAdSlot slot, final RewardAdConfig config) {
        if (config == null) {
            return;
        }
        // Taken at request time; the proxy is bound to this activity.
        final Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        // The listener always gets 60006 here, while the report uses 60001 for a null slot (with
        // slot id 0) and 60006 for a missing activity. No task object is told, unlike the failure
        // path in onAdFailed.
        if (slot == null || activity == null) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求vivo全屏视频广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "vv", slot == null ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "vv", slot == null ? 60001 : 60006, "");
            }
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "vivo请求全屏视频广告unitId:%s isBuff:%b", slot.getUnitId(), config.enabled);
        AdEventReporter.reportRequestBuffered(slot, "vv", config.enabled);
        final VvFullScreenAd adWrapper = new VvFullScreenAd();
        // The proxy is stored on the wrapper before loadVideoAd runs, so adWrapper.proxy is set
        // when onAdReady reads the price.
        adWrapper.proxy = new InterstitialAdProxy(activity, new AdParams.Builder(slot.getUnitId()).build(), new UnifiedVivoInterstitialAdListener() {
            // Stays 0 if the close arrives without a show, making playTime equal to the current
            // clock value.
            private long showTime;

            @Override
            public void onAdReady() {
                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.setAdSource("vv");
                adInfo.setPlacementId(config.placementId);
                adInfo.setAppInfo(slot.getAppInfo());
                adInfo.setWebInfo(slot.getWebInfo());
                // When the slot bids ("2"), the proxy's price in cents becomes the eCPM and a
                // two-decimal cpm; for example, 850 gives "8.50". Otherwise the slot's configured
                // cpm is used.
                if ("2".equals(slot.getWf_switch())) {
                    adInfo.setEcpm(adWrapper.proxy.getPrice());
                    adInfo.setCpm(String.format("%.2f", adWrapper.proxy.getPrice() / 100f).replace(",", "."));
                } else {
                    adInfo.setCpm(slot.getCpm());
                }
                adInfo.setValidTime(slot.getValid_time());
                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setWfSort(slot.getWf_sort());
                // Time from the slot's fetch start until ready; reported once below and then reset
                // to 0.
                adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                adInfo.setReqCount(slot.getReq_count());
                adInfo.setRetryCount(slot.getRty_cn());
                adInfo.setForce(slot.isIs_force());
                adWrapper.setAdInfo(adInfo);
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0);
                // Only a direct (non-buffer) load is reported as cached.
                if (!config.enabled) {
                    AdEventReporter.reportCached(adInfo);
                }
                // The task object gets the ad only in buffer mode; otherwise the listener gets it.
                if (config.taskInfo != null && config.enabled) {
                    config.taskInfo.onAdLoaded(adWrapper);
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(adWrapper);
                }
            }

            @Override
            public void onAdFailed(VivoAdError error) {
                BLogger.e("UAD_LOG", "vivo全屏视频广告失败 %d:%s", error.getCode(), error.getMsg());
                if (config.enabled) {
                    AdErrorReporter.reportLoadError(slot, "vv", 60007, error.getCode() + ":" + error.getMsg());
                } else {
                    AdEventReporter.reportLoadError(slot, "vv", 60007, error.getCode() + ":" + error.getMsg());
                }
                // When a task object exists, it gets the error regardless of config.enabled. If
                // handleError returns false, start("vv") moves on; the listener is told only when
                // there is no task object.
                if (config.taskInfo != null) {
                    if (!config.taskInfo.handleError(error.getCode(), error.getMsg())) {
                        config.taskInfo.start("vv");
                    }
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(error.getCode(), error.getMsg());
                }
            }

            @Override
            public void onAdShow() {
                showTime = System.currentTimeMillis();
                AdEventReporter.reportExposure(adWrapper.getAdInfo());
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onAdClick() {
                AdEventReporter.reportClick(adWrapper.getAdInfo());
                if (adWrapper.getAdInteractionListener() != null) {
                    // vivo's generic click is passed on as a video-bar click.
                    adWrapper.getAdInteractionListener().onAdVideoBarClick();
                }
            }

            // Full-screen video has no reward callback: the close decides it from the time shown.
            @Override
            public void onAdClose() {
                long playTime = System.currentTimeMillis() - showTime;
                AdEventReporter.reportClose(adWrapper.getAdInfo());
                AdEventReporter.reportShowDuration(adWrapper.getAdInfo(), playTime);
                // No separate completion callback is handled, so completion is reported at close.
                // The listener then gets onVideoComplete, the reward decision (amount 0, empty
                // name) and onAdClose, in that order.
                AdEventReporter.reportVideoComplete(adWrapper.getAdInfo());
                // For example, shown at 2,000 and closed at 12,000, playTime is 10,000 ms, and
                // AdDuplicateChecker decides from that value whether the reward is earned.
                boolean isReward = AdDuplicateChecker.isRewardQualified(adWrapper.getAdInfo(), playTime);
                if (isReward) {
                    AdEventReporter.reportRewardVerified(adWrapper.getAdInfo());
                }
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onVideoComplete();
                    adWrapper.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                    adWrapper.getAdInteractionListener().onAdClose();
                }
                AdImpressionTracker.preloadAfterClose(adWrapper.getAdInfo());
            }
        });
        // Started only after the proxy and its listener are in place.
        adWrapper.proxy.loadVideoAd();
    }

    /**
     * Tells the vivo ad that won its own price in cents.
     */
    public static void sendWinNotification(long slotId, Object winAd, Object otherAd) {
        try {
            // A winner that is not a VvFullScreenAd throws ClassCastException into the catch.
            VvFullScreenAd ad = (VvFullScreenAd) winAd;
            BLogger.d("UAD_BIDDING_LOG", "vivo sendWinNotification ecpm:%d", ad.getAdInfo().getEcpm());
            // Sends the eCPM stored in onAdReady, which comes from the proxy only when the slot
            // bids.
            ad.proxy.sendWinNotification(ad.getAdInfo().getEcpm());
            AdEventReporter.reportBiddingResult("vv", slotId, ad.getAdInfo(), otherAd, "third_bidding_win");
        } catch (Exception e) {
            AdEventReporter.reportBiddingError("vv", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the vivo ad that lost the winner's cpm × 100, or the slot's average cpm × 100 when
     * there is no winner.
     */
    public static void sendLossNotification(long slotId, Object winAd, Object lossAd) {
        try {
            AdInfo winInfo = AdCacheStore.infoOf(winAd);
            // Example: a winner with cpm "8.5" gives 850.0, and the proxy receives 850. Without a
            // winner record, the ADX average cpm for the slot is used, and a non-numeric cpm
            // throws into the catch.
            double price = winInfo != null ? Double.parseDouble(winInfo.getCpm()) * 100
                    : AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
            // The proxy gets the price truncated to int, along with the fixed arguments 1, 1 and
            // an empty string. A loser that is not a VvFullScreenAd throws into the catch.
            BLogger.d("UAD_BIDDING_LOG", "vivo sendLossNotification reportPrice=%.2f", price);
            ((VvFullScreenAd) lossAd).proxy.sendLossNotification((int) price, 1, 1, "");
            // Reported only after the proxy accepted the loss notification without throwing.
            AdEventReporter.reportBiddingResult("vv", slotId, winInfo, lossAd, "third_bidding_loss");
        } catch (Exception e) {
            AdEventReporter.reportBiddingError("vv", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }
}
