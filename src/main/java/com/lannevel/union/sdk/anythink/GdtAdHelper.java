/*
 * Connects the app's ad union layer to the GDT SDK. It starts the SDK, loads each GDT ad format,
 * and builds an AdInfo for every loaded ad from the UnionAdSlot settings plus the SDK's own price.
 * Lifecycle events are reported through AdEventReporter or AdErrorReporter. A load result goes to
 * the caller's listener, to an AdFallbackHandler that moves on to the next source, or to a
 * RewardAdConfig task. After an auction, callers pass the winner and loser back so the wrapped GDT
 * objects receive win or loss prices. Download tracking needs installApk to run first; its
 * callback fills the static package maps that installGdtApp and hasCachedApk read.
 */
package com.lannevel.union.sdk.anythink;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.adx.sdk.base.AdConstant;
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
import com.lannevel.union.sdk.ad.GdtRewardVideoListener;
import com.lannevel.union.sdk.ad.InteractionAdImpl;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.ad.TtBannerAdWrapper;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;
import com.lannevel.union.sdk.hz.ExposureRecorder;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdDuplicateChecker;
import com.lannevel.union.sdk.bidding.AdImpressionTracker;
import com.lannevel.union.sdk.bidding.BiddingReportBuilder;
import com.lannevel.union.sdk.manager.NoFillRecorder;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.DownloadUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.dfa.GDTApk;
import com.qq.e.ads.dfa.GDTApkManager;
import com.qq.e.ads.dfa.IGDTApkListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static. Each load method creates a new GDT SDK object and an anonymous listener
 * that captures the slot, the caller's callbacks and a wrapper. The listener's own fields, such as
 * clicked flags or the current AdInfo, therefore belong to one request. The static fields below
 * are shared by all requests and all ad formats.
 */
public class GdtAdHelper {
    /**
     * Bound to the main looper, so work posted here runs on the UI thread. It is used to create
     * GDTApkManager, to run the delayed download handling, and to retry an interstitial show that
     * was not ready yet.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set to true only inside onStartSuccess. A failed or still-pending start leaves it false, so
     * a later initSdk call with a non-empty app id tries the SDK start again.
     */
    private static boolean sdkStarted = false;
    /**
     * App id of the last successful start, or null before any success. initSdk compares it with a
     * new app id to decide whether to start again. loadRewardVideoAd also passes it into the
     * server-side verification custom data.
     */
    private static String initAppId;
    /**
     * Most recent GDTApk handed to the delayed download handler. It is overwritten by every
     * download callback, including repeats of a package that was already reported.
     */
    private static GDTApk currentApk;
    /**
     * Pending install reports keyed by package name. It is created on first use in
     * addInstallListener and drained entry by entry in onAppInstalled. It is a plain HashMap,
     * unlike the two ConcurrentHashMaps below.
     */
    private static HashMap<String, AdInfo> pendingInstallAds;
    /**
     * Holds only the one package handled last, so only back-to-back repeats are skipped. For
     * example, downloads A, then B, then A again report A twice, because B replaced A in between.
     */
    private static String lastReportedPackage = ""; // 记录上一次上报的包名
    // 优量汇下载：包名与GDTApk的映射（线程安全，支持多线程访问）
    private static final ConcurrentHashMap<String, GDTApk> apkByPackage = new ConcurrentHashMap<>();
    // 优量汇下载：下载完成时间戳（线程安全，支持多线程访问）
    private static final ConcurrentHashMap<String, Long> downloadTimestamps = new ConcurrentHashMap<>();

    /**
     * Applies the privacy and channel settings on every call, even when the SDK start itself is
     * skipped. The start is asynchronous: the result arrives later in OnStartListener and is
     * reported as 1 or 0 through reportInitResult.
     */
    public static void initSdk(Context context, String appId, boolean isForbid) {
        try {
            // Collection defaults to allowed and is turned off only when the ADX manager reports
            // the forbid-permission flag.
            boolean cpa = true;
            boolean isForbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
            if (isForbidPerm){
                cpa = false;
            }
            // 根据权限开关决定是否允许采集应用安装状态及设备信息
            GlobalSetting.setEnableCollectAppInstallStatus(cpa);
            // Every device-info key gets the same cpa value. The same map object is then passed to
            // both setAgreeReadPrivacyInfo and setConvOptimizeInfo.
            Map<String, Boolean> optInfo = new HashMap<>();
            optInfo.put("mac_address", cpa);
            optInfo.put("android_id", cpa);
            optInfo.put("device_id", cpa);
            optInfo.put("hieib", cpa);
            optInfo.put("cell_id", cpa);
            optInfo.put("mipaddr", cpa);
            optInfo.put("wipaddr", cpa);
            GlobalSetting.setAgreeReadPrivacyInfo(optInfo);
            GlobalSetting.setConvOptimizeInfo(optInfo);
            // A channel id of 0 or below leaves the SDK channel unset. The value is still used in
            // the init result report in both cases.
            int channelId = AdTool.getAdTool().getAdxManager().getChannelId();
            BLogger.d("UAD_LOG", "广点通SDK初始化channelId:%d", channelId);
            if (channelId > 0) {
                GlobalSetting.setChannel(channelId);
            }
            // && binds tighter than ||, so the start runs in two cases. The first is a non-empty
            // appId while the SDK has not started. The second is a previous successful app id that
            // differs from the new one. For example, started with "a" and then called with "b",
            // the second case is true even though sdkStarted is already true. Called again with
            // "a", both cases are false and nothing restarts.
            if (!TextUtils.isEmpty(appId) && !sdkStarted || (!TextUtils.isEmpty(initAppId) && !initAppId.equals(appId))) {
                // initWithoutStart registers the app id first, and start then begins the
                // asynchronous startup. sdkStarted stays false until the callback runs, so two
                // quick initSdk calls can both reach this point.
                GDTAdSdk.initWithoutStart(context, appId);
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                        // initAppId is only recorded on success, so the restart check above
                        // compares against the last app id that actually started.
                        sdkStarted = true;
                        initAppId = appId;
                        BLogger.d("UAD_LOG", "广点通SDK初始化成功 isForbid:%b", isForbidPerm);
                        AdEventReporter.reportInitResult("gdt", 1, String.valueOf(channelId));
                    }

                    @Override
                    public void onStartFailed(Exception e) {
                        // The channel id and the exception message are joined with no separator.
                        // For example, channel 7 and message "err" report "7err"; a null message
                        // reports just "7".
                        AdEventReporter.reportInitResult("gdt", 0, e.getMessage() == null ? String.valueOf(channelId) : channelId + e.getMessage());
                        BLogger.e("UAD_LOG", "广点通SDK初始化失败");
                    }
                });
            }

        } catch (Exception e) {
            // Only synchronous exceptions from the settings calls or the SDK calls land here. This
            // report carries the message alone, or "" when the message is null, without the
            // channel id.
            AdEventReporter.reportInitResult("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
            BLogger.e("UAD_LOG", "广点通SDK初始化失败");
            e.printStackTrace();
        }
    }

    /**
     * Shared by loadFeedAd and loadDrawVideoAd. Each call replaces it, so it only references the
     * most recent native request of either kind.
     */
    private static NativeUnifiedAD nativeAd;

    /**
     * Loads self-rendered native feed ads, up to the slot's ad count. Each returned item is
     * wrapped in a FeedAdImpl with its own AdInfo. When isBuff is true, a duplicate creative stops
     * the batch and hands control to the fallback handler. placementId is only copied into each
     * AdInfo.
     */
    public static void loadFeedAd(UnionAdSlot unionAdSlot, UnionFeedAd.UnionFeedAdListener feedAdListener, AdFallbackHandler adFallbackHandler, String placementId, boolean isBuff) {
        // With no slot there is no unit id to request, so the listener gets code 60001 and the
        // error report uses slot id 0.
        if (unionAdSlot == null) {
            if (feedAdListener != null) {
                feedAdListener.onError(60001, "请求GDT信息流广告错误");
            }
            AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT信息流广告错误 %d", 60001);
            return;
        }
        BLogger.d("UAD_FEED_LOG", "请求GDT信息流广告 adCount = %d", unionAdSlot.getAdCount());
        float feedTtWidth = 0;
        if (unionAdSlot.getExpressViewWidth() != 0) {
            feedTtWidth = unionAdSlot.getExpressViewWidth();
        }
        // The request is reported before the SDK object exists, so every attempt is counted even
        // if construction throws.
        AdEventReporter.reportSlotRequest(unionAdSlot, "gdt");
        // Built on the current non-ad activity rather than an application context. The listener
        // below receives either onNoAD or onADLoaded for this request.
        nativeAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new NativeADUnifiedListener() {

            // One field reused by every loop pass. After the loop it points at the last item, but
            // each item is also added to tmpFeedAds when a listener exists.
            private FeedAdImpl feedAd;

            // A no-fill first goes to NoFillRecorder. Then either the listener gets the SDK's code
            // and message, or the fallback handler starts the next source. The listener is told
            // only when there is no handler or the handler is exhausted.
            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_FEED_LOG_DWF", "%d gdt onNoAD:%d msg:%s", unionAdSlot.getSlotId(), adError.getErrorCode(), adError.getErrorMsg());
                NoFillRecorder.recordNoAd(unionAdSlot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");
                if (adFallbackHandler == null || adFallbackHandler.isExhausted()) {
                    if (feedAdListener != null) {
                        feedAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else {
                    adFallbackHandler.start("gdt");
                }
                // The load error is reported whichever path was taken above. The detail is
                // "code:message", for example SDK code 123 with message "x" gives "123:x".
                AdEventReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_FEED_LOG", "请求GDT信息流广告失败 %d : %s", adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> adList) {
                // An empty or null list is handled like a no-fill, but it is reported as 60008
                // with an empty detail, and the listener sees -1 instead of an SDK code.
                if (adList == null || adList.size() == 0) {
                    AdEventReporter.reportErrorBySlotId(unionAdSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求GDT信息流广告无返回数据");
                    if (adFallbackHandler == null || adFallbackHandler.isExhausted()) {
                        if (feedAdListener != null) {
                            feedAdListener.onError(-1, "请求GDT信息流广告无返回数据");
                        }
                    } else {
                        adFallbackHandler.start("gdt");
                    }
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "list.size():%d", adList.size());
                List<UnionFeedAd> tmpFeedAds = new ArrayList<>();
                // Each item gets its own FeedAdImpl and AdInfo. The AdInfo copies the slot's
                // placement, app, web, template and size settings so later reports can use them
                // without the slot.
                for (int i = 0; i < adList.size(); i++) {
                    feedAd = new FeedAdImpl(adList.get(i), null, unionAdSlot);
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), adList.get(i));
                    adInfo.setPlacementId(placementId);
                    adInfo.setAppInfo(unionAdSlot.getAppInfo());
                    adInfo.setWebInfo(unionAdSlot.getWebInfo());
                    adInfo.setTemplate(unionAdSlot.getTemplate());
                    adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    try {
                        // With wf_switch "2" the price comes from the ad itself. getECPM is
                        // divided by 100 and formatted to two decimals. For example, 1234 becomes
                        // "12.34". Any other value keeps the slot's configured cpm string.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.setEcpm(feedAd.getGdtFeedAd().getECPM());
                            adInfo.setEcpmLevel(feedAd.getGdtFeedAd().getECPMLevel());
                            // String.format uses the default locale, so a locale with a comma
                            // decimal separator would produce "12,34". The replace below turns it
                            // back into "12.34" for parsing.
                            String cpm = String.format("%.2f", (float) feedAd.getGdtFeedAd().getECPM() / 100);
                            cpm = cpm.replace(",", ".");
                            adInfo.setCpm(cpm);
                        } else {
                            adInfo.setCpm(unionAdSlot.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FEED_LOG", "feedAd self gdt cpm error:%s", e.getMessage());
                    }
                    // The waterfall switch, sort, validity time and retry count are copied after
                    // the price block, so they are set even when reading the price threw.
                    adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                    adInfo.setWfSort(unionAdSlot.getWf_sort());
                    adInfo.setValidTime(unionAdSlot.getValid_time());
                    adInfo.setRetryCount(unionAdSlot.getRty_cn());
                    // 补充缺失的描述、图标和应用名
                    try {
                        // Values already set by AdInfo.create are kept. The description falls back
                        // to the title when empty, and the app name comes from getAppMiitInfo()
                        // when present. Failures only log, so the ad is still delivered.
                        NativeUnifiedADData adData = adList.get(i);
                        if (TextUtils.isEmpty(adInfo.getDescription())) {
                            String description = adData.getDesc();
                            if (TextUtils.isEmpty(description)) {
                                description = adData.getTitle();
                            }
                            adInfo.setDescription(description);
                        }
                        if (TextUtils.isEmpty(adInfo.getIconUrl())) {
                            adInfo.setIconUrl(adData.getIconUrl());
                        }
                        // The app name lookup has its own try, so a failure there is dropped
                        // silently while the description and icon filled above stay in place.
                        if (TextUtils.isEmpty(adInfo.getAppName())) {
                            try {
                                NativeUnifiedADAppMiitInfo appMiit = adData.getAppMiitInfo();
                                if (appMiit != null) {
                                    adInfo.setAppName(appMiit.getAppName());
                                }
                            } catch (Exception e) {

                            }
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FEED_LOG", "feedAd gdt supplement adInfo error:%s", e.getMessage());
                    }
                    // The AdInfo is attached before the duplicate check, so a duplicate that is
                    // reported below already carries the full AdInfo.
                    feedAd.setAdInfo(adInfo);
                    // The check is keyed by slot id and the SDK ad data. It is evaluated for every
                    // item but only acted on when isBuff is true.
                    boolean isDuplicate = AdDuplicateChecker.isDuplicate(unionAdSlot.getSlotId(), adList.get(i));
                    // A duplicate returns from the whole onADLoaded. Items gathered earlier in
                    // tmpFeedAds, and any later items, are not delivered, and onLoad is not called
                    // for this batch.
                    if (isBuff && isDuplicate) {
                        BLogger.d("UAD_FEED_LOG", "请求GDT自渲染广告成功、存在相同的物料，不做缓存");
                        AdEventReporter.reportDuplicate(adInfo);
                        // The fallback starts only when a handler exists and handleError returns
                        // false. With no handler nothing happens, and when handleError returns
                        // true the handler has already taken care of it.
                        if (adFallbackHandler == null || !adFallbackHandler.handleError(60007, "请求GDT自渲染广告成功、存在相同的物料，不做缓存")) {
                            if (adFallbackHandler != null) {
                                adFallbackHandler.start("gdt");
                            }
                        }
                        return;
                    }
                    // Ads are collected only when someone will receive them. The loaded report
                    // below still runs for every non-duplicate item either way.
                    if (feedAdListener != null) {
                        tmpFeedAds.add(feedAd);
                    }
                    AdEventReporter.reportAdLoaded(adInfo);
                    // The fetch duration is set back to 0 right after the loaded report has
                    // received this AdInfo.
                    adInfo.setFetchDuration(0L);
                    BLogger.d("UAD_FEED_LOG", "请求GDT信息流广告成功%s ", feedAd.toString());
                    continue;
                }
                // onLoad is called once with the whole batch, in SDK order, and only when a
                // listener exists.
                if (feedAdListener != null) {
                    feedAdListener.onLoad(tmpFeedAds);
                }

            }
        });
        // Requests the slot's ad count in one call; the results come back through the listener
        // above.
        nativeAd.loadData(unionAdSlot.getAdCount());
    }


    /**
     * Loads template (express) feed ads for a fixed ADSize. Unlike the native path, it keeps state
     * on the listener so the render, exposure, click and close callbacks can reach the last built
     * FeedAdImpl and AdInfo. The cached report happens at exposure, and only when isBuff is false.
     */
    public static void loadExpressFeedAd(UnionAdSlot unionAdSlot, UnionFeedAd.UnionFeedAdListener feedAdListener, AdFallbackHandler adFallbackHandler, String placementId, boolean isBuff) {

        // Same null-slot handling as loadFeedAd: error 60001 to the listener and an error report
        // with slot id 0.
        if (unionAdSlot == null) {
            if (feedAdListener != null) {
                feedAdListener.onError(60001, "请求GDT信息流广告错误");
            }
            AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_FEED_LOG", "请求GDT信息流广告错误 %d", 60001);
            return;
        }

        BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告 adCount = %d", unionAdSlot.getAdCount());
        // A width of 0 means "not configured", so a fixed 300 is used instead. The height is taken
        // as given.
        float feedTtWidth = unionAdSlot.getExpressViewWidth();
        if (feedTtWidth == 0) {
            feedTtWidth = 300;
        }
        AdEventReporter.reportSlotRequest(unionAdSlot, "gdt");
        // Sizes are truncated to int. The global flags replace them with -1 for the width and -2
        // for the height. For example, a slot of 0 by 250 with only isAdAutoHeight set gives
        // ADSize(300, -2).
        int adWidth = (int) feedTtWidth;
        int adHeight = (int) unionAdSlot.getExpressViewHeight();
        if (AdConstant.isAdFullWidth) {
            adWidth = -1;
        }
        if (AdConstant.isAdAutoHeight) {
            adHeight = -2;
        }
        ADSize adSize = new ADSize(adWidth, adHeight);
        String posId = unionAdSlot.getUnitId();
        // These listener fields are shared by every callback of this one request. Render, exposure
        // and click callbacks read the values written last in onADLoaded.
        NativeExpressAD expressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize, posId, new NativeExpressAD.NativeExpressADListener() {

            private FeedAdImpl feedAd;
            private boolean clicked;
            // Overwritten for each item in onADLoaded and rebuilt again in onRenderSuccess.
            // Exposure and click reports use whichever value was written last.
            private AdInfo adInfo;

            @Override
            public void onNoAD(AdError adError) {
                BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告失败 msg = %s  code =%d", adError.getErrorMsg(), adError.getErrorCode());
                NoFillRecorder.recordNoAd(unionAdSlot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");
                if (adFallbackHandler == null || adFallbackHandler.isExhausted()) {
                    if (feedAdListener != null) {
                        feedAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else {
                    adFallbackHandler.start("gdt");
                }
                // Buffered loads skip the load error report here, unlike loadFeedAd, which always
                // reports it.
                if (!isBuff) {
                    AdEventReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败 %d : %s", adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                // Empty results are decided the same way as no-fill: the listener hears -1 only
                // when no fallback can start. The 60008 report is sent in both cases.
                if (adList == null || adList.size() == 0) {
                    if (adFallbackHandler == null || adFallbackHandler.isExhausted()) {
                        if (feedAdListener != null) {
                            feedAdListener.onError(-1, "请求GDT模板信息流广告无返回数据");
                        }
                    } else {
                        adFallbackHandler.start("gdt");
                    }
                    AdEventReporter.reportErrorBySlotId(unionAdSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }
                BLogger.d("UAD_FEED_LOG", "gdt fetchExpressFeedAd onADLoaded list.size:%d", adList.size());
                List<UnionFeedAd> tmpFeedAds = new ArrayList<>();
                for (int i = 0; i < adList.size(); i++) {
                    // The two-argument FeedAdImpl constructor is used for express views, without
                    // the slot that the native path passes.
                    feedAd = new FeedAdImpl(adList.get(i), null);
                    adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, adList.get(i));
                    adInfo.setPlacementId(placementId);
                    adInfo.setAppInfo(unionAdSlot.getAppInfo());
                    adInfo.setWebInfo(unionAdSlot.getWebInfo());
                    adInfo.setTemplate(unionAdSlot.getTemplate());
                    adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    try {
                        // Same price rule as the native feed path, but the eCPM is read from the
                        // express view.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.setEcpm(feedAd.getGdtExpressFeedAd().getECPM());
                            adInfo.setEcpmLevel(feedAd.getGdtExpressFeedAd().getECPMLevel());
                            String cpm = String.format("%.2f", (float) feedAd.getGdtExpressFeedAd().getECPM() / 100);
                            cpm = cpm.replace(",", ".");
                            adInfo.setCpm(cpm);
                        } else {
                            adInfo.setCpm(unionAdSlot.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FEED_LOG", "feedAd gdt cpm error:%s", e.getMessage());
                    }
                    adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                    adInfo.setWfSort(unionAdSlot.getWf_sort());
                    adInfo.setValidTime(unionAdSlot.getValid_time());
                    adInfo.setRetryCount(unionAdSlot.getRty_cn());
                    // The AdInfo is only attached to the FeedAdImpl when a listener exists, but
                    // the loaded report below always receives it.
                    if (feedAdListener != null) {
                        feedAd.setAdInfo(adInfo);
                        tmpFeedAds.add(feedAd);
                    }
                    // There is no duplicate check on this path, so buffered express feed ads are
                    // delivered even when the creative repeats.
                    AdEventReporter.reportAdLoaded(adInfo);
                    BLogger.d("UAD_FEED_LOG", "请求GDT模板信息流广告成功%s ", feedAd.toString());
                    continue;
                }
                // loadAD(1) requests one ad, so this list normally holds a single entry.
                if (feedAdListener != null) {
                    feedAdListener.onLoad(tmpFeedAds);
                }

            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {

            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");

                // After rendering, a new AdInfo is derived from the previous one and the rendered
                // view. That is why the slot fields and the price are applied again below: the
                // exposure and click reports read this rebuilt object.
                adInfo = AdInfo.fromRendered(adInfo, nativeExpressADView);
                adInfo.setPlacementId(placementId);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                adInfo.setTemplate(unionAdSlot.getTemplate());
                adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                // Reads the price from the feedAd field, which is the last FeedAdImpl built in
                // onADLoaded.
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.setEcpm(feedAd.getGdtExpressFeedAd().getECPM());
                        adInfo.setEcpmLevel(feedAd.getGdtExpressFeedAd().getECPMLevel());
                        String cpm = String.format("%.2f", (float) feedAd.getGdtExpressFeedAd().getECPM() / 100);
                        cpm = cpm.replace(",", ".");
                        adInfo.setCpm(cpm);
                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_FEED_LOG", "feedAd gdt的cpm error:%s", e.getMessage());
                }

                adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                adInfo.setWfSort(unionAdSlot.getWf_sort());
                adInfo.setValidTime(unionAdSlot.getValid_time());
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                // The app's interaction listener is optional and may not be set yet, so it is
                // checked on every callback.
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdShow(adView);
                }
                // The ad source is set only at exposure on this path, just before the exposure
                // report needs it.
                if (adInfo != null) {
                    adInfo.setAdSource("gdt");
                }
                // Buffered loads are reported as cached only once the ad is actually shown.
                if (!isBuff) {
                    AdEventReporter.reportCached(adInfo);
                }
                AdEventReporter.reportExposure(adInfo);
                // Each exposure asks AdCacheStore to preload the next feed waterfall for the same
                // slot.
                AdCacheStore.getInstance().preloadFeedWf(unionAdSlot);
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdClick(adView);
                }
                AdEventReporter.reportClick(adInfo);
                // The download-click report and the install registration happen at most once per
                // request, guarded by clicked. Later clicks are still reported as plain clicks.
                if (adInfo != null && adInfo.isDownloadAd() && !clicked) {
                    AdEventReporter.reportDownloadClick(adInfo);
                    // Registers the package so onAppInstalled can attribute a later install to
                    // this AdInfo.
                    GdtAdHelper.addInstallListener(adInfo.getPackageName(), adInfo);
                    clicked = true;
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
                // Closing dismisses any feed dialog and reports to the dislike callback with 1, ""
                // and true, which the caller may use to remove the ad.
                FeedDialogUtils.dismissFeedDialog();
                if (feedAd != null && feedAd.getDislikeCallback() != null) {
                    feedAd.getDislikeCallback().onSelected(1, "", true);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }
        });
        // Autoplay policy 0 and muted start are passed to the SDK for express feed videos.
        expressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0).setAutoPlayMuted(true)
                .build());
        //拉取
        expressAD.loadAD(1);
    }

    /**
     * Shared by the reward video, full-screen interstitial and interaction paths. Each open
     * overwrites it, so a close reports its duration against whichever ad opened most recently.
     */
    private static long lastShowTime;

    /**
     * 加载模板全屏信息流广告
     */
    public static void loadExpressFullScreenAd(UnionAdSlot unionAdSlot, RewardAdConfig rewardAdConfig) {
        // With no config there is nowhere to send an error, so the call returns silently.
        if (rewardAdConfig == null) {
            return;
        }
        if (unionAdSlot == null) {
            if (rewardAdConfig.fullScreenListener != null) {
                rewardAdConfig.fullScreenListener.onError(60001, "请求GDT全屏信息流广告错误");
            }
            // The enabled flag, which marks a buffered request, chooses the reporter:
            // AdErrorReporter for buffered requests, AdEventReporter otherwise.
            if (rewardAdConfig.enabled) {
                AdErrorReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT全屏信息流广告错误 %d", 60001);
            return;
        }
        // Logged as a buffered or direct request depending on the enabled flag.
        AdEventReporter.reportRequestBuffered(unionAdSlot, "gdt", rewardAdConfig.enabled);
        // The wrapper exists before the SDK object so every callback can capture it. It receives
        // the AdInfo and the express view once the load succeeds.
        AdWrapper adWrapper = new AdWrapper(null, "gdt");
        float feedTtWidth = unionAdSlot.getExpressViewWidth();
        // A width of 0 falls back to the screen width in dp, not the fixed 300 used by the express
        // feed path.
        if (feedTtWidth == 0) {
            feedTtWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        }
        int adWidth = (int) feedTtWidth;
        int adHeight = (int) unionAdSlot.getExpressViewHeight();
        if (AdConstant.isAdFullWidth) {
            adWidth = -1;
        }
        if (AdConstant.isAdAutoHeight) {
            adHeight = -2;
        }
        BLogger.d("UAD_FEED_LOG", "请求gdt信息流广告 unitId = %s expressViewWidth=%.2f",
                unionAdSlot.getUnitId(), feedTtWidth
        );
        ADSize adSize = new ADSize(adWidth, adHeight);
        String posId = unionAdSlot.getUnitId();
        NativeExpressAD expressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize, posId, new NativeExpressAD.NativeExpressADListener() {
            private boolean clicked;

            @Override
            public void onNoAD(AdError adError) {
                // Every exception inside this no-fill handling, including ones thrown by task or
                // listener callbacks, is caught and dropped.
                try {
                    BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告失败%d msg: %s isBuff:%b", adError.getErrorCode(), adError.getErrorMsg(), rewardAdConfig.enabled);
                    if (!rewardAdConfig.enabled) {
                        AdEventReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    // With a task, handleError decides first, and the fallback starts only when it
                    // returns false. Without a task, the full-screen listener gets the SDK error
                    // directly.
                    if (rewardAdConfig.taskInfo != null) {
                        if (!rewardAdConfig.taskInfo.handleError(adError.getErrorCode(), adError.getErrorMsg())) {
                            rewardAdConfig.taskInfo.start("gdt");
                        }
                    } else if (rewardAdConfig.fullScreenListener != null) {
                        rewardAdConfig.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (rewardAdConfig == null) {
                    return;
                }
                // Empty results follow the same task-or-listener routing as a no-fill, using -1,
                // and are also reported as 60008.
                if (list == null || list.size() == 0) {
                    if (rewardAdConfig.taskInfo != null) {
                        if (!rewardAdConfig.taskInfo.handleError(-1, "请求GDT模板信息流广告无返回数据")) {
                            rewardAdConfig.taskInfo.start("gdt");
                        }
                    } else if (rewardAdConfig.fullScreenListener != null) {
                        rewardAdConfig.fullScreenListener.onError(-1, "请求GDT模板信息流广告无返回数据");
                    }
                    AdEventReporter.reportErrorBySlotId(unionAdSlot.getSlotId(), "gdt", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求GDT模板信息流广告无返回数据");
                    return;
                }
                // Only the first view is used; the SDK was asked for one ad.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, list.get(0));
                adInfo.setPlacementId(rewardAdConfig.placementId);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.setEcpm(list.get(0).getECPM());
                        adInfo.setEcpmLevel(list.get(0).getECPMLevel());
                        String cpm = String.format("%.2f", (float) list.get(0).getECPM() / 100);
                        cpm = cpm.replace(",", ".");
                        adInfo.setCpm(cpm);
                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                } catch (Exception e) {

                }
                adInfo.setValidTime(unionAdSlot.getValid_time());
                adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                adInfo.setWfSort(unionAdSlot.getWf_sort());
                // Full-screen loads always mark the AdInfo with bidding flag "1", whatever
                // wf_switch is.
                adInfo.setBiddingFlag("1");
                adInfo.setAdOnlineStatus(unionAdSlot.getAd_online_staus());
                // The fetch duration runs from the slot's start-fetch time to now. For example, a
                // start at 1000 ms and a load at 1850 ms give 850.
                long startShowTime = System.currentTimeMillis();
                adInfo.setFetchDuration(startShowTime - unionAdSlot.getStartFetchTime());
                adInfo.setReqCount(unionAdSlot.getReq_count());
                adInfo.setRetryCount(unionAdSlot.getRty_cn());
                adInfo.setForce(unionAdSlot.isIs_force());

                adWrapper.setAdInfo(adInfo);
                adWrapper.setExpressView(list.get(0));
                // Checked against the express view set just above, so the wrapper must be filled
                // before this line.
                boolean isDuplicate = AdDuplicateChecker.isDuplicate(unionAdSlot.getSlotId(), adWrapper.getExpressView());
                // A buffered duplicate is reported and passed to the task. The fallback starts
                // when handleError returns false, and the ad is dropped either way.
                if (rewardAdConfig.enabled && isDuplicate) {
                    BLogger.d("UAD_FEED_LOG", "请求GDT信息流视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportDuplicate(adInfo);
                    if (rewardAdConfig.taskInfo != null) {
                        if (!rewardAdConfig.taskInfo.handleError(60007, "请求GDT信息流视频广告成功、存在相同的物料，不做缓存")) {
                            rewardAdConfig.taskInfo.start("gdt");
                        }
                    }
                    return;
                }

                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0L);
                if (!rewardAdConfig.enabled) {
                    // Unlike the express feed path, a direct request is reported as cached right
                    // at load time.
                    AdEventReporter.reportCached(adInfo);
                }

                BLogger.d("UAD_FEED_LOG", "请求gdt信息流视频广告成功:%s", adInfo.getCpm());
                // The task only receives the ad for buffered requests. A buffered request without
                // a task, or any direct request, goes to the full-screen listener.
                if (rewardAdConfig.taskInfo != null && rewardAdConfig.enabled) {
                    rewardAdConfig.taskInfo.onAdLoaded(adWrapper);
                } else if (rewardAdConfig.fullScreenListener != null) {
                    rewardAdConfig.fullScreenListener.onLoad(adWrapper);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderFail");

                // Render results are forwarded only if the wrapper's render listener has been set
                // by then; otherwise they are dropped.
                if (adWrapper.getRenderListener() != null) {
                    adWrapper.getRenderListener().onRenderFail("gdt onRenderFail");
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onRenderSuccess");
                if (adWrapper.getRenderListener() != null) {
                    adWrapper.getRenderListener().onRenderSuccess();
                }
            }

            @Override
            public void onADExposure(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告展示");
                if (adWrapper != null) {
                    // The exposure time is stamped on the wrapper before any report, and the ad
                    // source is set so the exposure report carries "gdt".
                    adWrapper.exposureTime = System.currentTimeMillis();
                    if (adWrapper.getAdInfo() != null) {
                        adWrapper.getAdInfo().setAdSource("gdt");
                    }
                }
                if (!rewardAdConfig.enabled) {
                    AdEventReporter.reportCached(adWrapper.getAdInfo());
                }
                AdEventReporter.reportExposure(adWrapper.getAdInfo());
                if (adWrapper != null && adWrapper.getAdInfo() != null) {
                    // The package name is recorded for exposure history, keyed by whatever package
                    // the AdInfo holds.
                    ExposureRecorder.recordExposure(adWrapper.getAdInfo().getPackageName());
                }
                if (adWrapper != null && adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告点击");
                if (adWrapper.getAdInteractionListener() != null) {
                    // Clicks reach the caller as onAdVideoBarClick, the same callback the reward
                    // and interstitial paths use.
                    adWrapper.getAdInteractionListener().onAdVideoBarClick();
                }

                AdEventReporter.reportClick(adWrapper.getAdInfo());
                if (adWrapper.getAdInfo() != null && adWrapper.getAdInfo().isDownloadAd() && !clicked) {
                    AdEventReporter.reportDownloadClick(adWrapper.getAdInfo());
                    GdtAdHelper.addInstallListener(adWrapper.getAdInfo().getPackageName(), adWrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADClosed");
                FeedDialogUtils.dismissFeedDialog();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                BLogger.d("UAD_FEED_LOG", "广点通模板信息流广告onADLeftApplication");
            }
        });
        // Full-screen express videos start with sound, unlike the muted feed videos.
        expressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        //拉取
        expressAD.loadAD(1);
    }

    /**
     * 加载自渲染全屏信息流广告
     */
    public static void loadNativeFullScreenAd(UnionAdSlot unionAdSlot, RewardAdConfig rewardAdConfig) {
        // Loads one self-rendered native ad for full-screen use and wraps the SDK data with its
        // AdInfo in an AdWrapper. The routing matches loadExpressFullScreenAd, except that an
        // empty result checks isExhausted instead of calling handleError.
        if (rewardAdConfig == null) {
            return;
        }
        if (unionAdSlot == null) {
            if (rewardAdConfig.fullScreenListener != null) {
                rewardAdConfig.fullScreenListener.onError(60001, "请求GDT自渲染全屏信息流广告错误");
            }
            if (rewardAdConfig.enabled) {
                // The slot is known to be null here, so the slot id is passed as 0 directly.
                AdErrorReporter.reportErrorBySlotId(0L, "gdt", 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(0L, "gdt", 60001, "");
            }
            BLogger.e("UAD_FEED_NATIVE_LOG", "GDT自渲染全屏信息流广告 slot为空");
            return;
        }
        AdEventReporter.reportRequestBuffered(unionAdSlot, "gdt", rewardAdConfig.enabled);
        BLogger.d("UAD_FEED_NATIVE_LOG", "请求GDT自渲染信息流广告 unitId=%s isBuff:%b", unionAdSlot.getUnitId(), rewardAdConfig.enabled);
        NativeUnifiedAD nativeADDataRef = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onNoAD(AdError adError) {
                BLogger.e("UAD_FEED_NATIVE_LOG", "GDT自渲染全屏信息流广告失败 %d:%s isBuff:%b", adError.getErrorCode(), adError.getErrorMsg(), rewardAdConfig.enabled);
                if (!rewardAdConfig.enabled) {
                    AdEventReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                // With a task, handleError decides and the fallback starts when it returns false.
                // With a null taskInfo the listener gets the error directly.
                if (rewardAdConfig.taskInfo != null) {
                    if (!rewardAdConfig.taskInfo.handleError(adError.getErrorCode(), adError.getErrorMsg())) {
                        rewardAdConfig.taskInfo.start("gdt");
                    }
                } else if (rewardAdConfig.fullScreenListener != null) {
                    rewardAdConfig.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // Here an empty list starts the fallback whenever the task is not exhausted. The
                // listener hears -1 only when there is no task or it is exhausted.
                if (list == null || list.isEmpty()) {
                    if (rewardAdConfig.taskInfo != null && !rewardAdConfig.taskInfo.isExhausted()) {
                        rewardAdConfig.taskInfo.start("gdt");
                    } else if (rewardAdConfig.fullScreenListener != null) {
                        rewardAdConfig.fullScreenListener.onError(-1, "GDT自渲染全屏信息流无返回数据");
                    }
                    AdEventReporter.reportErrorBySlotId(unionAdSlot.getSlotId(), "gdt", 60008, "");
                    return;
                } else {

                    NativeUnifiedADData adData = list.get(0);
                    // Built from the first SDK item only; loadData below asks for one.
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), adData);
                    adInfo.setPlacementId(rewardAdConfig.placementId);
                    adInfo.setAppInfo(unionAdSlot.getAppInfo());
                    adInfo.setWebInfo(unionAdSlot.getWebInfo());

                    try {
                        // Same price rule as the other paths, with the eCPM read from the native
                        // data.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.setEcpm(adData.getECPM());
                            adInfo.setEcpmLevel(adData.getECPMLevel());
                            String cpm = String.format("%.2f", (float) adData.getECPM() / 100);
                            cpm = cpm.replace(",", ".");
                            adInfo.setCpm(cpm);
                        } else {
                            adInfo.setCpm(unionAdSlot.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.e("UAD_FEED_NATIVE_LOG", "GDT自渲染全屏 cpm error:%s", e.getMessage());

                    }
                    adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                    adInfo.setWfSort(unionAdSlot.getWf_sort());
                    adInfo.setValidTime(unionAdSlot.getValid_time());
                    adInfo.setRetryCount(unionAdSlot.getRty_cn());

                    adInfo.setBiddingFlag("1");
                    // For example, a slot that started fetching at 5000 ms and loads at 5600 ms
                    // records 600.
                    adInfo.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                    adInfo.setReqCount(unionAdSlot.getReq_count());
                    adInfo.setForce(unionAdSlot.isIs_force());
                    adInfo.setAdOnlineStatus(unionAdSlot.getAd_online_staus());

                    // The duplicate check runs before the wrapper is created, so a buffered
                    // duplicate never gets wrapped.
                    boolean isDuplicate = AdDuplicateChecker.isDuplicate(unionAdSlot.getSlotId(), adData);
                    if (rewardAdConfig.enabled && isDuplicate) {
                        BLogger.d("UAD_FEED_NATIVE_LOG", "请求GDT自渲染全屏信息流广告成功、存在相同的物料，不做缓存");
                        AdEventReporter.reportDuplicate(adInfo);
                        if (rewardAdConfig.taskInfo != null) {
                            if (!rewardAdConfig.taskInfo.handleError(60007, "GDT自渲染全屏同物料")) {
                                rewardAdConfig.taskInfo.start("gdt");
                            }
                        }
                        return;
                    }

                    // The wrapper is created only for ads that will be delivered. It carries both
                    // the SDK data for rendering and the AdInfo for reporting.
                    AdWrapper adWrapper = new AdWrapper(adData, adInfo);
                    AdEventReporter.reportAdLoaded(adInfo);
                    adInfo.setFetchDuration(0L);
                    if (!rewardAdConfig.enabled) {
                        AdEventReporter.reportCached(adInfo);
                    }

                    BLogger.d("UAD_FEED_NATIVE_LOG", "请求GDT自渲染全屏信息流广告成功:%s", adInfo.getCpm());
                    // Same delivery rule as the express full-screen path: the task gets the ad
                    // only when it exists and the request is buffered.
                    if (rewardAdConfig.taskInfo != null && rewardAdConfig.enabled) {
                        rewardAdConfig.taskInfo.onAdLoaded(adWrapper);
                    } else if (rewardAdConfig.fullScreenListener != null) {
                        rewardAdConfig.fullScreenListener.onLoad(adWrapper);
                    }
                }
            }
        });
        nativeADDataRef.loadData(1);
    }


    /**
     * banner广告
     */
    public static void loadBannerAd(UnionAdSlot unionAdSlot, UnionBannerAd.UnionBannerAdListener bannerAdListener, AdFallbackHandler adFallbackHandler, String placementId, boolean isBuff) {


        //banner广告
        if (unionAdSlot == null) {
            // With no slot, the listener gets 60001 and the error report uses slot id 0.
            if (bannerAdListener != null) {
                bannerAdListener.onError(60001, "请求GDT banner广告错误");
            }
            AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_BANNER_LOG", "请求GDT banner广告错误 %d", 60001);
            return;
        }
        BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告 adCount = %d unitId=%s", unionAdSlot.getAdCount(), unionAdSlot.getUnitId());

        // The request is reported before the banner view exists, so every attempt is counted.
        AdEventReporter.reportSlotRequest(unionAdSlot, "gdt");
        // Created first because the listener reads the banner view back through this wrapper. The
        // view is attached after construction and before loadAD is called.
        TtBannerAdWrapper ttBannerAdWrapper = new TtBannerAdWrapper(unionAdSlot);

        UnifiedBannerView bannerView = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new UnifiedBannerADListener() {
            // Set in onADReceive and read by the exposure, close and click reports. A report that
            // happens before receipt would see null.
            private AdInfo adInfo;

            @Override
            public void onNoAD(AdError adError) {
                // The log includes the listener's hashCode, which tells apart concurrent banner
                // requests.
                BLogger.d("UAD_BANNER_LOG", "请求GDT模板 banner广告失败 msg = %s  code =%d hashCode:%d", adError.getErrorMsg(), adError.getErrorCode(), hashCode());
                // Same fallback rule as the feed paths: the listener hears the SDK error only when
                // no handler can start another source.
                if (adFallbackHandler == null || adFallbackHandler.isExhausted()) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else {
                    adFallbackHandler.start("gdt");
                }
                AdEventReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                BLogger.e("UAD_BANNER_LOG", "请求GDT模板 banner广告失败%d  : %s", adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                // Built from the banner view attached to the wrapper, which is why setBannerView
                // must come before loadAD.
                adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ttBannerAdWrapper.getBannerView());
                adInfo.setPlacementId(placementId);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                // The banner path sets the ad source at load time; the express feed path sets it
                // at exposure.
                adInfo.setAdSource("gdt");
                try {
                    // With wf_switch "2", the banner's eCPM divided by 100 becomes the cpm string.
                    // For example, 850 becomes "8.50".
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.setEcpm(ttBannerAdWrapper.getBannerView().getECPM());
                        adInfo.setEcpmLevel(ttBannerAdWrapper.getBannerView().getECPMLevel());
                        String cpm = String.format("%.2f", (float) ttBannerAdWrapper.getBannerView().getECPM() / 100);
                        cpm = cpm.replace(",", ".");
                        adInfo.setCpm(cpm);
                        BLogger.e("UAD_BANNER_LOG", "gdt bd cpm=%s unitId=%s", cpm, unionAdSlot.getUnitId());
                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_BANNER_LOG", "gdt setCpm error:%s", e.getMessage());
                }
                adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                adInfo.setWfSort(unionAdSlot.getWf_sort());
                adInfo.setValidTime(unionAdSlot.getValid_time());
                // The fetch duration is measured from the slot's start-fetch time, then zeroed
                // after the loaded report below.
                adInfo.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                adInfo.setReqCount(unionAdSlot.getReq_count());
                adInfo.setRetryCount(unionAdSlot.getRty_cn());
                adInfo.setForce(unionAdSlot.isIs_force());

                AdEventReporter.reportAdLoaded(adInfo);

                adInfo.setFetchDuration(0L);
                // Direct requests count as cached right at load; buffered ones do not report this
                // here.
                if (!isBuff) {
                    AdEventReporter.reportCached(adInfo);
                }
                // The wrapper gets its AdInfo and is delivered as a one-item list only when a
                // listener exists.
                if (bannerAdListener != null) {
                    ttBannerAdWrapper.setAdInfo(adInfo);
                    List<UnionBannerAd> bannerAds = new ArrayList<>();
                    bannerAds.add(ttBannerAdWrapper);
                    bannerAdListener.onLoad(bannerAds);

                    BLogger.d("UAD_BANNER_LOG", "请求GDT banner广告成功 cpm=%s unitId=%s wf_switch=%s", ttBannerAdWrapper.getAdInfo().getCpm(), ttBannerAdWrapper.getAdInfo().getUnitId(), ttBannerAdWrapper.getAdInfo().getWfSwitch());
                }
            }

            @Override
            public void onADExposure() {
                if (ttBannerAdWrapper != null && ttBannerAdWrapper.getInteractionListener() != null) {
                    ttBannerAdWrapper.getInteractionListener().onAdShow();
                }
                AdEventReporter.reportExposure(adInfo);
                // Each banner exposure triggers a preload of the next banner waterfall for the
                // slot.
                AdCacheStore.getInstance().preloadBannerWf(unionAdSlot);
            }

            @Override
            public void onADClosed() {
                AdEventReporter.reportClose(adInfo);

                if (ttBannerAdWrapper != null && ttBannerAdWrapper.getInteractionListener() != null) {
                    ttBannerAdWrapper.getInteractionListener().onAdClose();
                }
            }

            @Override
            public void onADClicked() {
                AdEventReporter.reportClick(adInfo);

                if (ttBannerAdWrapper != null && ttBannerAdWrapper.getInteractionListener() != null) {
                    ttBannerAdWrapper.getInteractionListener().onAdClick();
                }
            }

            @Override
            public void onADLeftApplication() {

            }
        });
        // Attaching the view before loading guarantees that onADReceive finds it through the
        // wrapper.
        ttBannerAdWrapper.setBannerView(bannerView);
        // A refresh value of 0 is passed to the SDK before the load starts.
        bannerView.setRefresh(0);
        bannerView.loadAD();
    }

    /**
     * Loads a reward video into the wrapper that GdtRewardVideoListener provides. A buffered
     * request is skipped when the unit already has a cached ad. Server-side verification options
     * are set before the load, and the callbacks report show, reward, completion, close and click
     * for the app.
     */
    public static void loadRewardVideoAd(UnionAdSlot unionAdSlot, RewardAdConfig rewardAdConfig) {
        if (rewardAdConfig == null) {
            return;
        }
        if (unionAdSlot == null) {
            // The reward listener gets 60001 and the error goes to AdErrorReporter or
            // AdEventReporter depending on the enabled flag.
            if (rewardAdConfig.rewardListener != null) {
                rewardAdConfig.rewardListener.onError(60001, "请求GDT激励视频广告错误");
            }
            if (rewardAdConfig.enabled) {
                AdErrorReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT激励视频广告错误 %d", 60001);
            return;
        }
        // 缓冲请求时该广告位已有缓存则跳过
        if (rewardAdConfig.enabled && AdCacheManager.hasCachedAd(unionAdSlot.getUnitId())) {
            // A skipped buffered request is handed to the task as error 60007. The task either
            // absorbs it or, when handleError returns false, starts the next source.
            if (rewardAdConfig.taskInfo != null) {
                if (!rewardAdConfig.taskInfo.handleError(60007, unionAdSlot.getUnitId() + "广告位已经存在缓存")) {
                    rewardAdConfig.taskInfo.start("gdt");
                }
            }
            return;
        }
        AdEventReporter.reportRequestBuffered(unionAdSlot, "gdt", rewardAdConfig.enabled);
        BLogger.d("UAD_LOG", "请求GDT激励视频广告 unitId=%s", unionAdSlot.getUnitId());
        // rewardAd and downloadClicked come from GdtRewardVideoListener. rewardAd is the wrapper
        // returned to callers, and it receives the RewardVideoAD through
        // getRewardAd().setRewardVideoAd before the load starts.
        GdtRewardVideoListener rewardVideoADListener = new GdtRewardVideoListener() {

            @Override
            public void onADLoad() {

                // Reads the RewardVideoAD from the wrapper, which works because the wrapper is
                // filled before loadAD runs.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), rewardAd.getRewardVideoAd());
                adInfo.setPlacementId(rewardAdConfig.placementId);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                try {
                    // With wf_switch "2", the eCPM is divided by 100 and formatted to two
                    // decimals. A failure here is dropped silently and the load continues.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.setEcpm(rewardAd.getRewardVideoAd().getECPM());
                        adInfo.setEcpmLevel(rewardAd.getRewardVideoAd().getECPMLevel());
                        String cpm = String.format("%.2f", (float) rewardAd.getRewardVideoAd().getECPM() / 100);
                        cpm = cpm.replace(",", ".");
                        adInfo.setCpm(cpm);
                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                } catch (Exception e) {

                }
                adInfo.setAdOnlineStatus(unionAdSlot.getAd_online_staus());
                adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                adInfo.setWfSort(unionAdSlot.getWf_sort());
                adInfo.setValidTime(unionAdSlot.getValid_time());
                adInfo.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                adInfo.setReqCount(unionAdSlot.getReq_count());
                adInfo.setRetryCount(unionAdSlot.getRty_cn());
                adInfo.setForce(unionAdSlot.isIs_force());

                // The AdInfo goes on the wrapper before the duplicate check, so the duplicate
                // report and any later callback see it.
                rewardAd.setAdInfo(adInfo);

                boolean isDuplicate = AdDuplicateChecker.isDuplicate(unionAdSlot.getSlotId(), rewardAd.getRewardVideoAd());
                // A buffered duplicate is reported and handed to the task. The fallback starts
                // when handleError returns false, and the ad is never delivered.
                if (rewardAdConfig.enabled && isDuplicate) {
                    BLogger.d("UAD_LOG", "请求GDT激励视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportDuplicate(adInfo);
                    if (rewardAdConfig.taskInfo != null) {
                        if (!rewardAdConfig.taskInfo.handleError(60007, "请求GDT激励视频广告成功、存在相同的物料，不做缓存")) {
                            rewardAdConfig.taskInfo.start("gdt");
                        }
                    }
                    return;
                }
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0L);
                if (!rewardAdConfig.enabled) {
                    AdEventReporter.reportCached(adInfo);
                }
                BLogger.d("UAD_LOG", "请求GDT激励视频广告成功%b", !rewardAdConfig.enabled);
                // The task receives the wrapper only for buffered requests that have a task.
                // Everything else goes to the reward listener, if there is one.
                if (rewardAdConfig.taskInfo != null && rewardAdConfig.enabled) {
                    rewardAdConfig.taskInfo.onAdLoaded(rewardAd);
                } else {
                    if (rewardAdConfig.rewardListener != null) {
                        rewardAdConfig.rewardListener.onLoad(rewardAd);
                    }
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onADShow() {
                // Shared with the interstitial paths; onADClose subtracts this value to get the
                // show duration.
                lastShowTime = System.currentTimeMillis();
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onAdShow();
                }
            }


            @Override
            public void onADExpose() {
                // The wrapper's cache time is copied into the AdInfo before the exposure report,
                // so that report carries it.
                if (rewardAd.getAdInfo() != null) {
                    rewardAd.getAdInfo().setCacheTime(rewardAd.getCacheTime());
                }
                AdEventReporter.reportExposure(rewardAd.getAdInfo());
                // Keyboard monitoring starts at exposure and stops in onADClose.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (rewardAd.getAdInfo() != null) {
                    ExposureRecorder.recordExposure(rewardAd.getAdInfo().getPackageName());
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (rewardAd.getAdInteractionListener() != null) {
                    // Reward type is 2 when AdCacheStore.isServerVerify is set, otherwise 1.
                    int type = AdCacheStore.isServerVerify ? 2 : 1;
                    // The reward is always passed as verified, with amount 0 and an empty name;
                    // only the type varies.
                    rewardAd.getAdInteractionListener().onRewardVerify(true, type, 0, "");
                }
                // A missing "transId" key turns into the text "null" through the string
                // concatenation.
                AdEventReporter.reportReward(rewardAd.getAdInfo(), map.get("transId") + "");
            }

            @Override
            public void onVideoComplete() {
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onVideoComplete();
                }
                AdEventReporter.reportVideoComplete(rewardAd.getAdInfo());
            }

            @Override
            public void onADClose() {
                try {
                    // The close steps run in order: again-dialog, close report, duration, preload,
                    // then keyboard stop. They share one try, so an exception stops the remaining
                    // steps without any report.
                    FeedDialogUtils.showAgainDialog(rewardAd.getAdInteractionListener(), rewardAd.getAdInfo());
                    AdEventReporter.reportClose(rewardAd.getAdInfo());
                    // For example, a show at 10000 ms and a close at 25000 ms report 15000. If
                    // another ad opened in between, lastShowTime belongs to that ad instead.
                    AdEventReporter.reportShowDuration(rewardAd.getAdInfo(), System.currentTimeMillis() - lastShowTime);
                    BLogger.d("UAD_LOG", "preLoadWfVideoAd slotId=%d", unionAdSlot.getSlotId());
                    AdImpressionTracker.preloadAfterClose(rewardAd.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {

                }
            }

            @Override
            public void onADClick() {
                if (rewardAd.getAdInteractionListener() != null) {
                    rewardAd.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventReporter.reportClick(rewardAd.getAdInfo());
                // The download-click report and the install registration happen once per listener,
                // guarded by downloadClicked.
                if (rewardAd.getAdInfo() != null && rewardAd.getAdInfo().isDownloadAd() && !downloadClicked) {
                    AdEventReporter.reportDownloadClick(rewardAd.getAdInfo());
                    GdtAdHelper.addInstallListener(rewardAd.getAdInfo().getPackageName(), rewardAd.getAdInfo());
                    downloadClicked = true;
                }
            }

            @Override
            public void onError(AdError adError) {
                BLogger.e("UAD_LOG", "%s 请求GDT激励视频广告失败 %d : %s", unionAdSlot.getUnitId(), adError.getErrorCode(), adError.getErrorMsg());
                // Buffered failures go to AdErrorReporter, direct ones to AdEventReporter.
                // reportLoadFailure below runs in both cases.
                if (rewardAdConfig.enabled) {
                    AdErrorReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                } else {
                    AdEventReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                AdEventReporter.reportLoadFailure(unionAdSlot, "gdt", adError.getErrorCode(), adError.getErrorMsg());
                // With a task, handleError decides first and the fallback starts only on false.
                // Without a task, the reward listener gets the SDK error.
                if (rewardAdConfig.taskInfo != null) {
                    if (!rewardAdConfig.taskInfo.handleError(adError.getErrorCode(), adError.getErrorMsg())) {
                        rewardAdConfig.taskInfo.start("gdt");
                    }
                } else {
                    if (rewardAdConfig.rewardListener != null) {
                        rewardAdConfig.rewardListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                }
            }
        };
        // Built on the current non-ad activity with the unit id. Its callbacks reach the listener
        // defined above.
        RewardVideoAD rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), rewardVideoADListener);
        //服务端验证回传参数设置
        try {
            // The user id is the device id, and the custom data combines initAppId with the slot.
            // If building or setting the options throws, the load still goes ahead without them.
            ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                    .setUserId(GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()))
                    .setCustomData(ExtraParamsUtils.getExtraParams(initAppId, unionAdSlot))
                    .build();
            rewardVideoAD.setServerSideVerificationOptions(options);
        } catch (Exception e) {

        }
        // The wrapper must hold the SDK object before loadAD, because onADLoad reads it through
        // rewardAd.getRewardVideoAd().
        rewardVideoADListener.getRewardAd().setRewardVideoAd(rewardVideoAD);
        rewardVideoAD.loadAD();
    }

    /**
     * Shows a loaded reward video. A null ad is reported as a show failure against the given
     * AdInfo instead.
     */
    public static void showRewardVideoAd(RewardVideoAD rewardVideoAD, AdInfo adInfo) {
        if (rewardVideoAD != null) {
            BLogger.d("UAD_LOG", "rewardVideoAD.showAD()");
            rewardVideoAD.showAD();
        } else {
            BLogger.e("UAD_LOG", "noShowRewardVideoAd2");
            AdEventReporter.reportShowFailed(adInfo, "gdt");
        }
    }

    /**
     * 加载全屏开屏广告
     */
    public static void loadFullScreenSplashAd(UnionAdSlot unionAdSlot, RewardAdConfig rewardVideoListener) {
        // The parameter is a RewardAdConfig despite its name. A null config returns silently
        // because there is nowhere to send an error.
        if (rewardVideoListener == null) {
            return;
        }
        if (unionAdSlot == null) {
            if (rewardVideoListener.fullScreenListener != null) {
                rewardVideoListener.fullScreenListener.onError(60001, "请求GDT全屏开屏广告错误");
            }
            if (rewardVideoListener.enabled) {
                AdErrorReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_SPLASH_LOG", "请求GDT全屏开屏广告错误 %d", 60001);
            return;
        }


        // The splash timeout comes from the ADX manager and is cast to int for the SplashAD
        // constructor.
        long fetchDelay = AdTool.getAdTool().getAdxManager().getSplashTimeout();
        // A slot label in the form "<slotId> unitId:<unitId>", reused by every log line below.
        String slotInfo = unionAdSlot.getSlotId() + " unitId:" + unionAdSlot.getUnitId();
        AdEventReporter.reportRequestBuffered(unionAdSlot, "gdt", rewardVideoListener.enabled);
        BLogger.d("UAD_SPLASH_LOG", "%s请求GDT全屏开屏广告", slotInfo);

        // The wrapper exists before the SplashAD so the callbacks can capture it. It receives the
        // SplashAD right after construction.
        AdWrapper adWrapper = new AdWrapper(null, "gdt");
        // Unlike the other loaders, this one uses getCurrentActivity rather than the current
        // non-ad activity.
        SplashAD splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), unionAdSlot.getUnitId(), new SplashADListener() {
            private long presentTime = 0;
            private boolean clicked = false;

            // On dismissal the caller first gets onAdClose, then onRewardVerify(true, 0, ""). The
            // render listener is then told of a failure with "gdt onADDismissed", and the slot
            // preload follows the close.
            @Override
            public void onADDismissed() {
                BLogger.d("UAD_SPLASH_LOG", "%s gdt onADDismissed", slotInfo);
                AdEventReporter.reportClose(adWrapper.getAdInfo());
                AdEventReporter.reportShowDuration(adWrapper.getAdInfo(), System.currentTimeMillis() - presentTime);

                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdClose();
                    adWrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                }

                if (adWrapper.getRenderListener() != null) {
                    adWrapper.getRenderListener().onRenderFail("gdt onADDismissed");
                }
                AdImpressionTracker.preloadAfterClose(adWrapper.getAdInfo());
            }

            @Override
            public void onNoAD(AdError adError) {
                if (rewardVideoListener.enabled) {
                    AdErrorReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                } else {
                    AdEventReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_SPLASH_LOG", "%s gdt onNoAD fail: %d : %s", slotInfo, adError.getErrorCode(), adError.getErrorMsg());
                // A no-fill starts the fallback whenever the task is not exhausted. The listener
                // hears the error only when there is no task or it is exhausted.
                if (rewardVideoListener.taskInfo != null && !rewardVideoListener.taskInfo.isExhausted()) {
                    rewardVideoListener.taskInfo.start("gdt");
                } else if (rewardVideoListener.fullScreenListener != null) {
                    // The SDK message is prefixed with a fixed text before it reaches the
                    // full-screen listener.
                    String errorMsg = "请求GDT全屏开屏广告失败 " + adError.getErrorMsg();
                    rewardVideoListener.fullScreenListener.onError(adError.getErrorCode(), errorMsg);
                }
            }

            @Override
            public void onADPresent() {
                // Stamped when the ad appears; onADDismissed subtracts it to report how long the
                // splash was shown.
                presentTime = System.currentTimeMillis();
                BLogger.d("UAD_SPLASH_LOG", "%s gdt onADPresent", slotInfo);
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                BLogger.d("UAD_SPLASH_LOG", "%s gdt onADClicked", slotInfo);
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdVideoBarClick();
                }

                AdEventReporter.reportClick(adWrapper.getAdInfo());
                // The download-click report and the install registration happen once per listener,
                // guarded by clicked.
                if (adWrapper.getAdInfo() != null && adWrapper.getAdInfo().isDownloadAd() && !clicked) {
                    AdEventReporter.reportDownloadClick(adWrapper.getAdInfo());
                    GdtAdHelper.addInstallListener(adWrapper.getAdInfo().getPackageName(), adWrapper.getAdInfo());
                    clicked = true;
                }


            }

            @Override
            public void onADTick(long l) {
                BLogger.d("UAD_SPLASH_LOG", "%s gdt onADTick:%d", slotInfo, l);
            }

            @Override
            public void onADExposure() {
                BLogger.d("UAD_SPLASH_LOG", "%s gdt onADExposure", slotInfo);
                AdEventReporter.reportExposure(adWrapper.getAdInfo());
            }

            @Override
            public void onADLoaded(long l) {
                BLogger.d("UAD_SPLASH_LOG", "%s gdt onADLoaded:%d", slotInfo, l);
                // Reads the SplashAD through the wrapper, which works because setFullScreenSplash
                // runs before the fetch starts.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), adWrapper.getFullScreenSplash());
                adInfo.setPlacementId(rewardVideoListener.placementId);
                try {
                    // With wf_switch "2", the splash eCPM divided by 100 becomes the cpm string;
                    // any other value keeps the slot's cpm.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.setEcpm(adWrapper.getFullScreenSplash().getECPM());
                        adInfo.setEcpmLevel(adWrapper.getFullScreenSplash().getECPMLevel());
                        String cpm = String.format("%.2f", (float) adWrapper.getFullScreenSplash().getECPM() / 100);
                        cpm = cpm.replace(",", ".");
                        adInfo.setCpm(cpm);
                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                } catch (Exception e) {
                    BLogger.e("UAD_SPLASH_LOG", "%s gdt setCpm error:%s", slotInfo, e.getMessage());
                }

                adInfo.setWfSort(unionAdSlot.getWf_sort());
                adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setBiddingFlag("1");
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                // The unit id is set explicitly after creation, on top of the unit id passed to
                // create.
                adInfo.setUnitId(unionAdSlot.getUnitId());
                adInfo.setValidTime(unionAdSlot.getValid_time());
                adInfo.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());

                adWrapper.setAdInfo(adInfo);
                boolean isDuplicate = AdDuplicateChecker.isDuplicate(unionAdSlot.getSlotId(), adWrapper.getFullScreenSplash());

                // A buffered duplicate is reported and handed to the task. The fallback starts
                // when handleError returns false, and the ad is not delivered.
                if (rewardVideoListener.enabled && isDuplicate) {
                    BLogger.d("UAD_SPLASH_LOG", "%s请求GDT开屏视频广告成功、存在相同的物料，不做缓存", slotInfo);
                    AdEventReporter.reportDuplicate(adInfo);
                    if (rewardVideoListener.taskInfo != null) {
                        if (!rewardVideoListener.taskInfo.handleError(60007, "请求GDT开屏视频广告成功、存在相同的物料，不做缓存")) {
                            rewardVideoListener.taskInfo.start("gdt");
                        }
                    }
                    return;
                }

                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0L);
                // Direct requests are reported as cached at load time; buffered ones are not.
                if (!rewardVideoListener.enabled) {
                    AdEventReporter.reportCached(adInfo);
                }
                if ("2".equals(adInfo.getWfSwitch())) {
                    BLogger.d("UAD_SPLASH_LOG", "%s请求GDT bidding全屏开屏广告成功 cpm=%s", slotInfo, adInfo.getCpm());
                } else {
                    BLogger.d("UAD_SPLASH_LOG", "%s请求GDT全屏开屏广告成功 cpm=%s", slotInfo, adInfo.getCpm());
                }
                // The task receives the wrapper only for buffered requests that have a task;
                // otherwise the full-screen listener gets it.
                if (rewardVideoListener.taskInfo != null && rewardVideoListener.enabled) {
                    rewardVideoListener.taskInfo.onAdLoaded(adWrapper);
                } else if (rewardVideoListener.fullScreenListener != null) {
                    rewardVideoListener.fullScreenListener.onLoad(adWrapper);
                }
            }
        }, (int) fetchDelay);
        // The SplashAD must be on the wrapper before the fetch, because onADLoaded reads it from
        // there.
        adWrapper.setFullScreenSplash(splashAD);
        // Only fetches the full-screen splash. Display happens later through
        // showFullScreenSplashAd.
        splashAD.fetchFullScreenAdOnly();
    }


    /**
     * 加载开屏广告
     */
    public static void loadSplashAd(UnionAdSlot unionAdSlot, UnionSplashAd.UnionSplashAdListener splashAdListener, AdFallbackHandler adFallbackHandler, String placementId, long splashFetchDelay, boolean isBuff) {
        // Works on a clone, so changes made to the caller's slot after this call do not reach the
        // callbacks. A null slot throws on clone, and the exception is caught here.
        UnionAdSlot closeSlot = null;
        try {
            closeSlot = unionAdSlot.clone();
        } catch (Exception e) {

        }
        // Both a null slot and a failed clone leave closeSlot null, so both end here with 60001
        // and slot id 0.
        if (closeSlot == null) {
            if (splashAdListener != null) {
                splashAdListener.onError(60001, "请求GDT开屏广告错误");
            }
            AdEventReporter.reportErrorBySlotId(closeSlot == null ? 0L : closeSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT开屏广告错误 %d", 60001);
            return;
        }
        AdEventReporter.reportSlotRequest(closeSlot, "gdt");
        BLogger.d("UAD_LOG", "请求GDT开屏广告 unitId=%s timeout=%d", closeSlot.getUnitId(), splashFetchDelay);
        // The SplashAdImpl is created empty and receives the SplashAD after construction, before
        // the fetch.
        UnionSplashAd splashAd = new SplashAdImpl(null, "gdt");
        // closeSlot is assigned twice, so Java does not let the anonymous listener capture it.
        // This effectively final copy is what the callbacks read.
        UnionAdSlot tmpCloseSlot = closeSlot;
        SplashAD splashADRef = new SplashAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), closeSlot.getUnitId(), new SplashADListener() {
            private long createdAt = System.currentTimeMillis();
            private boolean clicked = false;

            @Override
            public void onADDismissed() {
                // Dismissal is reported and passed to the caller as onAdTimeOver, not as a close.
                AdEventReporter.reportDismissed(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                // Buffered failures go to AdErrorReporter, direct ones to AdEventReporter.
                if (isBuff) {
                    AdErrorReporter.reportLoadError(tmpCloseSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                } else {
                    AdEventReporter.reportLoadError(tmpCloseSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_LOG", "请求GDT开屏广告失败 %d : %s", adError.getErrorCode(), adError.getErrorMsg());
                // The fallback runs whenever a handler exists and is not exhausted. Otherwise the
                // listener gets the SDK code with a prefixed message.
                if (adFallbackHandler != null && !adFallbackHandler.isExhausted()) {
                    adFallbackHandler.start("gdt");
                } else {
                    if (splashAdListener != null) {
                        String errorMsg = "请求GDT开屏广告失败 " + adError.getErrorMsg();
                        splashAdListener.onError(adError.getErrorCode(), errorMsg);
                    }
                }

            }

            @Override
            public void onADPresent() {
                if (splashAd.getInteractionListener() != null) {
                    // Present and click callbacks pass null where the view would go, because the
                    // splash manages its own view.
                    splashAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onADClicked() {
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick(null);
                }

                AdEventReporter.reportClick(splashAd.getAdInfo());
                // The download-click report and the install registration happen once per listener,
                // guarded by clicked.
                if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isDownloadAd() && !clicked) {
                    AdEventReporter.reportDownloadClick(splashAd.getAdInfo());
                    GdtAdHelper.addInstallListener(splashAd.getAdInfo().getPackageName(), splashAd.getAdInfo());
                    clicked = true;
                }

            }

            @Override
            public void onADTick(long l) {

            }

            @Override
            public void onADExposure() {
                AdEventReporter.reportExposure(splashAd.getAdInfo());
            }

            @Override
            public void onADLoaded(long l) {
                // Reads the SplashAD from the SplashAdImpl, so setSplashAd must run before
                // fetchAdOnly.
                AdInfo adInfo = AdInfo.create(tmpCloseSlot.getSlotId(), tmpCloseSlot.getUnitId(), splashAd.getSplashAD());
                adInfo.setPlacementId(placementId);
                try {
                    // With wf_switch "2", the SDK eCPM divided by 100 becomes the cpm string. Any
                    // failure here is dropped silently.
                    if ("2".equals(tmpCloseSlot.getWf_switch())) {
                        adInfo.setEcpm(splashAd.getSplashAD().getECPM());
                        adInfo.setEcpmLevel(splashAd.getSplashAD().getECPMLevel());
                        String cpm = String.format("%.2f", (float) splashAd.getSplashAD().getECPM() / 100);
                        cpm = cpm.replace(",", ".");
                        adInfo.setCpm(cpm);
                    } else {
                        adInfo.setCpm(tmpCloseSlot.getCpm());
                    }
                } catch (Exception e) {
                }
                adInfo.setWfSort(tmpCloseSlot.getWf_sort());
                adInfo.setWfSwitch(tmpCloseSlot.getWf_switch());
                adInfo.setAppInfo(tmpCloseSlot.getAppInfo());
                adInfo.setWebInfo(tmpCloseSlot.getWebInfo());
                adInfo.setUnitId(tmpCloseSlot.getUnitId());
                adInfo.setValidTime(tmpCloseSlot.getValid_time());
                adInfo.setFetchDuration(System.currentTimeMillis() - tmpCloseSlot.getStartFetchTime());

                // This path has no duplicate check and no cached report. Every loaded splash is
                // reported and delivered.
                splashAd.setAdInfo(adInfo);
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0L);
                // onLoad runs before the success log, so the log line is written after the caller
                // has already been handed the ad.
                if (splashAdListener != null) {
                    splashAdListener.onLoad(splashAd);
                }
                if ("2".equals(adInfo.getWfSwitch())) {
                    BLogger.d("UAD_LOG", "请求GDT bidding开屏广告成功 cpm=%s", adInfo.getCpm());
                } else {
                    BLogger.d("UAD_LOG", "请求GDT开屏广告成功 cpm=%s", adInfo.getCpm());
                }
            }
        }, (int) splashFetchDelay);
        // The wrapper gets the SplashAD before the fetch so onADLoaded can read it back.
        splashAd.setSplashAd(splashADRef);
        // Only fetches; the ad is shown later through showSplashAd with a container.
        splashADRef.fetchAdOnly();
    }

    /**
     * Shows the fetched splash in the given container, or reports a show failure against adInfo
     * when there is no SplashAD.
     */
    public static void showSplashAd(ViewGroup container, SplashAD splashAD, AdInfo adInfo) {
        if (splashAD != null) {
            splashAD.showAd(container);
        } else {
            AdEventReporter.reportShowFailed(adInfo, "gdt");
        }
    }

    /**
     * Requires both a SplashAD and a positive isValid check. Otherwise a show failure is reported
     * with a null AdInfo, because none is passed in.
     */
    public static void showFullScreenSplashAd(ViewGroup container, SplashAD splashAD) {
        if (splashAD != null && splashAD.isValid()) {
            splashAD.showFullScreenAd(container);
        } else {
            AdEventReporter.reportShowFailed((AdInfo) null, "gdt");
        }
    }

    /**
     * Called from the click handlers of download ads. An empty package name or a null AdInfo is
     * ignored, so nothing waits for that install.
     */
    public static void addInstallListener(String pkgName, AdInfo adInfo) {
        if (TextUtils.isEmpty(pkgName) || adInfo == null) {
            return;
        }
        // Created on first use. A later click on the same package replaces the earlier AdInfo.
        if (pendingInstallAds == null) {
            pendingInstallAds = new HashMap<>();
        }
        BLogger.d("UAD_LOG", "添加进GDT安装监听队列 %s", pkgName);
        // A later click for the same package replaces the earlier AdInfo, so the install is
        // credited to the most recent click.
        pendingInstallAds.put(pkgName, adInfo);
    }

    /**
     * Returns true only when a pending AdInfo existed for the package. The entry is removed, so a
     * second install event for the same package returns false. For example, after
     * addInstallListener("p", info), the first onAppInstalled("p", s) reports and returns true;
     * the second returns false.
     */
    public static boolean onAppInstalled(String pkgName, int status) {
        if (pendingInstallAds != null && !pendingInstallAds.isEmpty()) {
            AdInfo adInfo = pendingInstallAds.remove(pkgName);
            if (adInfo != null) {
                BLogger.d("UAD_LOG", "安装GDT广告事件上报 %s", pkgName);
                AdEventReporter.reportInstallFinish(adInfo, status);
                return true;
            }
        }
        return false;
    }


    /**
     * Loads a full-screen interstitial into an AdWrapper. On close, a reward is decided from the
     * time elapsed since the last open. The routing to task or listener matches the other
     * full-screen loaders.
     */
    public static void loadFullScreenInterstitialAd(UnionAdSlot unionAdSlot, RewardAdConfig rewardVideoListener) {
        if (rewardVideoListener == null) {
            return;
        }
        if (unionAdSlot == null) {
            // A null slot sends 60001 to the full-screen listener. The enabled flag picks the
            // reporter.
            if (rewardVideoListener.fullScreenListener != null) {
                rewardVideoListener.fullScreenListener.onError(60001, "请求GDT全屏插屏广告错误");
            }
            if (rewardVideoListener.enabled) {
                AdErrorReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT全屏插屏广告错误 %d", 60001);
            return;
        }
        AdEventReporter.reportRequestBuffered(unionAdSlot, "gdt", rewardVideoListener.enabled);
        // The wrapper is created first and given the interstitial before the load, so onADReceive
        // can read it.
        AdWrapper adWrapper = new AdWrapper(null, "gdt");
        UnifiedInterstitialAD interstitialAd = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new UnifiedInterstitialADListener() {
            private boolean clicked;

            @Override
            public void onADReceive() {
                // Reads the interstitial back from the wrapper, which setFullScreenInterstitial
                // filled before the load started.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, adWrapper.getFullScreenInterstitial());
                adInfo.setPlacementId(rewardVideoListener.placementId);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());

                try {
                    // With wf_switch "2", the eCPM divided by 100 becomes the cpm string. For
                    // example, 500 becomes "5.00".
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.setEcpm(adWrapper.getFullScreenInterstitial().getECPM());
                        adInfo.setEcpmLevel(adWrapper.getFullScreenInterstitial().getECPMLevel());
                        String cpm = String.format("%.2f", (float) adWrapper.getFullScreenInterstitial().getECPM() / 100);
                        cpm = cpm.replace(",", ".");
                        adInfo.setCpm(cpm);
                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                } catch (Exception e) {

                }

                adInfo.setValidTime(unionAdSlot.getValid_time());
                adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                adInfo.setWfSort(unionAdSlot.getWf_sort());
                adInfo.setBiddingFlag("1");
                adInfo.setAdOnlineStatus(unionAdSlot.getAd_online_staus());
                adInfo.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                adInfo.setReqCount(unionAdSlot.getReq_count());
                adInfo.setRetryCount(unionAdSlot.getRty_cn());
                adInfo.setForce(unionAdSlot.isIs_force());

                adWrapper.setAdInfo(adInfo);
                boolean isDuplicate = AdDuplicateChecker.isDuplicate(unionAdSlot.getSlotId(), adWrapper.getFullScreenInterstitial());
                // A buffered duplicate is reported and handed to the task. The fallback starts
                // when handleError returns false, and the ad is dropped.
                if (rewardVideoListener.enabled && isDuplicate) {
                    BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功、存在相同的物料，不做缓存");
                    AdEventReporter.reportDuplicate(adInfo);
                    if (rewardVideoListener.taskInfo != null) {
                        if (!rewardVideoListener.taskInfo.handleError(60007, "请求GDT全屏视频广告成功、存在相同的物料，不做缓存")) {
                            rewardVideoListener.taskInfo.start("gdt");
                        }
                    }
                    return;
                }

                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0L);
                if (!rewardVideoListener.enabled) {
                    AdEventReporter.reportCached(adInfo);
                }
                BLogger.d("UAD_LOG", "请求GDT全屏视频广告成功%b", !rewardVideoListener.enabled);
                // The task receives the wrapper only for buffered requests that have a task;
                // otherwise the full-screen listener gets it.
                if (rewardVideoListener.taskInfo != null && rewardVideoListener.enabled) {
                    rewardVideoListener.taskInfo.onAdLoaded(adWrapper);
                } else {
                    if (rewardVideoListener.fullScreenListener != null) {
                        rewardVideoListener.fullScreenListener.onLoad(adWrapper);
                    }
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                // All of the no-fill handling shares one try, so an exception from a reporter or
                // callback ends it silently.
                try {
                    BLogger.e("UAD_LOG", "请求GDT全屏视频广告失败 %d : %s isBuff:%b", adError.getErrorCode(), adError.getErrorMsg(), rewardVideoListener.enabled);
                    if (rewardVideoListener.enabled) {
                        AdErrorReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    } else {
                        AdEventReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    if (rewardVideoListener.taskInfo != null) {
                        if (!rewardVideoListener.taskInfo.handleError(adError.getErrorCode(), adError.getErrorMsg())) {
                            rewardVideoListener.taskInfo.start("gdt");
                        }
                    } else {
                        if (rewardVideoListener.fullScreenListener != null) {
                            rewardVideoListener.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onADOpened() {
                // Overwrites the shared lastShowTime; onADClosed subtracts it to get the show
                // duration.
                lastShowTime = System.currentTimeMillis();
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADExposure() {
                AdEventReporter.reportExposure(adWrapper.getAdInfo());
                // Keyboard monitoring starts at exposure and stops in onADClosed.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (adWrapper.getAdInfo() != null) {
                    ExposureRecorder.recordExposure(adWrapper.getAdInfo().getPackageName());
                }
            }

            @Override
            public void onADClicked() {
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdVideoBarClick();
                }

                AdEventReporter.reportClick(adWrapper.getAdInfo());
                // The download-click report and the install registration happen once per listener,
                // guarded by clicked.
                if (adWrapper.getAdInfo() != null && adWrapper.getAdInfo().isDownloadAd() && !clicked) {
                    AdEventReporter.reportDownloadClick(adWrapper.getAdInfo());
                    GdtAdHelper.addInstallListener(adWrapper.getAdInfo().getPackageName(), adWrapper.getAdInfo());
                    clicked = true;
                }

            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                try {
                    // The duration runs from the most recent open on any path that writes
                    // lastShowTime. For example, an open at 2000 ms and a close at 32000 ms give
                    // 30000.
                    long time = System.currentTimeMillis() - lastShowTime;
                    // Completion is reported at close time whatever the playback reached, followed
                    // by the duration and the close.
                    AdEventReporter.reportVideoComplete(adWrapper.getAdInfo());
                    AdEventReporter.reportShowDuration(adWrapper.getAdInfo(), time);
                    AdEventReporter.reportClose(adWrapper.getAdInfo());
                    // AdDuplicateChecker decides reward eligibility from the AdInfo and the
                    // measured duration. The verified report is sent only when it returns true.
                    boolean isReward = AdDuplicateChecker.isRewardQualified(adWrapper.getAdInfo(), time);
                    if (isReward) {
                        AdEventReporter.reportRewardVerified(adWrapper.getAdInfo());
                    }

                    // The caller hears completion, then the reward decision, then the close, in
                    // that order.
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "isReward=%b", isReward);
                        adWrapper.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                        adWrapper.getAdInteractionListener().onAdClose();
                    }
                    // The preload and the keyboard stop follow the callbacks, inside the same try.
                    AdImpressionTracker.preloadAfterClose(adWrapper.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {

                }
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }
        });
        // Attached before the video options and the load so every callback can reach it through
        // the wrapper.
        adWrapper.setFullScreenInterstitial(interstitialAd);
        interstitialAd.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        // Requests the full-screen variant; it is shown later through
        // showFullScreenInterstitialAd.
        interstitialAd.loadFullScreenAD();
    }

    /**
     * Shows the loaded full-screen interstitial on the given activity, or reports a show failure
     * with a null AdInfo when the ad is missing.
     */
    public static void showFullScreenInterstitialAd(UnifiedInterstitialAD ad, Activity activity) {
        if (ad != null) {
            ad.showFullScreenAD(activity);
        } else {
            AdEventReporter.reportShowFailed((AdInfo) null, "gdt");
        }
    }

    /**
     * 加载插屏广告
     */
    public static void loadInteractionAd(UnionAdSlot unionAdSlot, UnionInteractionAd.UnionInteractionAdListener interactionAdListener, AdFallbackHandler adFallbackHandler, String placementId, boolean isBuff) {
        // Loads a regular interstitial. Unlike the full-screen version, the AdInfo is built and
        // the listener called only after rendering succeeds. Failures use the AdFallbackHandler.
        if (unionAdSlot == null) {
            if (interactionAdListener != null) {
                interactionAdListener.onError(60001, "请求GDT插屏1.0广告错误");
            }
            if (isBuff) {
                // Buffered requests report to AdErrorReporter, direct ones to AdEventReporter.
                // Both use slot id 0 because the slot is null.
                AdErrorReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求GDT插屏1.0广告错误%d ", 60001);
            return;
        }
        AdEventReporter.reportSlotRequest(unionAdSlot, "gdt");
        // Created empty and given the UnifiedInterstitialAD after construction, so the render
        // callback can read it back.
        UnionInteractionAd interactionAd = new InteractionAdImpl(null, "gdt");
        UnifiedInterstitialAD iadRef = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new UnifiedInterstitialADListener() {
            boolean shown = false;

            private boolean clicked;

            // Receipt is ignored; the ad counts as loaded only in onRenderSuccess.
            @Override
            public void onADReceive() {

            }

            @Override

            public void onVideoCached() {

            }

            @Override

            public void onNoAD(AdError adError) {
                try {
                    BLogger.e("UAD_LOG", "请求GDT插屏1.0广告失败 %d : %s isBuff:%b unitId=%s", adError.getErrorCode(), adError.getErrorMsg(), isBuff, unionAdSlot.getUnitId());
                    if (isBuff) {
                        AdErrorReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    } else {
                        AdEventReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    // The listener gets the SDK error only when no handler can start another
                    // source. Any exception in this block is dropped.
                    if (adFallbackHandler == null || adFallbackHandler.isExhausted()) {
                        if (interactionAdListener != null) {
                            interactionAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                        }
                    } else {
                        adFallbackHandler.start("gdt");
                    }
                } catch (Exception e) {

                }

            }

            @Override

            public void onADOpened() {
                // Overwrites the shared lastShowTime that onADClosed subtracts.
                lastShowTime = System.currentTimeMillis();
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override

            public void onADExposure() {
                AdEventReporter.reportExposure(interactionAd.getAdInfo());
            }

            @Override

            public void onADClicked() {
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdClick(null);
                }
                AdEventReporter.reportClick(interactionAd.getAdInfo());
                // The download-click report and the install registration happen once per listener,
                // guarded by clicked.
                if (interactionAd.getAdInfo() != null && interactionAd.getAdInfo().isDownloadAd() && !clicked) {
                    AdEventReporter.reportDownloadClick(interactionAd.getAdInfo());
                    GdtAdHelper.addInstallListener(interactionAd.getAdInfo().getPackageName(), interactionAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override

            public void onADClosed() {
                try {
                    // The caller hears the close before the duration and close reports, then the
                    // interaction waterfall for the slot is preloaded.
                    if (interactionAd.getInteractionListener() != null) {
                        interactionAd.getInteractionListener().onAdClose();
                    }
                    long time = System.currentTimeMillis() - lastShowTime;
                    AdEventReporter.reportShowDuration(interactionAd.getAdInfo(), time);
                    AdEventReporter.reportClose(interactionAd.getAdInfo());
                    AdCacheStore.getInstance().preloadInteractionAdWf(unionAdSlot);
                } catch (Exception e) {

                }
            }

            @Override

            public void onRenderSuccess() {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD onRenderSuccess");
                // Built from the interstitial held by InteractionAdImpl, which was attached before
                // loadAD.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, interactionAd.getUnifiedInterstitialAD());
                adInfo.setPlacementId(placementId);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                adInfo.setScreenType(unionAdSlot.getScreenType());
                adInfo.setTemplate(unionAdSlot.getTemplate());
                adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                try {
                    // With wf_switch "2", the eCPM divided by 100 becomes the cpm string; a
                    // failure here is dropped silently.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.setEcpm(interactionAd.getUnifiedInterstitialAD().getECPM());
                        adInfo.setEcpmLevel(interactionAd.getUnifiedInterstitialAD().getECPMLevel());
                        String cpm = String.format("%.2f", (float) interactionAd.getUnifiedInterstitialAD().getECPM() / 100);
                        cpm = cpm.replace(",", ".");
                        adInfo.setCpm(cpm);
                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                } catch (Exception e) {

                }
                adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                adInfo.setWfSort(unionAdSlot.getWf_sort());
                adInfo.setValidTime(unionAdSlot.getValid_time());
                adInfo.setRetryCount(unionAdSlot.getRty_cn());
                // For example, a fetch started at 100 ms and rendered at 900 ms records 800, which
                // is zeroed after the loaded report.
                adInfo.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());

                interactionAd.setAdInfo(adInfo);
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0L);
                // Direct requests are reported as cached at render time; buffered ones are not.
                if (!isBuff) {
                    AdEventReporter.reportCached(adInfo);
                }
                // Delivered as a one-item list only when a listener exists. There is no duplicate
                // check on this path.
                if (interactionAdListener != null) {
                    List<UnionInteractionAd> interactionAds = new ArrayList<>();
                    interactionAds.add(interactionAd);
                    interactionAdListener.onLoad(interactionAds);
                }
                BLogger.d("UAD_LOG", "请求GDT插屏1.0广告成功");
            }

            @Override

            public void onRenderFail() {

                if (interactionAd.getInteractionListener() != null) {
                    // A render failure reaches the caller with a null view, an empty message and
                    // code 0.
                    interactionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }
        });
        // Attached before the load so onRenderSuccess can build the AdInfo from it.
        interactionAd.setUnifiedInterstitialAD(iadRef);
        iadRef.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        iadRef.loadAD();
    }

    /**
     * Shows right away when the SDK says the ad is valid. Otherwise it tries once more after 1000
     * ms on the main thread without checking validity again, and drops any exception from that
     * attempt.
     */
    public static void showInteractionAd(UnifiedInterstitialAD interstitialAd, AdInfo adInfo, Activity activity) {
        if (interstitialAd != null) {
            if (interstitialAd.isValid()) {
                //拉取成功，调用如下代码展示广告
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid");
                interstitialAd.show(activity);
            } else {
                // 广告未就绪时延迟1秒后再尝试展示
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BLogger.e("UAD_LOG", "unifiedInterstitialAD.is not Valid");

                            // The delayed task holds strong references to interstitialAd and activity until
                            // it runs.
                            interstitialAd.show(activity);
                        } catch (Exception e) {

                        }

                    }
                }, 1000);
            }
        } else {
            // Only a null interstitial is reported as a show failure. A delayed attempt that fails
            // produces no report.
            AdEventReporter.reportShowFailed(adInfo, "gdt");
        }
    }

    /**
     * Loads self-rendered native ads for the draw format into DrawAdImpl objects. It writes the
     * shared nativeAd field. The price always comes from the slot, and there is no duplicate
     * check.
     */
    public static void loadDrawVideoAd(UnionAdSlot unionAdSlot, AdFallbackHandler adFallbackHandler, UnionDrawVideoAd.UnionDrawVideoAdListener drawVideoAdListener, String placementId, boolean isBuff) {
        if (unionAdSlot == null) {
            if (drawVideoAdListener != null) {
                drawVideoAdListener.onError(60001, "请求GDT draw广告错误");
            }
            // A null slot sends 60001 to the listener and an error report with slot id 0.
            AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "gdt", 60001, "");
            BLogger.e("UAD_LOG", "请求GDT draw广告错误 %d", 60001);
            return;
        }
        BLogger.d("UAD_LOG", "请求GDT draw广告 adCount = %d", unionAdSlot.getAdCount());
        AdEventReporter.reportSlotRequest(unionAdSlot, "gdt");
        nativeAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new NativeADUnifiedListener() {

            @Override
            public void onNoAD(AdError adError) {
                // The listener gets the SDK error only when no handler can start another source.
                // The load error report is skipped for buffered requests.
                if (adFallbackHandler == null || adFallbackHandler.isExhausted()) {
                    if (drawVideoAdListener != null) {
                        drawVideoAdListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } else {
                    adFallbackHandler.start("gdt");
                }
                if (!isBuff) {
                    AdEventReporter.reportLoadError(unionAdSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                BLogger.e("UAD_LOG", "请求GDT信息流广告失败 %d : %s", adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty result follows the same routing with -1. The 60008 report is skipped
                // for buffered requests.
                if (list == null || list.size() == 0) {
                    if (adFallbackHandler == null || adFallbackHandler.isExhausted()) {
                        if (drawVideoAdListener != null) {
                            drawVideoAdListener.onError(-1, "请求GDT draw广告无返回数据");
                        }
                    } else {
                        adFallbackHandler.start("gdt");
                    }
                    if (!isBuff) {
                        AdEventReporter.reportErrorBySlotId(unionAdSlot.getSlotId(), "gdt", 60008, "");
                    }
                    BLogger.e("UAD_LOG", "请求GDT draw广告无返回数据");
                    return;
                }
                BLogger.d("GDTHelper", "list.size():%d", list.size());
                List<UnionDrawVideoAd> drawAds = new ArrayList<>();
                // Each item gets its own AdInfo and DrawAdImpl, which also receives the slot's
                // scene and the slot itself.
                for (int i = 0; i < list.size(); i++) {

                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, list.get(i));
                    adInfo.setPlacementId(placementId);
                    adInfo.setAppInfo(unionAdSlot.getAppInfo());
                    adInfo.setWebInfo(unionAdSlot.getWebInfo());

                    adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    adInfo.setScreenType(unionAdSlot.getScreenType());
                    adInfo.setTemplate(unionAdSlot.getTemplate());
                    adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    // The draw path always uses the slot's configured cpm and never reads the SDK
                    // eCPM, whatever wf_switch says.
                    adInfo.setCpm(unionAdSlot.getCpm());
                    adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                    adInfo.setWfSort(unionAdSlot.getWf_sort());
                    adInfo.setValidTime(unionAdSlot.getValid_time());
                    // The fetch duration is measured per item from the slot's start time, then
                    // zeroed after that item's loaded report.
                    adInfo.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());

                    DrawAdImpl drawAd = new DrawAdImpl(list.get(i), adInfo, unionAdSlot.getScene(), unionAdSlot);
                    drawAds.add(drawAd);
                    AdEventReporter.reportAdLoaded(adInfo);
                    adInfo.setFetchDuration(0L);
                    BLogger.d("UAD_LOG", "请求GDT信息流广告成功%s ", drawAd.toString());

                }
                // All items are delivered together in SDK order, only when a listener exists.
                if (drawVideoAdListener != null) {
                    drawVideoAdListener.onLoad(drawAds);
                }

            }
        });
        // Uses the slot's ad count for this request; results arrive in the listener above.
        nativeAd.loadData(unionAdSlot.getAdCount());
    }

    /**
     * Tells the GDT object inside the winning ad that it won and then reports the bidding result.
     * The reward branch needs only bestAd to be a reward ad. Every other branch needs both ads to
     * be of the same interface type. Any exception becomes a bidding error report.
     */
    public static void sendWinNotification(long slotId, Object bestAd, Object minAd) {
        try {
            if (bestAd instanceof UnionRewardVideoAd) {
                if (bestAd != null && ((UnionRewardVideoAd) bestAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification ecpm=%d", ((UnionRewardVideoAd) bestAd).getAdInfo().getEcpm());
                    // The highest losing price starts at 0 and is only replaced when a reward
                    // minAd exists or the average fallback applies.
                    double reportPrice = 0;
                    if (minAd != null && (minAd instanceof UnionRewardVideoAd)) {
                        int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) minAd).getAdInfo().getSlotId());
                        // A loser cpm of "1" is replaced by the slot's lowest cpm. For example, a
                        // lowest cpm of 2 gives "2", then 200.0. A loser cpm of "3.5" gives 350.0.
                        String ecpmStr = "1".equals(((UnionRewardVideoAd) minAd).getAdInfo().getCpm()) ? cpm + "" : ((UnionRewardVideoAd) minAd).getAdInfo().getCpm();
                        reportPrice = Double.parseDouble(ecpmStr) * 100;
                        // When the builder returns a source, its report cpm times 100 replaces the
                        // price, and the loser's AdInfo is rewritten to match. For example, a
                        // report cpm of 4.2 gives 420.0 and a cpm of "4.2".
                        BiddingReportData bidData = BiddingReportBuilder.buildWinReport("gdt", (UnionRewardVideoAd) bestAd, (UnionRewardVideoAd) minAd);
                        BLogger.d("UAD_BIDDING_LOG", "GDT sendWinNotification win price=%.2f", reportPrice);
                        if (!TextUtils.isEmpty(bidData.getSource())) {
                            reportPrice = bidData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) minAd).getAdInfo().setCpm(reportPrice / 100 + "");
                            ((UnionRewardVideoAd) minAd).getAdInfo().setBiddingReportSource(String.valueOf(bidData.getSource()));
                            BLogger.e("UAD_BIDDING_LOG", "GDT sendWinNotification win price2=%.2f", reportPrice);
                        }
                    } else {
                        // Without a reward loser, the slot's average cpm times 100 is used. For
                        // example, 1.5 gives 150.0.
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    // The winner's own eCPM goes in as the expected cost. The loss price is
                    // truncated to int, so 349.99 becomes 349.
                    Map<String, Object> map = new HashMap<>();
                    map.put("expectCostPrice", ((UnionRewardVideoAd) bestAd).getAdInfo().getEcpm());
                    map.put("highestLossPrice", (int) reportPrice);
                    ((RewardVideoAdWrapper) bestAd).getRewardVideoAd().sendWinNotification(map);
                    AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionRewardVideoAd) bestAd).getAdInfo(), minAd, "third_bidding_win");
                }
            } else if (bestAd instanceof UnionInteractionAd && minAd instanceof UnionInteractionAd) {
                // Interstitial, splash and banner winners receive their own eCPM as a plain int,
                // with no loser price.
                if (bestAd != null && ((UnionInteractionAd) bestAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendWinNotification2 ecpm=%d", ((UnionInteractionAd) bestAd).getAdInfo().getEcpm());
                    ((InteractionAdImpl) bestAd).getUnifiedInterstitialAD().sendWinNotification(((UnionInteractionAd) bestAd).getAdInfo().getEcpm());
                    AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionInteractionAd) bestAd).getAdInfo(), minAd, "third_bidding_win");
                }
            } else if (bestAd instanceof UnionSplashAd && minAd instanceof UnionSplashAd) {
                if (bestAd != null && ((UnionSplashAd) bestAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "开屏gdt sendWinNotification ecpm=%d", ((UnionSplashAd) bestAd).getAdInfo().getEcpm());
                    ((UnionSplashAd) bestAd).getSplashAD().sendWinNotification(((UnionSplashAd) bestAd).getAdInfo().getEcpm());
                    AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionSplashAd) bestAd).getAdInfo(), minAd, "third_bidding_win");
                }
            } else if (bestAd instanceof UnionBannerAd && minAd instanceof UnionBannerAd) {
                if (bestAd != null && ((UnionBannerAd) bestAd).getAdInfo() != null) {
                    BLogger.d("UAD_BANNER_LOG", "gdt banner sendWinNotification ecpm=%d", ((UnionBannerAd) bestAd).getAdInfo().getEcpm());
                    ((TtBannerAdWrapper) bestAd).getBannerView().sendWinNotification(((UnionBannerAd) bestAd).getAdInfo().getEcpm());
                    AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionBannerAd) bestAd).getAdInfo(), minAd, "third_bidding_win");
                }
            } else if (bestAd instanceof UnionFeedAd && minAd instanceof UnionFeedAd) {
                if (bestAd != null && ((UnionFeedAd) bestAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendWinNotification ecpm=%d", ((UnionFeedAd) bestAd).getAdInfo().getEcpm());
                    // A feed winner may hold an express view, native data or both. Each one
                    // present is notified.
                    if (((UnionFeedAd) bestAd).getGdtExpressFeedAd() != null) {
                        ((UnionFeedAd) bestAd).getGdtExpressFeedAd().sendWinNotification(((UnionFeedAd) bestAd).getAdInfo().getEcpm());
                    }
                    if (((UnionFeedAd) bestAd).getGdtFeedAd() != null) {
                        ((UnionFeedAd) bestAd).getGdtFeedAd().sendWinNotification(((UnionFeedAd) bestAd).getAdInfo().getEcpm());
                    }
                    AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionFeedAd) bestAd).getAdInfo(), minAd, "third_bidding_win");
                }
            } else if (bestAd instanceof UnionFullScreenVideoAd && minAd instanceof UnionFullScreenVideoAd) {
                if (bestAd != null && ((UnionFullScreenVideoAd) bestAd).getAdInfo() != null) {
                    BLogger.d("UAD_FULL_LOG", "gdt full sendWinNotification ecpm=%d", ((UnionFullScreenVideoAd) bestAd).getAdInfo().getEcpm());
                    // Only the first GDT object found is notified, checked in this order:
                    // interstitial, express view, full-screen splash, native data. The last three
                    // take a "winPrice" map.
                    if (((AdWrapper) bestAd).getFullScreenInterstitial() != null) {
                        ((AdWrapper) bestAd).getFullScreenInterstitial().sendWinNotification(((UnionFullScreenVideoAd) bestAd).getAdInfo().getEcpm());
                    } else if (((AdWrapper) bestAd).getExpressView() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("winPrice", ((UnionFullScreenVideoAd) bestAd).getAdInfo().getEcpm());
                        ((AdWrapper) bestAd).getExpressView().sendWinNotification(map);
                    } else if (((AdWrapper) bestAd).getFullScreenSplash() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("winPrice", ((UnionFullScreenVideoAd) bestAd).getAdInfo().getEcpm());
                        ((AdWrapper) bestAd).getFullScreenSplash().sendWinNotification(map);
                    } else if (((AdWrapper) bestAd).getNativeAdData() != null) {
                        Map<String, Object> map = new HashMap<>();
                        map.put("winPrice", ((UnionFullScreenVideoAd) bestAd).getAdInfo().getEcpm());
                        ((AdWrapper) bestAd).getNativeAdData().sendWinNotification(map);
                    }
                    AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionFullScreenVideoAd) bestAd).getAdInfo(), minAd, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed cast or parse, is turned into a
            // "third_bidding_win" error report.
            AdEventReporter.reportBiddingError("gdt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the GDT object inside the losing ad what price beat it and why, then reports the
     * bidding result. The branches match when either ad has the type, so a null bestAd still
     * selects one. Prices are cpm strings times 100, truncated to int, and parse or cast errors
     * end in a bidding error report.
     */
    public static void sendLossNotification(long slotId, Object bestAd, Object minAd, int lossType) {
        try {

            if (bestAd instanceof UnionRewardVideoAd || minAd instanceof UnionRewardVideoAd) {
                if (bestAd != null && ((UnionRewardVideoAd) bestAd).getAdInfo() != null) {
                    // A cpm string that does not parse throws NumberFormatException here, and the
                    // catch below turns it into a bidding error report.
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification ecpm=%.2f", Double.parseDouble(((UnionRewardVideoAd) bestAd).getAdInfo().getCpm()) * 100);
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) bestAd).getAdInfo().getSlotId());
                    // A winner cpm of "1" is replaced by the slot's lowest cpm. For example, a
                    // lowest cpm of 3 gives 300.0; a winner cpm of "6.2" gives 620.0.
                    String ecpmStr = "1".equals(((UnionRewardVideoAd) bestAd).getAdInfo().getCpm()) ? cpm + "" : ((UnionRewardVideoAd) bestAd).getAdInfo().getCpm();
                    double reportPrice = Double.parseDouble(ecpmStr) * 100;
                    BiddingReportData bidData = BiddingReportBuilder.buildLossReport("gdt", (UnionRewardVideoAd) bestAd, (UnionRewardVideoAd) minAd);
                    // A builder source replaces the price with its report cpm times 100 and
                    // rewrites the loser's cpm and report source.
                    if (!TextUtils.isEmpty(bidData.getSource())) {
                        reportPrice = bidData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) minAd).getAdInfo().setCpm(reportPrice / 100 + "");
                        ((UnionRewardVideoAd) minAd).getAdInfo().setBiddingReportSource(String.valueOf(bidData.getSource()));
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("winPrice", (int) reportPrice);
                    map.put("lossReason", lossType);
                    // adnId is 1 when the winner's source is "gdt" and 2 for any other source.
                    map.put("adnId", "gdt".equals(((UnionRewardVideoAd) bestAd).getAdInfo().getAdSource()) ? 1 : 2);
                    ((RewardVideoAdWrapper) minAd).getRewardVideoAd().sendLossNotification(map);

                    AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionRewardVideoAd) bestAd).getAdInfo(), minAd, "third_bidding_loss");
                } else if (bestAd == null && minAd != null) {
                    // With no winner, the slot's average cpm is sent. For example, 2.5 becomes 250
                    // in the three-argument call with an empty third value.
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt sendLossNotification avgCpm=%.2f", reportPrice);
                    ((RewardVideoAdWrapper) minAd).getRewardVideoAd().sendLossNotification((int) (reportPrice * 100), lossType, "");
                    AdEventReporter.reportBiddingResult("gdt", slotId, null, minAd, "third_bidding_loss");
                }
            } else if (bestAd instanceof UnionInteractionAd || minAd instanceof UnionInteractionAd) {
                if (bestAd != null && ((UnionInteractionAd) bestAd).getAdInfo() != null) {
                    // The interstitial loss uses the same "1"-to-lowest-cpm rule and sends "1" or
                    // "2" as the winner's network depending on whether it was "gdt".
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification ecpm=%.2f", Double.parseDouble(((UnionInteractionAd) bestAd).getAdInfo().getCpm()) * 100);
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) bestAd).getAdInfo().getSlotId());
                    String ecpmStr = "1".equals(((UnionInteractionAd) bestAd).getAdInfo().getCpm()) ? cpm + "" : ((UnionInteractionAd) bestAd).getAdInfo().getCpm();
                    double reportPrice = Double.parseDouble(ecpmStr) * 100;


                    ((UnionInteractionAd) minAd).getUnifiedInterstitialAD().sendLossNotification((int) (reportPrice), lossType, "gdt".equals(((UnionInteractionAd) bestAd).getAdInfo().getAdSource()) ? "1" : "2");
                    AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionInteractionAd) bestAd).getAdInfo(), minAd, "third_bidding_loss");
                } else if (bestAd == null && minAd != null) {
                    // With no winner, the average cpm times 100 is sent with an empty network
                    // value.
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt插屏 sendLossNotification avgCpm=%.2f", reportPrice);
                    ((UnionInteractionAd) minAd).getUnifiedInterstitialAD().sendLossNotification((int) (reportPrice * 100), lossType, "");
                    AdEventReporter.reportBiddingResult("gdt", slotId, null, minAd, "third_bidding_loss");
                }
            } else if (bestAd instanceof UnionSplashAd || minAd instanceof UnionSplashAd) {
                // The splash branch reads both ads without null checks, so a missing winner or
                // loser throws and ends in the error report.
                double reportPrice = Double.parseDouble(((UnionSplashAd) bestAd).getAdInfo().getCpm()) * 100;
                Map<String, Object> map = new HashMap<>();
                map.put("lossReason", lossType);
                // adnId is 1 only when the winner is from "gdt" and its cpm is strictly higher
                // than the loser's. For example, a best of 5.0 against a min of 3.0 gives 1; equal
                // prices give 2.
                if ("gdt".equals(((UnionSplashAd) bestAd).getAdInfo().getAdSource()) && Double.parseDouble(((UnionSplashAd) bestAd).getAdInfo().getCpm()) > Double.parseDouble(((UnionSplashAd) minAd).getAdInfo().getCpm())) {
                    map.put("adnId", 1);
                } else {
                    map.put("adnId", 2);
                }
                map.put("winPrice", (int) reportPrice);
                BLogger.d("UAD_BIDDING_LOG", "开屏 gdt sendLossNotification reportPrice=%.2f", reportPrice);
                ((UnionSplashAd) minAd).getSplashAD().sendLossNotification(map);
                AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionSplashAd) bestAd).getAdInfo(), (UnionSplashAd) minAd, "third_bidding_loss");
            } else if (bestAd instanceof UnionBannerAd || minAd instanceof UnionBannerAd) {
                // The banner loss uses the same "1"-to-lowest-cpm rule as the interstitial, with a
                // "1" or "2" network value.
                if (bestAd != null && ((UnionBannerAd) bestAd).getAdInfo() != null) {
                    BLogger.d("UAD_BANNER_LOG", "gdt banner sendLossNotification ecpm=%.2f", Double.parseDouble(((UnionBannerAd) bestAd).getAdInfo().getCpm()) * 100);
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionBannerAd) bestAd).getAdInfo().getSlotId());
                    String ecpmStr = "1".equals(((UnionBannerAd) bestAd).getAdInfo().getCpm()) ? cpm + "" : ((UnionBannerAd) bestAd).getAdInfo().getCpm();
                    double reportPrice = Double.parseDouble(ecpmStr) * 100;


                    ((TtBannerAdWrapper) minAd).getBannerView().sendLossNotification((int) (reportPrice), lossType, "gdt".equals(((UnionBannerAd) bestAd).getAdInfo().getAdSource()) ? "1" : "2");
                    AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionBannerAd) bestAd).getAdInfo(), minAd, "third_bidding_loss");
                } else if (bestAd == null && minAd != null) {
                    // With no winner, the average cpm times 100 is sent with an empty network
                    // value.
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "gdt banner sendLossNotification avgCpm=%.2f", reportPrice);
                    ((TtBannerAdWrapper) minAd).getBannerView().sendLossNotification((int) (reportPrice * 100), lossType, "");
                    AdEventReporter.reportBiddingResult("gdt", slotId, null, minAd, "third_bidding_loss");
                }
            } else if (bestAd instanceof UnionFeedAd || minAd instanceof UnionFeedAd) {
                if (bestAd != null && ((UnionFeedAd) bestAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification ecpm=%.2f", Double.parseDouble(((UnionFeedAd) bestAd).getAdInfo().getCpm()) * 100);
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) bestAd).getAdInfo().getSlotId());
                    String ecpmStr = "1".equals(((UnionFeedAd) bestAd).getAdInfo().getCpm()) ? cpm + "" : ((UnionFeedAd) bestAd).getAdInfo().getCpm();
                    double reportPrice = Double.parseDouble(ecpmStr) * 100;


                    // Unlike the win path, only one feed object is notified: the express view if
                    // present, otherwise the native data.
                    if (((UnionFeedAd) minAd).getGdtExpressFeedAd() != null) {
                        ((UnionFeedAd) minAd).getGdtExpressFeedAd().sendLossNotification((int) (reportPrice), lossType, "gdt".equals(((UnionFeedAd) bestAd).getAdInfo().getAdSource()) ? "1" : "2");
                    } else if (((UnionFeedAd) minAd).getGdtFeedAd() != null) {
                        ((UnionFeedAd) minAd).getGdtFeedAd().sendLossNotification((int) (reportPrice), lossType, "gdt".equals(((UnionFeedAd) bestAd).getAdInfo().getAdSource()) ? "1" : "2");
                    }
                    AdEventReporter.reportBiddingResult("gdt", slotId, ((UnionFeedAd) bestAd).getAdInfo(), minAd, "third_bidding_loss");
                } else if (bestAd == null && minAd != null) {
                    // With no winner, the average cpm times 100 is sent to whichever feed object
                    // the loser holds.
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_FEED_LOG", "gdt feed sendLossNotification avgCpm=%.2f", reportPrice);
                    if (((UnionFeedAd) minAd).getGdtExpressFeedAd() != null) {
                        ((UnionFeedAd) minAd).getGdtExpressFeedAd().sendLossNotification((int) (reportPrice * 100), lossType, "");
                    } else if (((UnionFeedAd) minAd).getGdtFeedAd() != null) {
                        ((UnionFeedAd) minAd).getGdtFeedAd().sendLossNotification((int) (reportPrice * 100), lossType, "");
                    }
                    AdEventReporter.reportBiddingResult("gdt", slotId, null, minAd, "third_bidding_loss");
                }
            } else if (bestAd instanceof UnionFullScreenVideoAd || minAd instanceof UnionFullScreenVideoAd) {
                AdInfo adInfo = null;
                // The starting price is the cached cpm times 100 and the starting network is "2".
                // A winner with an AdInfo replaces both.
                double reportPrice = AdCacheManager.getCachedCpm() * 100;
                String isWin = "2";
                if (bestAd != null && ((UnionFullScreenVideoAd) bestAd).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) bestAd).getAdInfo();
                    int cpm = AdTool.getAdTool().getAdxManager().getLowestCpm(adInfo.getSlotId());

                    String ecpmStr = "1".equals(((UnionFullScreenVideoAd) bestAd).getAdInfo().getCpm()) ? cpm + "" : ((UnionFullScreenVideoAd) bestAd).getAdInfo().getCpm();
                    reportPrice = Double.parseDouble(ecpmStr) * 100;
                    // The network becomes "1" only when the winner's source is "gdt".
                    isWin = "1";
                    if (!"gdt".equals(adInfo.getAdSource())) {
                        isWin = "2";
                    }
                }
                // A price of 0 or below falls back to the slot average. For example, a cached cpm
                // of 0, no winner and an average of 1.8 give 180.0.
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("winPrice", (int) reportPrice);
                map.put("lossReason", lossType);
                map.put("adnId", isWin);
                // Only the first GDT object the loser holds is notified, in the same order as the
                // win path.
                if (((AdWrapper) minAd).getFullScreenInterstitial() != null) {
                    ((AdWrapper) minAd).getFullScreenInterstitial().sendLossNotification(map);
                } else if (((AdWrapper) minAd).getExpressView() != null) {
                    ((AdWrapper) minAd).getExpressView().sendLossNotification(map);
                } else if (((AdWrapper) minAd).getFullScreenSplash() != null) {
                    ((AdWrapper) minAd).getFullScreenSplash().sendLossNotification(map);
                } else if (((AdWrapper) minAd).getNativeAdData() != null) {
                    ((AdWrapper) minAd).getNativeAdData().sendLossNotification(map);
                }
                // Without a winner AdInfo, a new AdInfo carries the reported price. For example,
                // 180.0 becomes a cpm of "1.8".
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.setCpm((reportPrice / 100) + "");
                }

                BLogger.d("UAD_FULL_LOG", "gdt full sendLossNotification ecpm=%.2f", reportPrice);
                AdEventReporter.reportBiddingResult("gdt", slotId, adInfo, minAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            // The loss error is logged and also reported under "third_bidding_loss".
            BLogger.e("UAD_BIDDING_LOG", "gdt sendLossNotification error=%s", e.getMessage());
            AdEventReporter.reportBiddingError("gdt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }
    // ==================== 优量汇安装集成 ====================

    private static GDTApkManager gdtApkManager;

    /**
     * 创建优量汇下载管理器并加载已下载完成的APK
     */
    public static void installApk(Activity activity) {
        // Returns early when download handling is not allowed for "gdt". The manager is then built
        // in a main-thread task, so it does not exist yet when this method returns.
        try {
            if (!DownloadUtils.isSourceAllowed("gdt")){
                return;
            }
            // 在主线程创建GDTApkManager
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Each call builds a new manager for the given activity and replaces the
                    // previous one.
                    gdtApkManager = new GDTApkManager(activity, new IGDTApkListener() {
                        @Override
                        public void onApkLoad(GDTApk apk) {
                            // APK下载完成回调
                            try {
                                // The package name is read once and captured by the delayed task
                                // below.
                                final String packageName = apk.getPackageName();
                                BLogger.d("UAD_INSTALL_LOG", "优量汇下载完成：appName=%s packageName=%s", apk.getAppName(), packageName);
                                // The download is cached right away. The rest waits for the delay
                                // configured by the ADX manager.
                                PkgInstallUtils.cacheDownloadInfo(packageName, true);
                                // Used as a delay in milliseconds for postDelayed. For example,
                                // 3000 runs the handling three seconds later on the main thread.
                                long installedStatus = AdTool.getAdTool().getAdxManager().getInstalledStatusTime();
                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // currentApk and the package map are updated before the
                                        // repeat check, so even a skipped repeat refreshes the
                                        // GDTApk used for installing.
                                        currentApk = apk;
                                        // 缓存 packageName -> GDTApk 的映射
                                        apkByPackage.put(apk.getPackageName(), apk);

                                        // 避免重复上报：检查是否已经上报过该包名
                                        if (lastReportedPackage.equals(packageName)) {
                                            // A back-to-back repeat of the same package skips the
                                            // timestamp, the saved info and the listener.
                                            BLogger.d("UAD_INSTALL_LOG", "%s 已上报过，跳过重复上报", packageName);
                                            return;
                                        }

                                        // 记录下载完成时间
                                        downloadTimestamps.putIfAbsent(apk.getPackageName(), System.currentTimeMillis());

                                        //保存下载信息
                                        saveDownloadInfo(apk, packageName);

                                        // 更新已上报的包名
                                        lastReportedPackage = packageName;

                                        //通知监听器
                                        notifyInstallListener(apk);
                                    }
                                }, installedStatus);
                            } catch (Exception e) {
                                BLogger.e("UAD_INSTALL_LOG", "处理优量汇下载完成异常：%s", e.getMessage());
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(AdError adError) {
                            BLogger.d("UAD_INSTALL_LOG", "installApk gdt视频广告下载onError:%d msg:%s", adError.getErrorCode()
                                    , adError.getErrorMsg());
                        }
                    });
                    // Runs in the same main-thread task right after the manager is assigned, so
                    // loadGdtApk finds it non-null.
                    loadGdtApk();
                }
            });
        } catch (Exception e) {
            BLogger.d("UAD_INSTALL_LOG", "installApk gdt视频广告下载Exception:%s", e.getMessage());
        }
    }

    /**
     * 加载优量汇APK
     */
    public static void loadGdtApk() {
        // The same source gate as installApk, so a direct call does nothing when "gdt" downloads
        // are not allowed.
        if (!DownloadUtils.isSourceAllowed("gdt")){
            return;
        }
        BLogger.d("UAD_INSTALL_LOG", "installApk gdt视频广告loadGDTApk:%b", gdtApkManager != null);
        // Before installApk's posted task has run, the manager is still null and this call does
        // nothing.
        if (gdtApkManager != null) {
            gdtApkManager.loadGDTApk();
        }
    }

    /**
     * 使用缓存的GDTApk安装优量汇应用
     *
     * @param pkg 应用包名
     */
    public static void installGdtApp(String pkg) {
        // Installs a downloaded app from the GDTApk cached for that package. It needs the manager
        // from installApk and an entry added by the download callback, and logs and returns when
        // either is missing.
        if (TextUtils.isEmpty(pkg)) {
            BLogger.e("UAD_INSTALL_LOG", "安装优量汇应用失败：包名为空");
            return;
        }
        try {

            if (gdtApkManager == null) {
                BLogger.e("UAD_INSTALL_LOG", "安装优量汇应用失败：gdtApkManager未初始化，请先调用onDownload方法");
                return;
            }
            GDTApk apk = null;
            try {
                // The package is known to be non-empty here, so this is a plain map lookup.
                apk = apkByPackage.get(pkg);
            } catch (Exception e) {

            }
            if (apk == null) {
                BLogger.e("UAD_INSTALL_LOG", "安装优量汇应用失败：未找到GDTApk（pkg=%s）", pkg);
                return;
            }
            BLogger.d("UAD_INSTALL_LOG", "准备安装优量汇应用，使用GDTApk package=%s title=%s", apk.getPackageName(), apk.getTitle());
            // The install event is reported with -1, -1 and an empty message as soon as the
            // install is handed to the manager.
            gdtApkManager.startInstall(apk);
            AdEventReporter.reportInstallEvent("gdt", pkg, -1, -1, "");
            BLogger.d("UAD_INSTALL_LOG", "优量汇应用安装请求已发送：%s", pkg);
        } catch (Exception e) {
            BLogger.e("UAD_INSTALL_LOG", "安装优量汇应用异常：%s", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 构建下载信息Map
     */
    private static HashMap<String, String> buildDownloadInfo(GDTApk apk) {
        // Builds the map shared by the saved download info and the listener notification. If a
        // getter throws, the entries already added stay and the partial map is returned.
        HashMap<String, String> info = new HashMap<>();
        try {
            String packageName = apk.getPackageName();
            info.put("app_name", apk.getAppName());
            info.put("package_name", packageName);
            info.put("app_icon_url", apk.getLogoUrl());
            info.put("app_title", apk.getTitle());
            info.put("app_desc", apk.getDesc());
            // 添加下载时间戳
            Long downloadTime = downloadTimestamps.get(packageName);
            // Falls back to the current time when the download callback has not recorded a
            // timestamp for the package.
            info.put("download_timestamp", String.valueOf(downloadTime != null ? downloadTime : System.currentTimeMillis()));
            info.put("download_source", "gdt"); // 下载来源：优量汇
        } catch (Exception e) {
            BLogger.d("UAD_INSTALL_LOG", "优量汇下载信息error：%s", e.getMessage());
        }
        return info;
    }


    /**
     * 保存下载信息
     */
    private static void saveDownloadInfo(GDTApk apk, String packageName) {
        // The info is built first, so the stored copy and the preferences copy hold the same
        // values. The package map is refreshed again here for installGdtApp.
        try {
            HashMap<String, String> info = buildDownloadInfo(apk);
            // 保存包名与 GDTApk 的映射（用于安装）
            apkByPackage.put(packageName, apk);
            // 保存下载信息
            DownloadUtils.addUninstallInfo(apk.getPackageName(), info);
            // Each package gets its own preferences key, "gdt_download_" followed by the package
            // name.
            String key = "gdt_download_" + packageName;
            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putHashMap(key, info);
            BLogger.d("UAD_INSTALL_LOG", "优量汇下载信息已保存：%s", packageName);
        } catch (Exception e) {
            BLogger.e("UAD_INSTALL_LOG", "保存优量汇下载信息异常：%s", e.getMessage());
        }
    }

    /**
     * 通知安装监听器
     */
    private static void notifyInstallListener(GDTApk apk) {
        // Tells the app's install listener about a finished download only when the app is not
        // installed yet. Without a listener, the download-complete report is skipped too.
        try {
            String packageName = apk.getPackageName();
            // 如果应用已经安装，不通知监听器
            if (PkgInstallUtils.isAPKInstalled(packageName)) {
                return;
            }

            AdUnionTool tool = AdUnionTool.getAdTool();
            if (tool == null) return;
            InstallCallbackListener listener = tool.getInstallListener();
            if (listener != null) {
                // The info is rebuilt here rather than reused from saveDownloadInfo, but it reads
                // the same timestamp map.
                HashMap<String, String> info = buildDownloadInfo(apk);
                BLogger.d("UAD_INSTALL_LOG", "优量汇下载完成，通知监听器：appName=%s packageName=%s", apk.getAppName(), packageName);
                // 上报下载完成事件
                AdEventReporter.reportDownloadComplete(info, "gdt", packageName);
                // The listener receives event code 101 with source "gdt" and the same info map
                // that was just reported.
                listener.onAdEvent(101, "gdt", info);
            }
        } catch (Exception e) {
            BLogger.e("UAD_INSTALL_LOG", "通知优量汇下载监听器异常：%s", e.getMessage());
        }
    }

    /**
     * 检查包名是否在缓存中（供外部检查使用）
     */
    public static boolean hasCachedApk(String packageName) {
        // An empty or null name returns false before the lookup, because ConcurrentHashMap rejects
        // null keys.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return apkByPackage.containsKey(packageName);
    }

    /**
     * ConcurrentHashMap.remove throws on a null key; the catch turns that into a no-op.
     */
    public static void removeCachedApk(String packageName) {
        try {
            apkByPackage.remove(packageName);
        } catch (Exception e) {

        }
    }
}
