/*
 * Connects this union ad layer to KsAdSDK. initSdk starts the SDK, and each load method builds a
 * KsScene from a UnionAdSlot, asks KsAdSDK.getLoadManager() for ads, and turns returned SDK ads
 * into an AdInfo plus a wrapper such as SplashAdImpl, FeedAdImpl, AdWrapper or
 * RewardVideoAdWrapper. The static initialized flag is shared by every load and is set only by the
 * SDK's start-success callback, so loads made before that callback fail at once. On an error or an
 * empty result a load either calls its listener's onError or hands control to its fallback handler
 * or task with start("ks"); on success the wrapper goes to the task or to the listener.
 * sendWinNotification and sendLossNotification pass prices, as cpm times 100, back to the SDK ads
 * after bidding.
 */
package com.lannevel.union.sdk.anythink;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.InstalledAppsUtil;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdWrapper;
import com.lannevel.union.sdk.ad.DrawAdImpl;
import com.lannevel.union.sdk.ad.FeedAdImpl;
import com.lannevel.union.sdk.ad.InteractionAdImpl;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdDuplicateChecker;
import com.lannevel.union.sdk.bidding.BiddingReportBuilder;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * All members are static, so the flag, stored app id and install map below are shared by every
 * caller in the process.
 */
public class KuaishouAdLoader {

    /**
     * Maps a key to the AdInfo to report when an install finishes; dispatchInstallEvent looks
     * entries up by download URL and removes them. It stays null until the first
     * addInstallListener call.
     */
    private static HashMap<String, AdInfo> installListeners;
    /**
     * Becomes true only in the SDK start-success callback and is never set back to false here.
     * Every load method checks it first and takes its early error path while it is false.
     */
    private static boolean initialized = false;
    /**
     * App id from the last initSdk call that reached KsAdSDK.start(). Later initSdk calls compare
     * against it, and loadRewardVideoAd passes it to ExtraParamsUtils when building the reward
     * extra data.
     */
    private static String appId;

    /**
     * Starts the SDK for appId with a controller that answers its device questions; the outcome
     * arrives later through the start callback, not through this method's return.
     */
    public static void initSdk(Context context, String appId, final boolean isDebug) {
        try {
            // Initialises either on a call with a non-empty id before the success callback has
            // fired, or whenever an id was stored and the new one differs. Example: after
            // initSdk(ctx, "A") has succeeded, another initSdk(ctx, "A") does nothing, while
            // initSdk(ctx, "B") initialises again. Before the callback fires, a repeat call with
            // "A" initialises again. An empty id on a first call does nothing.
            if ((!TextUtils.isEmpty(appId) && !initialized) || (!TextUtils.isEmpty(KuaishouAdLoader.appId) && !KuaishouAdLoader.appId.equals(appId))) {
                // The config uses the app's package name as the app name and passes isDebug
                // through to the SDK's debug switch.
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(appId)
                        .appName(context.getPackageName())
                        .showNotification(true)
                        .customController(new KsCustomController() {

                            // Each can-method in this controller answers false, while the getter
                            // methods supply device values from GlobalConfig and the
                            // installed-package list from InstalledAppsUtil.
                            @Override
                            public boolean canReadLocation() {
                                return false;
                            }

                            @Override
                            public boolean canUseMacAddress() {
                                return false;
                            }

                            @Override
                            public boolean canUseNetworkState() {
                                return false;
                            }

                            @Override
                            public boolean canUsePhoneState() {
                                return false;
                            }

                            @Override
                            public String getImei() {
                                return GlobalConfig.getImei();
                            }

                            @Override
                            public boolean canReadInstalledPackages() {
                                return false;
                            }

                            @Override
                            public List<String> getInstalledPackages() {
                                // Uses the context passed to initSdk, captured by this anonymous
                                // controller.
                                return InstalledAppsUtil.getInstance().getInstalledPackages(context);
                            }

                            @Override
                            public boolean canUseOaid() {
                                return false;
                            }

                            @Override
                            public String getOaid() {
                                return GlobalConfig.getOAID();
                            }

                            @Override
                            public String getAndroidId() {
                                return GlobalConfig.getAndroidId();
                            }

                            @Override
                            public String getMacAddress() {
                                return GlobalConfig.getMac();
                            }
                        })
                        .setStartCallback(new KsInitCallback() {
                            @Override
                            public void onSuccess() {
                                // The only place initialized becomes true; load calls made before
                                // this point take their early error path.
                                initialized = true;
                                // Success is reported as code 1 with an empty message; a failure
                                // passes the SDK's own code and message on unchanged and leaves
                                // initialized false.
                                AdEventReporter.reportInitResult("ks", 1, "");
                                BLogger.d("UAD_LOG", "快手SDK初始化成功");

                            }

                            @Override
                            public void onFail(int i, String s) {
                                AdEventReporter.reportInitResult("ks", i, s);
                                BLogger.e("UAD_LOG", "快手SDK初始化失败%d ：%s", i, s);

                            }
                        })
                        .debug(isDebug)
                        .build());
                // start() is called right after init(). appId is stored whether or not the start
                // later succeeds; a failed start is retried on the next call because initialized
                // is still false.
                KsAdSDK.start();
                KuaishouAdLoader.appId = appId;
            }

        } catch (Exception e) {
            // Any exception from init or start is reported as code 0, with an empty message when
            // the exception has none; initialized is left untouched.
            AdEventReporter.reportInitResult("ks", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "快手SDK初始化失败");
            e.printStackTrace();
        }
    }

    /**
     * Loads one splash ad. Failures either reach listener.onError or, while fallbackInfo is not
     * exhausted, hand over with fallbackInfo.start("ks"). isBuff only chooses whether load errors
     * go to AdErrorReporter or AdEventReporter.
     */
    public static void loadSplashAd(UnionAdSlot adSlot, final UnionSplashAd.UnionSplashAdListener listener, final AdFallbackHandler fallbackInfo, final String placementId, long timeOut, final boolean isBuff) {
        UnionAdSlot tempSlot = null;
        try {
            // The callbacks below work on this clone. A null adSlot or a clone that throws leaves
            // tempSlot null, which sends the call to the else branch at the end.
            tempSlot = adSlot.clone();
        } catch (Exception e) {

        }
        long pid = 0;
        // Both a missing clone and an SDK that has not reported success end up in the else branch.
        if (tempSlot != null && initialized) {
            AdEventReporter.reportSlotRequest(tempSlot, "ks");
            try {
                // A unit id that is not a number leaves pid at 0 and the request still goes out.
                // Example: unitId "abc" builds a scene for position 0.
                pid = Long.parseLong(tempSlot.getUnitId());
            } catch (Exception e) {
            }
            KsScene scene = new KsScene.Builder(pid).build();
            // The slot request is already reported at this point, so it is counted even when no
            // load manager exists.
            if (KsAdSDK.getLoadManager() == null) {
                listener.onError(60007, "ks sdk not init");
                return;
            }
            BLogger.d("UAD_LOG", "请求KS开屏广告：%d", scene.getPosId());
            final UnionAdSlot finalTempSlot = tempSlot;
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                        @Override
                        public void onError(final int code, final String msg) {
                            // The load error is recorded under code 60007, with the SDK's code and
                            // message joined as "code:msg"; code 5 and message "x" give "5:x".
                            if (isBuff) {
                                AdErrorReporter.reportLoadError(finalTempSlot, "ks", 60007, code + ":" + msg);
                            } else {
                                AdEventReporter.reportLoadError(finalTempSlot, "ks", 60007, code + ":" + msg);
                            }
                            BLogger.e("UAD_LOG", "请求KS开屏广告失败 %d : %s", code, msg);
                            // Exactly one of two things happens: with no fallback, or an exhausted
                            // one, the listener sees the SDK error; otherwise the fallback moves
                            // on and the listener is not called.
                            if (fallbackInfo == null || fallbackInfo.isExhausted()) {
                                if (listener != null) {
                                    listener.onError(code, msg);
                                }

                            } else {
                                fallbackInfo.start("ks");
                            }
                        }

                        @Override
                        public void onRequestResult(int code) {

                        }

                        @Override
                        public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                            // A null ad on the success callback is handled like an error: 60008 is
                            // recorded by slot id, and the same fallback-or-listener choice is
                            // made, with code -1 for the listener.
                            if (ksSplashScreenAd == null) {
                                if (isBuff) {
                                    AdErrorReporter.reportErrorBySlotId(finalTempSlot.getSlotId(), "ks", 60008, "");
                                } else {
                                    AdEventReporter.reportErrorBySlotId(finalTempSlot.getSlotId(), "ks", 60008, "");
                                }
                                BLogger.e("UAD_LOG", "请求KS开屏广告无返回数据");
                                if (fallbackInfo == null || fallbackInfo.isExhausted()) {
                                    if (listener != null) {
                                        listener.onError(-1, "请求KS开屏广告无返回数据");
                                    }

                                } else {
                                    fallbackInfo.start("ks");
                                }
                                return;
                            }
                            // Every field copied below comes from the clone, not from the caller's
                            // slot.
                            AdInfo adInfo = AdInfo.create(finalTempSlot.getSlotId(), finalTempSlot.getUnitId(), ksSplashScreenAd);
                            adInfo.setPlacementId(placementId);
                            adInfo.setAppInfo(finalTempSlot.getAppInfo());
                            adInfo.setWebInfo(finalTempSlot.getWebInfo());
                            try {
                                // With wf switch "2" the price comes from the returned ad: the raw
                                // ECPM is stored, and cpm is ECPM divided by 100 at two decimals.
                                // Example: ECPM 1234 gives cpm "12.34". The comma replace keeps a
                                // dot where the default locale would write "12,34". Any other
                                // switch value copies the slot's configured cpm.
                                if ("2".equals(finalTempSlot.getWf_switch())) {
                                    adInfo.setEcpm(ksSplashScreenAd.getECPM());
                                    String eCpm = String.format("%.2f", ksSplashScreenAd.getECPM() / 100f).replace(",", ".");
                                    adInfo.setCpm(eCpm);

                                } else {
                                    adInfo.setCpm(finalTempSlot.getCpm());
                                }
                            } catch (Exception e) {
                                // A failure while pricing is only logged; loading goes on and the
                                // AdInfo keeps whatever cpm it had.
                                BLogger.e("UAD_BIDDING_LOG", "setCpm error:%s", e.getMessage());
                            }
                            adInfo.setWfSort(finalTempSlot.getWf_sort());
                            adInfo.setWfSwitch(finalTempSlot.getWf_switch());
                            adInfo.setUnitId(finalTempSlot.getUnitId());
                            adInfo.setValidTime(finalTempSlot.getValid_time());
                            // Fetch duration is the time since the slot's start fetch time. It is
                            // set just for reportAdLoaded and cleared to 0 right after, so later
                            // reads of this AdInfo see 0.
                            adInfo.setFetchDuration(System.currentTimeMillis() - finalTempSlot.getStartFetchTime());
                            SplashAdImpl splashAd = new SplashAdImpl(ksSplashScreenAd, adInfo);
                            // The loaded event is reported before the listener receives the ad.
                            AdEventReporter.reportAdLoaded(adInfo);
                            adInfo.setFetchDuration(0L);
                            if (listener != null) {
                                listener.onLoad(splashAd);
                            }
                            // The two log lines differ only in wording for the wf switch "2" case;
                            // the ad is already delivered by now.
                            if ("2".equals(adInfo.getWfSwitch())) {
                                BLogger.d("UAD_LOG", "请求KS bidding开屏广告成功 cpm=%s", splashAd.getAdInfo().getCpm());
                            } else {
                                BLogger.d("UAD_LOG", "请求KS开屏广告成功 cpm=%s", splashAd.getAdInfo().getCpm());
                            }
                        }
                    }
            );
        } else {
            // The listener always gets 60006 here. The report uses 60001 when the SDK is
            // initialised, which can only mean the clone was missing, and 60006 otherwise; with no
            // clone the slot id reported is pid, still 0.
            if (listener != null) {
                listener.onError(60006, "请求KS开屏广告错误");
            }
            AdEventReporter.reportErrorBySlotId(tempSlot == null ? pid : tempSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求KS开屏广告错误%d", 60006);
        }

    }

    /**
     * Splash load driven by a RewardAdConfig. Errors go to the config's task or its
     * fullScreenListener, and a loaded ad is wrapped in an AdWrapper marked full screen. enabled
     * chooses AdErrorReporter for load errors, skips the cached report, and, together with a task,
     * sends the loaded ad to the task.
     */
    public static void loadSplashAdWithConfig(UnionAdSlot slot, RewardAdConfig rewardAdConfig) {
        // A null config ends the call with no report and no callback.
        if (rewardAdConfig == null) return;
        long pid = 0;
        // Early failures go to fullScreenListener with 60006 and are reported through
        // AdEventReporter whatever enabled says; pid is still 0 when the slot is null.
        if (slot == null || !initialized) {
            if (rewardAdConfig.fullScreenListener != null) {
                rewardAdConfig.fullScreenListener.onError(60006, "请求KS全屏开屏广告错误");
            }
            AdEventReporter.reportErrorBySlotId(slot == null ? pid : slot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_SPLASH_LOG", "请求KS全屏开屏广告错误%d", 60006);
            return;
        }
        // Reported before the unit id is parsed, so even a non-numeric unit id counts as a
        // request.
        AdEventReporter.reportSlotRequest(slot, "ks");
        try {
            pid = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(pid).build();
        // This failure goes straight to fullScreenListener and does not consult taskInfo.
        if (KsAdSDK.getLoadManager() == null) {
            rewardAdConfig.fullScreenListener.onError(60007, "ks sdk not init");
            return;
        }
        // Prefixed to every log line of this load, so lines from loads of different slots can be
        // matched to their slot and unit id.
        String slotLabel = slot.getSlotId() + " unitId:" + slot.getUnitId();
        BLogger.d("UAD_SPLASH_LOG", "%s请求KS开屏广告：%d", slotLabel, scene.getPosId());
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                    @Override
                    public void onError(final int code, final String msg) {
                        BLogger.e("UAD_SPLASH_LOG", "%s ks onError", slotLabel);
                        // enabled picks AdErrorReporter, otherwise AdEventReporter; the recorded
                        // code is 60007 either way.
                        if (rewardAdConfig.enabled) {
                            AdErrorReporter.reportLoadError(slot, "ks", 60007, code + ":" + msg);
                        } else {
                            AdEventReporter.reportLoadError(slot, "ks", 60007, code + ":" + msg);
                        }
                        BLogger.e("UAD_SPLASH_LOG", "%s请求KS开屏广告失败 %d : %s", slotLabel, code, msg);

                        // With no task, or an exhausted one, the listener gets the SDK error;
                        // otherwise the task moves on and the listener is not called.
                        if (rewardAdConfig.taskInfo == null || rewardAdConfig.taskInfo.isExhausted()) {
                            if (rewardAdConfig.fullScreenListener != null) {
                                rewardAdConfig.fullScreenListener.onError(code, msg);
                            }

                        } else {
                            rewardAdConfig.taskInfo.start("ks");
                        }
                    }

                    @Override
                    public void onRequestResult(int code) {
                        BLogger.e("UAD_SPLASH_LOG", "%s ks onRequestResult:%d", slotLabel, code);
                    }

                    @Override
                    public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                        BLogger.e("UAD_SPLASH_LOG", "%s ks onSplashScreenAdLoad", slotLabel);
                        // A null ad records 60008 and takes the same task-or-listener choice,
                        // giving the listener code -1.
                        if (ksSplashScreenAd == null) {
                            if (rewardAdConfig.enabled) {
                                AdErrorReporter.reportErrorBySlotId(slot.getSlotId(), "ks", 60008, "");
                            } else {
                                AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "ks", 60008, "");
                            }
                            BLogger.e("UAD_SPLASH_LOG", "%s请求KS开屏广告无返回数据", slotLabel);
                            if (rewardAdConfig.taskInfo == null || rewardAdConfig.taskInfo.isExhausted()) {
                                if (rewardAdConfig.fullScreenListener != null) {
                                    rewardAdConfig.fullScreenListener.onError(-1, "请求KS开屏广告无返回数据");
                                }

                            } else {
                                rewardAdConfig.taskInfo.start("ks");
                            }
                            return;
                        }
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ksSplashScreenAd);
                        adInfo.setPlacementId(rewardAdConfig.placementId);
                        adInfo.setAppInfo(slot.getAppInfo());
                        adInfo.setWebInfo(slot.getWebInfo());
                        try {
                            // Same pricing rule as the other loads: with wf switch "2", ECPM 250
                            // becomes cpm "2.50"; otherwise the slot cpm is copied.
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.setEcpm(ksSplashScreenAd.getECPM());
                                String eCpm = String.format("%.2f", ksSplashScreenAd.getECPM() / 100f).replace(",", ".");
                                adInfo.setCpm(eCpm);

                            } else {
                                adInfo.setCpm(slot.getCpm());
                            }
                        } catch (Exception e) {
                            BLogger.e("UAD_SPLASH_LOG", "%s setCpm error:%s", slotLabel, e.getMessage());
                        }
                        adInfo.setWfSort(slot.getWf_sort());
                        adInfo.setWfSwitch(slot.getWf_switch());
                        // The full-screen flag "1" is set only on this path among the two splash
                        // loaders.
                        adInfo.setFullScreenFlag("1");
                        adInfo.setUnitId(slot.getUnitId());
                        adInfo.setValidTime(slot.getValid_time());
                        adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                        // The wrapper is tagged with source "ks" and carries the SDK splash ad,
                        // which sendWinNotification and sendLossNotification later look up through
                        // getKsSplashAd.
                        AdWrapper adWrapper = new AdWrapper(adInfo, "ks");
                        adWrapper.setKsSplashAd(ksSplashScreenAd);
                        AdEventReporter.reportAdLoaded(adInfo);
                        // Cleared after the loaded report, so later reads of this AdInfo see 0.
                        adInfo.setFetchDuration(0L);
                        // Cached is reported only when enabled is false.
                        if (!rewardAdConfig.enabled) {
                            AdEventReporter.reportCached(adInfo);
                        }
                        if ("2".equals(adInfo.getWfSwitch())) {
                            BLogger.d("UAD_SPLASH_LOG", "%s请求KS bidding开屏广告成功 cpm=%s", slotLabel, adWrapper.getAdInfo().getCpm());
                        } else {
                            BLogger.d("UAD_SPLASH_LOG", "%s请求KS开屏广告成功 cpm=%s", slotLabel, adWrapper.getAdInfo().getCpm());
                        }
                        // The ad goes to taskInfo.onAdLoaded only when a task exists and enabled
                        // is true; in every other case fullScreenListener receives it, if set.
                        if (rewardAdConfig.taskInfo != null && rewardAdConfig.enabled) {
                            rewardAdConfig.taskInfo.onAdLoaded(adWrapper);
                        } else {
                            if (rewardAdConfig.fullScreenListener != null) {
                                rewardAdConfig.fullScreenListener.onLoad(adWrapper);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Requests one reward video for the slot. The request carries a device id and extra data that
     * are read back on load to fill the AdInfo's transUuid. Loaded ads go to the task when enabled
     * and a task exist, otherwise to rewardListener.
     */
    public static void loadRewardVideoAd(UnionAdSlot adSlot, final RewardAdConfig rewardAdConfig) {
        if (rewardAdConfig == null) return;

        long pid = 0;
        // Early failure: rewardListener gets 60006; enabled picks the reporter, and the reported
        // code is 60001 when initialised (so the slot was null) and 60006 otherwise.
        if (adSlot == null || !initialized) {
            if (rewardAdConfig.rewardListener != null) {
                rewardAdConfig.rewardListener.onError(60006, "请求KS激励视频广告错误");
            }
            if (rewardAdConfig.enabled) {
                AdErrorReporter.reportErrorBySlotId(adSlot == null ? pid : adSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportErrorBySlotId(adSlot == null ? pid : adSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS激励视频广告错误%d", 60006);
            return;

        }
        // When enabled and the cache already holds an ad for this unit id, no request is made. No
        // task, or handleError returning true, ends the call; false moves the chain on with
        // start("ks"). The listener is never called on this path.
        if (rewardAdConfig.enabled && AdCacheManager.hasCachedAd(adSlot.getUnitId())) {
            if (rewardAdConfig.taskInfo == null || rewardAdConfig.taskInfo.handleError(60007, adSlot.getUnitId() + "广告位已经存在缓存")) {
                return;
            }
            rewardAdConfig.taskInfo.start("ks");
            return;
        }
        // Forces a single ad per request, overwriting whatever count the slot carried.
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS激励视频广告 adCount = %d", adSlot.getAdCount());

        // A non-numeric unit id leaves pid at 0.
        try {
            pid = Long.parseLong(adSlot.getUnitId());
        } catch (Exception e) {
        }
        // thirdUserId and extraData travel in the scene's reward callback data. extraData must be
        // a JSON string for transUuid to be recovered in the load callback.
        Map<String, String> map = new HashMap<>();
        map.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
        map.put("extraData", ExtraParamsUtils.getExtraParams(appId, adSlot));
        final KsScene rewardScene = new KsScene.Builder(pid).rewardCallbackExtraData(map).build();
        // Reported before the load manager check, so the request is counted even when it cannot be
        // sent; enabled is passed along to the report.
        AdEventReporter.reportRequestBuffered(adSlot, "ks", rewardAdConfig.enabled);

        // With no load manager the outcome depends on isExhausted: rewardListener gets 60007 when
        // the task is absent or exhausted, otherwise the task moves on.
        if (KsAdSDK.getLoadManager() == null) {
            if (rewardAdConfig.taskInfo == null || rewardAdConfig.taskInfo.isExhausted()) {
                if (rewardAdConfig.rewardListener != null) {
                    rewardAdConfig.rewardListener.onError(60007, "ks sdk not init");
                }

            } else {
                rewardAdConfig.taskInfo.start("ks");
            }
            return;
        }
        KsAdSDK.getLoadManager().loadRewardVideoAd(rewardScene, new KsLoadManager.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String msg) {
                        // The failure is recorded twice: once as a load error under 60007 by the
                        // reporter enabled selects, and once as a load failure with the SDK's own
                        // code and message.
                        if (rewardAdConfig.enabled) {
                            AdErrorReporter.reportLoadError(adSlot, "ks", 60007, code + ":" + msg);
                        } else {
                            AdEventReporter.reportLoadError(adSlot, "ks", 60007, code + ":" + msg);
                        }
                        AdEventReporter.reportLoadFailure(adSlot, "ks", code, msg);
                        BLogger.e("UAD_LOG", "%s 请求KS激励视频广告失败 %d : %s", adSlot.getUnitId(), code, msg);
                        // A task takes precedence over the listener: when taskInfo exists the
                        // listener is not told here, and handleError returning false moves the
                        // chain on.
                        if (rewardAdConfig.taskInfo != null) {
                            if (!rewardAdConfig.taskInfo.handleError(code, msg)) {
                                rewardAdConfig.taskInfo.start("ks");
                            }
                        } else if (rewardAdConfig.rewardListener != null) {
                            rewardAdConfig.rewardListener.onError(code, msg);
                        }
                    }

                    @Override
                    public void onRewardVideoResult(List<KsRewardVideoAd> adList) {

                    }

                    @Override
                    public void onRewardVideoAdLoad(List<KsRewardVideoAd> adList) {
                        // For an empty or null list the task-or-listener choice is made first and
                        // 60008 is recorded afterwards; the listener gets code -1.
                        if (adList == null || adList.size() == 0) {
                            if (rewardAdConfig.taskInfo == null || rewardAdConfig.taskInfo.isExhausted()) {
                                if (rewardAdConfig.rewardListener != null) {
                                    rewardAdConfig.rewardListener.onError(-1, "请求KS激励视频广告无返回数据");
                                }

                            } else {
                                rewardAdConfig.taskInfo.start("ks");
                            }

                            if (rewardAdConfig.enabled) {
                                AdErrorReporter.reportErrorBySlotId(adSlot.getSlotId(), "ks", 60008, "");
                            } else {
                                AdEventReporter.reportErrorBySlotId(adSlot.getSlotId(), "ks", 60008, "");
                            }
                            BLogger.e("UAD_LOG", "请求KS激励视频广告无返回数据");
                            return;
                        }
                        // Only the first ad of the list is used; any others are dropped.
                        AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), adList.get(0));
                        // Reads back the extraData string put into the map above and copies its
                        // transUuid; optString yields an empty string when the key is missing, and
                        // a parse failure is printed and leaves transUuid unset.
                        if (rewardScene != null && rewardScene.getRewardCallbackExtraData() != null) {
                            try {
                                String extraData = (String) rewardScene.getRewardCallbackExtraData().get("extraData");
                                JSONObject extraJson = new JSONObject(extraData);
                                String transUuid = extraJson.optString("transUuid");
                                adInfo.setTransUuid(transUuid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The online status, request count, retry count and force flag are copied
                        // only by the reward, full-screen video and self-rendered full-screen
                        // loaders.
                        adInfo.setAdOnlineStatus(adSlot.getAd_online_staus());
                        adInfo.setPlacementId(rewardAdConfig.placementId);
                        adInfo.setAppInfo(adSlot.getAppInfo());
                        adInfo.setWebInfo(adSlot.getWebInfo());
                        try {
                            // Pricing from the first ad when wf switch is "2": ECPM 1500 gives cpm
                            // "15.00"; otherwise the slot cpm is used.
                            if ("2".equals(adSlot.getWf_switch())) {
                                adInfo.setEcpm(adList.get(0).getECPM());
                                String eCpm = String.format("%.2f", adList.get(0).getECPM() / 100f).replace(",", ".");
                                adInfo.setCpm(eCpm);

                            } else {
                                adInfo.setCpm(adSlot.getCpm());
                            }
                        } catch (Exception e) {
                            BLogger.e("UAD_BIDDING_LOG", "setCpm error:%s", e.getMessage());
                        }
                        adInfo.setWfSwitch(adSlot.getWf_switch());
                        adInfo.setWfSort(adSlot.getWf_sort());
                        adInfo.setValidTime(adSlot.getValid_time());
                        adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
                        adInfo.setReqCount(adSlot.getReq_count());
                        adInfo.setRetryCount(adSlot.getRty_cn());
                        adInfo.setForce(adSlot.isIs_force());
                        // The duplicate check runs on every load, but its result matters only when
                        // enabled: a duplicate is then reported, never wrapped, and the task
                        // decides through handleError whether to stop or move on.
                        boolean isDuplicate = AdDuplicateChecker.isDuplicate(adSlot.getSlotId(), adList.get(0));
                        if (rewardAdConfig.enabled && isDuplicate) {
                            BLogger.d("UAD_LOG", "请求KS激励视频广告成功、存在相同的物料，不做缓存");
                            AdEventReporter.reportDuplicate(adInfo);
                            if (rewardAdConfig.taskInfo == null || rewardAdConfig.taskInfo.handleError(60007, "请求KS激励视频广告成功、存在相同的物料，不做缓存")) {
                                return;
                            }
                            rewardAdConfig.taskInfo.start("ks");
                            return;
                        }
                        // Only past the duplicate check is the ad wrapped and reported as loaded.
                        RewardVideoAdWrapper adWrapper = new RewardVideoAdWrapper(adList.get(0), adInfo);
                        AdEventReporter.reportAdLoaded(adInfo);
                        adInfo.setFetchDuration(0L);
                        // Cached is reported only when enabled is false.
                        if (!rewardAdConfig.enabled) {
                            AdEventReporter.reportCached(adInfo);
                        }
                        BLogger.d("UAD_LOG", "请求KS激励视频广告成功");
                        // Delivery follows the same rule as elsewhere: task when present and
                        // enabled, otherwise rewardListener.
                        if (rewardAdConfig.taskInfo != null && rewardAdConfig.enabled) {
                            rewardAdConfig.taskInfo.onAdLoaded(adWrapper);
                        } else {
                            if (rewardAdConfig.rewardListener != null) {
                                rewardAdConfig.rewardListener.onLoad(adWrapper);
                            }
                        }

                    }

                }
        );
    }


    /**
     * Loads a full-screen ad through the SDK's interstitial loader, one ad per request, wrapping
     * it in an AdWrapper marked full screen. Routing of errors and results follows the same
     * task-or-listener rules as loadRewardVideoAd.
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot adSlot, final RewardAdConfig config) {
        if (config == null) return;
        // Early failure: fullScreenListener gets 60006, enabled picks the reporter, and the
        // reported code is 60001 when initialised and 60006 otherwise.
        if (adSlot == null || !initialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求KS全屏视频广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS全屏视频广告错误%d", 60006);
            return;
        }
        // Forces a single ad per request regardless of the slot's count.
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求KS全屏视频广告(新插屏) adCount = %d", adSlot.getAdCount());
        long pid = 0;
        try {
            pid = Long.parseLong(adSlot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(pid).build();
        // Counted before the load manager check, so it is recorded even when the request is never
        // sent.
        AdEventReporter.reportRequestBuffered(adSlot, "ks", config.enabled);

        // With no load manager the listener gets 60007 only when the task is absent or exhausted;
        // otherwise the task moves on.
        if (KsAdSDK.getLoadManager() == null) {
            if (config.taskInfo == null || config.taskInfo.isExhausted()) {
                if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(60007, "ks sdk LoadManager is null");
                }

            } else {
                config.taskInfo.start("ks");
            }
            return;
        }
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (config.enabled) {
                    AdErrorReporter.reportLoadError(adSlot, "ks", 60007, code + ":" + msg);
                } else {
                    AdEventReporter.reportLoadError(adSlot, "ks", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求KS全屏视频广告(新插屏)失败 %d : %s", code, msg);
                // With a task, handleError decides: false moves the chain on, true ends it
                // silently; without a task the listener gets the SDK error.
                if (config.taskInfo != null) {
                    if (!config.taskInfo.handleError(code, msg)) {
                        config.taskInfo.start("ks");
                    }
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(code, msg);
                }
            }

            @Override
            public void onRequestResult(int i) {
                BLogger.d("UAD_LOG", "请求KS全屏视频广告(新插屏) onRequestResult=%d", i);
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                // An empty or null list makes the task-or-listener choice first, then records
                // 60008 through the reporter enabled selects.
                if (list == null || list.size() == 0) {
                    if (config.taskInfo == null || config.taskInfo.isExhausted()) {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(-1, "请求KS全屏视频广告无返回数据");
                        }

                    } else {
                        config.taskInfo.start("ks");
                    }
                    if (config.enabled) {
                        AdErrorReporter.reportErrorBySlotId(adSlot.getSlotId(), "ks", 60008, "");
                    } else {
                        AdEventReporter.reportErrorBySlotId(adSlot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS全屏视频广告(新插屏)无返回数据");
                    return;
                }
                // Only the first returned interstitial is used.
                KsInterstitialAd ksInterstitialAd = list.get(0);
                AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), ksInterstitialAd);
                adInfo.setAdOnlineStatus(adSlot.getAd_online_staus());
                adInfo.setPlacementId(config.placementId);
                adInfo.setAppInfo(adSlot.getAppInfo());
                adInfo.setWebInfo(adSlot.getWebInfo());
                try {
                    // Priced from the ad's ECPM when wf switch is "2", e.g. 990 gives "9.90";
                    // otherwise the slot cpm is copied.
                    if ("2".equals(adSlot.getWf_switch())) {
                        adInfo.setEcpm(ksInterstitialAd.getECPM());
                        String eCpm = String.format("%.2f", ksInterstitialAd.getECPM() / 100f).replace(",", ".");
                        adInfo.setCpm(eCpm);

                    } else {
                        adInfo.setCpm(adSlot.getCpm());
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_BIDDING_LOG", "setCpm error:%s", e.getMessage());
                }
                adInfo.setValidTime(adSlot.getValid_time());
                adInfo.setWfSwitch(adSlot.getWf_switch());
                adInfo.setWfSort(adSlot.getWf_sort());
                adInfo.setFullScreenFlag("1");
                adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
                adInfo.setReqCount(adSlot.getReq_count());
                adInfo.setRetryCount(adSlot.getRty_cn());
                adInfo.setForce(adSlot.isIs_force());
                // A duplicate matters only when enabled: it is reported and dropped, and
                // handleError decides whether the task moves on.
                boolean isDuplicate = AdDuplicateChecker.isDuplicate(adSlot.getSlotId(), ksInterstitialAd);
                if (config.enabled && isDuplicate) {
                    BLogger.d("UAD_LOG", "请求KS全屏视频广告(新插屏)成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportDuplicate(adInfo);
                    if (config.taskInfo == null || config.taskInfo.handleError(60007, "请求KS全屏视频广告成功、存在相同的物料，不做缓存")) {
                        return;
                    }
                    config.taskInfo.start("ks");
                    return;
                }
                // The wrapper holds the SDK interstitial ad, which sendWinNotification and
                // sendLossNotification later reach through getKsInterstitialAd.
                AdWrapper adWrapper = new AdWrapper(ksInterstitialAd, adInfo);
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0L);
                // Cached is reported only for non-enabled loads.
                if (!config.enabled) {
                    AdEventReporter.reportCached(adInfo);
                }
                BLogger.d("UAD_LOG", "请求KS全屏视频广告(新插屏)成功");
                if (config.taskInfo != null && config.enabled) {
                    config.taskInfo.onAdLoaded(adWrapper);
                } else {
                    if (config.fullScreenListener != null) {
                        config.fullScreenListener.onLoad(adWrapper);
                    }

                }
            }
        });
    }

    /**
     * Ignores empty keys and null info. The map is created lazily. A repeated key replaces the
     * earlier info.
     */
    public static void addInstallListener(String key, AdInfo adInfo) {
        // Callers must add an entry before the matching install event arrives; an event for an
        // unknown key is ignored.
        if (TextUtils.isEmpty(key) || adInfo == null) return;
        if (installListeners == null) installListeners = new HashMap<>();
        BLogger.d("UAD_LOG", "添加进KS安装监听队列 %s", key);
        installListeners.put(key, adInfo);
    }

    /**
     * Reports install finish for the AdInfo stored under downloadUrl and removes the entry, so a
     * second event for the same URL returns false. Returns true only when an entry was found.
     */
    public static boolean dispatchInstallEvent(String downloadUrl, int msgType) {
        // False before any entry was added or once every entry has been consumed.
        if (installListeners == null || installListeners.isEmpty()) {
            return false;
        }
        AdInfo info = installListeners.remove(downloadUrl);
        if (info != null) {
            BLogger.d("UAD_LOG", "安装KS广告事件上报 %s", downloadUrl);
            AdEventReporter.reportInstallFinish(info, msgType);
            return true;
        }
        return false;
    }

    /**
     * Entry point for feed loads: after the shared initialisation check it hands off to the
     * self-rendered or template loader, passing every argument through unchanged.
     */
    public static void loadFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener adListener, final AdFallbackHandler fallbackInfo, final String placementId, boolean isBuff) {
        // Early failures give the listener 60006 and are reported through AdEventReporter
        // regardless of isBuff.
        if (unionAdSlot == null || !initialized) {
            if (adListener != null) {
                adListener.onError(60006, "请求KS信息流广告错误");
            }
            AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_FEED_LOG", "请求KS信息流广告错误%d ", 60006);
            return;
        }
        BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 adCount=%d unitId=%s slotType=%d", unionAdSlot.getAdCount(), unionAdSlot.getUnitId(), unionAdSlot.getSlotType());
        // slot type 1 is self-rendered, anything else is a template feed
        if (unionAdSlot.getSlotType() == 1) {
            loadSelfRenderFeedAd(unionAdSlot, adListener, fallbackInfo, placementId, isBuff);
        } else {
            loadTemplateFeedAd(unionAdSlot, adListener, fallbackInfo, placementId, isBuff);
        }

    }

    private static void loadSelfRenderFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener adListener, final AdFallbackHandler fallbackInfo, final String placementId, final boolean isBuff) {
        // A zero express width means full screen width: the value is truncated to whole dp and
        // converted to pixels. Example: a 1080-pixel screen at density 3 gives 360.5 dp, passed on
        // as 360.
        float expressWidth = unionAdSlot.getExpressViewWidth() == 0f ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        int width = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) expressWidth);

        BLogger.d("UAD_FEED_LOG", "请求KS自渲染信息流广告 unitId=%s width=%d adCount=%d", unionAdSlot.getUnitId(), width, unionAdSlot.getAdCount());
        long pid = 0;
        try {
            pid = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        // adNum takes the slot's ad count as is, so this load can return several ads.
        KsScene scene = new KsScene.Builder(pid).width(width).adNum(unionAdSlot.getAdCount()).build();
        AdEventReporter.reportSlotRequest(unionAdSlot, "ks");
        // This failure calls the listener directly with 60006 and skips fallbackInfo.
        if (KsAdSDK.getLoadManager() == null) {
            if (adListener != null) {
                adListener.onError(60006, "KS LoadManager null");
            }
            return;
        }

        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                // The fallback choice comes first. isBuff suppresses the load-error report
                // entirely rather than switching reporters.
                if (fallbackInfo == null || fallbackInfo.isExhausted()) {
                    if (adListener != null) {
                        adListener.onError(code, msg);
                    }

                } else {
                    fallbackInfo.start("ks");
                }
                if (!isBuff) {
                    AdEventReporter.reportLoadError(unionAdSlot, "ks", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_FEED_LOG", "请求KS信息流自渲染广告失败 %d : %s", code, msg);
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> adList) {
                // An empty or null list makes the fallback-or-listener choice, then records 60008
                // through AdEventReporter whatever isBuff is.
                if (adList == null || adList.size() == 0) {
                    if (fallbackInfo == null || fallbackInfo.isExhausted()) {
                        if (adListener != null) {
                            adListener.onError(-1, "请求KS信息流自渲染广告无返回数据");
                        }

                    } else {
                        fallbackInfo.start("ks");
                    }
                    AdEventReporter.reportErrorBySlotId(unionAdSlot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求KS信息流自渲染广告无返回数据");

                    return;
                }
                // Each returned ad gets its own AdInfo, FeedAdImpl and loaded report; the listener
                // then receives all of them in one onLoad call. With a null listener the ads are
                // still reported as loaded but not collected.
                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (int i = 0; i < adList.size(); i++) {
                    KsNativeAd ksNativeAd = adList.get(i);
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ksNativeAd);
                    adInfo.setPlacementId(placementId);
                    adInfo.setAppInfo(unionAdSlot.getAppInfo());
                    adInfo.setWebInfo(unionAdSlot.getWebInfo());
                    adInfo.setTemplate(unionAdSlot.getTemplate());
                    adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    try {
                        // Per-ad pricing: with wf switch "2" each ad keeps its own ECPM, so ads of
                        // one response can carry different cpm values.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.setEcpm(ksNativeAd.getECPM());
                            String eCpm = String.format("%.2f", ksNativeAd.getECPM() / 100f).replace(",", ".");
                            adInfo.setCpm(eCpm);

                        } else {
                            adInfo.setCpm(unionAdSlot.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FEED_LOG", "feedAd ks native cpm error:%s", e.getMessage());
                    }
                    adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                    adInfo.setWfSort(unionAdSlot.getWf_sort());
                    adInfo.setValidTime(unionAdSlot.getValid_time());
                    adInfo.setRetryCount(unionAdSlot.getRty_cn());

                    // FeedAdImpl receives isBuff and the slot itself along with the SDK native ad.
                    FeedAdImpl feedAd = new FeedAdImpl(ksNativeAd, adInfo, isBuff, unionAdSlot);
                    if (adListener != null) {
                        feedAds.add(feedAd);

                    }
                    AdEventReporter.reportAdLoaded(adInfo);
                    BLogger.d("UAD_LOG", "请求KS信息流自渲染广告成功 %s", feedAd.toString());
                }
                if (adListener != null) {
                    adListener.onLoad(feedAds);
                }

            }
        });
    }

    private static void loadTemplateFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener adListener, final AdFallbackHandler fallbackInfo, final String placementId, final boolean isBuff) {
        // Same width rule as the self-rendered loader; height is the slot's express height
        // converted to pixels, with no screen-size fallback when it is zero.
        float expressWidth = unionAdSlot.getExpressViewWidth() == 0f ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        int width = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) expressWidth);
        int height = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) unionAdSlot.getExpressViewHeight());
        BLogger.d("UAD_FEED_LOG", "请求KS信息流模版广告 unitId = %s expressViewWidth=%.2f width=%d height=%d", unionAdSlot.getUnitId(), expressWidth, width, height);
        long pid = 0;
        try {
            pid = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        // The template scene carries width, height and the slot's ad count.
        KsScene scene = new KsScene.Builder(pid).width(width).height(height).adNum(unionAdSlot.getAdCount()).build();
        AdEventReporter.reportSlotRequest(unionAdSlot, "ks");
        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                // The fallback choice comes first; isBuff only suppresses the load-error report.
                if (fallbackInfo == null || fallbackInfo.isExhausted()) {
                    if (adListener != null) {
                        adListener.onError(code, msg);
                    }

                } else {
                    fallbackInfo.start("ks");
                }
                if (!isBuff) {
                    AdEventReporter.reportLoadError(unionAdSlot, "ks", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 %d : %s", code, msg);
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> adList) {
                // An empty or null list takes the fallback-or-listener choice, then records 60008
                // through AdEventReporter regardless of isBuff.
                if (adList == null || adList.size() == 0) {
                    if (fallbackInfo == null || fallbackInfo.isExhausted()) {
                        if (adListener != null) {
                            adListener.onError(-1, "请求KS信息流模版广告无返回数据");
                        }

                    } else {
                        fallbackInfo.start("ks");
                    }

                    AdEventReporter.reportErrorBySlotId(unionAdSlot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告无返回数据");
                    return;
                }

                // Each returned template ad is wrapped in its own FeedAdImpl and reported as
                // loaded; the listener gets the whole list in one call.
                List<UnionFeedAd> feedAds = new ArrayList<>();
                for (int i = 0; i < adList.size(); i++) {
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), adList.get(i));
                    adInfo.setPlacementId(placementId);
                    adInfo.setAppInfo(unionAdSlot.getAppInfo());
                    adInfo.setWebInfo(unionAdSlot.getWebInfo());
                    adInfo.setTemplate(unionAdSlot.getTemplate());
                    adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    try {
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.setEcpm(adList.get(i).getECPM());
                            String eCpm = String.format("%.2f", adList.get(i).getECPM() / 100f).replace(",", ".");
                            adInfo.setCpm(eCpm);

                        } else {
                            adInfo.setCpm(unionAdSlot.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FEED_LOG", " feedAd ks cpm error:%s", e.getMessage());
                    }
                    adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                    adInfo.setWfSort(unionAdSlot.getWf_sort());
                    adInfo.setValidTime(unionAdSlot.getValid_time());
                    adInfo.setRetryCount(unionAdSlot.getRty_cn());
                    FeedAdImpl feedAd = new FeedAdImpl(adList.get(i), adInfo, isBuff, unionAdSlot);
                    if (adListener != null) {
                        feedAds.add(feedAd);

                    }
                    AdEventReporter.reportAdLoaded(adInfo);
                    BLogger.d("UAD_LOG", "请求KS信息流模版广告成功 %s", feedAd.toString());
                }
                if (adListener != null) {
                    adListener.onLoad(feedAds);
                }

            }
        });
    }

    /**
     * Loads template feed ads for full-screen use and keeps only the first, wrapped in an
     * AdWrapper. Results go to the task when a task exists and enabled is true, otherwise to
     * fullScreenListener.
     */
    public static void loadFullScreenFeedAd(final UnionAdSlot unionAdSlot, final RewardAdConfig config) {
        if (config == null) return;
        // Early failure: fullScreenListener gets 60006, enabled picks the reporter, and the code
        // is 60001 when initialised and 60006 otherwise.
        if (unionAdSlot == null || !initialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求KS全屏信息流广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_LOG", "KSFull 请求KS全屏信息流广告错误%d isBuff:%b", 60006, config.enabled);
            return;
        }
        // Width follows the same zero-means-screen-width rule as the feed loaders.
        float expressWidth = unionAdSlot.getExpressViewWidth() == 0f ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        int width = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) expressWidth);
        int height = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) unionAdSlot.getExpressViewHeight());

        BLogger.d("UAD_FEED_LOG", "请求KS信息流广告 unitId = %s expressViewWidth=%.2f width=%d height=%d", unionAdSlot.getUnitId(), expressWidth, width, height);
        long pid = 0;
        try {
            pid = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        // The scene carries width and the slot's ad count, even though only the first returned ad
        // is kept.
        KsScene scene = new KsScene.Builder(pid).width(width).adNum(unionAdSlot.getAdCount()).build();
        AdEventReporter.reportRequestBuffered(unionAdSlot, "ks", config.enabled);

        KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                // Any exception thrown while reporting or handing off is caught and dropped, so it
                // never propagates into the SDK callback.
                try {
                    BLogger.e("UAD_FEED_LOG", "请求KS信息流模版广告失败 %d : %s", code, msg);
                    // Load errors are reported only when enabled is false.
                    if (!config.enabled) {
                        AdEventReporter.reportLoadError(unionAdSlot, "ks", 60007, code + ":" + msg);
                    }
                    if (config.taskInfo != null) {
                        if (!config.taskInfo.handleError(code, msg)) {
                            config.taskInfo.start("ks");
                        }
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(code, msg);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> adList) {
                if (adList == null || adList.size() == 0) {
                    // Unlike most empty-result paths, this one asks the task through handleError
                    // rather than isExhausted; the 60008 report goes through AdEventReporter
                    // whatever enabled says.
                    if (config.taskInfo != null) {
                        if (!config.taskInfo.handleError(-1, "请求KS模板信息流广告无返回数据")) {
                            config.taskInfo.start("ks");
                        }
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(-1, "请求KS模板信息流广告无返回数据");
                    }

                    AdEventReporter.reportErrorBySlotId(unionAdSlot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求KS模板信息流广告无返回数据");
                    return;

                }

                // Only the first ad of the list is used.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), adList.get(0));
                adInfo.setPlacementId(config.placementId);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                adInfo.setTemplate(unionAdSlot.getTemplate());
                adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.setEcpm(adList.get(0).getECPM());
                        String eCpm = String.format("%.2f", adList.get(0).getECPM() / 100f).replace(",", ".");
                        adInfo.setCpm(eCpm);

                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                } catch (Exception e) {
                    BLogger.d("UAD_FEED_LOG", " feedAd ks cpm error:%s", e.getMessage());
                }
                adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                adInfo.setWfSort(unionAdSlot.getWf_sort());
                adInfo.setValidTime(unionAdSlot.getValid_time());
                adInfo.setRetryCount(unionAdSlot.getRty_cn());
                // The wrapper holds the SDK feed ad, which sendWinNotification and
                // sendLossNotification later reach through getKsFeedAd.
                AdWrapper adWrapper = new AdWrapper(adList.get(0), adInfo);
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0L);
                // Cached is reported only when enabled is false.
                if (!config.enabled) {
                    AdEventReporter.reportCached(adInfo);
                }
                BLogger.d("UAD_FEED_LOG", "请求KS信息流视频广告成功:%s", adInfo.getCpm());
                // Task when present and enabled, otherwise fullScreenListener if set.
                if (config.taskInfo != null && config.enabled) {
                    config.taskInfo.onAdLoaded(adWrapper);
                } else {
                    if (config.fullScreenListener != null) {
                        config.fullScreenListener.onLoad(adWrapper);
                    }

                }
            }
        });
    }

    /**
     * Loads self-rendered native ads for full-screen use and keeps the first, wrapped in an
     * AdWrapper marked full screen. Routing follows the same task-or-listener rules as
     * loadFullScreenFeedAd.
     */
    public static void loadSelfRenderFullScreenAd(UnionAdSlot unionAdSlot, final RewardAdConfig config) {
        if (config == null) return;
        // Early failure: fullScreenListener gets 60006, enabled picks the reporter, and the code
        // is 60001 when initialised and 60006 otherwise.
        if (unionAdSlot == null || !initialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求KS自渲染全屏信息流广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_NATIVE_LOG", "KS自渲染全屏 请求错误 isBuff:%b", config.enabled);
            return;
        }
        // Zero express width falls back to the screen width in dp, truncated and converted to
        // pixels.
        float expressWidth = unionAdSlot.getExpressViewWidth() == 0f ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        int width = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), (int) expressWidth);

        BLogger.d("UAD_FEED_NATIVE_LOG", "请求KS自渲染信息流广告 unitId=%s isBuff:%b", unionAdSlot.getUnitId(), config.enabled);
        long pid = 0;
        try {
            pid = Long.parseLong(unionAdSlot.getUnitId());
        } catch (Exception e) {
        }
        // The scene carries width and the slot's ad count; no height is set for native ads.
        KsScene scene = new KsScene.Builder(pid).width(width).adNum(unionAdSlot.getAdCount()).build();
        AdEventReporter.reportRequestBuffered(unionAdSlot, "ks", config.enabled);
        final UnionAdSlot finalUnionAdSlot = unionAdSlot;

        KsAdSDK.getLoadManager().loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                BLogger.e("UAD_FEED_NATIVE_LOG", "KS自渲染全屏信息流广告失败 %d:%s isBuff:%b", code, msg, config.enabled);
                // Load errors are reported only when enabled is false.
                if (!config.enabled) {
                    AdEventReporter.reportLoadError(finalUnionAdSlot, "ks", 60007, code + ":" + msg);
                }
                // With no task, the listener gets the error. The chain moves on only when
                // handleError returns false.
                if (config.taskInfo == null) {
                    if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(code, msg);
                    }

                } else if (!config.taskInfo.handleError(code, msg)) {
                    config.taskInfo.start("ks");
                }
            }

            @Override
            public void onNativeAdLoad(List<KsNativeAd> adList) {
                // Empty results use isExhausted, unlike this loader's error path which uses
                // handleError; 60008 is then recorded through AdEventReporter regardless of
                // enabled.
                if (adList == null || adList.isEmpty()) {
                    if (config.taskInfo == null || config.taskInfo.isExhausted()) {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(-1, "KS自渲染全屏信息流无返回数据");
                        }

                    } else {
                        config.taskInfo.start("ks");
                    }
                    AdEventReporter.reportErrorBySlotId(finalUnionAdSlot.getSlotId(), "ks", 60008, "");

                    return;
                }
                // Only the first native ad is used.
                KsNativeAd nativeAd = adList.get(0);
                AdInfo adInfo = AdInfo.create(finalUnionAdSlot.getSlotId(), finalUnionAdSlot.getUnitId(), nativeAd);
                adInfo.setPlacementId(config.placementId);
                adInfo.setAppInfo(finalUnionAdSlot.getAppInfo());
                adInfo.setWebInfo(finalUnionAdSlot.getWebInfo());
                try {
                    // Priced from the ad's ECPM when wf switch is "2", e.g. 700 gives "7.00";
                    // otherwise the slot cpm is copied.
                    if ("2".equals(finalUnionAdSlot.getWf_switch())) {
                        adInfo.setEcpm(nativeAd.getECPM());
                        String eCpm = String.format("%.2f", nativeAd.getECPM() / 100f).replace(",", ".");
                        adInfo.setCpm(eCpm);

                    } else {
                        adInfo.setCpm(finalUnionAdSlot.getCpm());
                    }
                } catch (Exception e) {
                    BLogger.d("UAD_FEED_NATIVE_LOG", "KS自渲染全屏 cpm error:%s", e.getMessage());
                }
                adInfo.setWfSwitch(finalUnionAdSlot.getWf_switch());
                adInfo.setWfSort(finalUnionAdSlot.getWf_sort());
                adInfo.setValidTime(finalUnionAdSlot.getValid_time());
                adInfo.setRetryCount(finalUnionAdSlot.getRty_cn());
                adInfo.setFullScreenFlag("1");
                // Fetch duration is set for the loaded report and cleared to 0 right after it.
                adInfo.setFetchDuration(System.currentTimeMillis() - finalUnionAdSlot.getStartFetchTime());
                adInfo.setReqCount(finalUnionAdSlot.getReq_count());
                adInfo.setForce(finalUnionAdSlot.isIs_force());
                adInfo.setAdOnlineStatus(finalUnionAdSlot.getAd_online_staus());
                // The wrapper holds the SDK native ad, reached later through getKsNativeAd during
                // win and loss notifications.
                AdWrapper adWrapper = new AdWrapper(nativeAd, adInfo);
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0L);
                if (!config.enabled) {
                    AdEventReporter.reportCached(adInfo);
                }
                BLogger.d("UAD_FEED_NATIVE_LOG", "请求KS自渲染全屏信息流广告成功:%s", adInfo.getCpm());
                // Task when present and enabled, otherwise fullScreenListener if set.
                if (config.taskInfo != null && config.enabled) {
                    config.taskInfo.onAdLoaded(adWrapper);
                } else {
                    if (config.fullScreenListener != null) {
                        config.fullScreenListener.onLoad(adWrapper);
                    }

                }

            }

        });
    }

    /**
     * Returns the screen width in dp plus 0.5: pixels divided by density. A null context gives
     * 640, and a density of zero or less counts as 1. Example: 720 pixels at density 2 gives
     * 360.5, which callers truncate to 360.
     */
    private static float getScreenWidthDp(Context context) {
        if (context == null) return 640f;

        float density = context.getResources().getDisplayMetrics().density;
        if (density <= 0) density = 1f;
        float screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenWidth = screenWidth / density + 0.5f;
        return screenWidth;
    }

    /**
     * Loads draw video ads for the slot; results go to drawVideoListener as a list, while errors
     * either reach it or hand over to fallbackInfo.
     */
    public static void loadDrawVideoAd(final UnionAdSlot adSlot, final AdFallbackHandler fallbackInfo, final UnionDrawVideoAd.UnionDrawVideoAdListener drawVideoListener, final String placementId, final boolean isBuff) {
        // Early failure: the listener gets 60006; isBuff picks the reporter, and the code is 60001
        // when initialised and 60006 otherwise.
        if (adSlot == null || !initialized) {
            if (drawVideoListener != null) {
                drawVideoListener.onError(60006, "请求KS视频流广告错误");
            }
            if (isBuff){
                AdErrorReporter.reportErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            }else{
                AdEventReporter.reportErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求KS视频流广告错误 %d", 60006);
            return;
        }
        AdEventReporter.reportSlotRequest(adSlot, "ks");
        BLogger.d("UAD_LOG", "请求KS视频流广告 adCount = %d unitId = %s", adSlot.getAdCount(), adSlot.getUnitId());
        // Here a non-numeric unit id leaves pid at -1, not 0 as in the other loaders.
        long pid = -1;
        try {
            pid = Long.parseLong(adSlot.getUnitId());
        } catch (Exception e) {
        }
        // The draw scene sets only position and the slot's ad count; no size is passed.
        final KsScene scene = new KsScene.Builder(pid).adNum(adSlot.getAdCount()).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                // The fallback choice comes first; isBuff suppresses the load-error report rather
                // than switching reporters.
                if (fallbackInfo == null || fallbackInfo.isExhausted()) {
                    if (drawVideoListener != null) {
                        drawVideoListener.onError(code, msg);
                    }

                } else {
                    fallbackInfo.start("ks");
                }

                if (!isBuff) {
                    AdEventReporter.reportLoadError(adSlot, "ks", 60007, code + ":" + msg);
                }

                BLogger.e("UAD_LOG", "请求KS视频流模版广告失败 %d : %s", code, msg);
            }

            @Override
            public void onDrawAdLoad(List<KsDrawAd> adList) {
                // Empty results make the fallback-or-listener choice and record 60008 only when
                // isBuff is false.
                if (adList == null || adList.isEmpty()) {
                    if (fallbackInfo == null || fallbackInfo.isExhausted()) {
                        if (drawVideoListener != null) {
                            drawVideoListener.onError(-1, "请求KS视频流模版广告无返回数据");
                        }

                    } else {
                        fallbackInfo.start("ks");
                    }
                    if (!isBuff) {
                        AdEventReporter.reportErrorBySlotId(adSlot.getSlotId(), "ks", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求KS视频流模版广告无返回数据");
                    return;
                }

                List<UnionDrawVideoAd> drawAds = new ArrayList<>();

                for (int i = 0; i < adList.size(); i++) {
                    // Draw ads always take cpm from the slot; the returned ads' ECPM is never read
                    // in this loader.
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), 0, adList.get(i));
                    adInfo.setPlacementId(placementId);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                    adInfo.setScreenType(adSlot.getScreenType());
                    adInfo.setTemplate(adSlot.getTemplate());
                    adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                    adInfo.setCpm(adSlot.getCpm());
                    adInfo.setWfSwitch(adSlot.getWf_switch());
                    adInfo.setWfSort(adSlot.getWf_sort());
                    adInfo.setValidTime(adSlot.getValid_time());
                    adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());
                    // DrawAdImpl also receives the slot's scene value and the slot itself.
                    DrawAdImpl drawAd = new DrawAdImpl(adList.get(i), adInfo, adSlot.getScene(), adSlot);
                    // Every ad is collected, even when the listener is null.
                    drawAds.add(drawAd);

                    AdEventReporter.reportAdLoaded(adInfo);
                    adInfo.setFetchDuration(0L);
                    BLogger.d("UAD_LOG", "请求KS视频流模版广告成功 %s", drawAd.toString());
                }
                if (drawVideoListener != null) {
                    drawVideoListener.onLoad(drawAds);
                }
            }
        });

    }

    /**
     * Always requests a single interstitial ad. A null slot or an SDK not yet started gives the
     * listener 60006.
     */
    public static void loadInteractionAd(final UnionAdSlot adSlot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdFallbackHandler fallbackInfo, final String placementId, final boolean isBuff) {
        // Early failures are reported through AdEventReporter regardless of isBuff, with 60001
        // when initialised and 60006 otherwise.
        if (adSlot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求KS插屏广告错误");
            }
            AdEventReporter.reportErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "ks", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求KS插屏广告错误 %d", 60006);
            return;
        }
        BLogger.d("UAD_LOG", "请求KS插屏广告 adCount = %d unitId = %s", adSlot.getAdCount(), adSlot.getUnitId());
        long pid = 0;
        try {
            pid = Long.parseLong(adSlot.getUnitId());
        } catch (Exception e) {
        }
        // adNum is fixed at 1 whatever the slot's count, though the callback still loops over
        // every returned ad.
        KsScene scene = new KsScene.Builder(pid).adNum(1).build();
        AdEventReporter.reportSlotRequest(adSlot, "ks");
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(final int code, final String msg) {
                // The fallback choice comes first; the load error is then reported whatever isBuff
                // is.
                if (fallbackInfo == null || fallbackInfo.isExhausted()) {
                    if (listener != null) {
                        listener.onError(code, msg);
                    }

                } else {
                    fallbackInfo.start("ks");
                }

                AdEventReporter.reportLoadError(adSlot, "ks", 60007, code + ":" + msg);
                BLogger.e("UAD_LOG", "请求KS模版插屏广告失败 %d :%s", code, msg);
            }

            @Override
            public void onRequestResult(int i) {

            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                // Empty results make the fallback-or-listener choice, then record 60008 through
                // AdEventReporter.
                if (list == null || list.size() == 0) {
                    if (fallbackInfo == null || fallbackInfo.isExhausted()) {
                        if (listener != null) {
                            listener.onError(-1, "请求KS模版插屏广告无返回数据");
                        }

                    } else {
                        fallbackInfo.start("ks");
                    }
                    AdEventReporter.reportErrorBySlotId(adSlot.getSlotId(), "ks", 60008, "");
                    BLogger.e("UAD_LOG", "请求KS模版插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> interactionAds = new ArrayList<>();
                // Each returned ad gets its own AdInfo and InteractionAdImpl; the listener gets
                // all of them in one onLoad call.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.setPlacementId(placementId);
                    adInfo.setAppInfo(adSlot.getAppInfo());
                    adInfo.setWebInfo(adSlot.getWebInfo());
                    adInfo.setTemplate(adSlot.getTemplate());
                    adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
                    try {
                        // Priced from the ad's ECPM when wf switch is "2", e.g. 420 gives "4.20";
                        // otherwise the slot cpm is copied.
                        if ("2".equals(adSlot.getWf_switch())) {
                            adInfo.setEcpm(list.get(i).getECPM());
                            String eCpm = String.format("%.2f", list.get(i).getECPM() / 100f).replace(",", ".");
                            adInfo.setCpm(eCpm);

                        } else {
                            adInfo.setCpm(adSlot.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_BIDDING_LOG", "setCpm error:%s", e.getMessage());
                    }
                    adInfo.setRetryCount(adSlot.getRty_cn());
                    adInfo.setWfSwitch(adSlot.getWf_switch());
                    adInfo.setWfSort(adSlot.getWf_sort());
                    adInfo.setValidTime(adSlot.getValid_time());
                    adInfo.setFetchDuration(System.currentTimeMillis() - adSlot.getStartFetchTime());

                    // InteractionAdImpl receives isBuff and the slot itself along with the SDK
                    // interstitial ad.
                    InteractionAdImpl interactionAd = new InteractionAdImpl(list.get(i), adInfo, isBuff, adSlot);
                    if (listener != null) {
                        interactionAds.add(interactionAd);

                    }
                    AdEventReporter.reportAdLoaded(adInfo);
                    adInfo.setFetchDuration(0L);
                    // Cached is reported per ad, and only when isBuff is false.
                    if (!isBuff) {
                        AdEventReporter.reportCached(adInfo);
                    }

                    BLogger.d("UAD_LOG", "请求KS插屏模版广告成功 %s", interactionAd.toString());
                }
                if (listener != null) {
                    listener.onLoad(interactionAds);
                }
            }
        });
    }

    /**
     * Shows the interstitial with a fixed play config: not landscape, sound off, no show scene, no
     * thirty-second skip. The setters ignore their input, so these answers cannot change. A null
     * ad only records a show failure for adInfo.
     */
    public static void showInterstitialAd(KsInterstitialAd ad, AdInfo adInfo, Activity activity) {
        if (ad != null) {
            ad.showInterstitialAd(activity, new KsVideoPlayConfig() {
                @Override
                public void setShowLandscape(boolean b) {

                }

                @Override
                public boolean isShowLandscape() {
                    return false;
                }

                @Override
                public void setVideoSoundEnable(boolean b) {

                }

                @Override
                public boolean isVideoSoundEnable() {
                    return false;
                }

                @Override
                public String getShowScene() {
                    return null;
                }

                @Override
                public void setShowScene(String s) {

                }

                @Override
                public boolean isSkipThirtySecond() {
                    return false;
                }

                @Override
                public void setSkipThirtySecond(boolean b) {

                }
            });

        } else {
            AdEventReporter.reportShowFailed(adInfo, "ks");

        }
    }

    /**
     * Passes to the SDK ad in haveReportAd the price it won against, as a cpm string times 100,
     * then records a "third_bidding_win" result. The price source differs by ad type. Any
     * exception, including a non-numeric cpm or a failed cast, ends in the catch and is reported
     * as a bidding error.
     */
    public static void sendWinNotification(long slotId, Object haveReportAd, Object needReportAd) {
        try {
            // The reward branch needs only haveReportAd to be a reward ad; every other branch
            // needs both arguments to be of the same type, and a pair that matches none does
            // nothing.
            if (haveReportAd instanceof UnionRewardVideoAd) {
                if (haveReportAd == null || ((UnionRewardVideoAd) haveReportAd).getAdInfo() == null) {
                    return;
                }
                Double ecpmPrice = 0.0;
                if (needReportAd != null && needReportAd instanceof UnionRewardVideoAd) {

                    int priceFloor = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) needReportAd).getAdInfo().getSlotId());
                    // A cpm of exactly "1" is replaced by the slot's lowest cpm from the ADX
                    // manager. Example: cpm "1" with lowest 5 gives 500.0; cpm "12.5" gives
                    // 1250.0.
                    String priceFloorStr = "1".equals(((UnionRewardVideoAd) needReportAd).getAdInfo().getCpm()) ? priceFloor + "" : ((UnionRewardVideoAd) needReportAd).getAdInfo().getCpm();
                    ecpmPrice = Double.parseDouble(priceFloorStr) * 100;

                    BiddingReportData reportData = BiddingReportBuilder.buildWinReport("ks", (UnionRewardVideoAd) haveReportAd, (UnionRewardVideoAd) needReportAd);

                    // When the win report names a source, its report cpm replaces the price and is
                    // written back to needReportAd as a cpm string together with the source.
                    // Example: report cpm 8.0 gives price 800.0 and cpm "8.0".
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        ecpmPrice = reportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) needReportAd).getAdInfo().setCpm(ecpmPrice / 100 + "");
                        ((UnionRewardVideoAd) needReportAd).getAdInfo().setBiddingReportSource(reportData.getSource());
                    }


                } else {
                    // Without a reward needReportAd the slot's average cpm times 100 is used.
                    ecpmPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }

                // setBidEcpm receives the winner's own ECPM and the price truncated to long, e.g.
                // 1250.7 becomes 1250.
                BLogger.d("UAD_BIDDING_LOG", "KS sendWinNotification setBidEcpm=%d", ((UnionRewardVideoAd) haveReportAd).getAdInfo().getEcpm());

                ((RewardVideoAdWrapper) haveReportAd).getKsRewardVideoAd().setBidEcpm(((UnionRewardVideoAd) haveReportAd).getAdInfo().getEcpm(), ecpmPrice.longValue());

                AdEventReporter.reportBiddingResult("ks", slotId, ((UnionRewardVideoAd) haveReportAd).getAdInfo(), needReportAd, "third_bidding_win");

            } else if (haveReportAd instanceof UnionSplashAd && needReportAd instanceof UnionSplashAd) {
                if (haveReportAd == null || ((UnionSplashAd) haveReportAd).getAdInfo() == null) {
                    return;
                }
                // For splash, interstitial and feed the price is the other ad's cpm times 100 with
                // no fallback; a non-numeric cpm throws into the catch.
                String priceFloorStr = ((UnionSplashAd) needReportAd).getAdInfo().getCpm();
                Double ecpmPrice = Double.parseDouble(priceFloorStr) * 100;

                BLogger.d("UAD_BIDDING_LOG", "开屏KS sendWinNotification setBidEcpm=%d", ecpmPrice.longValue());

                ((UnionSplashAd) haveReportAd).getKsSplashAd().setBidEcpm(((UnionSplashAd) haveReportAd).getAdInfo().getEcpm(), ecpmPrice.longValue());
                AdEventReporter.reportBiddingResult("ks", slotId, ((UnionSplashAd) haveReportAd).getAdInfo(), needReportAd, "third_bidding_win");

            } else if (haveReportAd instanceof UnionInteractionAd && needReportAd instanceof UnionInteractionAd) {
                if (haveReportAd == null || ((UnionInteractionAd) haveReportAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_BIDDING_LOG", "插屏KS sendWinNotification setBidEcpm=%d", ((UnionInteractionAd) haveReportAd).getAdInfo().getEcpm());
                String priceFloorStr = ((UnionInteractionAd) needReportAd).getAdInfo().getCpm();
                Double ecpmPrice = Double.parseDouble(priceFloorStr) * 100;

                ((UnionInteractionAd) haveReportAd).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) haveReportAd).getAdInfo().getEcpm(), ecpmPrice.longValue());
                AdEventReporter.reportBiddingResult("ks", slotId, ((UnionInteractionAd) haveReportAd).getAdInfo(), needReportAd, "third_bidding_win");
            } else if (haveReportAd instanceof UnionFeedAd && needReportAd instanceof UnionFeedAd) {
                if (haveReportAd == null || ((UnionFeedAd) haveReportAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "ks feed sendWinNotification setBidEcpm=%d", ((UnionFeedAd) haveReportAd).getAdInfo().getEcpm());
                String priceFloorStr = ((UnionFeedAd) needReportAd).getAdInfo().getCpm();
                Double ecpmPrice = Double.parseDouble(priceFloorStr) * 100;

                KsFeedAd ksFeedAd = ((UnionFeedAd) haveReportAd).getKsFeedAd();
                KsNativeAd ksNativeAd = ((UnionFeedAd) haveReportAd).getKsNativeAd();
                // A template feed ad takes precedence; the native ad is used only when there is no
                // template ad, and with neither no SDK call is made but the win is still recorded.
                if (ksFeedAd != null) {
                    ksFeedAd.setBidEcpm(((UnionFeedAd) haveReportAd).getAdInfo().getEcpm(), ecpmPrice.longValue());

                } else if (ksNativeAd != null) {
                    ksNativeAd.setBidEcpm(((UnionFeedAd) haveReportAd).getAdInfo().getEcpm(), ecpmPrice.longValue());
                }

                AdEventReporter.reportBiddingResult("ks", slotId, ((UnionFeedAd) haveReportAd).getAdInfo(), needReportAd, "third_bidding_win");
            } else if (haveReportAd instanceof UnionFullScreenVideoAd && needReportAd instanceof UnionFullScreenVideoAd) {
                if (haveReportAd == null || ((UnionFullScreenVideoAd) haveReportAd).getAdInfo() == null) {
                    return;
                }
                BLogger.d("UAD_FULL_LOG", "ks full sendWinNotification setBidEcpm=%d", ((UnionFullScreenVideoAd) haveReportAd).getAdInfo().getEcpm());

                // Full-screen price order: the cached cpm, replaced by needReportAd's cpm times
                // 100 when given, then the slot's average cpm times 100 when the result is zero or
                // less. Example: needReportAd cpm "0" gives 0, so the average is used.
                long ecpmPrice = (long) AdCacheManager.getCachedCpm();

                if (needReportAd != null) {
                    String priceFloorStr = ((UnionFullScreenVideoAd) needReportAd).getAdInfo().getCpm();
                    ecpmPrice = (long) (Double.parseDouble(priceFloorStr) * 100);

                }

                if (ecpmPrice <= 0) {
                    ecpmPrice = (long) (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);
                }

                // The first non-null SDK ad in the order interstitial, template feed, native,
                // splash, draw receives the bid; with none present no SDK call is made but the
                // result is still recorded.
                if (((AdWrapper) haveReportAd).getKsInterstitialAd() != null) {
                    ((AdWrapper) haveReportAd).getKsInterstitialAd().setBidEcpm(((UnionFullScreenVideoAd) haveReportAd).getAdInfo().getEcpm(), ecpmPrice);
                } else if (((AdWrapper) haveReportAd).getKsFeedAd() != null) {
                    ((AdWrapper) haveReportAd).getKsFeedAd().setBidEcpm(((UnionFullScreenVideoAd) haveReportAd).getAdInfo().getEcpm(), ecpmPrice);
                } else if (((AdWrapper) haveReportAd).getKsNativeAd() != null) {
                    ((AdWrapper) haveReportAd).getKsNativeAd().setBidEcpm(((UnionFullScreenVideoAd) haveReportAd).getAdInfo().getEcpm(), ecpmPrice);
                } else if (((AdWrapper) haveReportAd).getKsSplashAd() != null) {
                    ((AdWrapper) haveReportAd).getKsSplashAd().setBidEcpm(((UnionFullScreenVideoAd) haveReportAd).getAdInfo().getEcpm(), ecpmPrice);
                } else if (((AdWrapper) haveReportAd).getKsDrawAd() != null) {
                    ((AdWrapper) haveReportAd).getKsDrawAd().setBidEcpm(((UnionFullScreenVideoAd) haveReportAd).getAdInfo().getEcpm(), ecpmPrice);
                }

                AdEventReporter.reportBiddingResult("ks", slotId, ((UnionFullScreenVideoAd) haveReportAd).getAdInfo(), needReportAd, "third_bidding_win");
            }

        } catch (Exception e) {
            AdEventReporter.reportBiddingError("ks", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the SDK ad in needReportAd that it lost, with the winning price as winEcpm, then
     * records a "third_bidding_loss" result. The nested checks pick the branch by whichever
     * argument matches first, in the order reward, splash, interaction, feed, full screen; with no
     * match the call returns. Exceptions are logged and reported as a bidding error.
     */
    public static void sendLossNotification(long slotId, Object haveReportAd, Object needReportAd, int code) {
        try {
            if (!(haveReportAd instanceof UnionRewardVideoAd) && !(needReportAd instanceof UnionRewardVideoAd)) {
                if (!(haveReportAd instanceof UnionSplashAd) && !(needReportAd instanceof UnionSplashAd)) {
                    if (!(haveReportAd instanceof UnionInteractionAd) && !(needReportAd instanceof UnionInteractionAd)) {

                        if (!(haveReportAd instanceof UnionFeedAd) && !(needReportAd instanceof UnionFeedAd)) {
                            if (!(haveReportAd instanceof UnionFullScreenVideoAd) && !(needReportAd instanceof UnionFullScreenVideoAd)) {
                                return;
                            }
                            // The price starts at the slot's average cpm times 100 and takes the
                            // winner's cpm times 100 when that is larger. Example: average 3.0 and
                            // winner "4.5" give 450.0.
                            Double ecpmPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                            AdInfo adInfo = null;
                            if (haveReportAd != null && ((UnionFullScreenVideoAd) haveReportAd).getAdInfo() != null) {
                                adInfo = ((UnionFullScreenVideoAd) haveReportAd).getAdInfo();
                                String priceFloorStr = ((UnionFullScreenVideoAd) haveReportAd).getAdInfo().getCpm();
                                Double scpmPrice = Double.parseDouble(priceFloorStr) * 100;
                                if (ecpmPrice < scpmPrice) {
                                    ecpmPrice = scpmPrice;
                                }
                            }
                            if (ecpmPrice <= 0) {
                                ecpmPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                            }

                            AdExposureFailedReason ksReason = new AdExposureFailedReason();
                            // winEcpm is the price truncated to int, e.g. 450.9 becomes 450.
                            ksReason.winEcpm = ecpmPrice.intValue();

                            // The loss goes to the first non-null SDK ad in the order
                            // interstitial, template feed, native, splash, draw; needReportAd must
                            // be an AdWrapper here.
                            if (((AdWrapper) needReportAd).getKsInterstitialAd() != null) {
                                ((AdWrapper) needReportAd).getKsInterstitialAd().reportAdExposureFailed(2, ksReason);
                            } else if (((AdWrapper) needReportAd).getKsFeedAd() != null) {
                                ((AdWrapper) needReportAd).getKsFeedAd().reportAdExposureFailed(2, ksReason);
                            } else if (((AdWrapper) needReportAd).getKsNativeAd() != null) {
                                ((AdWrapper) needReportAd).getKsNativeAd().reportAdExposureFailed(2, ksReason);
                            } else if (((AdWrapper) needReportAd).getKsSplashAd() != null) {
                                ((AdWrapper) needReportAd).getKsSplashAd().reportAdExposureFailed(2, ksReason);
                            } else if (((AdWrapper) needReportAd).getKsDrawAd() != null) {
                                ((AdWrapper) needReportAd).getKsDrawAd().reportAdExposureFailed(2, ksReason);
                            }
                            // With no winner AdInfo, a new AdInfo is created whose cpm is the
                            // price divided by 100, e.g. 300.0 gives "3.0", so the report still
                            // carries a price.
                            if (adInfo == null) {
                                adInfo = new AdInfo();
                                adInfo.setCpm(ecpmPrice / 100 + "");
                            }
                            AdEventReporter.reportBiddingResult("ks", slotId, adInfo, needReportAd, "third_bidding_loss");
                            return;
                        }

                        // haveReportAd must be a feed ad with an AdInfo in this branch; its cpm
                        // times 100 becomes winEcpm, e.g. "6.2" gives 620.
                        String priceFloorStr = ((UnionFeedAd) haveReportAd).getAdInfo().getCpm();
                        Double ecpmPrice = Double.parseDouble(priceFloorStr) * 100;

                        AdExposureFailedReason ksReason = new AdExposureFailedReason();
                        ksReason.winEcpm = ecpmPrice.intValue();
                        KsFeedAd ksFeedAd = ((UnionFeedAd) needReportAd).getKsFeedAd();
                        KsNativeAd ksNativeAd = ((UnionFeedAd) needReportAd).getKsNativeAd();

                        // A template feed ad takes precedence over a native one; with neither,
                        // only the bidding result is recorded.
                        if (ksFeedAd != null) {
                            ksFeedAd.reportAdExposureFailed(2, ksReason);

                        } else if (ksNativeAd != null) {
                            ksNativeAd.reportAdExposureFailed(2, ksReason);
                        }

                        AdEventReporter.reportBiddingResult("ks", slotId, ((UnionFeedAd) haveReportAd).getAdInfo(), needReportAd, "third_bidding_loss");
                        return;

                    }
                    // Winner's cpm times 100 becomes winEcpm for the losing interstitial; both
                    // arguments must be interaction ads here.
                    String priceFloorStr = ((UnionInteractionAd) haveReportAd).getAdInfo().getCpm();
                    Double ecpmPrice = Double.parseDouble(priceFloorStr) * 100;

                    AdExposureFailedReason ksReason = new AdExposureFailedReason();
                    ksReason.winEcpm = ecpmPrice.intValue();
                    ((UnionInteractionAd) needReportAd).getKsInterstitialAd().reportAdExposureFailed(2, ksReason);
                    AdEventReporter.reportBiddingResult("ks", slotId, ((UnionInteractionAd) haveReportAd).getAdInfo(), needReportAd, "third_bidding_loss");
                    return;
                }
                // Winner's cpm times 100 becomes winEcpm for the losing splash ad; both arguments
                // must be splash ads here.
                String priceFloorStr = ((UnionSplashAd) haveReportAd).getAdInfo().getCpm();
                Double ecpmPrice = Double.parseDouble(priceFloorStr) * 100;

                AdExposureFailedReason ksReason = new AdExposureFailedReason();
                ksReason.winEcpm = ecpmPrice.intValue();
                ((UnionSplashAd) needReportAd).getKsSplashAd().reportAdExposureFailed(2, ksReason);
                AdEventReporter.reportBiddingResult("ks", slotId, ((UnionSplashAd) haveReportAd).getAdInfo(), (UnionSplashAd) needReportAd, "third_bidding_loss");
                return;
            }
            //上报价格，没有填充的也要上报

            if (haveReportAd != null && ((UnionRewardVideoAd) haveReportAd).getAdInfo() != null) {

                // A winner cpm of exactly "1" is replaced by the slot's lowest cpm, as in
                // sendWinNotification; cpm "12.5" gives 1250.0.
                int priceFloor = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) haveReportAd).getAdInfo().getSlotId());
                String priceFloorStr = "1".equals(((UnionRewardVideoAd) haveReportAd).getAdInfo().getCpm()) ? priceFloor + "" : ((UnionRewardVideoAd) haveReportAd).getAdInfo().getCpm();
                Double ecpmPrice = Double.parseDouble(priceFloorStr) * 100;

                // win_bidder only feeds the log lines: it maps the winner's ad source to a label
                // and defaults to "ks".
                String win_bidder = "gdt".equals(((UnionRewardVideoAd) haveReportAd).getAdInfo().getAdSource()) ? "ylh" : "tt".equals(((UnionRewardVideoAd) haveReportAd).getAdInfo().getAdSource()) ? "tt" : "ks";

                BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice=%.2f win_bidder=%s", ecpmPrice, win_bidder);

                BiddingReportData reportData = BiddingReportBuilder.buildLossReport("ks", (UnionRewardVideoAd) haveReportAd, (UnionRewardVideoAd) needReportAd);

                // When the loss report names a source, its report cpm replaces the price and is
                // written back to needReportAd together with the source, e.g. 9.0 becomes "9.0".
                if (!TextUtils.isEmpty(reportData.getSource())) {
                    ecpmPrice = reportData.getReportCpm() * 100;
                    ((UnionRewardVideoAd) needReportAd).getAdInfo().setCpm(ecpmPrice / 100 + "");
                    ((UnionRewardVideoAd) needReportAd).getAdInfo().setBiddingReportSource(reportData.getSource());

                    BLogger.e("UAD_BIDDING_LOG", "KS sendLossNotification reportPrice2=%.2f win_bidder=%s", ecpmPrice, win_bidder);
                }

                AdExposureFailedReason ksReason = new AdExposureFailedReason();
                // The losing reward ad gets the price truncated to int; needReportAd must be a
                // RewardVideoAdWrapper here.
                ksReason.winEcpm = ecpmPrice.intValue();
                ((RewardVideoAdWrapper) needReportAd).getKsRewardVideoAd().reportAdExposureFailed(2, ksReason);

                AdEventReporter.reportBiddingResult("ks", slotId, ((UnionRewardVideoAd) haveReportAd).getAdInfo(), (UnionRewardVideoAd) needReportAd, "third_bidding_loss");
                return;
            } else if (haveReportAd == null && needReportAd != null) {
                // When there is no winner but there is a KS ad to report, the slot's average cpm
                // times 100 is passed, truncated to int. The bidding report then carries no
                // winner AdInfo.
                Double ecpmPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;

                BLogger.d("UAD_BIDDING_LOG", "KS sendLossNotification avgCpm=%.2f win_bidder=onLine", ecpmPrice);
                AdExposureFailedReason ksReason = new AdExposureFailedReason();
                ksReason.winEcpm = ecpmPrice.intValue();
                ((RewardVideoAdWrapper) needReportAd).getKsRewardVideoAd().reportAdExposureFailed(2, ksReason);

                AdEventReporter.reportBiddingResult("ks", slotId, null, needReportAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Errors are logged and reported as a bidding error under "third_bidding_loss";
            // nothing is rethrown.
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=%s", e.getMessage());
            AdEventReporter.reportBiddingError("ks", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }


}
