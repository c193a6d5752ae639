/*
 * Connects the union SDK's ad slots to the TTAdSdk. init configures and starts the SDK, and sets
 * the static initialized flag that the load methods test before they send a request. Each load
 * method turns a UnionAdSlot into an SDK AdSlot, reports the request and registers an SDK
 * listener. That listener copies slot settings and the bidding price into an AdInfo, wraps the SDK
 * ad, and passes it to a listener or to the waterfall handler (an AdFallbackHandler, or taskInfo
 * inside a RewardAdConfig). On an error or an empty result the waterfall moves on with start("tt")
 * while entries remain, and only otherwise does the listener get onError. sendWinNotification and
 * sendLossNotification later cast the wrappers built here to push bidding prices into the SDK
 * objects, and the last methods track app downloads and installs through pendingInstallAds,
 * DownloadUtils and shared preferences.
 */
package com.lannevel.union.sdk.anythink;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdInteractionListener;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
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
import com.lannevel.union.sdk.ad.TtBannerAdWrapper;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdDuplicateChecker;
import com.lannevel.union.sdk.bidding.BiddingReportBuilder;
import com.lannevel.union.sdk.manager.NoFillRecorder;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.DownloadUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 穿山甲广告加载器
 * 封装 TTAdSdk 初始化、AdSlot 构建与广告加载回调。
 */
public class TtAdLoader {

    /**
     * Becomes true only inside the start success callback and is never reset in this class. A
     * request made between init and that callback therefore takes the not-started branch. Most
     * load entry points test it. Their report uses 60006 when it is false, and 60001 when it is
     * true but the slot is null.
     */
    private static boolean initialized = false;
    /**
     * Last app id passed to init, stored before the SDK start succeeds. init compares against it
     * so a different id can start the SDK again. loadRewardVideoAd hands it to
     * ExtraParamsUtils.getExtraParams when building the media extra.
     */
    private static String appId;
    /**
     * Config from the latest init run; the custom controller is attached to this same instance
     * before it is passed to TTAdSdk.init.
     */
    private static TTAdConfig adConfig;

    /**
     * Keyed by package name. The map is created on first use.
     */
    private static HashMap<String, AdInfo> pendingInstallAds;


    /**
     * Builds the SDK config, attaches the device-data controller, then calls TTAdSdk.init followed
     * by TTAdSdk.start. The outcome arrives through the start callback, which reports it and
     * notifies customController. A failed start leaves initialized false, so a later call tries
     * again.
     */
    public static void init(Context context, String appId, boolean debug, UnionCustomController customController) {
        // Worked cases: the first call with id "A" runs because the SDK is not started. A repeat
        // with "A" after success is skipped because both tests fail. A call with "B" runs through
        // the second test because the stored id differs. While the first start is pending or has
        // failed, a repeat with "A" also runs because initialized is still false. An empty id
        // after "A" passes the second test as well, since "A" does not equal it.
        if ((!TextUtils.isEmpty(appId) && !TtAdLoader.initialized) || (!TextUtils.isEmpty(TtAdLoader.appId) && !TtAdLoader.appId.equals(appId))) {
            try {
                // Stored before the builder runs, so even when building or starting throws, the
                // new id is the one later calls compare against.
                TtAdLoader.appId = appId;
                // The app name comes from getAppName, which falls back to an empty string.
                // Multi-process support is off, and debug follows the caller's flag.
                TTAdConfig ttAdConfig = new TTAdConfig.Builder()
                        .appId(appId)
                        .appName(getAppName(context))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .debug(debug)
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false)
                        .build();
                // Kept in the static field so the controller is set on the same instance that
                // TTAdSdk.init receives next.
                adConfig = ttAdConfig;
                // Answers the SDK's device-data questions. Every isCanUse method here returns
                // false, while the identifier getters return values held in GlobalConfig. The
                // alist answer follows the adx manager's permission switch at the moment the SDK
                // asks.
                ttAdConfig.setCustomController(new TTCustomController() {
                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public boolean alist() {
                        // Returns true unless AdTool's adx manager reports isForbidPerm. The value
                        // is computed on each call, so a later change of that flag changes the
                        // answer without running init again.
                        return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getDevImei() {
                        // This and the other identifier getters read GlobalConfig each time they
                        // are called; what they return when no value is held there depends on
                        // GlobalConfig.
                        return GlobalConfig.getImei();
                    }

                    @Override
                    public String getMacAddress() {
                        return GlobalConfig.getMac();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public String getAndroidId() {
                        return GlobalConfig.getAndroidId();
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return false;
                    }

                    @Override
                    public String getDevOaid() {
                        return GlobalConfig.getOAID();
                    }
                });
                // init must run before start, and both use the static adConfig. The result of
                // start is delivered through the callback, so initialized may still be false when
                // this method returns.
                TTAdSdk.init(context, adConfig);
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        // The only place initialized becomes true.
                        // customController.onInitEnd("tt") runs first when one was given, then the
                        // result is reported with code 1 and an empty message.
                        TtAdLoader.initialized = true;
                        if (customController != null) {
                            customController.onInitEnd("tt");
                        }
                        AdEventReporter.reportInitResult("tt", 1, "");
                        BLogger.d("UAD_LOG", "头条SDK初始化成功");
                    }

                    @Override
                    public void fail(int code, String msg) {
                        // Failure reports the SDK's own code and message and leaves initialized
                        // false, so each load call fails at its guard until a later init succeeds.
                        AdEventReporter.reportInitResult("tt", code, msg);
                        BLogger.e("UAD_LOG", "头条SDK初始化失败");
                    }
                });
            } catch (Exception e) {
                // Reached when building the config, init or start throws synchronously. The result
                // is reported with code 0 and the exception message, or with an empty string when
                // the message is null.
                AdEventReporter.reportInitResult("tt", 0, e.getMessage() == null ? "" : e.getMessage());
                BLogger.e("UAD_LOG", "头条SDK初始化失败");
                e.printStackTrace();
            }
        }
    }


    // ---- 信息流广告 ----

    public static void loadFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener, AdFallbackHandler fallback, String placementId, boolean isLifeBuff) {
        // Guard for a null slot or an SDK not started. The listener always gets 60006, while the
        // report uses 60001 when the SDK is started (so the slot was null) and 60006 otherwise,
        // with slot id 0 for a null slot. No fallback is tried on this path.
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT信息流广告错误");
            }
            AdEventReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "tt", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_FEED_LOG", "请求TT信息流广告错误 %d", 60006);
        } else {
            BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 adCount = %d unitId = %s", slot.getAdCount(), slot.getUnitId());
            // Slot type 1 selects the self-render feed request; every other value, including 0,
            // uses the template request.
            if (slot.getSlotType() == 1) {
                loadSelfRenderFeedAd(slot, listener, fallback, placementId, isLifeBuff);
            } else {
                loadTemplateFeedAd(slot, listener, fallback, placementId, isLifeBuff);
            }
        }
    }

    /**
     * Requests self-render feed ads with a fixed 640x320 image size and the slot's ad count. No
     * load type is set, so isLifeBuff only affects duplicate handling on this path.
     */
    private static void loadSelfRenderFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener,
                                             final AdFallbackHandler fallback, final String placementId, final boolean isLifeBuff) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(slot.getAdCount())
                .build();
        // Reported before the SDK call, so the request is counted even when no callback follows.
        AdEventReporter.reportSlotRequest(slot, "tt");
        // A new native loader is created on each call for whatever activity UnionActivityUtils
        // currently tracks.
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Records the no-fill, reports 60007 with "code:msg", then advances the waterfall.
                // The caller's listener sees the SDK error only when there is no fallback or the
                // fallback is exhausted.
                NoFillRecorder.recordNoAd(slot, code, msg, "tt");
                AdEventReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                BLogger.e("UAD_FEED_LOG", "请求TT信息流自渲染广告失败 %d :%s ", code, msg);
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // A null or empty list falls through to the no-data handling below, which reports
                // 60008.
                if (ads != null && ads.size() != 0) {
                    List<UnionFeedAd> feedAds = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        // Each SDK ad gets its own AdInfo seeded from the slot. All ads from one
                        // request share placement, app, web, template, size and waterfall settings
                        // but carry separate prices.
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ads.get(i));
                        adInfo.setPlacementId(placementId);
                        adInfo.setAppInfo(slot.getAppInfo());
                        adInfo.setWebInfo(slot.getWebInfo());
                        adInfo.setTemplate(slot.getTemplate());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        try {
                            // Price rule shared by most load paths. When wf_switch is "2", the
                            // ecpm is the SDK's integer "price" extra and the cpm is that value
                            // divided by 100 with two decimals: price 1234 gives ecpm 1234 and cpm
                            // "12.34". The replace turns a locale comma decimal such as "12,34"
                            // into "12.34". Otherwise the slot's configured cpm is copied.
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.setEcpm(((Integer) ads.get(i).getMediaExtraInfo().get("price")).intValue());
                                adInfo.setCpm(String.format("%.2f", ((Integer) ads.get(i).getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", "."));
                            } else {
                                adInfo.setCpm(slot.getCpm());
                            }
                        } catch (Exception e) {
                            // A missing or non-Integer price makes the cast or unboxing throw. The
                            // exception is only logged, so this block sets neither value for that
                            // ad and the loop continues.
                            BLogger.d("UAD_FEED_LOG", "feedAd self tt cpm error:%s", e.getMessage());
                        }
                        adInfo.setWfSwitch(slot.getWf_switch());
                        adInfo.setWfSort(slot.getWf_sort());
                        adInfo.setValidTime(slot.getValid_time());
                        adInfo.setRetryCount(slot.getRty_cn());
                        // The wrapper is built and the ad reported even without a listener, but it
                        // joins the result list only when a listener exists.
                        FeedAdImpl ad = new FeedAdImpl(ads.get(i), adInfo, slot);
                        if (listener != null) {
                            feedAds.add(ad);
                        }
                        // Checked for every ad, but the result matters only in buffer (isLifeBuff)
                        // mode.
                        boolean hasDuplicate = AdDuplicateChecker.isDuplicate(slot.getSlotId(), ads.get(i));
                        // In buffer mode a duplicate is reported. When the fallback's handleError
                        // returns false, the waterfall advances. Either way the return leaves the
                        // whole callback, so later ads in the list are not processed and
                        // listener.onLoad is not called for this batch.
                        if (isLifeBuff && hasDuplicate) {
                            BLogger.d("UAD_FEED_LOG", "请求TT自渲染广告成功、存在相同的物料，不做缓存");
                            AdEventReporter.reportDuplicate(adInfo);
                            if (fallback != null && !fallback.handleError(60007, "请求TT自渲染广告成功、存在相同的物料，不做缓存")) {
                                fallback.start("tt");
                                return;
                            }
                            return;
                        }
                        // Only ads that pass the duplicate rule reach the loaded report.
                        AdEventReporter.reportAdLoaded(adInfo);
                        BLogger.d("UAD_LOG", "请求TT信息流自渲染广告成功 %s", ad.toString());
                    }
                    // The listener gets every wrapper built in the loop, in the order the SDK
                    // returned them.
                    if (listener != null) {
                        listener.onLoad(feedAds);
                        return;
                    }
                    return;
                }
                // No-data case: 60008 is reported first. Then the waterfall advances, or, when no
                // fallback remains, the listener gets -1 with a message.
                AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "tt", 60008, "");
                BLogger.e("UAD_LOG", "请求TT信息流自渲染广告无返回数据");
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                } else if (listener != null) {
                    listener.onError(-1, "请求TT信息流自渲染广告无返回数据");
                }
            }
        });
    }

    /**
     * Requests template feed ads. The width falls back to the screen width in dp when the slot
     * gives 0, the height is passed as 0, and buffer mode switches the load type to PRELOAD.
     */
    private static void loadTemplateFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener,
                                           final AdFallbackHandler fallback, final String placementId, final boolean isLifeBuff) {
        // Example: a slot width of 0 on a screen 360 dp wide requests 360; a slot width of 320
        // requests 320 whatever the screen.
        float widthDp = slot.getExpressViewWidth() == 0.0f ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(isLifeBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(widthDp, 0.0f)
                .build();
        AdEventReporter.reportSlotRequest(slot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Errors advance the waterfall or reach the listener. The 60007 load-error report
                // is skipped in buffer mode, while the self-render feed path always sends it.
                NoFillRecorder.recordNoAd(slot, code, msg, "tt");
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (!isLifeBuff) {
                    AdEventReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告失败 %d : %s", code, msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads != null && ads.size() != 0) {
                    List<UnionFeedAd> feedAds = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 0, ads.get(i));
                        adInfo.setPlacementId(placementId);
                        adInfo.setAppInfo(slot.getAppInfo());
                        adInfo.setWebInfo(slot.getWebInfo());
                        adInfo.setTemplate(slot.getTemplate());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        try {
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.setEcpm(((Integer) ads.get(i).getMediaExtraInfo().get("price")).intValue());
                                adInfo.setCpm(String.format("%.2f", ((Integer) ads.get(i).getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", "."));
                            } else {
                                adInfo.setCpm(slot.getCpm());
                            }
                        } catch (Exception e) {
                            BLogger.d("UAD_FEED_LOG", "feedAd tt cpm error:%s", e.getMessage());
                        }
                        adInfo.setWfSwitch(slot.getWf_switch());
                        adInfo.setWfSort(slot.getWf_sort());
                        adInfo.setValidTime(slot.getValid_time());
                        adInfo.setRetryCount(slot.getRty_cn());
                        // Template feed wrappers also receive isLifeBuff. No duplicate check runs
                        // on this path, so each returned ad is reported as loaded.
                        FeedAdImpl ad = new FeedAdImpl(ads.get(i), adInfo, isLifeBuff, slot);
                        if (listener != null) {
                            feedAds.add(ad);
                        }
                        AdEventReporter.reportAdLoaded(adInfo);
                        BLogger.d("UAD_FEED_LOG", "请求TT信息流模版广告成功%s ", ad.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(feedAds);
                        return;
                    }
                    return;
                }
                // Empty result: the waterfall or the listener is handled before the 60008 report,
                // the reverse of the self-render order.
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                } else if (listener != null) {
                    listener.onError(-1, "请求TT信息流模版广告无返回数据");
                }
                AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "tt", 60008, "");
                BLogger.e("UAD_FEED_LOG", "请求TT信息流模版广告无返回数据");
            }
        });
    }


    // ---- 全屏信息流广告 ----

    public static void loadFullScreenTemplateAd(UnionAdSlot slot, RewardAdConfig config) {
        // A null config leaves no listener or waterfall to tell, so the method returns without
        // reporting anything.
        if (config == null) {
            return;
        }
        // Not-started or null-slot guard: fullScreenListener gets 60006. config.enabled, the
        // buffer flag shown as isBuff in the logs, decides whether AdErrorReporter or
        // AdEventReporter records the error. taskInfo is not advanced here.
        if (slot == null || !initialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求TT全屏信息流广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(slot != null ? slot.getSlotId() : 0, "tt", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportErrorBySlotId(slot != null ? slot.getSlotId() : 0, "tt", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_LOG", "请求TT全屏信息流广告错误%d isBuff:%b", 60006, config.enabled);
            return;
        }
        float widthDp = slot.getExpressViewWidth() == 0.0f ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
        // Forces one ad per request by changing the caller's slot; the load callback only uses the
        // first returned ad.
        slot.setAdCount(1);
        final UnionAdSlot finalSlot = slot;
        final RewardAdConfig finalConfig = config;
        // The accepted express size is the resolved width and the slot's own height, which may be
        // 0. Buffer requests use PRELOAD, live requests use LOAD.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(finalConfig.enabled ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(widthDp, slot.getExpressViewHeight())
                .build();
        AdEventReporter.reportRequestBuffered(slot, "tt", finalConfig.enabled);
        BLogger.d("UAD_FEED_LOG", "请求TT信息流广告 unitId =%s  expressViewWidth=%.2f", slot.getUnitId(), widthDp);
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The empty catch swallows any exception from reporting or from taskInfo, so a
                // failure here can leave the waterfall unadvanced without a trace.
                try {
                    BLogger.e("UAD_FEED_LOG", "%s请求TT模板信息流广告失败 msg %s : %d isBuff:%b", finalSlot.getUnitId(), msg, code, finalConfig.enabled);
                    if (!finalConfig.enabled) {
                        AdEventReporter.reportLoadError(finalSlot, "tt", 60007, code + ":" + msg);
                    }
                    if (finalConfig.taskInfo != null) {
                        // Waterfall rule for RewardAdConfig errors: taskInfo.handleError decides
                        // first, and only a false result leads to start("tt"). When taskInfo is
                        // null, fullScreenListener gets the raw SDK code and message.
                        if (!finalConfig.taskInfo.handleError(code, msg)) {
                            finalConfig.taskInfo.start("tt");
                        }
                    } else if (finalConfig.fullScreenListener != null) {
                        finalConfig.fullScreenListener.onError(code, msg);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> expressAds) {
                BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功isBuff:%b", finalConfig.enabled);
                // Empty result: 60008 goes to the reporter chosen by the buffer flag. The
                // waterfall advances if it is not exhausted; otherwise the listener is told, with
                // the buffer flag appended to the message. With neither, the call just returns.
                if (expressAds == null || expressAds.size() == 0) {
                    if (finalConfig.enabled) {
                        AdErrorReporter.reportErrorBySlotId(finalSlot.getSlotId(), "tt", 60008, "");
                    } else {
                        AdEventReporter.reportErrorBySlotId(finalSlot.getSlotId(), "tt", 60008, "");
                    }
                    if (finalConfig.taskInfo != null && !finalConfig.taskInfo.isExhausted()) {
                        finalConfig.taskInfo.start("tt");
                        return;
                    } else if (finalConfig.fullScreenListener != null) {
                        finalConfig.fullScreenListener.onError(-1, "请求TT全屏信息流视频广告无返回数据 isBuff:" + finalConfig.enabled);
                        return;
                    } else {
                        return;
                    }
                }
                // Only the first ad is used, matching the ad count of 1 set before the request.
                AdInfo adInfo = AdInfo.create(finalSlot.getSlotId(), finalSlot.getUnitId(), 3, expressAds.get(0));
                adInfo.setPlacementId(finalConfig.placementId);
                adInfo.setAppInfo(finalSlot.getAppInfo());
                adInfo.setWebInfo(finalSlot.getWebInfo());
                try {
                    if ("2".equals(finalSlot.getWf_switch())) {
                        adInfo.setEcpm(((Integer) expressAds.get(0).getMediaExtraInfo().get("price")).intValue());
                        adInfo.setCpm(String.format("%.2f", ((Integer) expressAds.get(0).getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", "."));
                    } else {
                        adInfo.setCpm(finalSlot.getCpm());
                    }
                } catch (Exception e2) {
                    BLogger.e("UAD_FEED_LOG", "setCpm error:%s", e2.getMessage());
                }
                adInfo.setValidTime(finalSlot.getValid_time());
                adInfo.setWfSwitch(finalSlot.getWf_switch());
                adInfo.setWfSort(finalSlot.getWf_sort());
                // The bidding flag "1" is set on every ad from this path; the feed and draw paths
                // do not set it.
                adInfo.setBiddingFlag("1");
                // Fetch time is now minus the slot's start time: a start at 1000 ms and a callback
                // at 1350 ms give 350 ms.
                adInfo.setFetchDuration(System.currentTimeMillis() - finalSlot.getStartFetchTime());
                adInfo.setReqCount(finalSlot.getReq_count());
                adInfo.setRetryCount(finalSlot.getRty_cn());
                adInfo.setForce(finalSlot.isIs_force());
                adInfo.setAdOnlineStatus(finalSlot.getAd_online_staus());

                boolean hasDuplicate = AdDuplicateChecker.isDuplicate(finalSlot.getSlotId(), expressAds.get(0));
                // Duplicate material rejects the ad only in buffer mode; a live request delivers
                // it even when a duplicate is found.
                if (!finalConfig.enabled || !hasDuplicate) {
                    AdWrapper adWrapper = new AdWrapper(expressAds.get(0), adInfo);
                    AdEventReporter.reportAdLoaded(adInfo);
                    // Reset to 0 right after the loaded report, so later reports of this AdInfo
                    // carry 0 instead of repeating the fetch time.
                    adInfo.setFetchDuration(0L);
                    // Live loads are also reported as cached right away; buffer loads are not.
                    if (!finalConfig.enabled) {
                        AdEventReporter.reportCached(adInfo);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求TT信息流视频广告成功:%s", adInfo.getCpm());
                    // A buffer request with a taskInfo hands the ad to taskInfo.onAdLoaded. In
                    // every other case fullScreenListener receives it, even when a taskInfo is
                    // set. With no listener, nothing receives it.
                    if (finalConfig.taskInfo != null && finalConfig.enabled) {
                        finalConfig.taskInfo.onAdLoaded(adWrapper);
                    } else if (finalConfig.fullScreenListener != null) {
                        finalConfig.fullScreenListener.onLoad(adWrapper);
                    }
                } else {
                    BLogger.d("UAD_LOG", "请求TT全屏信息流广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportDuplicate(adInfo);
                    // A rejected duplicate is reported and then treated like an error: a false
                    // from handleError advances the waterfall, and a null taskInfo leaves nobody
                    // told.
                    if (finalConfig.taskInfo != null && !finalConfig.taskInfo.handleError(60007, "请求TT信息流广告成功、存在相同的物料，不做缓存")) {
                        finalConfig.taskInfo.start("tt");
                    }
                }
            }
        });
    }

    /**
     * Self-render variant of the full-screen feed request. It follows the same guard, waterfall
     * and delivery rules as the template variant, but loads TTFeedAd objects with a fixed 640x320
     * image size instead of an express size.
     */
    public static void loadFullScreenSelfRenderAd(final UnionAdSlot slot, RewardAdConfig config) {
        if (config == null) {
            return;
        }
        if (slot == null || !initialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求TT自渲染全屏信息流广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(slot != null ? slot.getSlotId() : 0, "tt", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportErrorBySlotId(slot != null ? slot.getSlotId() : 0, "tt", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_NATIVE_LOG", "请求TT自渲染全屏信息流广告错误 isBuff:%b", config.enabled);
            return;
        }
        // One ad per request, set on the caller's slot, as only the first returned ad is used.
        slot.setAdCount(1);
        final RewardAdConfig finalConfig = config;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(finalConfig.enabled ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .build();
        AdEventReporter.reportRequestBuffered(slot, "tt", finalConfig.enabled);
        BLogger.d("UAD_FEED_NATIVE_LOG", "请求TT自渲染信息流广告 unitId=%s isBuff:%b", slot.getUnitId(), finalConfig.enabled);
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                BLogger.e("UAD_FEED_NATIVE_LOG", "请求TT自渲染全屏信息流广告失败 %d:%s isBuff:%b", code, msg, finalConfig.enabled);
                // Live requests report 60007 with "code:msg"; buffer requests only log here.
                if (!finalConfig.enabled) {
                    AdEventReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                }
                // Same rule as the template variant: handleError decides first, start runs only on
                // false, and the listener is used only without a taskInfo.
                if (finalConfig.taskInfo != null) {
                    if (!finalConfig.taskInfo.handleError(code, msg)) {
                        finalConfig.taskInfo.start("tt");
                    }
                } else if (finalConfig.fullScreenListener != null) {
                    finalConfig.fullScreenListener.onError(code, msg);
                }
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ad) {
                BLogger.d("UAD_FEED_NATIVE_LOG", "请求TT自渲染全屏信息流广告成功 isBuff:%b", finalConfig.enabled);
                if (ad != null && !ad.isEmpty()) {
                    TTFeedAd feedAd = ad.get(0);
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), feedAd);
                    adInfo.setPlacementId(finalConfig.placementId);
                    adInfo.setAppInfo(slot.getAppInfo());
                    adInfo.setWebInfo(slot.getWebInfo());
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.setEcpm(((Integer) feedAd.getMediaExtraInfo().get("price")).intValue());
                            adInfo.setCpm(String.format("%.2f", ((Integer) feedAd.getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", "."));
                        } else {
                            adInfo.setCpm(slot.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_NATIVE_LOG", "TT自渲染全屏 cpm error:%s", e.getMessage());
                    }
                    adInfo.setValidTime(slot.getValid_time());
                    adInfo.setWfSwitch(slot.getWf_switch());
                    adInfo.setWfSort(slot.getWf_sort());
                    adInfo.setBiddingFlag("1");
                    adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                    adInfo.setReqCount(slot.getReq_count());
                    adInfo.setRetryCount(slot.getRty_cn());
                    adInfo.setForce(slot.isIs_force());
                    adInfo.setAdOnlineStatus(slot.getAd_online_staus());
                    // Same duplicate rule: buffer requests drop duplicate material, live requests
                    // keep it.
                    boolean hasDuplicate = AdDuplicateChecker.isDuplicate(slot.getSlotId(), feedAd);
                    if (!finalConfig.enabled || !hasDuplicate) {
                        AdWrapper adWrapper = new AdWrapper(feedAd, adInfo);
                        AdEventReporter.reportAdLoaded(adInfo);
                        adInfo.setFetchDuration(0L);
                        if (!finalConfig.enabled) {
                            AdEventReporter.reportCached(adInfo);
                        }
                        BLogger.d("UAD_FEED_NATIVE_LOG", "请求TT自渲染全屏信息流广告成功:%s", adInfo.getCpm());
                        // A buffer request with a taskInfo hands the wrapper to taskInfo;
                        // otherwise fullScreenListener receives it.
                        if (finalConfig.taskInfo != null && finalConfig.enabled) {
                            finalConfig.taskInfo.onAdLoaded(adWrapper);
                        } else if (finalConfig.fullScreenListener != null) {
                            finalConfig.fullScreenListener.onLoad(adWrapper);
                        }
                    } else {
                        BLogger.d("UAD_FEED_NATIVE_LOG", "请求TT自渲染全屏信息流广告成功、存在相同的物料，不做缓存");
                        AdEventReporter.reportDuplicate(adInfo);
                        if (finalConfig.taskInfo != null && !finalConfig.taskInfo.handleError(60007, "TT自渲染全屏信息流存在相同物料")) {
                            finalConfig.taskInfo.start("tt");
                        }
                    }
                } else {
                    // Empty result: taskInfo or the listener is handled first, then 60008 is
                    // always reported through AdEventReporter, whatever the buffer flag.
                    if (finalConfig.taskInfo != null && !finalConfig.taskInfo.isExhausted()) {
                        finalConfig.taskInfo.start("tt");
                    } else if (finalConfig.fullScreenListener != null) {
                        finalConfig.fullScreenListener.onError(-1, "TT自渲染全屏信息流无返回数据");
                    }
                    AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "tt", 60008, "");
                }
            }
        });
    }


    // ---- 视频流广告 ----

    public static void loadDrawVideoAd(UnionAdSlot slot, AdFallbackHandler fallback, UnionDrawVideoAd.UnionDrawVideoAdListener listener, String placementId, boolean isLifeBuff) {
        // Draw guard, the same as in loadFeedAd: the listener gets 60006, and the report tells
        // 60001 (started, null slot) apart from 60006 (not started).
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT视频流广告错误");
            }
            AdEventReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "tt", initialized ? 60001 : 60006, "");
            BLogger.e("UAD_LOG", "请求TT视频流广告错误%d ", 60006);
        } else {
            BLogger.d("UAD_LOG", "请求TT视频流广告 adCount = %d", slot.getAdCount());
            // Slot type 1 selects self-render draw ads; any other value uses template draw ads.
            if (slot.getSlotType() == 1) {
                loadSelfRenderDrawAd(slot, fallback, listener, placementId, isLifeBuff);
            } else {
                loadTemplateDrawAd(slot, fallback, listener, placementId, isLifeBuff);
            }
        }
    }

    private static void loadSelfRenderDrawAd(final UnionAdSlot slot, final AdFallbackHandler fallback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String placementId, final boolean isLifeBuff) {
        // Slot sizes of 0 default to 1080 by 1920; non-zero sizes are truncated to int, so 720.9
        // becomes 720.
        int width = slot.getExpressViewWidth() == 0.0f ? 1080 : (int) slot.getExpressViewWidth();
        int height = slot.getExpressViewHeight() == 0.0f ? 1920 : (int) slot.getExpressViewHeight();
        // The same resolved numbers serve as the image size (int) and as the accepted express size
        // (float), e.g. 1080 and 1080.0.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isLifeBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(slot.getExpressViewWidth() == 0.0f ? 1080.0f : (float) width, slot.getExpressViewHeight() == 0.0f ? 1920.0f : (float) height)
                .setAdCount(slot.getAdCount())
                .build();
        AdEventReporter.reportSlotRequest(slot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Errors advance the fallback or reach the listener first; the 60007 report is
                // sent only for live requests.
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (!isLifeBuff) {
                    AdEventReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求TT视频流自渲染广告失败 %d :%s", code, msg);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                // Draw ads join the result list even without a listener. No bidding price is read
                // and no duplicate check runs, so each ad is reported as loaded.
                if (ads != null && !ads.isEmpty()) {
                    List<UnionDrawVideoAd> drawAds = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ads.get(i));
                        adInfo.setPlacementId(placementId);
                        adInfo.setAppInfo(slot.getAppInfo());
                        adInfo.setWebInfo(slot.getWebInfo());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        adInfo.setScreenType(slot.getScreenType());
                        adInfo.setTemplate(slot.getTemplate());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        // Draw ads always take the slot's configured cpm; wf_switch is copied but
                        // not used to read an SDK price.
                        adInfo.setCpm(slot.getCpm());
                        adInfo.setWfSwitch(slot.getWf_switch());
                        adInfo.setWfSort(slot.getWf_sort());
                        adInfo.setValidTime(slot.getValid_time());
                        // Fetch time example: slot start at 5000 ms and callback at 5800 ms give
                        // 800 ms, which is reset to 0 right after the loaded report.
                        adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                        DrawAdImpl drawAdImpl = new DrawAdImpl(ads.get(i), adInfo, slot);
                        drawAds.add(drawAdImpl);
                        drawAdImpl.setAdInfo(adInfo);
                        AdEventReporter.reportAdLoaded(adInfo);
                        adInfo.setFetchDuration(0L);
                        BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 %s", drawAdImpl.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(drawAds);
                        return;
                    }
                    return;
                }
                // No data: the fallback or the listener (with -1) comes first, then 60008 is
                // reported only for live requests.
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                } else if (listener != null) {
                    listener.onError(-1, "请求TT视频流自渲染广告无返回数据");
                }
                if (!isLifeBuff) {
                    AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "tt", 60008, "");
                }
                BLogger.e("UAD_LOG", "请求TT视频流自渲染广告无返回数据");
            }
        });
    }

    /**
     * Template draw size defaults to the full screen: the width comes from getScreenWidthDp, and
     * the height is the screen height in px converted with px2dip. Non-zero slot values replace
     * them after truncation to int, so a slot height of 640.7 becomes 640.
     */
    private static void loadTemplateDrawAd(final UnionAdSlot slot, final AdFallbackHandler fallback, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String placementId, final boolean isLifeBuff) {
        float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float height = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightInPx);
        if (slot.getExpressViewWidth() != 0.0f) {
            width = (float) ((int) slot.getExpressViewWidth());
        }
        float height2 = slot.getExpressViewHeight() != 0.0f ? (float) ((int) slot.getExpressViewHeight()) : height;
        BLogger.d("UAD_LOG", "tt draw width:%.2f  height:%.2f", width, height2);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isLifeBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(width, height2)
                .setAdCount(slot.getAdCount())
                .build();
        AdEventReporter.reportSlotRequest(slot, "tt");
        // Uses the express draw loader; failure, empty and success handling follow the same rules
        // as the self-render draw path.
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (!isLifeBuff) {
                    AdEventReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求TT视频流模版广告失败%d  : %s", code, msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> expressAds) {
                if (expressAds != null && !expressAds.isEmpty()) {
                    List<UnionDrawVideoAd> drawAds = new ArrayList<>();
                    for (int i = 0; i < expressAds.size(); i++) {
                        // Each express ad gets its own AdInfo and DrawAdImpl; all of them share
                        // the slot's cpm and waterfall settings.
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 3, expressAds.get(i));
                        adInfo.setPlacementId(placementId);
                        adInfo.setAppInfo(slot.getAppInfo());
                        adInfo.setWebInfo(slot.getWebInfo());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        adInfo.setScreenType(slot.getScreenType());
                        adInfo.setTemplate(slot.getTemplate());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        adInfo.setCpm(slot.getCpm());
                        adInfo.setWfSwitch(slot.getWf_switch());
                        adInfo.setWfSort(slot.getWf_sort());
                        adInfo.setValidTime(slot.getValid_time());
                        adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                        DrawAdImpl drawAdImpl = new DrawAdImpl(expressAds.get(i), adInfo, slot);
                        drawAds.add(drawAdImpl);
                        drawAdImpl.setAdInfo(adInfo);
                        AdEventReporter.reportAdLoaded(adInfo);
                        adInfo.setFetchDuration(0L);
                        BLogger.d("UAD_LOG", "请求TT视频流模版广告成功 %s", drawAdImpl.toString());
                    }
                    if (listener != null) {
                        listener.onLoad(drawAds);
                        return;
                    }
                    return;
                }
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                } else if (listener != null) {
                    listener.onError(-1, "请求TT视频流模版广告无返回数据");
                }
                if (!isLifeBuff) {
                    AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "tt", 60008, "");
                }
                BLogger.e("UAD_LOG", "请求TT视频流模版广告无返回数据");
            }
        });
    }


    // ---- 激励视频广告 ----

    public static void loadRewardVideoAd(final UnionAdSlot slot, final RewardAdConfig config) {
        // A null config returns silently; there is no listener or waterfall to inform.
        if (config == null) {
            return;
        }
        // Guard: rewardListener gets 60006, and config.enabled picks AdErrorReporter or
        // AdEventReporter for the 60001/60006 report.
        if (slot == null || !initialized) {
            if (config.rewardListener != null) {
                config.rewardListener.onError(60006, "请求TT激励视频广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(slot != null ? slot.getSlotId() : 0, "tt", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportErrorBySlotId(slot != null ? slot.getSlotId() : 0, "tt", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT激励视频广告错误%d", 60006);
            return;
        }
        // One ad per request, set by overwriting the caller's slot count.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT激励视频广告 unitId=%s", slot.getUnitId());
        // In buffer mode, a unit id for which AdCacheManager already holds an ad is not requested
        // again. taskInfo receives 60007 with a message naming the unit id, and only a false from
        // handleError moves the waterfall on. Neither the SDK request nor the request report
        // happens in that case.
        if (config.enabled && AdCacheManager.hasCachedAd(slot.getUnitId())) {
            if (config.taskInfo != null && !config.taskInfo.handleError(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                config.taskInfo.start("tt");
            }
            return;
        }
        // The ext string is "unitId=" followed by the unit id, e.g. "unitId=u1".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("unitId=").append(slot.getUnitId());
        // The request carries the device id as user id and a media-extra string built by
        // ExtraParamsUtils from appId and the slot. Slot orientation 0 is sent as 2 and any other
        // value as 1.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(config.enabled ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AdTool.getAdTool().getDeviceId())
                .setMediaExtra(ExtraParamsUtils.getExtraParams(appId, slot))
                .setExt(stringBuilder.toString())
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1)
                .build();
        AdEventReporter.reportRequestBuffered(slot, "tt", config.enabled);
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Errors are reported twice: reportLoadFailure always gets the raw code and
                // message, and 60007 goes to the reporter chosen by the buffer flag.
                BLogger.e("UAD_LOG", "%s 请求TT激励视频广告失败%d  :%s ", slot.getUnitId(), code, msg);
                AdEventReporter.reportLoadFailure(slot, "tt", code, msg);
                if (config.enabled) {
                    AdErrorReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                } else {
                    AdEventReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                }
                // handleError decides first, and only false advances the waterfall; without a
                // taskInfo, rewardListener gets the SDK error.
                if (config.taskInfo != null) {
                    if (!config.taskInfo.handleError(code, msg)) {
                        config.taskInfo.start("tt");
                    }
                } else if (config.rewardListener != null) {
                    config.rewardListener.onError(code, msg);
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // A null ad is treated as no data: the waterfall or the listener comes first, then
                // 60008 goes to the reporter chosen by the buffer flag.
                if (ttRewardVideoAd == null) {
                    if (config.taskInfo != null && !config.taskInfo.isExhausted()) {
                        config.taskInfo.start("tt");
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onError(-1, "请求TT激励视频广告无返回数据");
                    }
                    if (config.enabled) {
                        AdErrorReporter.reportErrorBySlotId(slot.getSlotId(), "tt", 60008, "");
                    } else {
                        AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT激励视频广告无返回数据");
                    return;
                }
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ttRewardVideoAd);
                adInfo.setPlacementId(config.placementId);
                adInfo.setAppInfo(slot.getAppInfo());
                adInfo.setWebInfo(slot.getWebInfo());
                try {
                    // The transUuid is read back from the same media-extra JSON sent with the
                    // request, so the AdInfo carries the value the SDK received. If that string is
                    // not JSON, the exception is only printed; optString yields "" when the key is
                    // absent.
                    adInfo.setTransUuid(new JSONObject(adSlot.getMediaExtra()).optString("transUuid"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Same price rule as the feed paths: a price extra of 800 gives ecpm 800 and
                    // cpm "8.00".
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.setEcpm(((Integer) ttRewardVideoAd.getMediaExtraInfo().get("price")).intValue());
                        adInfo.setCpm(String.format("%.2f", ((Integer) ttRewardVideoAd.getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", "."));
                    } else {
                        adInfo.setCpm(slot.getCpm());
                    }
                } catch (Exception e2) {
                    BLogger.e("UAD_BIDDING_LOG", "setCpm error:%s", e2.getMessage());
                }
                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setWfSort(slot.getWf_sort());
                adInfo.setValidTime(slot.getValid_time());
                adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                adInfo.setReqCount(slot.getReq_count());
                adInfo.setRetryCount(slot.getRty_cn());
                adInfo.setForce(slot.isIs_force());
                adInfo.setAdOnlineStatus(slot.getAd_online_staus());
                // Buffer requests drop duplicate material; live requests keep it.
                boolean hasDuplicate = AdDuplicateChecker.isDuplicate(slot.getSlotId(), ttRewardVideoAd);
                if (!config.enabled || !hasDuplicate) {
                    // RewardVideoAdWrapper is the type that sendWinNotification and
                    // sendLossNotification cast reward ads to before calling win or loss.
                    RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(ttRewardVideoAd, adInfo);
                    AdEventReporter.reportAdLoaded(adInfo);
                    adInfo.setFetchDuration(0L);
                    if (!config.enabled) {
                        AdEventReporter.reportCached(adInfo);
                    }
                    BLogger.d("UAD_LOG", "请求TT激励视频广告成功");
                    // A buffer request with a taskInfo hands the wrapper to it; otherwise
                    // rewardListener receives it.
                    if (config.taskInfo != null && config.enabled) {
                        config.taskInfo.onAdLoaded(rewardVideoAdWrapper);
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onLoad(rewardVideoAdWrapper);
                    }
                } else {
                    BLogger.d("UAD_LOG", "请求TT激励视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportDuplicate(adInfo);
                    if (config.taskInfo != null && !config.taskInfo.handleError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                        config.taskInfo.start("tt");
                    }
                }
            }

            // Both cache callbacks are empty; the ad is delivered from the load callback above.
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
            }
        });
    }


    // ---- 开屏广告 ----

    public static void loadSplashAd(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdFallbackHandler fallback, final String placementId, final long timeout, final boolean isLifeBuff) {
        // The SDK path works on a clone of the slot. A failed clone or a null slot leaves
        // finalSlot null, which takes the error branch.
        UnionAdSlot clonedSlot = null;
        try {
            clonedSlot = slot.clone();
        } catch (Exception e) {
        }
        final UnionAdSlot finalSlot = clonedSlot;
        // Guard: without a listener the method returns silently, even when a fallback exists. With
        // a listener, a not-started SDK advances a fallback that still has entries, without any
        // report. Otherwise the listener gets 60006 and the error is reported.
        if (finalSlot == null || !initialized) {
            if (listener != null) {
                if (!initialized && fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                    BLogger.e("UAD_LOG", "请求TT开屏广告未初始化,进行补余");
                    return;
                }
                listener.onError(60006, "请求TT开屏广告错误");
                AdEventReporter.reportErrorBySlotId(finalSlot == null ? 0 : finalSlot.getSlotId(), "tt", initialized ? 60001 : 60006, "");
                BLogger.e("UAD_LOG", "请求TT开屏广告错误%d", 60006);
                return;
            }
            return;
        }
        // The request is reported on the cloned slot, and every callback below reads only that
        // clone.
        AdEventReporter.reportSlotRequest(finalSlot, "tt");
        // Width is the screen width in dp; height defaults to the screen height, taken in px and
        // converted with px2dip. A positive slot height replaces the dp height and recomputes the
        // px height with dp2px, so the express size (dp) and the image size (px) describe the same
        // height.
        float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenWidthInPx = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int screenHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float height = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightInPx);
        if (finalSlot.getExpressViewHeight() > 0.0f) {
            height = finalSlot.getExpressViewHeight();
            screenHeightInPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), height);
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(finalSlot.getUnitId())
                .setAdLoadType(isLifeBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(screenWidthInPx, screenHeightInPx).build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_LOG", "请求tt开屏广告 unitId=%s timeout=%d", adSlot.getCodeId(), timeout);
        // The load-success callback is left empty; delivery happens in onSplashRenderSuccess. The
        // timeout is cast to int, so a long outside the int range would wrap.
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                // isLifeBuff picks AdErrorReporter for buffer requests and AdEventReporter for
                // live ones. The fallback runs before the listener is told.
                if (isLifeBuff) {
                    AdErrorReporter.reportLoadError(finalSlot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                } else {
                    AdEventReporter.reportLoadError(finalSlot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败%d  : %s", error.getCode(), error.getMsg());
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                } else if (listener != null) {
                    listener.onError(error.getCode(), error.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // A null ad on render success is handled as no data, with 60008 sent to the
                // reporter chosen by isLifeBuff.
                if (ad == null) {
                    if (fallback != null && !fallback.isExhausted()) {
                        fallback.start("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT开屏广告无返回数据");
                    }
                    if (isLifeBuff) {
                        AdErrorReporter.reportErrorBySlotId(finalSlot.getSlotId(), "tt", 60008, "");
                    } else {
                        AdEventReporter.reportErrorBySlotId(finalSlot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求TT开屏广告无返回数据");
                    return;
                }
                // The unit id is set again explicitly. This path sets no bidding flag and runs no
                // duplicate check.
                AdInfo info = AdInfo.create(finalSlot.getSlotId(), finalSlot.getUnitId(), ad);
                info.setPlacementId(placementId);
                info.setAppInfo(finalSlot.getAppInfo());
                info.setWebInfo(finalSlot.getWebInfo());
                // A failed price read is swallowed without a log, so this block then sets neither
                // cpm nor ecpm.
                try {
                    if ("2".equals(finalSlot.getWf_switch())) {
                        info.setEcpm(((Integer) ad.getMediaExtraInfo().get("price")).intValue());
                        info.setCpm(String.format("%.2f", ((Integer) ad.getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", "."));
                    } else {
                        info.setCpm(finalSlot.getCpm());
                    }
                } catch (Exception e2) {
                }
                info.setWfSort(finalSlot.getWf_sort());
                info.setWfSwitch(finalSlot.getWf_switch());
                info.setUnitId(finalSlot.getUnitId());
                info.setValidTime(finalSlot.getValid_time());
                info.setFetchDuration(System.currentTimeMillis() - finalSlot.getStartFetchTime());
                // The listener receives the splash ad in both buffer and live modes; reportCached
                // is not called on this path.
                UnionSplashAd splashAd = new SplashAdImpl(ad, info);
                AdEventReporter.reportAdLoaded(info);
                info.setFetchDuration(0L);
                if (listener != null) {
                    listener.onLoad(splashAd);
                }
                // The log line tells bidding loads (wf_switch "2") apart from fixed-price loads.
                if ("2".equals(info.getWfSwitch())) {
                    BLogger.d("UAD_LOG", "请求TT bidding开屏广告成功 cpm=%s unitId=%s", splashAd.getAdInfo().getCpm(), splashAd.getAdInfo().getUnitId());
                } else {
                    BLogger.d("UAD_LOG", "请求TT开屏广告成功 cpm=%s unitId=%s", splashAd.getAdInfo().getCpm(), splashAd.getAdInfo().getUnitId());
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                if (isLifeBuff) {
                    AdErrorReporter.reportLoadError(finalSlot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                } else {
                    AdEventReporter.reportLoadError(finalSlot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                }
                BLogger.e("UAD_LOG", "请求TT开屏广告失败%d  :%s ", error.getCode(), error.getMsg());
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                } else if (listener != null) {
                    listener.onError(error.getCode(), error.getMsg());
                }
            }
        }, (int) timeout);
    }

    /**
     * Splash request driven by a RewardAdConfig. The timeout comes from the adx manager's splash
     * timeout rather than a parameter, and config.enabled selects PRELOAD and the reporter. A
     * success passes the duplicate rule before going to taskInfo or fullScreenListener.
     */
    public static void loadSelfRenderSplashAd(final UnionAdSlot slot, final RewardAdConfig config) {
        if (config == null) {
            return;
        }
        // Same guard as loadSplashAd, keyed on fullScreenListener: without one the method returns
        // silently. A not-started SDK with a taskInfo that still has entries advances it without a
        // report.
        if (slot == null || !initialized) {
            if (config.fullScreenListener != null) {
                if (!initialized && config.taskInfo != null && !config.taskInfo.isExhausted()) {
                    config.taskInfo.start("tt");
                    BLogger.e("UAD_SPLASH_LOG", "请求TT开屏广告未初始化,进行补余");
                    return;
                }
                config.fullScreenListener.onError(60006, "请求TT开屏广告错误");
                AdEventReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "tt", initialized ? 60001 : 60006, "");
                BLogger.e("UAD_SPLASH_LOG", "请求TT开屏广告错误%d", 60006);
                return;
            }
            return;
        }
        long timeout = AdTool.getAdTool().getAdxManager().getSplashTimeout();
        // Log prefix made of the slot id and unit id, e.g. "7 unitId:u1".
        final String unitTag = slot.getSlotId() + " unitId:" + slot.getUnitId();
        AdEventReporter.reportSlotRequest(slot, "tt");
        float width = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenWidthInPx = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int screenHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float height = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightInPx);
        // Same sizing rule as loadSplashAd: a positive slot height sets the dp height, and the px
        // height is recomputed from it.
        if (slot.getExpressViewHeight() > 0.0f) {
            height = slot.getExpressViewHeight();
            screenHeightInPx = UIUtils.dp2px(AdUnionTool.getAdTool().getContext(), height);
        }
        AdSlot adSlot = new AdSlot.Builder().setCodeId(slot.getUnitId())
                .setAdLoadType(config.enabled ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(screenWidthInPx, screenHeightInPx).build();
        TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        BLogger.d("UAD_SPLASH_LOG", "%s请求tt开屏广告 unitId=%s", unitTag, adSlot.getCodeId());
        final RewardAdConfig finalConfig = config;
        ttAdNative.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
                // Only logs the SDK's media extras; delivery waits for render success.
                BLogger.d("UAD_SPLASH_LOG", "%s请求TT开屏广告onSplashLoadSuccess %s", unitTag, ad.getMediaExtraInfo());
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                if (finalConfig.enabled) {
                    AdErrorReporter.reportLoadError(slot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                } else {
                    AdEventReporter.reportLoadError(slot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                }
                BLogger.e("UAD_SPLASH_LOG", "%s请求TT开屏广告失败%d  :%s", unitTag, error.getCode(), error.getMsg());
                // Load failure advances taskInfo based on isExhausted rather than handleError,
                // unlike the reward and full-screen video paths.
                if (finalConfig.taskInfo != null && !finalConfig.taskInfo.isExhausted()) {
                    finalConfig.taskInfo.start("tt");
                } else if (finalConfig.fullScreenListener != null) {
                    finalConfig.fullScreenListener.onError(error.getCode(), error.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                if (ad == null) {
                    if (finalConfig.taskInfo != null && !finalConfig.taskInfo.isExhausted()) {
                        finalConfig.taskInfo.start("tt");
                    } else if (finalConfig.fullScreenListener != null) {
                        finalConfig.fullScreenListener.onError(-1, "请求TT开屏广告无返回数据");
                    }
                    if (finalConfig.enabled) {
                        AdErrorReporter.reportErrorBySlotId(slot.getSlotId(), "tt", 60008, "");
                    } else {
                        AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "tt", 60008, "");
                    }
                    BLogger.e("UAD_SPLASH_LOG", "%s请求TT开屏广告无返回数据", unitTag);
                    return;
                }
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad);
                adInfo.setPlacementId(finalConfig.placementId);
                adInfo.setAppInfo(slot.getAppInfo());
                adInfo.setWebInfo(slot.getWebInfo());
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.setEcpm(((Integer) ad.getMediaExtraInfo().get("price")).intValue());
                        adInfo.setCpm(String.format("%.2f", ((Integer) ad.getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", "."));
                    } else {
                        adInfo.setCpm(slot.getCpm());
                    }
                } catch (Exception e2) {
                    BLogger.e("UAD_SPLASH_LOG", "%s tt cpm error:%s", unitTag, e2.getMessage());
                }
                adInfo.setWfSort(slot.getWf_sort());
                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setUnitId(slot.getUnitId());
                // The bidding flag "1" is set here but not in loadSplashAd.
                adInfo.setBiddingFlag("1");
                adInfo.setValidTime(slot.getValid_time());
                adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                adInfo.setForce(slot.isIs_force());
                adInfo.setAdOnlineStatus(slot.getAd_online_staus());

                boolean hasDuplicate = AdDuplicateChecker.isDuplicate(slot.getSlotId(), ad);
                // Buffer requests drop duplicates; live ones keep them and are also reported as
                // cached.
                if (!finalConfig.enabled || !hasDuplicate) {
                    // The wrapper is built from the AdInfo and the source "tt", with the splash
                    // object attached afterwards. In the full-screen branches of the win and loss
                    // notifications, getCsjSplashAd is the last object tried.
                    AdWrapper adWrapper = new AdWrapper(adInfo, "tt");
                    adWrapper.setCsjSplashAd(ad);
                    AdEventReporter.reportAdLoaded(adInfo);
                    adInfo.setFetchDuration(0L);
                    if (!finalConfig.enabled) {
                        AdEventReporter.reportCached(adInfo);
                    }
                    if ("2".equals(adInfo.getWfSwitch())) {
                        BLogger.d("UAD_SPLASH_LOG", "%s请求TT bidding开屏广告成功 cpm=%s unitId=%s", unitTag, adWrapper.getAdInfo().getCpm(), adWrapper.getAdInfo().getUnitId());
                    } else {
                        BLogger.d("UAD_SPLASH_LOG", "%s请求TT开屏广告成功 cpm=%s unitId=%s", unitTag, adWrapper.getAdInfo().getCpm(), adWrapper.getAdInfo().getUnitId());
                    }
                    if (finalConfig.taskInfo != null && finalConfig.enabled) {
                        finalConfig.taskInfo.onAdLoaded(adWrapper);
                    } else if (finalConfig.fullScreenListener != null) {
                        finalConfig.fullScreenListener.onLoad(adWrapper);
                    }
                } else {
                    BLogger.d("UAD_SPLASH_LOG", "%s请求TT全屏开屏广告成功、存在相同的物料，不做缓存", unitTag);
                    AdEventReporter.reportDuplicate(adInfo);
                    // For a duplicate, a false from handleError advances the waterfall, and a null
                    // taskInfo leaves nobody told.
                    if (finalConfig.taskInfo != null && !finalConfig.taskInfo.handleError(60007, "请求TT开屏广告成功、存在相同的物料，不做缓存")) {
                        finalConfig.taskInfo.start("tt");
                    }
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                if (finalConfig.enabled) {
                    AdErrorReporter.reportLoadError(slot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                } else {
                    AdEventReporter.reportLoadError(slot, "tt", 60007, error.getCode() + ":" + error.getMsg());
                }
                BLogger.e("UAD_SPLASH_LOG", "%s onSplashRenderFail请求TT开屏广告失败%d  :%s ", unitTag, error.getCode(), error.getMsg());
                // Render failure follows the same reporting and waterfall rules as load failure.
                if (finalConfig.taskInfo != null && !finalConfig.taskInfo.isExhausted()) {
                    finalConfig.taskInfo.start("tt");
                } else if (finalConfig.fullScreenListener != null) {
                    finalConfig.fullScreenListener.onError(error.getCode(), error.getMsg());
                }
            }
        }, (int) timeout);
    }

    /**
     * Returns the application label as a String. Any exception, including a ClassCastException
     * when the label is not a String, yields "".
     */
    private static String getAppName(Context context) {
        try {
            return (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception e) {
            return "";
        }
    }

    // ---- 安装事件 ----

    public static void queuePendingInstall(String packageName, AdInfo adInfo) {
        // Ignores an empty package name or a null AdInfo. The map is created on first use, and a
        // second entry for the same package replaces the first.
        if (TextUtils.isEmpty(packageName) || adInfo == null) {
            return;
        }
        if (pendingInstallAds == null) {
            pendingInstallAds = new HashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进TT安装监听队列%s ", packageName);
        pendingInstallAds.put(packageName, adInfo);
    }

    /**
     * Returns true only when this package was queued. The entry is removed before reporting, so
     * each queued install is reported at most once.
     */
    public static boolean onInstallFinish(String packageName, int exchangeId) {
        BLogger.d("UAD_LOG", "tt installFinish packageName=" + packageName);
        // With no map, or an empty one, there is nothing to match, so false is returned without a
        // lookup.
        if (pendingInstallAds == null || pendingInstallAds.isEmpty()) {
            BLogger.d("UAD_LOG", "tt installedApks == null");
            return false;
        }
        BLogger.d("UAD_LOG", "tt installedApks.size=" + pendingInstallAds.size());
        AdInfo adInfo = pendingInstallAds.remove(packageName);
        if (adInfo != null) {
            BLogger.d("UAD_LOG", "安装TT广告事件上报%s ", packageName);
            AdEventReporter.reportInstallFinish(adInfo, exchangeId);
            return true;
        }
        return false;
    }


    // ---- 全屏视频广告 ----

    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final RewardAdConfig config) {
        // A null config returns silently.
        if (config == null) {
            return;
        }
        // Guard, the same as in the reward path: fullScreenListener gets 60006, and the buffer
        // flag picks the reporter.
        if (slot == null || !initialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求TT全屏视频广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(slot != null ? slot.getSlotId() : 0, "tt", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportErrorBySlotId(slot != null ? slot.getSlotId() : 0, "tt", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", " 请求TT全屏视频广告错误%d isBuff:%b", 60006, config.enabled);
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT全屏视频广告 unitId = %s isBuff:%b", slot.getUnitId(), config.enabled);
        // Fixed 1080x1920 image and express sizes. Orientation maps 0 to 2 and other values to 1,
        // the same mapping as the reward request.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(config.enabled ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080.0f, 1920.0f)
                .setOrientation(slot.getOrientation() != 0 ? 1 : 2)
                .build();
        AdEventReporter.reportRequestBuffered(slot, "tt", config.enabled);
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The raw SDK error goes to reportLoadFailure, and 60007 goes to the reporter
                // chosen by the buffer flag.
                AdEventReporter.reportLoadFailure(slot, "tt", code, msg);
                if (config.enabled) {
                    AdErrorReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                } else {
                    AdEventReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "%s 请求TT全屏视频广告失败%d  :%s  isBuff:%b", slot.getUnitId(), code, msg, config.enabled);
                // handleError decides first and start runs only on false; fullScreenListener is
                // used only without a taskInfo.
                if (config.taskInfo != null) {
                    if (!config.taskInfo.handleError(code, msg)) {
                        config.taskInfo.start("tt");
                    }
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(code, msg);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                BLogger.d("UAD_LOG", "请求TT全屏视频广告isBuff:%b", config.enabled);
                // Null ad: 60008 is reported first, then the waterfall advances or the listener is
                // told.
                if (ad == null) {
                    if (config.enabled) {
                        AdErrorReporter.reportErrorBySlotId(slot.getSlotId(), "tt", 60008, "");
                    } else {
                        AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "tt", 60008, "");
                    }
                    if (config.taskInfo != null && !config.taskInfo.isExhausted()) {
                        config.taskInfo.start("tt");
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(-1, "请求TT全屏视频广告无返回数据 isBuff:" + config.enabled);
                    }
                } else {
                    // The same AdInfo fields as in the reward path are filled below, including
                    // request count, retry count, force flag, online status and the bidding flag
                    // "1".
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 3, ad);
                    adInfo.setPlacementId(config.placementId);
                    adInfo.setAppInfo(slot.getAppInfo());
                    adInfo.setWebInfo(slot.getWebInfo());
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.setEcpm(((Integer) ad.getMediaExtraInfo().get("price")).intValue());
                            adInfo.setCpm(String.format("%.2f", ((Integer) ad.getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", "."));
                        } else {
                            adInfo.setCpm(slot.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_BIDDING_LOG", "setCpm error:%s", e.getMessage());
                    }
                    adInfo.setValidTime(slot.getValid_time());
                    adInfo.setWfSwitch(slot.getWf_switch());
                    adInfo.setWfSort(slot.getWf_sort());
                    adInfo.setBiddingFlag("1");
                    adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                    adInfo.setReqCount(slot.getReq_count());
                    adInfo.setRetryCount(slot.getRty_cn());
                    adInfo.setForce(slot.isIs_force());
                    adInfo.setAdOnlineStatus(slot.getAd_online_staus());
                    boolean hasDuplicate = AdDuplicateChecker.isDuplicate(slot.getSlotId(), ad);
                    // Buffer requests drop duplicate material; live requests keep it and report it
                    // as cached.
                    if (!config.enabled || !hasDuplicate) {
                        AdWrapper adWrapper = new AdWrapper(ad, adInfo);
                        AdEventReporter.reportAdLoaded(adInfo);
                        adInfo.setFetchDuration(0L);
                        if (!config.enabled) {
                            AdEventReporter.reportCached(adInfo);
                        }
                        BLogger.d("UAD_LOG", "请求TT全屏视频广告成功");
                        // A buffer request with a taskInfo hands the ad to it; otherwise
                        // fullScreenListener receives it.
                        if (config.taskInfo != null && config.enabled) {
                            config.taskInfo.onAdLoaded(adWrapper);
                        } else if (config.fullScreenListener != null) {
                            config.fullScreenListener.onLoad(adWrapper);
                        }
                    } else {
                        BLogger.d("UAD_LOG", "请求TT全屏视频广告成功、存在相同的物料，不做缓存");
                        AdEventReporter.reportDuplicate(adInfo);
                        if (config.taskInfo != null && !config.taskInfo.handleError(60007, "请求TT激励视频广告成功、存在相同的物料，不做缓存")) {
                            config.taskInfo.start("tt");
                        }
                    }
                }
            }

            // Both cache callbacks are empty; delivery happens in the load callback.
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }

    /**
     * Banner request: the width defaults to the screen width in dp when the slot gives 0, the
     * height comes from the slot, and buffer mode selects PRELOAD.
     */
    public static void loadBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener, final AdFallbackHandler fallback, final String placementId, final boolean isLifeBuff) {
        float width = slot.getExpressViewWidth() == 0.0f ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(slot.getAdCount())
                .setAdLoadType(isLifeBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(width, slot.getExpressViewHeight())
                .build();
        AdEventReporter.reportSlotRequest(slot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The 60007 report is sent only for live requests, and before the fallback runs.
                if (!isLifeBuff) {
                    AdEventReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                }
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告失败%d  :%s", code, msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> expressAds) {
                // Each express ad becomes a TtBannerAdWrapper with its own AdInfo, priced by the
                // same wf_switch rule as the feed paths.
                if (expressAds != null && expressAds.size() != 0) {
                    List<UnionBannerAd> bannerAds = new ArrayList<>();
                    for (int i = 0; i < expressAds.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 0, expressAds.get(i));
                        adInfo.setPlacementId(placementId);
                        adInfo.setAppInfo(slot.getAppInfo());
                        adInfo.setWebInfo(slot.getWebInfo());
                        adInfo.setTemplate(slot.getTemplate());
                        adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                        adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                        // The ad source "tt" is set explicitly here. sendLossNotification reads
                        // the source of the competing ad to choose the bidder name.
                        adInfo.setAdSource("tt");
                        try {
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.setEcpm(((Integer) expressAds.get(i).getMediaExtraInfo().get("price")).intValue());
                                adInfo.setCpm(String.format("%.2f", ((Integer) expressAds.get(i).getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", "."));
                            } else {
                                adInfo.setCpm(slot.getCpm());
                            }
                        } catch (Exception e) {
                            BLogger.e("UAD_BANNER_LOG", "tt setCpm error:%s", e.getMessage());
                        }
                        adInfo.setWfSwitch(slot.getWf_switch());
                        adInfo.setWfSort(slot.getWf_sort());
                        adInfo.setValidTime(slot.getValid_time());
                        adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                        adInfo.setReqCount(slot.getReq_count());
                        adInfo.setRetryCount(slot.getRty_cn());
                        adInfo.setForce(slot.isIs_force());
                        // TtBannerAdWrapper is the type that the win and loss notifications cast
                        // banner ads to.
                        TtBannerAdWrapper bannerAdImpl = new TtBannerAdWrapper(expressAds.get(i), adInfo, slot);
                        if (listener != null) {
                            bannerAds.add(bannerAdImpl);
                        }
                        AdEventReporter.reportAdLoaded(adInfo);
                        adInfo.setFetchDuration(0L);
                        // Live loads are reported as cached; buffer loads are not.
                        if (!isLifeBuff) {
                            AdEventReporter.reportCached(adInfo);
                        }
                        BLogger.d("UAD_BANNER_LOG", "请求TT banner模版广告成功 cpm=%s wf_switch=%s", bannerAdImpl.getCpm(), adInfo.getWfSwitch());
                    }
                    if (listener != null) {
                        listener.onLoad(bannerAds);
                        return;
                    }
                    return;
                }
                // No data: the fallback or the listener comes first, then 60008 is reported
                // through AdEventReporter regardless of buffer mode.
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                } else if (listener != null) {
                    listener.onError(-1, "请求banner模版广告无返回数据");
                }
                AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "tt", 60008, "");
                BLogger.e("UAD_BANNER_LOG", "请求TT banner模版广告无返回数据");
            }
        });
    }

    /**
     * Interstitial request that uses the SDK's full-screen video loader with a fixed 1080x1920
     * express size. The result is delivered as a one-element list of InteractionAdImpl.
     */
    public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdFallbackHandler fallback, final String placementId, final boolean isLifeBuff) {
        // Guard: the listener gets 60006, and isLifeBuff picks the reporter for the 60001/60006
        // error.
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "请求TT插屏视频广告错误");
            }
            if (isLifeBuff) {
                AdErrorReporter.reportErrorBySlotId(slot != null ? slot.getSlotId() : 0, "tt", initialized ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportErrorBySlotId(slot != null ? slot.getSlotId() : 0, "tt", initialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "请求TT插屏视频广告错误%d isBuff:%b", 60006, isLifeBuff);
            return;
        }
        // One ad per request, set on the caller's slot.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "请求TT插屏视频广告 unitId =%s  isBuff:%b", slot.getUnitId(), isLifeBuff);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isLifeBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setAdCount(slot.getAdCount())
                .setExpressViewAcceptedSize(1080.0f, 1920.0f)
                .setOrientation(slot.getOrientation() != 0 ? 1 : 2)
                .build();
        AdEventReporter.reportSlotRequest(slot, "tt");
        TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity()).loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                // Errors advance the fallback or reach the listener, then 60007 goes to the
                // reporter chosen by isLifeBuff.
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("tt");
                } else if (listener != null) {
                    listener.onError(code, msg);
                }
                if (isLifeBuff) {
                    AdErrorReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                } else {
                    AdEventReporter.reportLoadError(slot, "tt", 60007, code + ":" + msg);
                }
                BLogger.e("UAD_LOG", "请求TT新插屏视频广告失败%d  :%s  isBuff:%b", code, msg, isLifeBuff);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A null ad is handled as no data, and 60008 is always reported through
                // AdEventReporter.
                if (ad == null) {
                    if (fallback != null && !fallback.isExhausted()) {
                        fallback.start("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求TT模版新插屏广告无返回数据");
                    }
                    AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "tt", 60008, "");
                    BLogger.e("UAD_LOG", "请求TT信模版新插屏广告无返回数据");
                    return;
                }
                List<UnionInteractionAd> interactionAds = new ArrayList<>();
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 0, ad);
                adInfo.setPlacementId(placementId);
                adInfo.setAppInfo(slot.getAppInfo());
                adInfo.setWebInfo(slot.getWebInfo());
                adInfo.setTemplate(slot.getTemplate());
                adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.setEcpm(((Integer) ad.getMediaExtraInfo().get("price")).intValue());
                        adInfo.setCpm(String.format("%.2f", ((Integer) ad.getMediaExtraInfo().get("price")).intValue() / 100.0f).replace(",", "."));
                    } else {
                        adInfo.setCpm(slot.getCpm());
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_BIDDING_LOG", "setCpm error:%s", e.getMessage());
                }
                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setRetryCount(slot.getRty_cn());
                adInfo.setWfSort(slot.getWf_sort());
                adInfo.setValidTime(slot.getValid_time());
                adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                // The wrapper receives isLifeBuff; no duplicate check runs on this path.
                InteractionAdImpl interactionAdImpl = new InteractionAdImpl(ad, adInfo, isLifeBuff, slot);
                if (listener != null) {
                    interactionAds.add(interactionAdImpl);
                }
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0L);
                // Live loads are reported as cached; buffer loads are not.
                if (!isLifeBuff) {
                    AdEventReporter.reportCached(adInfo);
                }
                BLogger.d("UAD_LOG", "请求TT新插屏模版广告成功%s ", interactionAdImpl.toString());
                if (listener != null) {
                    listener.onLoad(interactionAds);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
            }
        });
    }


    // ---- 竞价胜利通知 ----

    public static void sendWinNotification(long slotId, Object winnerAd, Object secondAd) {
        // Dispatches on the winner's type. Each branch computes a reference price (a cpm times
        // 100), calls win with it, calls setPrice with the winner's ecpm and reports
        // "third_bidding_win". Any exception, such as a failed cast or an unparseable cpm, lands
        // in the catch and is reported as a bidding error rather than thrown.
        try {
            // The reward branch is the only one that accepts a second ad of another type, or none.
            if (winnerAd instanceof UnionRewardVideoAd) {
                if (winnerAd != null && ((UnionRewardVideoAd) winnerAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification ecpm=%d", ((UnionRewardVideoAd) winnerAd).getAdInfo().getEcpm());
                    double reportCpm;
                    // Without a reward-type second ad, the price is the slot's average cpm times
                    // 100: an average of 8.5 gives 850.
                    if (secondAd == null || !(secondAd instanceof UnionRewardVideoAd)) {
                        reportCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                    } else {
                        // A second-ad cpm of exactly "1" is replaced by getLowestCpm for that ad's
                        // slot, so a lowest value of 5 gives 500. Any other cpm is parsed
                        // directly: "12.30" gives 1230.
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) secondAd).getAdInfo().getSlotId());
                        reportCpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) secondAd).getAdInfo().getCpm()) ? lowestCpm + "" : ((UnionRewardVideoAd) secondAd).getAdInfo().getCpm()) * 100.0d;
                        // When BiddingReportBuilder returns a non-empty source, its report cpm
                        // replaces the price (9.8 gives 980). That value is also written back into
                        // the second ad's AdInfo as its cpm ("9.8"), together with the source.
                        BiddingReportData bidReport = BiddingReportBuilder.buildWinReport("tt", (UnionRewardVideoAd) winnerAd, (UnionRewardVideoAd) secondAd);
                        if (!TextUtils.isEmpty(bidReport.getSource())) {
                            reportCpm = bidReport.getReportCpm() * 100.0d;
                            ((UnionRewardVideoAd) secondAd).getAdInfo().setCpm((reportCpm / 100.0d) + "");
                            ((UnionRewardVideoAd) secondAd).getAdInfo().setBiddingReportSource(bidReport.getSource());
                        }
                    }
                    BLogger.d("UAD_BIDDING_LOG", "TT 竞价成功，第二高 reportPrice=%.2f", reportCpm);
                    // win receives the reference price and setPrice the winner's own ecpm. The
                    // casts require the winner to be a RewardVideoAdWrapper, as built by
                    // loadRewardVideoAd.
                    BLogger.d("UAD_BIDDING_LOG", "TT sendWinNotification setPrice=%d", ((UnionRewardVideoAd) winnerAd).getAdInfo().getEcpm());
                    ((RewardVideoAdWrapper) winnerAd).getTtRewardVideoAd().win(reportCpm);
                    ((RewardVideoAdWrapper) winnerAd).getTtRewardVideoAd().setPrice((double) ((UnionRewardVideoAd) winnerAd).getAdInfo().getEcpm());
                    AdEventReporter.reportBiddingResult("tt", slotId, ((UnionRewardVideoAd) winnerAd).getAdInfo(), secondAd, "third_bidding_win");
                }
            } else if (winnerAd instanceof UnionSplashAd && (secondAd instanceof UnionSplashAd)) {
                // The splash, interstitial, banner and feed branches run only when the second ad
                // has the winner's type; otherwise the later branches are tested. Their reference
                // price is the second ad's cpm times 100, so "6.5" gives 650.
                if (winnerAd != null && ((UnionSplashAd) winnerAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "开屏TT sendWinNotification ecpm=%d", ((UnionSplashAd) winnerAd).getAdInfo().getEcpm());
                    double reportPrice = Double.parseDouble(((UnionSplashAd) secondAd).getAdInfo().getCpm()) * 100.0d;
                    ((UnionSplashAd) winnerAd).getTTSplashAd().win(reportPrice);
                    ((UnionSplashAd) winnerAd).getTTSplashAd().setPrice((double) ((UnionSplashAd) winnerAd).getAdInfo().getEcpm());
                    AdEventReporter.reportBiddingResult("tt", slotId, ((UnionSplashAd) winnerAd).getAdInfo(), secondAd, "third_bidding_win");
                }
            } else if (winnerAd instanceof UnionInteractionAd && (secondAd instanceof UnionInteractionAd)) {
                if (winnerAd != null && ((UnionInteractionAd) winnerAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "插屏TT sendWinNotification ecpm=%d", ((UnionInteractionAd) winnerAd).getAdInfo().getEcpm());
                    double reportPrice = Double.parseDouble(((UnionInteractionAd) secondAd).getAdInfo().getCpm()) * 100.0d;
                    ((UnionInteractionAd) winnerAd).getTTFullScreenVideoAd().win(reportPrice);
                    ((UnionInteractionAd) winnerAd).getTTFullScreenVideoAd().setPrice((double) ((UnionInteractionAd) winnerAd).getAdInfo().getEcpm());
                    AdEventReporter.reportBiddingResult("tt", slotId, ((UnionInteractionAd) winnerAd).getAdInfo(), secondAd, "third_bidding_win");
                }
            } else if (winnerAd instanceof UnionBannerAd && (secondAd instanceof UnionBannerAd)) {
                if (winnerAd != null && ((UnionBannerAd) winnerAd).getAdInfo() != null) {
                    BLogger.d("UAD_BANNER_LOG", "TT banner sendWinNotification ecpm=%d", ((UnionBannerAd) winnerAd).getAdInfo().getEcpm());
                    double reportPrice = Double.parseDouble(((UnionBannerAd) secondAd).getAdInfo().getCpm()) * 100.0d;
                    ((TtBannerAdWrapper) winnerAd).getTtNativeExpressAd().win(reportPrice);
                    ((TtBannerAdWrapper) winnerAd).getTtNativeExpressAd().setPrice((double) ((UnionBannerAd) winnerAd).getAdInfo().getEcpm());
                    AdEventReporter.reportBiddingResult("tt", slotId, ((UnionBannerAd) winnerAd).getAdInfo(), secondAd, "third_bidding_win");
                }
            } else if (winnerAd instanceof UnionFeedAd && (secondAd instanceof UnionFeedAd)) {
                if (winnerAd != null && ((UnionFeedAd) winnerAd).getAdInfo() != null) {
                    double reportPrice = Double.parseDouble(((UnionFeedAd) secondAd).getAdInfo().getCpm()) * 100.0d;
                    BLogger.d("UAD_FEED_LOG", "tt feed sendWinNotification ecpm=%d", ((UnionFeedAd) winnerAd).getAdInfo().getEcpm());
                    // Feed winners notify the express ad when one is present, otherwise the
                    // self-render feed ad.
                    if (((UnionFeedAd) winnerAd).getTtNativeExpressAd() != null) {
                        ((UnionFeedAd) winnerAd).getTtNativeExpressAd().win(reportPrice);
                        ((UnionFeedAd) winnerAd).getTtNativeExpressAd().setPrice((double) ((UnionFeedAd) winnerAd).getAdInfo().getEcpm());
                    } else if (((UnionFeedAd) winnerAd).getTTFeedAd() != null) {
                        ((UnionFeedAd) winnerAd).getTTFeedAd().win(reportPrice);
                        ((UnionFeedAd) winnerAd).getTTFeedAd().setPrice((double) ((UnionFeedAd) winnerAd).getAdInfo().getEcpm());
                    }
                    AdEventReporter.reportBiddingResult("tt", slotId, ((UnionFeedAd) winnerAd).getAdInfo(), secondAd, "third_bidding_win");
                }
            } else if ((winnerAd instanceof UnionFullScreenVideoAd) && (secondAd instanceof UnionFullScreenVideoAd) && winnerAd != null && ((UnionFullScreenVideoAd) winnerAd).getAdInfo() != null) {
                double reportPrice = AdCacheManager.getCachedCpm() * 100.0d;
                if (secondAd != null && ((UnionFullScreenVideoAd) secondAd).getAdInfo() != null) {
                    reportPrice = Double.parseDouble(((UnionFullScreenVideoAd) secondAd).getAdInfo().getCpm()) * 100.0d;
                }
                if (reportPrice <= 0.0d) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                }
                BLogger.d("UAD_FULL_LOG", "tt full sendWinNotification ecpm=%d", ((UnionFullScreenVideoAd) winnerAd).getAdInfo().getEcpm());
                // The winner is cast to AdWrapper, which holds one of four TT ad kinds. Only the
                // first non-null one, in this order, is notified.
                if (((AdWrapper) winnerAd).getTtFullScreenAd() != null) {
                    ((AdWrapper) winnerAd).getTtFullScreenAd().win(reportPrice);
                    ((AdWrapper) winnerAd).getTtFullScreenAd().setPrice((double) ((UnionFullScreenVideoAd) winnerAd).getAdInfo().getEcpm());
                } else if (((AdWrapper) winnerAd).getTtNativeExpressAd() != null) {
                    ((AdWrapper) winnerAd).getTtNativeExpressAd().win(reportPrice);
                    ((AdWrapper) winnerAd).getTtNativeExpressAd().setPrice((double) ((UnionFullScreenVideoAd) winnerAd).getAdInfo().getEcpm());
                } else if (((AdWrapper) winnerAd).getTtFeedAd() != null) {
                    ((AdWrapper) winnerAd).getTtFeedAd().win(reportPrice);
                    ((AdWrapper) winnerAd).getTtFeedAd().setPrice((double) ((UnionFullScreenVideoAd) winnerAd).getAdInfo().getEcpm());
                } else if (((AdWrapper) winnerAd).getCsjSplashAd() != null) {
                    ((AdWrapper) winnerAd).getCsjSplashAd().win(reportPrice);
                    ((AdWrapper) winnerAd).getCsjSplashAd().setPrice((double) ((UnionFullScreenVideoAd) winnerAd).getAdInfo().getEcpm());
                }
                AdEventReporter.reportBiddingResult("tt", slotId, ((UnionFullScreenVideoAd) winnerAd).getAdInfo(), secondAd, "third_bidding_win");
            }
        } catch (Exception e2) {
            // Reports the exception's localized message under "third_bidding_win".
            AdEventReporter.reportBiddingError("tt", slotId, "third_bidding_win", e2.getLocalizedMessage());
        }
    }


    // ---- 竞价失败通知 ----

    public static void sendLossNotification(long slotId, Object lossAd, Object winnerAd, int lossReason) {
        // Assigned in each branch that passes it to a loss call.
        String lossBidder;
        // Calls loss on the TT object reached through the winnerAd argument, using lossAd for the
        // competing price and bidder name, then reports "third_bidding_loss". Exceptions are
        // logged and reported as a bidding error.
        try {
            // The reward branch is entered when either argument is a reward ad, and it handles a
            // missing lossAd separately below.
            if (lossAd instanceof UnionRewardVideoAd || (winnerAd instanceof UnionRewardVideoAd)) {
                if (lossAd != null && ((UnionRewardVideoAd) lossAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossAd).getAdInfo().getSlotId());
                    // A cpm of exactly "1" is replaced by getLowestCpm for the loss ad's slot, so
                    // a lowest value of 4 gives 400; a cpm of "7.25" gives 725.
                    String lowestCpmStr = "1".equals(((UnionRewardVideoAd) lossAd).getAdInfo().getCpm()) ? lowestCpm + "" : ((UnionRewardVideoAd) lossAd).getAdInfo().getCpm();
                    double reportCpm = Double.parseDouble(lowestCpmStr) * 100.0d;
                    // The bidder name comes from the competing ad's source: "gdt" becomes "ylh",
                    // "ks" becomes "kuai", and any other source gives an empty name.
                    if ("gdt".equals(((UnionRewardVideoAd) lossAd).getAdInfo().getAdSource())) {
                        lossBidder = "ylh";
                    } else {
                        lossBidder = "ks".equals(((UnionRewardVideoAd) lossAd).getAdInfo().getAdSource()) ? "kuai" : "";
                    }
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice=%.2f win_bidder=%s", reportCpm, lossBidder);
                    // A non-empty builder source overrides both price and bidder. "gdt" and "ks"
                    // map as above, and other sources pass through unchanged. The price and source
                    // are also written into winnerAd's AdInfo: a report cpm of 5.5 gives 550 and
                    // cpm "5.5".
                    BiddingReportData bidReport = BiddingReportBuilder.buildLossReport("tt", (UnionRewardVideoAd) lossAd, (UnionRewardVideoAd) winnerAd);
                    if (!TextUtils.isEmpty(bidReport.getSource())) {
                        reportCpm = bidReport.getReportCpm() * 100.0d;
                        if ("gdt".equals(bidReport.getSource())) {
                            lossBidder = "ylh";
                        } else if ("ks".equals(bidReport.getSource())) {
                            lossBidder = "kuai";
                        } else {
                            lossBidder = bidReport.getSource();
                        }
                        ((UnionRewardVideoAd) winnerAd).getAdInfo().setCpm((reportCpm / 100.0d) + "");
                        ((UnionRewardVideoAd) winnerAd).getAdInfo().setBiddingReportSource(bidReport.getSource());
                        BLogger.e("UAD_BIDDING_LOG", "TT sendLossNotification reportPrice2=%.2f win_bidder2=%s", reportCpm, lossBidder);
                    }
                    ((RewardVideoAdWrapper) winnerAd).getTtRewardVideoAd().loss(reportCpm, "102", lossBidder);
                    AdEventReporter.reportBiddingResult("tt", slotId, ((UnionRewardVideoAd) lossAd).getAdInfo(), winnerAd, "third_bidding_loss");
                } else if (lossAd == null && winnerAd != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "TT sendLossNotification avgCpm=%.2f win_bidder=onLine", avgCpm);
                    ((RewardVideoAdWrapper) winnerAd).getTtRewardVideoAd().loss(avgCpm * 100.0d, "100", "");
                    AdEventReporter.reportBiddingResult("tt", slotId, null, winnerAd, "third_bidding_loss");
                }
            } else if (lossAd instanceof UnionSplashAd || (winnerAd instanceof UnionSplashAd)) {
                // The splash, interstitial, banner and feed branches read the competing ad's cpm
                // directly, times 100. They use the same bidder mapping and send reason "102".
                double reportPrice = Double.parseDouble(((UnionSplashAd) lossAd).getAdInfo().getCpm()) * 100.0d;
                if ("gdt".equals(((UnionSplashAd) lossAd).getAdInfo().getAdSource())) {
                    lossBidder = "ylh";
                } else {
                    lossBidder = "ks".equals(((UnionSplashAd) lossAd).getAdInfo().getAdSource()) ? "kuai" : "";
                }
                BLogger.e("UAD_BIDDING_LOG", "开屏tt sendLossNotification reportPrice=%.2f", reportPrice);
                ((UnionSplashAd) winnerAd).getTTSplashAd().loss(reportPrice, "102", lossBidder);
                AdEventReporter.reportBiddingResult("tt", slotId, ((UnionSplashAd) lossAd).getAdInfo(), winnerAd, "third_bidding_loss");
            } else if (lossAd instanceof UnionInteractionAd || (winnerAd instanceof UnionInteractionAd)) {
                double reportPrice2 = Double.parseDouble(((UnionInteractionAd) lossAd).getAdInfo().getCpm()) * 100.0d;
                if ("gdt".equals(((UnionInteractionAd) lossAd).getAdInfo().getAdSource())) {
                    lossBidder = "ylh";
                } else {
                    lossBidder = "ks".equals(((UnionInteractionAd) lossAd).getAdInfo().getAdSource()) ? "kuai" : "";
                }
                BLogger.e("UAD_BIDDING_LOG", "插屏tt sendLossNotification reportPrice=%.2f", reportPrice2);
                ((UnionInteractionAd) winnerAd).getTTFullScreenVideoAd().loss(reportPrice2, "102", lossBidder);
                AdEventReporter.reportBiddingResult("tt", slotId, ((UnionInteractionAd) lossAd).getAdInfo(), winnerAd, "third_bidding_loss");
            } else if (lossAd instanceof UnionBannerAd || (winnerAd instanceof UnionBannerAd)) {
                double reportPrice3 = Double.parseDouble(((UnionBannerAd) lossAd).getAdInfo().getCpm()) * 100.0d;
                if ("gdt".equals(((UnionBannerAd) lossAd).getAdInfo().getAdSource())) {
                    lossBidder = "ylh";
                } else {
                    lossBidder = "ks".equals(((UnionBannerAd) lossAd).getAdInfo().getAdSource()) ? "kuai" : "";
                }
                BLogger.e("UAD_BANNER_LOG", "tt banner sendLossNotification reportPrice=%.2f", reportPrice3);
                ((TtBannerAdWrapper) winnerAd).getTtNativeExpressAd().loss(reportPrice3, "102", lossBidder);
                AdEventReporter.reportBiddingResult("tt", slotId, ((UnionBannerAd) lossAd).getAdInfo(), winnerAd, "third_bidding_loss");
            } else if (lossAd instanceof UnionFeedAd || (winnerAd instanceof UnionFeedAd)) {
                double reportPrice4 = Double.parseDouble(((UnionFeedAd) lossAd).getAdInfo().getCpm()) * 100.0d;
                if ("gdt".equals(((UnionFeedAd) lossAd).getAdInfo().getAdSource())) {
                    lossBidder = "ylh";
                } else {
                    lossBidder = "ks".equals(((UnionFeedAd) lossAd).getAdInfo().getAdSource()) ? "kuai" : "";
                }
                BLogger.d("UAD_FEED_LOG", "tt feed sendLossNotification reportPrice=%.2f", reportPrice4);
                // For feed ads, the express ad is notified when present, otherwise the self-render
                // feed ad.
                if (((UnionFeedAd) winnerAd).getTtNativeExpressAd() != null) {
                    ((UnionFeedAd) winnerAd).getTtNativeExpressAd().loss(reportPrice4, "102", lossBidder);
                } else if (((UnionFeedAd) winnerAd).getTTFeedAd() != null) {
                    ((UnionFeedAd) winnerAd).getTTFeedAd().loss(reportPrice4, "102", lossBidder);
                }
                AdEventReporter.reportBiddingResult("tt", slotId, ((UnionFeedAd) lossAd).getAdInfo(), winnerAd, "third_bidding_loss");
            } else if (lossAd instanceof UnionFullScreenVideoAd || (winnerAd instanceof UnionFullScreenVideoAd)) {
                // The full-screen price is the larger of the cached cpm and the competing ad's
                // cpm, both times 100: cached 5 with competitor "7.2" gives 720. A result of 0 or
                // less falls back to the slot average.
                double reportPrice5 = AdCacheManager.getCachedCpm() * 100.0d;
                AdInfo lossAdInfo = null;
                if (lossAd != null && ((UnionFullScreenVideoAd) lossAd).getAdInfo() != null) {
                    lossAdInfo = ((UnionFullScreenVideoAd) lossAd).getAdInfo();
                    if (reportPrice5 < Double.parseDouble(lossAdInfo.getCpm()) * 100.0d) {
                        reportPrice5 = Double.parseDouble(lossAdInfo.getCpm()) * 100.0d;
                    }
                    if ("gdt".equals(lossAdInfo.getAdSource())) {
                        lossBidder = "ylh";
                    } else {
                        lossBidder = "ks".equals(lossAdInfo.getAdSource()) ? "kuai" : "";
                    }
                } else {
                    lossBidder = "";
                }
                if (reportPrice5 <= 0.0d) {
                    reportPrice5 = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                }
                BLogger.d("UAD_FULL_LOG", "tt full sendLossNotification reportPrice=%.2f", reportPrice5);
                // Notifies the first non-null TT object held by the wrapper, in the same order as
                // sendWinNotification.
                if (((AdWrapper) winnerAd).getTtFullScreenAd() != null) {
                    ((AdWrapper) winnerAd).getTtFullScreenAd().loss(reportPrice5, "102", lossBidder);
                } else if (((AdWrapper) winnerAd).getTtNativeExpressAd() != null) {
                    ((AdWrapper) winnerAd).getTtNativeExpressAd().loss(reportPrice5, "102", lossBidder);
                } else if (((AdWrapper) winnerAd).getTtFeedAd() != null) {
                    ((AdWrapper) winnerAd).getTtFeedAd().loss(reportPrice5, "102", lossBidder);
                } else if (((AdWrapper) winnerAd).getCsjSplashAd() != null) {
                    ((AdWrapper) winnerAd).getCsjSplashAd().loss(reportPrice5, "102", lossBidder);
                }
                // Without a competing AdInfo, a new one carries the price used, so the report
                // still has a value: 600 becomes cpm "6.0".
                if (lossAdInfo == null) {
                    lossAdInfo = new AdInfo();
                    lossAdInfo.setCpm((reportPrice5 / 100.0d) + "");
                }
                AdEventReporter.reportBiddingResult("tt", slotId, lossAdInfo, winnerAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            // Errors are logged, then reported under "third_bidding_loss".
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=%s", e.getMessage());
            AdEventReporter.reportBiddingError("tt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * 头条 SDK 下载注册
     * @param context 上下文
     */
    public static void registerDownloadListener(final Context context) {
        // Registers one SDK interaction listener that saves download data for event 101, so
        // triggerInstallEvent can later rebuild the install event from it.
        try {
            // Nothing is registered when DownloadUtils does not allow the "tt" source.
            if (!DownloadUtils.isSourceAllowed("tt")) {
                return;
            }

            TTAdSdk.getAdManager()
                   .register(new TTAdInteractionListener() {
                       @Override
                       public void onAdEvent(int what, Map map) {
                           BLogger.d("UAD_INSTALL_LOG", "installApk头条视频广告下载type:" + what + " map:" + map.toString());
                           // Only event 101 is acted on; other events are only logged.
                           if (what == 101) {
                               try {
                                   // The package name comes from the event's "package_name" entry,
                                   // and the storage key is "tt_download_" plus it, e.g.
                                   // "tt_download_com.example.app". A missing entry makes the key
                                   // end in "null".
                                   String packageName = (String) map.get("package_name");
                                   String storageKey = "tt_download_" + packageName;

                                   // 转换Map<Object, Object>为Map<String, String>
                                   HashMap<String, String> stringMap = new HashMap<>();
                                   // Copies each entry whose key and value are both non-null into
                                   // a String map through toString, so the data can be stored and
                                   // read back as strings.
                                   for (Object key : map.keySet()) {
                                       Object value = map.get(key);
                                       if (key != null && value != null) {
                                           stringMap.put(key.toString(), value.toString());
                                       }
                                   }

                                   // 添加广告来源标识
                                   stringMap.put("download_source", "tt");

                                   // 记录下载时间戳
                                   stringMap.put("download_timestamp", String.valueOf(System.currentTimeMillis()));

                                   // 持久化存储下载信息
                                   DownloadUtils.addUninstallInfo(packageName, stringMap);
                                   // After the source "tt" and a millisecond timestamp are added,
                                   // the map is saved twice. DownloadUtils' uninstall info is read
                                   // when triggerInstallEvent runs with isRecovery, and the
                                   // shared-preferences copy under the storage key is read
                                   // otherwise.
                                   SharedPreferencesHelper.getInstance(context)
                                                          .putHashMap(storageKey, stringMap);
                                   BLogger.d("UAD_INSTALL_LOG", "installApk头条下载信息已保存：" + packageName);

                                   // Reports the download, then passes the same map to the host's
                                   // install listener when AdUnionTool and that listener exist.
                                   AdEventReporter.reportDownloadComplete(stringMap, "tt", packageName);

                                   AdUnionTool adTool = AdUnionTool.getAdTool();
                                   if (adTool != null) {
                                       InstallCallbackListener installCallbackListener = adTool.getInstallListener();
                                       if (installCallbackListener != null) {
                                           installCallbackListener.onAdEvent(what, "tt", stringMap);
                                       }
                                   }
                               } catch (Exception e) {
                                   BLogger.e("UAD_INSTALL_LOG", "installApk处理头条下载事件异常：" + e.getMessage());
                                   e.printStackTrace();
                               }
                           }
                       }
                   });
        } catch (Exception e) {
            BLogger.d("UAD_INSTALL_LOG", "installApk头条激励视频广告下载error:" + e.getMessage());
        }
    }

    /**
     * 头条 SDK 下载完成后触发安装事件
     * @param context 上下文
     * @param packageName 安装包名
     */
    public static void triggerInstallEvent(Context context, String packageName, boolean isRecovery) {
        // Rebuilds the SDK install event for a package from the data saved by
        // registerDownloadListener, hands it to TTAdSdk.handleEvent and reports it. Any exception
        // is logged and not rethrown.
        try {
            if (TextUtils.isEmpty(packageName)) {
                BLogger.e("UAD_INSTALL_LOG", "安装头条应用失败：包名为空");
                return;
            }

            String storageKey = "tt_download_" + packageName;

            // 获取下载信息
            HashMap<String, String> stringMap = null;
            // With isRecovery the DownloadUtils copy is read; otherwise the shared-preferences
            // copy stored under "tt_download_" plus the package name.
            if (isRecovery) {
                stringMap = DownloadUtils.getUninstallInfo(packageName);
            } else {
                stringMap = SharedPreferencesHelper.getInstance(context)
                                                   .getHashMap(storageKey);
            }

            // Without saved data no event is sent to the SDK and nothing is reported.
            if (stringMap == null || stringMap.isEmpty()) {
                BLogger.e("UAD_INSTALL_LOG", "安装头条应用失败：未找到包名 " + packageName + " 的下载信息");
                return;
            }

            BLogger.d("UAD_INSTALL_LOG", "安装头条应用：" + packageName + " 下载信息：" + stringMap.toString());

            // 创建包含下载信息的Bundle
            Bundle bundle = new Bundle();

            // 获取事件信息
            String eventIdStr = stringMap.get("event_id");
            // event_id and event_token come from the map that was copied out of the SDK's original
            // download event.
            String eventToken = stringMap.get("event_token");

            // 转换事件ID为整数
            int eventId = 0;
            // A missing id stays 0; an unparseable one such as "abc" is logged and also stays 0.
            if (eventIdStr != null) {
                try {
                    eventId = Integer.parseInt(eventIdStr);
                } catch (Exception e) {
                    BLogger.w("UAD_INSTALL_LOG", "事件ID格式错误，使用默认值0：" + eventIdStr);
                }
            }

            // 填充必要信息
            bundle.putInt("event_id", eventId);
            // The type is fixed at 101, the event that registerDownloadListener saved.
            bundle.putInt("event_type", 101); // 固定为101
            bundle.putString("package_name", packageName);
            bundle.putString("event_token", eventToken);

            // 调用TTAdSdk安装应用
            TTAdSdk.getAdManager()
                   .handleEvent(bundle);

            // 上报应用安装事件
            AdEventReporter.reportInstallEvent("tt", packageName, eventId, 101, eventToken);

            BLogger.d("UAD_INSTALL_LOG", "头条应用安装请求已发送：" + packageName);

        } catch (Exception e) {
            BLogger.e("UAD_INSTALL_LOG", "安装头条应用异常：" + e.getMessage());
            e.printStackTrace();
        }
    }

}
