/*
 * Connects the com.noah.api ad SDK to this ad-union layer. initSdk starts the SDK once. The load
 * methods request reward video, native feed and splash ads and wrap each result in the union's
 * AdInfo-carrying types, and the two notification methods tell the SDK how a bid came out. The
 * static sdkInitialized flag is the one field the class holds: loadRewardVideoAd and loadSplashAd
 * decline to request until initSdk has set it. On error or empty results, each load method either
 * starts its AdFallbackHandler again or calls the caller's listener, and it reports load,
 * exposure, click and close events through AdEventReporter or AdErrorReporter. The SDK callbacks
 * write into wrapper objects that are created before each request, and show, click and bidding
 * code later reads the AdInfo and SDK ad stored in those wrappers.
 */
package com.lannevel.union.sdk.anythink;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.InstalledAppsUtil;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.FeedAdImpl;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdImpressionTracker;
import com.lannevel.union.sdk.bidding.BiddingReportBuilder;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;
import com.noah.api.AdError;
import com.noah.api.BiddingInfo;
import com.noah.api.BiddingInfoList;
import com.noah.api.NativeAd;
import com.noah.api.NoahSdk;
import com.noah.api.NoahSdkConfig;
import com.noah.api.RewardedVideoAd;
import com.noah.api.SplashAd;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

/**
 * Every member is static, so callers use the class without creating instances.
 */
public class NoahAdHelper {
    /**
     * Becomes true only after NoahSdk.init returns without an exception, and no code here sets it
     * back to false. A failed init can therefore be attempted again by a later initSdk call, but a
     * successful one is never repeated.
     */
    private static boolean sdkInitialized = false;

    /**
     * Builds the SDK config and starts the SDK. A null or empty appId, or an earlier success,
     * makes the call return without reporting anything. Any exception from building the config or
     * from NoahSdk.init is caught and reported as init result 0, and the flag stays false.
     */
    public static void initSdk(final Application application, String appId, boolean debugLog) {
        try {
            if (TextUtils.isEmpty(appId) || sdkInitialized) {
                return;
            }
            // The outer settings object is how the SDK asks the host app for device data, and each
            // override below supplies one answer.
            NoahSdkConfig noahSdkConfig = new NoahSdkConfig.Builder().setAppKey(appId)
                    .setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                        // Both getDeviceId overloads answer with an empty string, so no id read
                        // from TelephonyManager is handed to the SDK.
                        @Override
                        public String getDeviceId(TelephonyManager telephonyManager, int slotIndex) {
                            return "";
                        }

                        @Override
                        public String getDeviceId(TelephonyManager telephonyManager) {
                            return "";
                        }

                        // Answers null instead of reading the interface's hardware address.
                        @Override
                        public byte[] getHardwareAddress(NetworkInterface networkInterface) {
                            return null;
                        }

                        // The Wi-Fi MAC address is answered with an empty string.
                        @Override
                        public String getMacAddress(WifiInfo wifiInfo) {
                            return "";
                        }

                        // Both IMEI overloads answer with an empty string, whatever the slot
                        // index.
                        @Override
                        public String getImei(TelephonyManager telephonyManager) {
                            return "";
                        }

                        @Override
                        public String getImei(TelephonyManager telephonyManager, int slotIndex) {
                            return "";
                        }

                        // Both OAID getters return the same value, taken from the adx
                        // GlobalConfig.
                        @Override
                        public String getOAID() {
                            return GlobalConfig.getOAID();
                        }

                        @Override
                        public String getOAID2() {
                            return GlobalConfig.getOAID();
                        }

                        // Builds the list from the package names that InstalledAppsUtil supplies,
                        // not from the package manager's own listing. The flags argument is
                        // ignored, and each name is looked up with flags 0.
                        @Override
                        public List<PackageInfo> getInstalledPackages(PackageManager packageManager, int flags) {
                            List<PackageInfo> mInstalledApps = new ArrayList<>();
                            try {
                                for (String packageName : InstalledAppsUtil.getInstance().getInstalledPackages(application)) {
                                    // A name whose lookup throws, such as a package removed since
                                    // it was listed, is skipped so that the remaining names still
                                    // get added.
                                    try {
                                        mInstalledApps.add(packageManager.getPackageInfo(packageName, 0));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return mInstalledApps;
                        }
                    })
                    .build();
            // Written with its full package name so it stays distinct from the adx GlobalConfig
            // imported above; it is built with the builder's defaults.
            com.noah.api.GlobalConfig config = new com.noah.api.GlobalConfig.Builder().build();
            // 聚合SDK初始化
            NoahSdk.init(application, noahSdkConfig, config);

            // Set only after init returns, so an exception thrown by init leaves the flag false.
            sdkInitialized = true;
            AdEventReporter.reportInitResult("noah", 1, "");
            BLogger.d("UAD_LOG", "noah sdk init success");

        } catch (Exception e) {
            // A null exception message is replaced by an empty string so the report gets a
            // non-null reason.
            AdEventReporter.reportInitResult("noah", 0, e.getMessage() != null ? e.getMessage() : "");
            BLogger.e("UAD_LOG", "noah sdk init fail:%s", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Requests one reward video ad and routes every SDK callback through one RewardVideoAdWrapper.
     * A null config ends the call silently. When config.enabled is true, errors go to
     * AdErrorReporter, and a unit that already has a cached ad or a duplicate session stops the
     * result from being passed on. Otherwise errors go to AdEventReporter. When the load succeeds
     * and is not stopped as a duplicate, the wrapper goes to config.taskInfo only if both enabled
     * and taskInfo are set; in every other case it goes to config.rewardListener.
     */
    public static void loadRewardVideoAd(final UnionAdSlot adSlot, final RewardAdConfig config) {
        if (config == null) {
            return;
        }
        // A null slot or an SDK that is not initialized skips the request and goes to the else
        // branch at the end.
        if (adSlot != null && sdkInitialized) {
            // On the enabled path, an ad already cached for this unit id cancels the request. The
            // handler receives error 60007, and if handleError returns false the handler is
            // started again with source "noah".
            if (config.enabled && AdCacheManager.hasCachedAd(adSlot.getUnitId())) {

                if (config.taskInfo != null) {
                    if (!config.taskInfo.handleError(60007, adSlot.getUnitId() + "广告位已经存在缓存")) {
                        config.taskInfo.start("noah");
                    }
                }
                return;
            }
            BLogger.d("UAD_LOG", "noah请求激励视频广告unitId:%s wfSwitch:%s", adSlot.getUnitId(), adSlot.getWf_switch());
            // Each request asks for exactly one ad.
            adSlot.setAdCount(1);
            AdEventReporter.reportRequestBuffered(adSlot, "noah", config.enabled);

            // Created before the request, with no inner ad, so the anonymous listener can capture
            // it. onAdLoaded fills it in with setAdInfo and setNoahAd, and every later callback
            // reads from it.
            final RewardVideoAdWrapper rewardVideoAd = new RewardVideoAdWrapper(null, "noah");
            RewardedVideoAd.getAd(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId(), new RewardedVideoAd.AdListener() {
                // Set in onAdShown and subtracted in onAdClosed to give the time on screen. If
                // close arrives without a show, it is still 0.
                long showTime = 0L;

                // Reports the failure under code 60007 with the SDK error's text, then passes the
                // SDK's own code and message on. With a taskInfo, handleError decides what happens
                // and a false return starts the handler again. The reward listener is called only
                // when there is no taskInfo.
                @Override
                public void onAdError(AdError adError) {
                    BLogger.d("UAD_LOG", "noah onAdError:%s", adError.toString());
                    if (config.enabled) {
                        AdErrorReporter.reportLoadError(adSlot, "noah", 60007, adError.toString());
                    } else {
                        AdEventReporter.reportLoadError(adSlot, "noah", 60007, adError.toString());
                    }
                    BLogger.e("UAD_LOG", "%s noah请求激励视频广告失败：%s", adSlot.getUnitId(), adError.toString());
                    if (config.taskInfo != null) {
                        if (!config.taskInfo.handleError(adError.getErrorCode(), adError.getErrorMessage())) {
                            config.taskInfo.start("noah");
                        }
                    } else {
                        if (config.rewardListener != null) {
                            config.rewardListener.onError(adError.getErrorCode(), adError.getErrorMessage());
                        }
                    }
                }

                // A null ad is treated as an empty response. The handler is started again while it
                // still has attempts left; otherwise the listener gets code -1. Code 60008 is
                // reported in both cases.
                @Override
                public void onAdLoaded(RewardedVideoAd ad) {
                    if (ad == null) {
                        if (config.taskInfo != null && !config.taskInfo.isExhausted()) {
                            config.taskInfo.start("noah");
                        } else {
                            if (config.rewardListener != null) {
                                config.rewardListener.onError(-1, "请求noah激励视频广告无返回数据");
                            }
                        }
                        if (config.enabled) {
                            AdErrorReporter.reportErrorBySlotId(adSlot.getSlotId(), "noah", 60008, "");
                        } else {
                            AdEventReporter.reportErrorBySlotId(adSlot.getSlotId(), "noah", 60008, "");
                        }
                        BLogger.e("UAD_LOG", "noah请求激励视频广告无返回数据");
                        return;
                    }
                    // This AdInfo carries the slot's settings, copied at load time, into the later
                    // show, click and bidding code.
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), ad);
                    adInfo.setPlacementId(config.placementId);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());

                    adInfo.setWfSwitch(adSlot.getWf_switch());
                    adInfo.setWfSort(adSlot.getWf_sort());

                    adInfo.setValidTime(adSlot.getValid_time());
                    // Milliseconds from the slot's recorded fetch start to this callback. It
                    // travels with the load report and is cleared right after it.
                    adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
                    adInfo.setReqCount(adSlot.getReq_count());
                    adInfo.setRetryCount(adSlot.getRty_cn());
                    adInfo.setForce(adSlot.isIs_force());
                    adInfo.setAdSource("noah");

                    // When wf_switch is "2", the price comes from the ad itself: the raw price,
                    // truncated, becomes the integer ecpm, and price divided by 100 with two
                    // decimals becomes the cpm string. For example, a price of 1234 gives ecpm
                    // 1234 and cpm "12.34". Any other switch value copies the slot's configured
                    // cpm instead.
                    try {
                        if ("2".equals(adSlot.getWf_switch())) {
                            BLogger.d("UAD_LOG", "noah cpm:%.2f", ad.getPrice());
                            adInfo.setEcpm((int) ad.getPrice());
                            String sPrice = String.format("%.2f", (float) ad.getPrice() / 100f);
                            // Some locales format the decimal point as a comma. Replacing it keeps
                            // the cpm readable by Double.parseDouble in the bidding methods.
                            adInfo.setCpm(sPrice.replace(",", "."));
                        } else {
                            adInfo.setCpm(adSlot.getCpm());
                        }
                    } catch (Exception ignored) {
                    }

                    rewardVideoAd.setAdInfo(adInfo);
                    rewardVideoAd.setNoahAd(ad);

                    // True when any cached reward video, full screen video or splash ad for this
                    // slot has a request id equal to the new ad's session id.
                    boolean isSameRequestId = hasCachedSession(adSlot.getSlotId(), rewardVideoAd.getNoahAd());
                    BLogger.d("UAD_LOG", "noah isSameRequestId:%b isBuff:%b", isSameRequestId, config.enabled);
                    // Only the enabled path drops a duplicate: it reports it, gives handleError a
                    // 60007 error and passes nothing on. When enabled is false, the ad is passed
                    // on even if it matches a cached session.
                    if (config.enabled && isSameRequestId) {

                        BLogger.d("UAD_LOG", "noah请求激励视频广告成功、存在相同的物料，不做缓存");

                        AdEventReporter.reportDuplicate(adInfo);

                        if (config.taskInfo != null) {
                            if (!config.taskInfo.handleError(60007, "noah请求激励视频广告成功、存在相同的物料，不做缓存")) {
                                config.taskInfo.start("noah");
                            }
                        }
                    } else {
                        AdEventReporter.reportAdLoaded(adInfo);
                        // Reset to 0 once the load has been reported, so any later report that
                        // uses this AdInfo carries no fetch time.
                        adInfo.setFetchDuration(0L);
                        // When enabled is false the cached event is reported at load time. The
                        // feed path instead reports it at first exposure.
                        if (!config.enabled) {
                            AdEventReporter.reportCached(adInfo);
                        }

                        BLogger.d("UAD_LOG", "noah请求激励视频广告成功");

                        // The handler receives the wrapper only when both taskInfo and enabled are
                        // set. Enabled without a taskInfo, like every other case, falls to the
                        // reward listener.
                        if (config.taskInfo != null && config.enabled) {
                            config.taskInfo.onAdLoaded(rewardVideoAd);
                        } else {
                            if (config.rewardListener != null) {
                                config.rewardListener.onLoad(rewardVideoAd);
                            }
                        }
                    }

                }

                @Override
                public void onAdShown(RewardedVideoAd ad) {
                    // Records the show time, reports exposure and passes the show on to any
                    // interaction listener the caller has set on the wrapper.
                    BLogger.d("UAD_LOG", "noah onAdShown cpm:%.2f", ad.getPrice());
                    showTime = System.currentTimeMillis();
                    AdEventReporter.reportExposure(rewardVideoAd.getAdInfo());
                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onAdShow();
                    }
                }

                @Override
                public void onAdClosed(RewardedVideoAd ad) {
                    // Shows the again dialog, reports the close and the time on screen, then asks
                    // AdImpressionTracker to preload. An exception at any step is logged and
                    // dropped, so the remaining steps after it are skipped and nothing is thrown
                    // back into the SDK.
                    try {
                        BLogger.d("UAD_LOG", "noah onAdClosed");
                        FeedDialogUtils.showAgainDialog(rewardVideoAd.getAdInteractionListener(), rewardVideoAd.getAdInfo());
                        AdEventReporter.reportClose(rewardVideoAd.getAdInfo());
                        AdEventReporter.reportShowDuration(rewardVideoAd.getAdInfo(), System.currentTimeMillis() - showTime);
                        AdImpressionTracker.preloadAfterClose(rewardVideoAd.getAdInfo());
                    } catch (Exception exception) {
                        BLogger.e("UAD_LOG", "noah onAdClosed Exception:%s", exception.getMessage());
                    }
                }

                @Override
                public void onAdClicked(RewardedVideoAd ad) {
                    // The click reaches the interaction listener as a video bar click.
                    BLogger.d("UAD_LOG", "noah onAdClicked");
                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventReporter.reportClick(rewardVideoAd.getAdInfo());
                }

                @Override
                public void onVideoStart(RewardedVideoAd rewardedVideoAd) {
                    // Video start is only logged; nothing is reported.
                    BLogger.d("UAD_LOG", "noah onVideoStart");
                }

                @Override
                public void onVideoEnd(RewardedVideoAd ad) {
                    BLogger.d("UAD_LOG", "noah onVideoEnd");
                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        rewardVideoAd.getAdInteractionListener().onVideoComplete();
                    }
                    AdEventReporter.reportVideoComplete(rewardVideoAd.getAdInfo());
                }

                @Override
                public void onRewarded(RewardedVideoAd ad) {
                    // The reward is passed on as verified. The second argument is 2 when
                    // AdCacheStore.isServerVerify is set and 1 otherwise, and the last two are
                    // fixed at 0 and empty.
                    BLogger.d("UAD_LOG", "noah onRewarded");
                    if (rewardVideoAd.getAdInteractionListener() != null) {
                        // 奖励校验
                        rewardVideoAd.getAdInteractionListener().onRewardVerify(true, AdCacheStore.isServerVerify ? 2 : 1, 0, "");
                    }
                    AdEventReporter.reportRewardVerified(rewardVideoAd.getAdInfo());
                }
            });

        } else {
            // Reached for a null slot or an SDK that is not initialized. The listener gets 60006
            // in both cases. The reported code is 60006 when the SDK is not initialized and 60001
            // when it is (meaning the slot was null), and slot id 0 is reported for a null slot.
            if (config.rewardListener != null) {
                config.rewardListener.onError(60006, "noah请求激励视频广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0L, "noah", !sdkInitialized ? 60006 : 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0L, "noah", !sdkInitialized ? 60006 : 60001, "");
            }
            BLogger.e("UAD_LOG", "noah请求激励视频广告错误:%d", 60006);
        }
    }

    /**
     * Requests native feed ads for the slot and builds one FeedAdImpl per returned ad, handing the
     * whole list to feedListener in one call. On an error or an empty result, taskInfo is started
     * again while it has attempts left; otherwise feedListener hears about it. isBuff decides
     * whether load errors are reported and whether the cached event is reported at exposure.
     */
    public static void loadFeedAd(final UnionAdSlot adSlot, final UnionFeedAd.UnionFeedAdListener feedListener, final AdFallbackHandler taskInfo, final String placementId, final boolean isBuff) {
        AdEventReporter.reportSlotRequest(adSlot, "noah");
        NativeAd.getAd(AdUnionTool.getAdTool().getContext(), adSlot.getUnitId(), new NativeAd.AdListener() {
            // Assigned each FeedAdImpl in turn as onAdLoaded runs, so after the loop it holds the
            // last one. The show, click and close callbacks read this field and ignore their
            // NativeAd argument.
            FeedAdImpl feedAd;
            // Limits the download click report and install listener to the first click on a
            // download ad for this listener.
            boolean clicked = false;

            @Override
            public void onAdLoaded(List<NativeAd> ads) {
                // A null or empty list is treated as a response with no data and reported under
                // 60008.
                if (ads == null || ads.size() == 0) {
                    if (taskInfo != null && !taskInfo.isExhausted()) {
                        taskInfo.start("noah");
                    } else {
                        if (feedListener != null) {
                            feedListener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                        }
                    }
                    AdEventReporter.reportErrorBySlotId(adSlot.getSlotId(), "noah", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                // Each ad gets its own AdInfo and wrapper, and the list keeps the SDK's order.
                for (int i = 0; i < ads.size(); i++) {
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), ads.get(i));
                    adInfo.setPlacementId(placementId);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setTemplate(adSlot.getTemplate());
                    adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                    try {
                        // Pricing follows the reward video rule. For example, a price of 250 gives
                        // ecpm 250 and cpm "2.50"; a cpm error is only logged, and the remaining
                        // fields are still set.
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.setEcpm((int) ads.get(i).getPrice());
                            String sPrice = String.format("%.2f", (float) ads.get(i).getPrice() / 100f);
                            adInfo.setCpm(sPrice.replace(",", "."));
                        } else {
                            adInfo.setCpm(adSlot.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FEED_LOG", "feedAd tt cpm error:%s", e.getMessage());
                    }
                    adInfo.setWfSwitch(adSlot.getWf_switch());
                    adInfo.setWfSort(adSlot.getWf_sort());

                    adInfo.setValidTime(adSlot.getValid_time());
                    adInfo.setRetryCount(adSlot.getRty_cn());
                    feedAd = new FeedAdImpl(ads.get(i), adInfo, isBuff, adSlot);
                    unionFeedAdList.add(feedAd);

                    AdEventReporter.reportAdLoaded(adInfo);

                    BLogger.d("UAD_FEED_LOG", "请求NOAH信息流模版广告成功 %s", feedAd.toString());
                }

                // With no listener, the ads are still built and reported as loaded but are handed
                // to no one.
                if (feedListener != null) {
                    feedListener.onLoad(unionFeedAdList);
                }

            }

            // Starts taskInfo again first while it still has attempts, and only otherwise tells
            // the listener. A null adError becomes code 0 with an empty message. The load error is
            // reported only when isBuff is false and adError is not null.
            @Override
            public void onAdError(AdError adError) {

                if (taskInfo != null && !taskInfo.isExhausted()) {
                    taskInfo.start("noah");
                } else {
                    if (feedListener != null) {
                        feedListener.onError(adError != null ? adError.getErrorCode() : 0, adError != null ? adError.getErrorMessage() : "");
                    }
                }

                if (adError != null) {
                    if (!isBuff) {
                        AdEventReporter.reportLoadError(adSlot, "noah", 60007, adError.getErrorCode() + ":" + adError.getErrorMessage());
                    }
                    BLogger.e("UAD_FEED_LOG", "请求NOAH信息流模版广告失败 %d : %s", adError.getErrorCode(), adError.getErrorMessage());
                }

            }

            // Tells the interaction listener about the show, reports the cached event first for
            // unbuffered ads, then reports exposure. The slot's feed preload in AdCacheStore runs
            // even when feedAd is null.
            @Override
            public void onAdShown(NativeAd nativeAd) {
                BLogger.d("UAD_FEED_LOG", "NOAH模板信息流广告展示");
                if (feedAd != null) {
                    if (feedAd.getInteractionListener() != null) {
                        feedAd.getInteractionListener().onAdShow(null);
                    }
                }
                if (!isBuff && feedAd != null) {
                    AdEventReporter.reportCached(feedAd.getAdInfo());
                }
                if (feedAd != null) {
                    AdEventReporter.reportExposure(feedAd.getAdInfo());
                }

                AdCacheStore.getInstance().preloadFeedWf(adSlot);
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                BLogger.d("UAD_FEED_LOG", "NOAH模板信息流广告点击");
                // Nothing is reported or forwarded if no ad has been built yet.
                if (feedAd != null) {
                    AdEventReporter.reportClick(feedAd.getAdInfo());
                    if (feedAd.getInteractionListener() != null) {
                        feedAd.getInteractionListener().onAdClick(null);
                    }
                    if (feedAd.getAdInfo() != null && feedAd.getAdInfo().isDownloadAd() && !clicked) {
                        AdEventReporter.reportDownloadClick(feedAd.getAdInfo());
                        GdtAdHelper.addInstallListener(feedAd.getAdInfo().getPackageName(), feedAd.getAdInfo());
                        clicked = true;
                    }
                }
            }

            @Override
            public void onAdClosed(NativeAd nativeAd) {
                // A close from the SDK reaches the dislike callback as selection 1 with an empty
                // reason and true.
                BLogger.d("UAD_FEED_LOG", "NOAH模板信息流广告onADClosed");
                if (feedAd != null) {
                    if (feedAd.getDislikeCallback() != null) {
                        feedAd.getDislikeCallback().onSelected(1, "", true);
                    }
                }
            }

            // Download status changes and generic ad events are received and ignored.
            @Override
            public void onDownloadStatusChanged(NativeAd nativeAd, int i) {

            }

            @Override
            public void onAdEvent(NativeAd nativeAd, int i, Object o) {

            }
        });
    }

    /**
     * Returns true when the ad's session id equals the request id of any ad cached for slotId in
     * the reward video, full screen video or splash caches, checked in that order. Missing maps, a
     * missing slot key and empty lists are skipped. An exception, including one from a null
     * session id, is logged and the result is false.
     */
    private static boolean hasCachedSession(long slotId, RewardedVideoAd rewardedVideoAd) {
        try {
            String sessionId = rewardedVideoAd.getSessionId();

            BLogger.d("UAD_LOG", "noah RequestId:%s", sessionId);

            if (AdCacheStore.cacheRewardVideo != null && AdCacheStore.cacheRewardVideo.size() > 0) {
                if (AdCacheStore.cacheRewardVideo.containsKey(slotId)) {
                    if (AdCacheStore.cacheRewardVideo.get(slotId) != null && AdCacheStore.cacheRewardVideo.get(slotId).size() > 0) {
                        for (int i = 0; i < AdCacheStore.cacheRewardVideo.get(slotId).size(); i++) {
                            if (sessionId.equals(AdCacheStore.cacheRewardVideo.get(slotId).get(i).getAdInfo().getRequestId())) {
                                return true;
                            }
                        }
                    }
                }
            }
            if (AdCacheStore.cacheFullScreenVideo != null && AdCacheStore.cacheFullScreenVideo.size() > 0) {
                if (AdCacheStore.cacheFullScreenVideo.containsKey(slotId)) {
                    if (AdCacheStore.cacheFullScreenVideo.get(slotId) != null && AdCacheStore.cacheFullScreenVideo.get(slotId).size() > 0) {
                        for (int i = 0; i < AdCacheStore.cacheFullScreenVideo.get(slotId).size(); i++) {
                            if (sessionId.equals(AdCacheStore.cacheFullScreenVideo.get(slotId).get(i).getAdInfo().getRequestId())) {
                                return true;
                            }
                        }
                    }
                }
            }
            if (AdCacheStore.splashCache != null && AdCacheStore.splashCache.size() > 0) {
                if (AdCacheStore.splashCache.containsKey(slotId)) {
                    if (AdCacheStore.splashCache.get(slotId) != null && AdCacheStore.splashCache.get(slotId).size() > 0) {
                        for (int i = 0; i < AdCacheStore.splashCache.get(slotId).size(); i++) {
                            if (sessionId.equals(AdCacheStore.splashCache.get(slotId).get(i).getAdInfo().getRequestId())) {
                                return true;
                            }
                        }
                    }
                }
            }

        } catch (Exception exception) {
            BLogger.e("UAD_LOG", "noah RequestId Exception:%s", exception.getMessage());
        }
        return false;
    }

    /**
     * Shows the ad only when it is non-null and the SDK reports it as still valid. Otherwise a
     * show failure is reported for "noah" with no AdInfo.
     */
    public static void showRewardVideoAd(RewardedVideoAd rewardedVideoAd) {

        if (rewardedVideoAd != null && rewardedVideoAd.isValid()) {
            BLogger.d("UAD_LOG", "noah 展示广告");
            rewardedVideoAd.show();
        } else {
            BLogger.d("UAD_LOG", "noah noShowRewardVideoAd");
            AdEventReporter.reportShowFailed((AdInfo) null, "noah");
        }
    }

    /**
     * Requests one splash ad and wraps it in a SplashAdImpl that later callbacks write into.
     * timeOut appears only in the log line and is not passed to SplashAd.getAd. isBuff decides
     * whether load errors go to AdErrorReporter or AdEventReporter.
     */
    public static void loadSplashAd(final UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener splashAdSourceListener, final AdFallbackHandler taskInfo, final String placementId, final long timeOut, final boolean isBuff) {
        // Handles a null slot or an SDK that is not initialized. Only when a listener is present
        // does anything get started or called: taskInfo is started again if the SDK is not
        // initialized and attempts remain, otherwise the listener gets 60001. The reported code is
        // 60006 when not initialized and 60001 otherwise, with slot id 0 for a null slot.
        if (adSlot == null || !sdkInitialized) {
            if (splashAdSourceListener != null) {
                if (!sdkInitialized && taskInfo != null && !taskInfo.isExhausted()) {
                    taskInfo.start("noah");
                    BLogger.e("UAD_LOG", "noah请求开屏广告未初始化，进行补余");
                } else {
                    splashAdSourceListener.onError(60001, "noah请求开屏广告错误");
                }
            }
            AdEventReporter.reportErrorBySlotId(adSlot == null ? 0L : adSlot.getSlotId(), "noah", !sdkInitialized ? 60006 : 60001, "");
            BLogger.e("UAD_LOG", "noah请求开屏广告错误：%d", 60001);
            return;
        }
        AdEventReporter.reportSlotRequest(adSlot, "noah");
        BLogger.d("UAD_LOG", "noah请求开屏广告unitId:%s timeout:%d", adSlot.getUnitId(), timeOut);
        // Created before the request so the listener can capture it. onAdLoaded stores the AdInfo
        // and SDK ad in it.
        final UnionSplashAd splashAd = new SplashAdImpl(null, "noah");
        SplashAd.getAd(AdUnionTool.getAdTool().getContext(), null, adSlot.getUnitId(), new SplashAd.AdListener() {
            // Limits the download click report and install listener to the first click on a
            // download splash ad.
            boolean clicked = false;

            @Override
            public void onAdError(AdError adError) {
                BLogger.e("UAD_LOG", "noah开屏onAdError:%s", adError.toString());

                // The error is reported before any retry, so each failed attempt is reported once.
                if (isBuff) {
                    AdErrorReporter.reportLoadError(adSlot, "noah", 60007, adError.getErrorCode() + ":" + adError.getErrorMessage());
                } else {
                    AdEventReporter.reportLoadError(adSlot, "noah", 60007, adError.getErrorCode() + ":" + adError.getErrorMessage());
                }

                // The listener hears the error only when there is no handler or the handler has no
                // attempts left.
                if (taskInfo != null && !taskInfo.isExhausted()) {
                    taskInfo.start("noah");
                } else {
                    if (splashAdSourceListener != null) {
                        splashAdSourceListener.onError(adError.getErrorCode(), "noah请求开屏广告失败:" + adError.getErrorMessage());
                    }
                }
            }

            @Override
            public void onAdLoaded(SplashAd ad) {
                // A null ad is treated as an empty response under code 60008, with the same
                // retry-or-listener choice as onAdError.
                if (ad == null) {
                    if (taskInfo != null && !taskInfo.isExhausted()) {
                        taskInfo.start("noah");
                    } else {
                        if (splashAdSourceListener != null) {
                            splashAdSourceListener.onError(-1, "noah请求开屏广告无返回数据");
                        }
                    }
                    if (isBuff) {
                        AdErrorReporter.reportErrorBySlotId(adSlot.getSlotId(), "noah", 60008, "");
                    } else {
                        AdEventReporter.reportErrorBySlotId(adSlot.getSlotId(), "noah", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "noah请求开屏广告无返回数据");
                    return;
                }
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), ad);
                adInfo.setPlacementId(placementId);

                try {
                    // Same pricing rule as the other formats. For example, a price of 80 gives
                    // ecpm 80 and cpm "0.80".
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.setEcpm((int) ad.getPrice());
                        String sPrice = String.format("%.2f", (float) ad.getPrice() / 100f);
                        adInfo.setCpm(sPrice.replace(",", "."));
                    } else {
                        adInfo.setCpm(adSlot.getCpm());
                    }
                } catch (Exception exception) {
                }

                adInfo.setWfSort(adSlot.getWf_sort());
                adInfo.setWfSwitch(adSlot.getWf_switch());

                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                adInfo.setUnitId(adSlot.getUnitId());
                adInfo.setValidTime(adSlot.getValid_time());

                // Time from the slot's fetch start to this callback, reported with the load event
                // and then reset to 0.
                adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());

                splashAd.setAdInfo(adInfo);
                splashAd.setNoahSplashAd(ad);

                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0L);

                // The listener receives the wrapper after the load has been reported.
                if (splashAdSourceListener != null) {
                    splashAdSourceListener.onLoad(splashAd);
                }
                BLogger.d("UAD_LOG", "noah请求开屏广告成功cpm:%s wf:%s", adInfo.getCpm(), adInfo.getWfSwitch());
            }

            @Override
            public void onAdShown(SplashAd ad) {
                BLogger.d("UAD_LOG", "noah开屏onAdShown：%s", ad.getAdId());

                // Exposure is reported before the caller's interaction listener is told about the
                // show.
                AdEventReporter.reportExposure(splashAd.getAdInfo());

                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onAdClicked(SplashAd ad) {
                BLogger.d("UAD_LOG", "noah开屏onAdClicked：%s", ad.getAdId());
                AdEventReporter.reportClick(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick(null);
                }
                if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isDownloadAd() && !clicked) {
                    AdEventReporter.reportDownloadClick(splashAd.getAdInfo());
                    GdtAdHelper.addInstallListener(splashAd.getAdInfo().getPackageName(), splashAd.getAdInfo());
                    clicked = true;
                }
            }

            // Skip and time-over are each reported, then passed to the interaction listener if one
            // is set.
            @Override
            public void onAdSkip(SplashAd ad) {
                BLogger.d("UAD_LOG", "noah开屏onAdSkip");
                AdEventReporter.reportSkip(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onAdTimeOver(SplashAd ad) {
                BLogger.d("UAD_LOG", "noah开屏onAdTimeOver");
                AdEventReporter.reportTimeOver(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdTimeOver();
                }
            }
        });
    }

    /**
     * Draws the splash into view. A null ad does nothing and reports nothing.
     */
    public static void showSplashAd(SplashAd splashAd, ViewGroup view) {
        if (splashAd != null) {
            BLogger.d("UAD_LOG", "noah show...");
            splashAd.showSplashAd(view);
        }
    }

    /**
     * Tells the SDK that ownAd won against otherAd. ownAd's runtime type selects the reward,
     * splash or feed branch, and any other type does nothing. The reward and splash branches send
     * the winner's ecpm and a one-entry BiddingInfoList describing the runner-up with result "0";
     * the feed branch sends a single price. The outcome is reported as third_bidding_win, and any
     * exception is logged and reported as a bidding error rather than thrown.
     */
    public static void sendWinNotification(long slotId, Object ownAd, Object otherAd) {
        try {
            if (ownAd instanceof UnionRewardVideoAd) {
                if (ownAd != null && ((UnionRewardVideoAd) ownAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "noah sendWinNotification eCpm:%d", ((UnionRewardVideoAd) ownAd).getAdInfo().getEcpm());

                    // adn stays empty unless the other ad's source is "gdt", "tt" or "ks", which
                    // map to "ylh", "tt" and "kuai".
                    String adn = "";
                    double reportPrice = 0;
                    // If the runner-up's cpm string is "1", the slot's lowest cpm from the adx
                    // manager is used in its place. The cpm is multiplied by 100, so "2.5" gives
                    // 250.0.
                    if (otherAd != null && otherAd instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) otherAd).getAdInfo() != null) {
                        int ecpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) otherAd).getAdInfo().getSlotId());
                        String cpm;
                        if ("1".equals(((UnionRewardVideoAd) otherAd).getAdInfo().getCpm())) {
                            cpm = ecpm + "";
                        } else {
                            cpm = ((UnionRewardVideoAd) otherAd).getAdInfo().getCpm();
                        }
                        reportPrice = Double.parseDouble(cpm) * 100;

                        BiddingReportData successData = BiddingReportBuilder.buildWinReport("noah", (UnionRewardVideoAd) ownAd, (UnionRewardVideoAd) otherAd);

                        if ("gdt".equals(((UnionRewardVideoAd) otherAd).getAdInfo().getAdSource())) {
                            adn = "ylh";
                        } else if ("tt".equals(((UnionRewardVideoAd) otherAd).getAdInfo().getAdSource())) {
                            adn = "tt";
                        } else if ("ks".equals(((UnionRewardVideoAd) otherAd).getAdInfo().getAdSource())) {
                            adn = "kuai";
                        }
                        // When the win report has a source, its report cpm times 100 replaces the
                        // price, and otherAd's AdInfo receives that value divided by 100 as its
                        // cpm, along with the source. For example, 2.5 becomes 250.0 and then
                        // "2.5".
                        if (!TextUtils.isEmpty(successData.getSource())) {
                            reportPrice = successData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) otherAd).getAdInfo().setCpm(reportPrice / 100 + "");
                            ((UnionRewardVideoAd) otherAd).getAdInfo().setBiddingReportSource(successData.getSource());
                        }
                    } else {
                        // Without a usable runner-up, the slot's average cpm times 100 is sent and
                        // adn stays empty.
                        double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                        reportPrice = avgCpm * 100;
                    }

                    // The price is truncated to int, so 250.9 becomes 250.
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder()
                            .setAdnName(adn)
                            .setPrice((int) reportPrice)
                            .setBidType("RTB")
                            .setResult("0").build();
                    BiddingInfoList list = BiddingInfoList.newBuilder().add(biddingInfo).build();

                    // The SDK ad is the one stored by setNoahAd in loadRewardVideoAd.
                    RewardedVideoAd noahAd = ((RewardVideoAdWrapper) ownAd).getNoahAd();
                    noahAd.sendNotification(true, ((UnionRewardVideoAd) ownAd).getAdInfo().getEcpm(), 0, list);

                    AdEventReporter.reportBiddingResult("noah", slotId, ((UnionRewardVideoAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
                }
                return;
            } else if (ownAd instanceof UnionSplashAd) {
                // The runner-up price is its integer ecpm, taken as is without the cpm conversion
                // used for reward video, and 0 when there is no usable runner-up splash ad.
                if (ownAd != null && ((UnionSplashAd) ownAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "noahSplash sendWinNotification eCpm:%d", ((UnionSplashAd) ownAd).getAdInfo().getEcpm());
                    String adn = "";
                    int ecpm = 0;
                    if (otherAd != null && otherAd instanceof UnionSplashAd && ((UnionSplashAd) otherAd).getAdInfo() != null) {
                        if ("gdt".equals(((UnionSplashAd) otherAd).getAdInfo().getAdSource())) {
                            adn = "ylh";
                        } else if ("tt".equals(((UnionSplashAd) otherAd).getAdInfo().getAdSource())) {
                            adn = "tt";
                        } else if ("ks".equals(((UnionSplashAd) otherAd).getAdInfo().getAdSource())) {
                            adn = "kuai";
                        }
                        ecpm = ((UnionSplashAd) otherAd).getAdInfo().getEcpm();
                    }
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(adn)
                            .setPrice(ecpm)
                            .setBidType("RTB")
                            .setResult("0").build();
                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder().add(biddingInfo).build();

                    // This is the SDK ad stored by setNoahSplashAd in loadSplashAd.
                    SplashAd noahAd = ((UnionSplashAd) ownAd).getNoahSplashAd();

                    noahAd.sendNotification(true, ((UnionSplashAd) ownAd).getAdInfo().getEcpm(), 0, biddingInfoList);
                    AdEventReporter.reportBiddingResult("noah", slotId, ((UnionSplashAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");
                }
            } else if (ownAd instanceof UnionFeedAd) {
                // The default price is the slot's average cpm times 100, truncated. For example,
                // 3.456 gives 345. An ecpm from otherAd replaces it.
                int ecpm = (int) (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);

                if (otherAd != null && ((UnionFeedAd) otherAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "noah feed sendWinNotification ecpm=%d", ((UnionFeedAd) otherAd).getAdInfo().getEcpm());
                    ecpm = ((UnionFeedAd) otherAd).getAdInfo().getEcpm();
                }

                ((UnionFeedAd) ownAd).getNoahFeedAd().sendWinNotification(ecpm);
                AdEventReporter.reportBiddingResult("noah", slotId, ((UnionFeedAd) ownAd).getAdInfo(), otherAd, "third_bidding_win");

            }
        } catch (Exception e) {
            // Exceptions from casts, number parsing or the SDK end up here, and the method returns
            // normally.
            BLogger.e("UAD_BIDDING_LOG", "noah sendWinNotification Exception:%s", e.getMessage());
            AdEventReporter.reportBiddingError("noah", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the SDK that its ad lost. Here the Noah ad is the second argument, ownAd, and the
     * first, otherAd, is the competing ad. A branch is entered when either argument has that
     * type. Any exception is reported as a third_bidding_loss error.
     */
    public static void sendLossNotification(long slotId, Object otherAd, Object ownAd) {
        try {
            // This branch is taken if either argument is a UnionRewardVideoAd. Inside it, each
            // non-null argument is cast to that type.
            if ((otherAd instanceof UnionRewardVideoAd || ownAd instanceof UnionRewardVideoAd)) {
                BLogger.d("UAD_BIDDING_LOG", "noah 竞败");
                // The competitor's price follows the win path's rule: a cpm of "1" is replaced by
                // the slot's lowest cpm, and the value times 100 is truncated. For example, cpm
                // "2.5" gives 250.
                if (otherAd != null && ((UnionRewardVideoAd) otherAd).getAdInfo() != null) {
                    int ecpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) otherAd).getAdInfo().getSlotId());
                    String cpm;
                    if ("1".equals(((UnionRewardVideoAd) otherAd).getAdInfo().getCpm())) {
                        cpm = ecpm + "";
                    } else {
                        cpm = ((UnionRewardVideoAd) otherAd).getAdInfo().getCpm();
                    }
                    double strPrice = Double.parseDouble(cpm) * 100;
                    int reportPrice = (int) strPrice;
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification lowestCpm:%d reportPrice:%d strPrice：%.2f", ecpm, reportPrice, strPrice);

                    BiddingReportData loseData = BiddingReportBuilder.buildLossReport("noah", (UnionRewardVideoAd) otherAd, (UnionRewardVideoAd) ownAd);

                    // When the loss report has a source, its report cpm replaces the price and is
                    // written into ownAd's AdInfo.
                    if (!TextUtils.isEmpty(loseData.getSource())) {
                        reportPrice = (int) (loseData.getReportCpm() * 100);
                        ((UnionRewardVideoAd) ownAd).getAdInfo().setCpm(reportPrice / 100.0 + "");
                        ((UnionRewardVideoAd) ownAd).getAdInfo().setBiddingReportSource(loseData.getSource());
                    }
                    // For example, a report cpm of 1.5 gives a price of 150, and ownAd's cpm
                    // becomes "1.5".
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification reportPrice:%d", reportPrice);
                    String adn = "";
                    if ("gdt".equals(((UnionRewardVideoAd) otherAd).getAdInfo().getAdSource())) {
                        adn = "ylh";
                    } else if ("tt".equals(((UnionRewardVideoAd) otherAd).getAdInfo().getAdSource())) {
                        adn = "tt";
                    } else if ("ks".equals(((UnionRewardVideoAd) otherAd).getAdInfo().getAdSource())) {
                        adn = "kuai";
                    }
                    // Differs from the win message in its result "1" and in the false and 1 passed
                    // to sendNotification.
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder()
                            .setAdnName(adn)
                            .setPrice(reportPrice)
                            .setBidType("RTB")
                            .setResult("1").build();

                    BiddingInfoList list = BiddingInfoList.newBuilder().add(biddingInfo).build();

                    RewardedVideoAd noahAd = ((RewardVideoAdWrapper) ownAd).getNoahAd();
                    noahAd.sendNotification(false, ((UnionRewardVideoAd) ownAd).getAdInfo().getEcpm(), 1, list);

                    // The competitor's AdInfo comes first and ownAd second, which is the reverse
                    // of the argument order in the win report.
                    AdEventReporter.reportBiddingResult("noah", slotId, ((UnionRewardVideoAd) otherAd).getAdInfo(), (UnionRewardVideoAd) ownAd, "third_bidding_loss");

                } else if (otherAd == null && ownAd != null) {
                    // With no competitor, the slot's average cpm times 100, truncated, is sent
                    // under the name "other".
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "noah sendLossNotification:%.2f", avgCpm);
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder()
                            .setAdnName("other")
                            .setPrice((int) (avgCpm * 100))
                            .setBidType("RTB")
                            .setResult("1").build();
                    BiddingInfoList list = BiddingInfoList.newBuilder().add(biddingInfo).build();

                    RewardedVideoAd noahAd = ((RewardVideoAdWrapper) ownAd).getNoahAd();
                    noahAd.sendNotification(false, ((UnionRewardVideoAd) ownAd).getAdInfo().getEcpm(), 1, list);

                    AdEventReporter.reportBiddingResult("noah", slotId, null, ownAd, "third_bidding_loss");
                }

                return;
            } else if ((otherAd instanceof UnionSplashAd) || ownAd instanceof UnionSplashAd) {
                // The competitor's integer ecpm is sent directly. With no competitor, nothing is
                // sent or reported.
                BLogger.d("UAD_BIDDING_LOG", "noahSplash loss");
                if (otherAd != null && ((UnionSplashAd) otherAd).getAdInfo() != null) {
                    String adn = "";
                    if ("gdt".equals(((UnionSplashAd) otherAd).getAdInfo().getAdSource())) {
                        adn = "ylh";
                    } else if ("tt".equals(((UnionSplashAd) otherAd).getAdInfo().getAdSource())) {
                        adn = "tt";
                    } else if ("ks".equals(((UnionSplashAd) otherAd).getAdInfo().getAdSource())) {
                        adn = "kuai";
                    }
                    BiddingInfo biddingInfo = BiddingInfo.newBuilder().setAdnName(adn)
                            .setPrice(((UnionSplashAd) otherAd).getAdInfo().getEcpm())
                            .setBidType("RTB")
                            .setResult("1").build();
                    BiddingInfoList list = BiddingInfoList.newBuilder().add(biddingInfo).build();

                    SplashAd noahAd = ((UnionSplashAd) ownAd).getNoahSplashAd();

                    noahAd.sendNotification(false, ((UnionSplashAd) ownAd).getAdInfo().getEcpm(), 1, list);
                    AdEventReporter.reportBiddingResult("noah", slotId, ((UnionSplashAd) otherAd).getAdInfo(), ownAd, "third_bidding_loss");
                }
            } else if ((otherAd instanceof UnionFeedAd) || ownAd instanceof UnionFeedAd) {
                if (otherAd != null && ((UnionFeedAd) otherAd).getAdInfo() != null) {
                    // The competitor's cpm is parsed once for the log and again, after the "1"
                    // substitution, for the price. A cpm that cannot be parsed throws into the
                    // catch.
                    double strPrice = Double.parseDouble(((UnionFeedAd) otherAd).getAdInfo().getCpm()) * 100;
                    BLogger.d("UAD_FEED_LOG", "noah feed sendLossNotification ecpm=%.2f", strPrice);

                    int ecpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) otherAd).getAdInfo().getSlotId());
                    String cpm;
                    if ("1".equals(((UnionFeedAd) otherAd).getAdInfo().getCpm())) {
                        cpm = ecpm + "";
                    } else {
                        cpm = ((UnionFeedAd) otherAd).getAdInfo().getCpm();
                    }
                    // Truncated after scaling. For example, cpm "3.07" gives 307 or 306, depending
                    // on how the double rounds.
                    int reportPrice = (int) (Double.parseDouble(cpm) * 100);

                    ((UnionFeedAd) ownAd).getNoahFeedAd().sendLossNotification(reportPrice, 1);
                    AdEventReporter.reportBiddingResult("noah", slotId, ((UnionFeedAd) otherAd).getAdInfo(), ownAd, "third_bidding_loss");

                } else if (otherAd == null && ownAd != null) {
                    // With no competitor, the slot's average cpm times 100, truncated, is sent to
                    // the feed ad.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=%.2f", avgCpm);

                    ((UnionFeedAd) ownAd).getNoahFeedAd().sendLossNotification((int) (avgCpm * 100), 1);
                    AdEventReporter.reportBiddingResult("noah", slotId, null, ownAd, "third_bidding_loss");

                }
            }
        } catch (Exception e) {
            // The error is logged and reported under third_bidding_loss, and the method returns
            // normally.
            BLogger.e("UAD_BIDDING_LOG", "noah sendLossNotification Exception:%s", e.getMessage());
            AdEventReporter.reportBiddingError("noah", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

}
