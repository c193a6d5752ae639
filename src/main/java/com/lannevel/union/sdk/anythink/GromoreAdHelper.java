/*
 * Wraps the mediation ad SDK for this ad layer. It covers one-time setup with a privacy
 * controller, detection of when the SDK is ready, and loading of reward-video, splash and feed
 * ads. Readiness can be reached by the start callback or by a check 5 seconds after init;
 * whichever sees the SDK ready first sets the shared sdkReady flag, notifies the controller and
 * triggers a single waterfall preload guarded by preloadStarted. Each load method fails fast
 * through the fallback task or the listener while the SDK is not ready. Each load result is turned
 * into an AdInfo from the winning and cached eCPM entries and reported, then handed either to a
 * fallback task or to a listener. The two update methods refresh an existing AdInfo with pricing
 * read from the mediation manager when the ad is shown.
 */
package com.lannevel.union.sdk.anythink;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.IMediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.MediationPreloadRequestInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.FeedAdImpl;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 穿山甲 Gromore 聚合 SDK 统一封装。
 */
public class GromoreAdHelper {

    /**
     * Set by init. Read by the extra-params builder in every load and by the readiness report,
     * which sends an empty string while it is still null.
     */
    private static String appId;
    /**
     * Receives onInitEnd("gm") exactly once, at the moment tryMarkSdkReady first sees the SDK
     * ready. Null is allowed and simply skips that callback.
     */
    private static UnionCustomController controller;
    /**
     * Written only inside the synchronized tryMarkSdkReady and never reset, so once true the SDK
     * is treated as ready for the rest of the process. Other methods read it directly to choose
     * between error codes 60006 and 60001.
     */
    private static boolean sdkReady;
    /**
     * Gate for the one-shot preload in preloadAfterReady. It is also set by preload() and by
     * enabled reward loads, so after either of those the automatic preload is skipped. It is
     * volatile because it is read and set from SDK callback threads as well as the main-thread
     * runnable.
     */
    private static volatile boolean preloadStarted;
    private static TTAdConfig adConfig;
    /**
     * Tied to the main looper, so both the 5-second readiness check and the post-ready preload run
     * on the UI thread whatever thread init or the SDK callback used.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(final Context context, final String appId, boolean debug, UnionCustomController controller) {
        // Setup runs only for a non-empty appId and only while the SDK is not yet ready. Once
        // readiness has been recorded, later init calls do nothing. The probe itself may record
        // readiness and fire the controller and report if the SDK was already started.
        if (!TextUtils.isEmpty(appId)
                && !tryMarkSdkReady()) {
            GromoreAdHelper.appId = appId;
            GromoreAdHelper.controller = controller;
            try {
                // The forbid-permission flag is read once here and captured by the anonymous
                // controller below. A later change to that flag is not seen by the SDK until init
                // runs again.
                final boolean canUse = !AdTool.getAdTool().getAdxManager().isForbidPerm();
                TTAdConfig infoConfig = new TTAdConfig.Builder()
                        .appId(appId)
                        .debug(debug)
                        .useMediation(true)
                        .supportMultiProcess(false)
                        .allowShowNotify(true)
                        .build();
                adConfig = infoConfig;
                // adConfig is the same object as infoConfig, so the controller must be attached
                // before TTAdSdk.init receives that config. Phone state, Wi-Fi state, location,
                // Android ID and audio recording are always refused. The device identifiers are
                // supplied from GlobalConfig instead, and only the app-list and external-write
                // permissions follow canUse.
                adConfig.setCustomController(new TTCustomController() {
                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public boolean alist() {
                        return canUse;
                    }

                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseWriteExternal() {
                        return canUse;
                    }

                    @Override
                    public String getDevImei() {
                        return GlobalConfig.getImei();
                    }

                    @Override
                    public String getDevOaid() {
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

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public Map<String, Object> userPrivacyConfig() {
                        // With permission allowed, the SDK's default privacy map is kept.
                        // Otherwise the map contains only installUninstallListen set to "0".
                        if (canUse) {
                            return super.userPrivacyConfig();
                        }
                        Map<String, Object> config = new HashMap<>();
                        config.put("installUninstallListen", "0");
                        return config;
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return false;
                    }
                });
                // init must come before start; the start callback then decides readiness.
                TTAdSdk.init(context, infoConfig);
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        // Success goes through tryMarkSdkReady rather than setting the flag
                        // directly. The controller callback and success report then fire once even
                        // if the delayed check below also sees the SDK ready.
                        if (tryMarkSdkReady()) {
                            preloadAfterReady();
                        }
                    }

                    @Override
                    public void fail(int i, String s) {
                        // A start failure is only reported and logged. The delayed check still
                        // runs and can mark the SDK ready if it reports ready later.
                        AdEventReporter.reportInitResult("gm", i, s);
                        BLogger.e("UAD_GM_LOG", "Gromore聚合SDK初始化失败 code=%d msg=%s", i, s);
                    }
                });
                // A second route to readiness in case the start callback has not marked the SDK
                // ready. After 5000 ms the SDK is polled once. If it is still not ready, nothing
                // else retries, and later load calls probe again through tryMarkSdkReady.
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tryMarkSdkReady()) {
                            preloadAfterReady();
                        }
                    }
                }, 5000);
            } catch (Exception e) {
                // Setup exceptions are reported with code 0 and an empty message when the
                // exception carries none, so the report never receives null.
                AdEventReporter.reportInitResult("gm", 0, (e.getMessage() == null ? "" : e.getMessage()));
                BLogger.e("UAD_GM_LOG", "Gromore聚合SDK初始化异常:%s", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the cached true without touching the SDK. Otherwise it asks TTAdSdk.isSdkReady,
     * treating an exception as not ready. Only on the first positive answer does it set the flag,
     * notify the controller and send the success report with appId. Synchronization keeps those
     * side effects to one run when the start callback, the delayed check and load calls race.
     */
    private static synchronized boolean tryMarkSdkReady() {
        if (sdkReady) {
            return true;
        }
        boolean ready;
        try {
            ready = TTAdSdk.isSdkReady();
        } catch (Exception ignored) {
            return false;
        }
        if (!ready) {
            return false;
        }
        sdkReady = true;
        if (controller != null) {
            controller.onInitEnd("gm");
        }
        AdEventReporter.reportInitResult("gm", 1, appId == null ? "" : appId);
        BLogger.d("UAD_GM_LOG", "Gromore聚合SDK初始化成功");
        return true;
    }

    /**
     * Runs the waterfall video preload at most once per process. If preload() or an enabled reward
     * load has already set preloadStarted, this does nothing. The work is posted to the main
     * handler, and failures are only logged.
     */
    private static void preloadAfterReady() {
        if (preloadStarted) {
            return;
        }
        preloadStarted = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdCacheStore.getInstance().preLoadWfVideoAd(0, null, false);
                } catch (Exception e) {
                    BLogger.e("UAD_GM_LOG", "Gromore就绪后预加载失败:%s", e.getMessage());
                }
            }
        });
    }

    /**
     * 使用 unitId 预加载 Gromore 聚合广告位。
     */
    public static void preload(UnionAdSlot adSlot, final String unitId) {
        // Requires a ready SDK and a non-empty unitId. adSlot must not be null, because it is
        // dereferenced for logging right after this check.
        if (!tryMarkSdkReady() || TextUtils.isEmpty(unitId)) {
            return;
        }
        BLogger.d("UAD_GM_LOG", "Gromore聚合预加载 slotId=%d unitId=%s", adSlot.getSlotId(), unitId);
        // Preloading needs a live activity. Without one the call logs and returns before setting
        // preloadStarted, so the automatic preload can still run later.
        Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
        if (activity == null) {
            BLogger.d("UAD_GM_LOG", "Gromore聚合预加载跳过，activity为空 slotId=%d unitId=%s",
                    adSlot.getSlotId(), unitId);
            return;
        }
        // Marking here suppresses the automatic post-ready preload, because an explicit preload is
        // now in progress.
        preloadStarted = true;
        try {
            // The clone keeps setUnitId and setAdCount below from changing the caller's slot. If
            // cloning throws, the original slot is used and is modified in place.
            adSlot = adSlot.clone();
        } catch (Exception ignored) {
        }
        try {
            adSlot.setUnitId(unitId);
            // Forced to 1 before buildAdSlot, which copies the count into the request.
            adSlot.setAdCount(1);
            String extraParams = ExtraParamsUtils.getExtraParams(appId, adSlot);
            AdSlot adParams = buildAdSlot(adSlot, unitId, extraParams);
            List<String> unitIds = new ArrayList<>();
            unitIds.add(unitId);

            MediationPreloadRequestInfo preloadRequestInfo = new MediationPreloadRequestInfo(7, adParams, unitIds);
            List<IMediationPreloadRequestInfo> list = new ArrayList<>();
            list.add(preloadRequestInfo);
            TTAdSdk.getMediationManager().preload(activity, list, 2, 2);
        } catch (Exception e) {
            BLogger.e("UAD_GM_LOG", "Gromore聚合预加载错误%s", e.getMessage());
        }
    }

    /**
     * A null config is ignored with no callback or report. The config's taskInfo, rewardListener
     * and enabled flag decide where every later result goes.
     */
    public static void loadRewardVideo(final UnionAdSlot adSlot, final RewardAdConfig rewardConfig) {
        if (rewardConfig == null) {
            return;
        }
        if (adSlot == null || !tryMarkSdkReady()) {
            // The listener always receives 60006 here. The report sends 60006 when the SDK is not
            // ready and 60001 when the SDK is ready but adSlot is null.
            if (rewardConfig.rewardListener != null) {
                rewardConfig.rewardListener.onError(60006, "请求Gromore聚合激励视频广告错误");
            }
            // enabled selects the error reporter; otherwise the event reporter is used. The same
            // split recurs in every failure branch below.
            if (rewardConfig.enabled) {
                AdErrorReporter.reportErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "gm",
                        (!sdkReady ? 60006 : 60001), "");
            } else {
                AdEventReporter.reportErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "gm",
                        (!sdkReady ? 60006 : 60001), "");
            }
            BLogger.e("UAD_GM_LOG", "Gromore聚合请求激励视频广告错误%d", 60006);
            return;
        }
        if (rewardConfig.enabled) {
            preloadStarted = true;
        }
        // No clone is made here, so the caller's slot is left with an ad count of 1.
        adSlot.setAdCount(1);
        BLogger.d("UAD_GM_LOG", "Gromore聚合请求激励视频广告 unitId=%s, isBuff:%b hasRewardBuff:%b",
                adSlot.getUnitId(), rewardConfig.enabled, AdCacheManager.hasCachedAd(adSlot.getUnitId()));
        // For an enabled request whose unit already holds a cached ad, no request is made. The
        // task gets error 60007 first and is started only if it does not handle that error. The
        // listener is not called on this path.
        if (rewardConfig.enabled && AdCacheManager.hasCachedAd(adSlot.getUnitId())) {
            if (rewardConfig.taskInfo != null) {
                if (!rewardConfig.taskInfo.handleError(60007, adSlot.getUnitId() + "广告位已经存在缓存")) {
                    rewardConfig.taskInfo.start("gm");
                }
            }
            return;
        }

        AdEventReporter.reportSlotRequest(adSlot, "gm");
        // Created before the request so the load callback can bind the returned ad into it.
        final RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper(null, "gm");

        String extraParams = ExtraParamsUtils.getExtraParams(appId, adSlot);
        BLogger.d("UAD_GM_LOG", "Gromore聚合请求激励视频广告 extraParams unitId=%s extraParams=%s", adSlot.getUnitId(), extraParams);
        // Kept final because both success paths pass it to buildAdInfo inside the callback.
        final AdSlot adParams = buildAdSlot(adSlot, adSlot.getUnitId(), extraParams);
        TTAdSdk.getAdManager()
                .createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
                .loadRewardVideoAd(adParams, new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int errCode, String message) {
                        BLogger.e("UAD_GM_LOG", "%s Gromore聚合请求激励视频广告失败%d  :%s ",
                                adSlot.getUnitId(), errCode, message);
                        if (rewardConfig.enabled) {
                            AdErrorReporter.reportLoadError(adSlot, "gm", 60007,
                                    errCode + ":" + message);
                        } else {
                            AdEventReporter.reportLoadError(adSlot, "gm", 60007,
                                    errCode + ":" + message);
                        }
                        if (rewardConfig.taskInfo != null) {
                            if (!rewardConfig.taskInfo.handleError(errCode, message)) {
                                rewardConfig.taskInfo.start("gm");
                            }

                        } else if (rewardConfig.rewardListener != null) {
                            rewardConfig.rewardListener.onError(errCode, message);
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(final TTRewardVideoAd rewardVideoAd) {
                        // An ad without a mediation manager is treated like an empty response,
                        // because the pricing below cannot be read from it.
                        if (rewardVideoAd != null && rewardVideoAd.getMediationManager() != null) {
                            try {
                                wrapper.bindAd(rewardVideoAd);
                                MediationBaseManager mediationBaseManager = rewardVideoAd.getMediationManager();
                                // Every non-null entry in the cache list is reported as loaded
                                // with adType 3, not only the winner.
                                List<MediationAdEcpmInfo> list = mediationBaseManager.getCacheList();
                                if (list != null && !list.isEmpty()) {
                                    for (MediationAdEcpmInfo ecpm : list) {
                                        if (ecpm != null) {
                                            AdEventReporter.reportAdLoaded(buildAdInfo(ecpm, adSlot, rewardConfig.placementId,
                                                    adParams, false));
                                            logEcpmInfo("Gromore聚合 cacheList", ecpm);
                                        }
                                    }
                                }
                                MediationAdEcpmInfo bestEcpm = mediationBaseManager.getBestEcpm();
                                if (bestEcpm != null) {
                                    logEcpmInfo("Gromore聚合 bestEcpmInfo", bestEcpm);
                                }
                                // bestEcpm may be null. buildAdInfo then still returns slot data
                                // with the source set to "gm", so adInfo is non-null for the
                                // non-null adSlot.
                                AdInfo adInfo = buildAdInfo(bestEcpm, adSlot, rewardConfig.placementId,
                                        adParams, false);
                                wrapper.setAdInfo(adInfo);
                                BLogger.d("UAD_GM_LOG", "Gromore聚合请求激励视频广告成功:%s", adInfo.getDebugInfo());
                                // The task receives the ad only when taskInfo exists and the
                                // request is enabled. In every other case the listener gets it,
                                // including when taskInfo exists but enabled is false.
                                if (rewardConfig.taskInfo != null && rewardConfig.enabled) {
                                    rewardConfig.taskInfo.onAdLoaded(wrapper);
                                } else if (rewardConfig.rewardListener != null) {
                                    rewardConfig.rewardListener.onLoad(wrapper);
                                }
                            } catch (Exception e) {
                                BLogger.e("UAD_GM_LOG", "Gromore聚合 onRewardVideoAdLoad error:%s",
                                        e.getMessage());
                            }
                        } else {
                            // With no ad, an unexhausted task is restarted. The listener gets -1
                            // only when there is no task or it is exhausted, and 60008 is reported
                            // either way.
                            if (rewardConfig.taskInfo != null && !rewardConfig.taskInfo.isExhausted()) {
                                rewardConfig.taskInfo.start("gm");
                            } else if (rewardConfig.rewardListener != null) {
                                rewardConfig.rewardListener.onError(-1,
                                        "请求Gromore聚合激励视频广告无返回数据");
                            }
                            if (rewardConfig.enabled) {
                                AdErrorReporter.reportErrorBySlotId(adSlot.getSlotId(), "gm", 60008, "");
                            } else {
                                AdEventReporter.reportErrorBySlotId(adSlot.getSlotId(), "gm", 60008, "");
                            }

                            BLogger.e("UAD_GM_LOG",
                                    "Gromore聚合请求激励视频广告无返回数据");
                        }
                    }

                    @Override
                    public void onRewardVideoCached() {
                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                    }
                });
    }

    public static void loadSplashAd(final UnionAdSlot adSlot,
                                    final UnionSplashAd.UnionSplashAdListener listener,
                                    final AdFallbackHandler useTask,
                                    String placementId,
                                    final long timeout,
                                    final boolean isBuff) {
        // Cloning a null adSlot throws and is caught, so a null slot and a failed clone both leave
        // tempSlot null and take the failure path below.
        UnionAdSlot tempSlot = null;
        try {
            tempSlot = adSlot.clone();
        } catch (Exception ignored) {
        }
        if (tempSlot == null || !tryMarkSdkReady()) {
            // Nothing happens on failure without a listener, not even a report. With a listener,
            // the fallback task is started only when the SDK is not ready and the task is not
            // exhausted. Otherwise the listener gets 60006, and the report uses 60006 or 60001
            // depending on readiness.
            if (listener != null) {
                if (!sdkReady && useTask != null && !useTask.isExhausted()) {
                    useTask.start("gm");
                    BLogger.e("UAD_GM_LOG", "Gromore聚合请求开屏广告未初始化,进行补余");
                } else {
                    listener.onError(60006, "请求Gromore聚合开屏广告错误");
                    AdEventReporter.reportErrorBySlotId(tempSlot == null ? 0 : tempSlot.getSlotId(), "gm",
                            (!sdkReady ? 60006 : 60001), "");
                    BLogger.e("UAD_GM_LOG", "Gromore聚合请求开屏广告错误%d", 60006);
                }
            }
            return;
        }
        AdEventReporter.reportSlotRequest(tempSlot, "gm");
        // Width is always the full screen in dp. Height starts as the full screen converted from
        // px to dp. A positive slot height, taken as dp, replaces it and the px height is
        // recomputed from it. For example, 600 dp at density 3 gives 1800 px for the image size.
        float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int expressViewWidth = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int expressViewHeight = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float height = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), expressViewHeight);
        if (tempSlot.getExpressViewHeight() > 0) {
            height = tempSlot.getExpressViewHeight();
            expressViewHeight = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), height);
        }
        // Express size is given in dp and image size in px, both from the values above. Unlike the
        // other requests, no extra params or ad count are attached.
        final AdSlot adParams = new AdSlot.Builder()
                .setCodeId(tempSlot.getUnitId())
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(expressViewWidth, expressViewHeight)
                .setMediationAdSlot(
                        new MediationAdSlot.Builder().setBidNotify(true).build()).build();
        // tempSlot is assigned twice, so the listener below cannot capture it. This final holds
        // the cloned slot for the listener to use.
        final UnionAdSlot finalSlot = tempSlot;
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_GM_LOG", "Gromore聚合请求开屏广告 unitId=%s timeout=%d", adParams.getCodeId(), timeout);
        // The timeout is cast to int, so the caller's long must fit in int range.
        adNative.loadSplashAd(
                adParams, new TTAdNative.CSJSplashAdListener() {
                    @Override
                    public void onSplashLoadSuccess(final CSJSplashAd csjSplashAd) {

                    }

                    @Override
                    public void onSplashLoadFail(CSJAdError csjAdError) {
                        // isBuff picks the error reporter over the event reporter. An unexhausted
                        // task takes over; otherwise the listener gets the SDK's own code and
                        // message.
                        if (isBuff) {
                            AdErrorReporter.reportLoadError(finalSlot, "gm", 60007,
                                    csjAdError.getCode() + ":" + csjAdError.getMsg());
                        } else {
                            AdEventReporter.reportLoadError(finalSlot, "gm", 60007,
                                    csjAdError.getCode() + ":" + csjAdError.getMsg());
                        }
                        BLogger.e("UAD_GM_LOG", "Gromore聚合请求开屏广告失败%d  : %s",
                                csjAdError.getCode(), csjAdError.getMsg());
                        if (useTask != null && !useTask.isExhausted()) {
                            useTask.start("gm");
                        } else if (listener != null) {
                            listener.onError(csjAdError.getCode(), csjAdError.getMsg());
                        }
                    }

                    @Override
                    public void onSplashRenderSuccess(final CSJSplashAd ad) {
                        // The splash ad is wrapped and its cache entries are reported with
                        // isSplash true, which gives adType 2. The AdInfo is built from bestEcpm
                        // before the listener sees the ad.
                        if (ad != null && ad.getMediationManager() != null) {
                            try {
                                UnionSplashAd unionSplashAd = new SplashAdImpl(null, "gm");
                                unionSplashAd.setGromoreSplashAd(ad);
                                MediationBaseManager mediationBaseManager = ad.getMediationManager();
                                List<MediationAdEcpmInfo> list = mediationBaseManager.getCacheList();
                                if (list != null && !list.isEmpty()) {
                                    for (MediationAdEcpmInfo ecpm : list) {
                                        if (ecpm != null) {
                                            AdEventReporter.reportAdLoaded(buildAdInfo(ecpm, finalSlot, placementId,
                                                    adParams, true));
                                            logEcpmInfo("Gromore聚合开屏 cacheList", ecpm);
                                        }
                                    }
                                }
                                MediationAdEcpmInfo bestEcpm = mediationBaseManager.getBestEcpm();
                                unionSplashAd.setAdInfo(buildAdInfo(bestEcpm, finalSlot, placementId,
                                        adParams, true));
                                if (bestEcpm != null) {
                                    logEcpmInfo("Gromore聚合开屏 bestEcpmInfo", bestEcpm);
                                }
                                if (listener != null) {
                                    listener.onLoad(unionSplashAd);
                                }
                            } catch (Exception e) {
                                BLogger.e("UAD_BIDDING_LOG", "Gromore聚合 开屏 setCpm error:%s",
                                        e.getMessage());
                            }

                        } else {
                            // This no-data branch restarts the task or calls the listener before
                            // reporting 60008, the reverse of the feed helper's order.
                            if (useTask != null && !useTask.isExhausted()) {
                                useTask.start("gm");
                            } else if (listener != null) {
                                listener.onError(-1, "请求Gromore聚合开屏广告无返回数据");
                            }
                            if (isBuff) {
                                AdErrorReporter.reportErrorBySlotId(finalSlot.getSlotId(), "gm", 60008, "");
                            } else {
                                AdEventReporter.reportErrorBySlotId(finalSlot.getSlotId(), "gm", 60008, "");
                            }
                            BLogger.e("UAD_GM_LOG", "Gromore聚合请求开屏广告无返回数据");
                        }

                    }

                    @Override
                    public void onSplashRenderFail(CSJSplashAd ad, CSJAdError csjAdError) {
                        // A render failure is handled exactly like a load failure, so either one
                        // ends the request.
                        if (isBuff) {
                            AdErrorReporter.reportLoadError(finalSlot, "gm", 60007,
                                    csjAdError.getCode() + ":" + csjAdError.getMsg());
                        } else {
                            AdEventReporter.reportLoadError(finalSlot, "gm", 60007,
                                    csjAdError.getCode() + ":" + csjAdError.getMsg());
                        }
                        BLogger.e("UAD_GM_LOG", "Gromore聚合请求开屏广告失败%d  :%s ",
                                csjAdError.getCode(), csjAdError.getMsg());
                        if (useTask != null && !useTask.isExhausted()) {
                            useTask.start("gm");
                        } else if (listener != null) {
                            listener.onError(csjAdError.getCode(), csjAdError.getMsg());
                        }

                    }
                }, (int) timeout);
    }

    public static void loadFeedAd(final UnionAdSlot adSlot,
                                  final UnionFeedAd.UnionFeedAdListener listener,
                                  final AdFallbackHandler useTask,
                                  String placementId,
                                  final boolean isBuff) {
        // Here the listener receives the same code as the report: 60001 when the SDK is ready but
        // adSlot is null, and 60006 otherwise. An unexhausted task takes precedence over the
        // listener.
        if (adSlot == null || !tryMarkSdkReady()) {
            if (isBuff) {
                AdErrorReporter.reportErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "gm",
                        (!sdkReady ? 60006 : 60001), "");
            } else {
                AdEventReporter.reportErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "gm",
                        (!sdkReady ? 60006 : 60001), "");
            }
            if (useTask != null
                    && !useTask.isExhausted()) {
                useTask.start("gm");
            } else if (listener != null) {
                listener.onError(sdkReady ? 60001 : 60006, "请求Gromore聚合信息流广告错误");
            }
            BLogger.e("UAD_GM_LOG",
                    "Gromore聚合请求信息流广告错误%d", (sdkReady ? 60001 : 60006));
            return;
        }
        // A width of 0 means "use the full screen width in dp". The slot height is passed through
        // unchanged.
        float expressViewWidth = adSlot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext())
                : adSlot.getExpressViewWidth();
        String extraParams = ExtraParamsUtils.getExtraParams(appId, adSlot);
        // The same extra params go to all three mediated network keys. The ad count comes from the
        // slot unchanged, unlike the reward path, which forces it to 1.
        final AdSlot adParams = new AdSlot.Builder()
                .setCodeId(adSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(adSlot.getAdCount())
                .setImageAcceptedSize(640, 320)
                //期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(expressViewWidth, adSlot.getExpressViewHeight())
                .setMediationAdSlot(
                        new MediationAdSlot.Builder().setBidNotify(true)
                                .setExtraObject("pangle", extraParams)
                                .setExtraObject("gdt", extraParams)
                                .setExtraObject("ks", extraParams).build()).build();
        AdEventReporter.reportSlotRequest(adSlot, "gm");
        BLogger.d("UAD_GM_LOG", "Gromore聚合请求信息流广告 unitId=%s adCount=%d isBuff=%b",
                adSlot.getUnitId(), adSlot.getAdCount(), isBuff);
        TTAdSdk.getAdManager()
                .createAdNative(UnionActivityUtils.getInstance().getCurrentActivity())
                .loadFeedAd(adParams, new TTAdNative.FeedAdListener() {

                    @Override
                    public void onError(int errCode, String message) {
                        if (isBuff) {
                            AdErrorReporter.reportLoadError(adSlot, "gm", 60007,
                                    errCode + ":" + message);
                        } else {
                            AdEventReporter.reportLoadError(adSlot, "gm", 60007,
                                    errCode + ":" + message);
                        }
                        BLogger.e("UAD_GM_LOG",
                                "Gromore聚合请求信息流广告失败%d :%s", errCode, message);
                        // handleError gets the first chance. If it returns false the task is
                        // restarted. If it returns true, or there is no task, the listener also
                        // receives the raw error. With a task present, both can therefore run for
                        // one failure.
                        if (useTask != null && !useTask.handleError(errCode, message)) {
                            useTask.start("gm");
                        } else if (listener != null) {
                            listener.onError(errCode, message);
                        }
                    }

                    @Override
                    public void onFeedAdLoad(List<TTFeedAd> list) {
                        // A null or empty list ends in the same no-data handling as a list whose
                        // entries all failed to build.
                        if (list == null || list.size() == 0) {
                            notifyFeedNoData(adSlot, listener, useTask, isBuff);
                            return;
                        }
                        List<UnionFeedAd> feedAds = new ArrayList<>();
                        for (TTFeedAd ttFeedAd : list) {
                            // Null entries are skipped, and entries whose build throws are logged
                            // and dropped. The listener may therefore get fewer ads than the SDK
                            // returned, but never an empty list.
                            if (ttFeedAd == null) continue;
                            try {
                                UnionFeedAd feedAd = buildFeedAd(ttFeedAd, adSlot, placementId, adParams, isBuff);
                                feedAds.add(feedAd);
                            } catch (Exception e) {
                                BLogger.e("UAD_GM_LOG",
                                        "Gromore聚合信息流组装广告失败:%s", e.getMessage());
                            }
                        }
                        if (feedAds.isEmpty()) {
                            notifyFeedNoData(adSlot, listener, useTask, isBuff);
                        } else {
                            BLogger.d("UAD_GM_LOG",
                                    "Gromore聚合请求信息流广告成功 size=%d", feedAds.size());
                            if (listener != null) {
                                listener.onLoad(feedAds);
                            }
                        }
                    }
                });
    }

    /**
     * Reports 60008 through the reporter chosen by isBuff, then restarts an unexhausted task. Only
     * when there is no usable task does the listener get -1.
     */
    private static void notifyFeedNoData(UnionAdSlot adSlot,
                                         UnionFeedAd.UnionFeedAdListener listener,
                                         AdFallbackHandler useTask,
                                         boolean isBuff) {
        if (isBuff) {
            AdErrorReporter.reportErrorBySlotId(adSlot.getSlotId(), "gm", 60008, "");
        } else {
            AdEventReporter.reportErrorBySlotId(adSlot.getSlotId(), "gm", 60008, "");
        }
        BLogger.e("UAD_GM_LOG",
                "Gromore聚合请求信息流广告无返回数据");
        if (useTask != null && !useTask.isExhausted()) {
            useTask.start("gm");
        } else if (listener != null) {
            listener.onError(-1, "请求Gromore聚合信息流广告无返回数据");
        }
    }

    /**
     * Feed ads use adType 0, not the 2 or 3 chosen by buildAdInfo. Materials are filled before
     * reportAdLoaded so the loaded report already carries title, sizes and package fields. adSlot
     * must be non-null here, or buildAdInfoWithType returns null and the ad is created without an
     * AdInfo.
     */
    private static UnionFeedAd buildFeedAd(TTFeedAd feedAd, UnionAdSlot adSlot,
                                           String placementId, AdSlot adParams, boolean isBuff) {
        MediationNativeManager mediationManager = feedAd.getMediationManager();
        MediationAdEcpmInfo bestEcpm = mediationManager == null ? null : mediationManager.getBestEcpm();
        if (bestEcpm != null) {
            logEcpmInfo("Gromore聚合信息流 bestEcpmInfo", bestEcpm);
        }
        AdInfo adInfo = buildAdInfoWithType(bestEcpm, adSlot, placementId, adParams, 0);
        fillFeedMaterial(adInfo, feedAd, adSlot);
        AdEventReporter.reportAdLoaded(adInfo);
        return FeedAdImpl.create(feedAd, adInfo, isBuff, adSlot);
    }

    /**
     * 填充信息流 AdInfo 的物料字段：交互类型、是否下载类、广告名、模板、宽高，
     * 以及包名、应用名、图标/图片URL。各字段单独防护。
     */
    private static void fillFeedMaterial(AdInfo adInfo, TTFeedAd feedAd, UnionAdSlot adSlot) {
        if (adInfo == null || feedAd == null) {
            return;
        }
        try {
            int interactionType = feedAd.getInteractionType();
            adInfo.setInteractionType(interactionType);
            // An interaction type of 4 is the only value that marks the ad as an app download.
            adInfo.setAppDownload(interactionType == 4);
            String title = feedAd.getTitle();
            com.bytedance.sdk.openadsdk.ComplianceInfo compliance = feedAd.getComplianceInfo();
            // The title field receives the compliance app name when one is present, and the ad's
            // own title only as a fallback.
            String appName = (compliance != null && !TextUtils.isEmpty(compliance.getAppName()))
                    ? compliance.getAppName() : title;
            adInfo.setTitle(appName);
            adInfo.setTemplate(adSlot.getTemplate());
            // 尺寸沿用广告位配置
            adInfo.setExpressViewWidth(adSlot.getExpressViewWidth());
            adInfo.setExpressViewHeight(adSlot.getExpressViewHeight());
            // This runs inside the same try, so an exception from any earlier getter skips the
            // package, icon and image fields as well.
            fillFeedPackageInfo(adInfo, feedAd, compliance);
        } catch (Exception e) {
            BLogger.e("UAD_GM_LOG",
                    "Gromore聚合信息流填充物料信息失败:%s", e.getMessage());
        }
    }

    /**
     * Each field has its own try catching Throwable, so one failing getter does not block the
     * others. A field is written only when its source value is non-empty, and any existing value
     * is kept otherwise.
     */
    private static void fillFeedPackageInfo(AdInfo adInfo, TTFeedAd feedAd,
                                            com.bytedance.sdk.openadsdk.ComplianceInfo compliance) {
        try {
            Map<String, Object> mediaExtraInfo = feedAd.getMediaExtraInfo();
            Object pkg = mediaExtraInfo == null
                    ? null : mediaExtraInfo.get("ad_package_name");
            // String.valueOf lets non-string map values through as their text form.
            if (pkg != null && !TextUtils.isEmpty(String.valueOf(pkg))) {
                adInfo.setPackageName(String.valueOf(pkg));
            }
        } catch (Throwable ignore) {
        }
        try {
            if (compliance != null && !TextUtils.isEmpty(compliance.getAppName())) {
                adInfo.setAppName(compliance.getAppName());
            }
        } catch (Throwable ignore) {
        }
        try {
            com.bytedance.sdk.openadsdk.TTImage icon = feedAd.getIcon();
            if (icon != null && icon.isValid() && !TextUtils.isEmpty(icon.getImageUrl())) {
                adInfo.setIconUrl(icon.getImageUrl());
            }
        } catch (Throwable ignore) {
        }
        try {
            List<com.bytedance.sdk.openadsdk.TTImage> imageList = feedAd.getImageList();
            if (imageList != null && !imageList.isEmpty()) {
                // Only the first image is used; any further images in the list are ignored.
                com.bytedance.sdk.openadsdk.TTImage first = imageList.get(0);
                if (first != null && first.isValid() && !TextUtils.isEmpty(first.getImageUrl())) {
                    adInfo.setImageUrl(first.getImageUrl());
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * isSplash true maps to adType 2 and false to 3. Feed code calls buildAdInfoWithType directly
     * with 0.
     */
    public static AdInfo buildAdInfo(MediationAdEcpmInfo ecpmInfo,
                                     UnionAdSlot adSlot,
                                     String placementId,
                                     AdSlot adParams,
                                     boolean isSplash) {
        return buildAdInfoWithType(ecpmInfo, adSlot, placementId, adParams,
                isSplash ? 2 : 3);
    }

    public static AdInfo buildAdInfoWithType(MediationAdEcpmInfo ecpmInfo,
                                     UnionAdSlot adSlot,
                                     String placementId,
                                     AdSlot adParams,
                                     int adType) {
        // A null slot yields null, and every caller that passes a slot gets a non-null AdInfo. An
        // exception while filling is logged, and the partly filled AdInfo is still returned.
        if (adSlot == null) {
            return null;
        }
        AdInfo adInfo = new AdInfo(adSlot.getSlotId(), adSlot.getUnitId());
        try {
            fillAdSlotInfo(adInfo, adSlot, placementId, adParams, adType);
            if (ecpmInfo != null) {
                fillEcpmInfo(adInfo, ecpmInfo);
            } else {
                // With no pricing entry, "gm" is the source, so the AdInfo is never left without a
                // source in that case.
                adInfo.setAdSource("gm");
            }
        } catch (Exception e) {
            BLogger.e("UAD_GM_LOG", "Gromore聚合 handleAdInfo error:%s",
                    e.getMessage());
        }
        return adInfo;
    }

    /**
     * Used by preload and reward requests. The ext string is "unitId=" followed by the unit, e.g.
     * "unitId=123". The user ID is the device ID, and the image size is fixed at 1080x1920.
     */
    private static AdSlot buildAdSlot(UnionAdSlot adSlot, String unitId, String extraParams) {
        StringBuilder sb = new StringBuilder();
        sb.append("unitId=").append(unitId);
        MediationAdSlot mediationAdSlot = new MediationAdSlot.Builder()
                .setBidNotify(true)
                .setExtraObject("pangle", extraParams)
                .setExtraObject("gdt", extraParams)
                .setExtraObject("ks", extraParams)
                .build();
        return new AdSlot.Builder()
                .setCodeId(unitId)
                .setAdCount(adSlot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AdTool.getAdTool().getDeviceId())
                .setExt(sb.toString())
                .setMediationAdSlot(mediationAdSlot)
                //设置是否是横屏视频播放的参数
                .setOrientation(adSlot.getOrientation() == 0 ? 2 : 1)
                .build();
    }

    /**
     * Copies the slot's waterfall and retry settings into the AdInfo. The bidding flag is always
     * "1" and the fetch duration always 0 for ads from this helper.
     */
    private static void fillAdSlotInfo(AdInfo adInfo,
                                       UnionAdSlot adSlot,
                                       String placementId,
                                       AdSlot adParams,
                                       int adType) {
        adInfo.setAdType(adType);
        adInfo.setPlacementId(placementId);
        adInfo.setBiddingFlag("1");
        adInfo.setAppInfo(adSlot.getAppInfo());
        adInfo.setWebInfo(adSlot.getWebInfo());
        adInfo.setWfSort(adSlot.getWf_sort());
        adInfo.setWfSwitch(adSlot.getWf_switch());
        adInfo.setValidTime(adSlot.getValid_time());
        adInfo.setFetchDuration(0L);
        adInfo.setReqCount(adSlot.getReq_count());
        adInfo.setRetryCount(adSlot.getRty_cn());
        adInfo.setForce(adSlot.isIs_force());
        adInfo.setAdOnlineStatus(adSlot.getAd_online_staus());
    }

    /**
     * The network name is translated by mapSdkName and the bidding type by mapBiddingType, so
     * AdInfo holds this layer's codes rather than raw SDK values.
     */
    private static void fillEcpmInfo(AdInfo adInfo, MediationAdEcpmInfo ecpmInfo) {
        adInfo.setMediationSlotId(ecpmInfo.getSlotId());
        adInfo.setAdSource(mapSdkName(ecpmInfo.getSdkName()));
        adInfo.setRequestId(ecpmInfo.getRequestId());
        adInfo.setBiddingType(mapBiddingType(ecpmInfo.getReqBiddingType()));
        fillEcpm(adInfo, ecpmInfo.getEcpm());
    }

    /**
     * Matching ignores case. Any other name, including null, passes through unchanged; for example
     * "gdt" stays "gdt".
     */
    private static String mapSdkName(String gmSdkName) {
        if ("baidu".equalsIgnoreCase(gmSdkName)) return "ssp";
        if ("pangle".equalsIgnoreCase(gmSdkName)) return "tt";
        if ("sigmob".equalsIgnoreCase(gmSdkName)) return "smb";
        return gmSdkName;
    }

    /**
     * An empty or null value leaves the AdInfo untouched.
     */
    private static void fillEcpm(AdInfo adInfo, String ecpm) {
        if (TextUtils.isEmpty(ecpm)) {
            return;
        }
        // The raw string is stored before parsing, so it survives even when parsing fails, while
        // ecpm and cpm then keep their previous values.
        adInfo.setEcpmLevel(ecpm);
        try {
            // For example, "1234.4" gives ecpm 1234 after rounding and cpm "12.34" after dividing
            // by 100. The US locale keeps the decimal separator a dot.
            double ec = Double.parseDouble(ecpm);
            adInfo.setEcpm((int) Math.round(ec));
            adInfo.setCpm(String.format(Locale.US, "%.2f", ec / 100));
        } catch (Exception e) {
            BLogger.e("UAD_GM_LOG", "Gromore聚合 fillEcpmInfo NumberFormatException:%s",
                    e.getMessage());
        }
    }

    /**
     * 展示时用 GM SDK 的
     * {@link com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager#getBestEcpm()}
     * 刷新 ecpm / sdkName / requestId / slotId。
     *
     * @param mediationManager GM SDK 的 MediationManager
     * @param adInfo           需要刷新的 adInfo
     */
    public static void updateBestEcpm(MediationBaseManager mediationManager, AdInfo adInfo) {
        if (mediationManager == null || adInfo == null) {
            return;
        }
        try {
            MediationAdEcpmInfo bestEcpm = mediationManager.getBestEcpm();
            // Earlier values stay in place; only a missing source is filled, with "gm".
            if (bestEcpm == null) {
                // 展示时无胜出信息，保留加载时记录的数据
                BLogger.e("UAD_GM_LOG",
                        "Gromore聚合 show 时 getBestEcpm 返回 null，保留加载时数据");
                if (TextUtils.isEmpty(adInfo.getAdSource())) {
                    adInfo.setAdSource("gm");
                }
                return;
            }
            // The slot, source and request fields are overwritten only with non-empty values. The
            // bidding type is always overwritten, and the price follows fillEcpm's rule of
            // skipping empty strings.
            if (!TextUtils.isEmpty(bestEcpm.getSlotId())) {
                adInfo.setMediationSlotId(bestEcpm.getSlotId());
            }
            String sdkName = mapSdkName(bestEcpm.getSdkName());
            if (!TextUtils.isEmpty(sdkName)) {
                adInfo.setAdSource(sdkName);
            }
            if (!TextUtils.isEmpty(bestEcpm.getRequestId())) {
                adInfo.setRequestId(bestEcpm.getRequestId());
            }
            adInfo.setBiddingType(mapBiddingType(bestEcpm.getReqBiddingType()));
            fillEcpm(adInfo, bestEcpm.getEcpm());
            logEcpmInfo("Gromore bestEcpm(show)", bestEcpm);
        } catch (Exception e) {
            BLogger.e("UAD_GM_LOG", "Gromore聚合 show 时更新 bestEcpm 失败:%s", e.getMessage());
        }
    }

    /**
     * 用 GM SDK 的
     * {@link com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager#getShowEcpm()}
     * 刷新 ecpm / sdkName / requestId / slotId；为 null 时保留既有数据。
     *
     * @param mediationManager GM SDK 的 MediationManager
     * @param adInfo           需要刷新的 adInfo
     */
    public static void updateShowEcpm(MediationBaseManager mediationManager, AdInfo adInfo) {
        if (mediationManager == null || adInfo == null) {
            return;
        }
        try {
            MediationAdEcpmInfo showEcpm = mediationManager.getShowEcpm();
            // Unlike updateBestEcpm, a null result here does not fill an empty source with "gm";
            // the AdInfo is left exactly as it was.
            if (showEcpm == null) {
                // 未取到 show 态信息，保留既有数据
                BLogger.e("UAD_GM_LOG",
                        "Gromore聚合 getShowEcpm 返回 null，保留 show 时 bestEcpm 数据");
                return;
            }
            if (!TextUtils.isEmpty(showEcpm.getSlotId())) {
                adInfo.setMediationSlotId(showEcpm.getSlotId());
            }
            String sdkName = mapSdkName(showEcpm.getSdkName());
            if (!TextUtils.isEmpty(sdkName)) {
                adInfo.setAdSource(sdkName);
            }
            if (!TextUtils.isEmpty(showEcpm.getRequestId())) {
                adInfo.setRequestId(showEcpm.getRequestId());
            }
            // As in updateBestEcpm, the bidding type is replaced unconditionally while other
            // fields keep their old values when the new ones are empty.
            adInfo.setBiddingType(mapBiddingType(showEcpm.getReqBiddingType()));
            fillEcpm(adInfo, showEcpm.getEcpm());
            logEcpmInfo("Gromore showEcpm", showEcpm);
        } catch (Exception e) {
            BLogger.e("UAD_GM_LOG", "Gromore聚合展示时更新adInfo失败:%s", e.getMessage());
        }
    }

    /**
     * A null entry is ignored. Otherwise the tag and 15 getters are written in one debug line, so
     * the placeholders in the format string must stay in step with the argument list.
     */
    public static void logEcpmInfo(String tag, MediationAdEcpmInfo ecpmInfo) {
        if (ecpmInfo == null) {
            return;
        }
        BLogger.d("UAD_GM_LOG",
                "%s " + "请求标识getRequestId:%s " +
                        "获取SDK名称:%s " +
                        "自定义ADN名称:%s " +
                        "代码位ID:%s " +
                        "多阶底价标签:%s " +
                        "价格:%s " +
                        "bidding类型:%s " +
                        "错误信息:%s " +
                        "代码位类型:%s " +
                        "流量分组ID:%s " +
                        "渠道:%s " +
                        "子渠道:%s " +
                        "AB测试ID:%s " +
                        "场景ID:%s " +
                        "custom:%s",
                tag,
                ecpmInfo.getRequestId(),
                ecpmInfo.getSdkName(),
                ecpmInfo.getCustomSdkName(),
                ecpmInfo.getSlotId(),
                ecpmInfo.getLevelTag(),
                ecpmInfo.getEcpm(),
                ecpmInfo.getReqBiddingType(),
                ecpmInfo.getErrorMsg(),
                ecpmInfo.getRitType(),
                ecpmInfo.getSegmentId(),
                ecpmInfo.getChannel(),
                ecpmInfo.getSubChannel(),
                ecpmInfo.getAbTestId(),
                ecpmInfo.getScenarioId(),
                ecpmInfo.getCustomData()
        );
    }

    /**
     * GM bidding 类型映射：1 和 2 映射为 "2"，其余值映射为 "1"。
     */
    private static String mapBiddingType(int gmReqBiddingType) {
        if (gmReqBiddingType == 1 || gmReqBiddingType == 2) {
            return "2";
        }
        return "1";
    }
}
