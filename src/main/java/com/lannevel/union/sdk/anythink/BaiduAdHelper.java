/*
 * Connects the union ad layer to the Baidu mobads SDK. It initializes the SDK on a background
 * thread and requests splash, self-rendered feed, template feed, reward video, interstitial and
 * full-screen interstitial ads. Each SDK callback becomes an AdInfo record, event reports, and
 * calls on the caller's listener, fallback handler or RewardAdConfig task. Loaders that check
 * sdkInitialized need initSdk's success callback to have run first; the others call the SDK
 * directly. Bidding results go back to the loaded SDK objects through sendWinNotification and
 * sendLossNotification. Static state is shared between calls: the init flag, the app id, the
 * pending install map, and the dspCode and ecpm values.
 */
package com.lannevel.union.sdk.anythink;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.BiddingListener;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdWrapper;
import com.lannevel.union.sdk.ad.FeedAdImpl;
import com.lannevel.union.sdk.ad.InteractionAdImpl;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdDuplicateChecker;
import com.lannevel.union.sdk.bidding.AdImpressionTracker;
import com.lannevel.union.sdk.bidding.BiddingReportBuilder;
import com.lannevel.union.sdk.hz.ExposureRecorder;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SSP 广告SDK（百度） 广告辅助类
 */
public class BaiduAdHelper {
    /**
     * sdk 是否初始化
     */
    private static boolean sdkInitialized = false;
    /**
     * 百度appId
     */
    private static String appId;

    /**
     * 初始化百度sdk
     */
    public static void initSdk(final Context context, final String appId, final boolean debug) {
        // The forbid flag is read on every call, before the initialized check, so the permission
        // settings below are applied again even after the SDK is up. permitted is its inverse and
        // drives the location switch, the device-info switch and the pk_change_rc extra given to
        // the config.
        final boolean isForbid = AdTool.getAdTool().getAdxManager().isForbidPerm();
        final boolean permitted = !isForbid;
        try {
            // Permissions are only set when an app id is given. Storage permission is always
            // granted, while location and device info follow permitted. Any exception from these
            // calls is swallowed, so initialization can still continue below.
            if (!TextUtils.isEmpty(appId)) {
                //设置许可，这里设置为true
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionLocation(permitted);
                MobadsPermissionSettings.setPermissionDeviceInfo(permitted);
                BLogger.i("UAD", "SSP isForbid:%b", isForbid);
            }
        } catch (Exception e) {

        }
        // Returns without work once the success callback has set sdkInitialized, or when the app
        // id is empty. A failed init leaves the flag false, so a later call tries again.
        if (sdkInitialized || TextUtils.isEmpty(appId)) {
            return;
        }
        BLogger.i("UAD", "SSP initSdk:%s", Thread.currentThread().getName());
        // Initialization runs on a new thread named baiduInitThread, so this method returns before
        // the SDK is ready. Loaders that test sdkInitialized fail with 60006 or 60001 until the
        // success callback below has run.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The config carries the host app name, the app id, permitted as the string
                    // "true" or "false" under pk_change_rc, a download dialog of type 1 with
                    // animation style 0, and the caller's debug switch. The init listener is
                    // attached before build, so its callbacks cover this init() call.
                    BDAdConfig baiduConfig = new BDAdConfig.Builder()
                            .setAppName(GlobalConfig.getAppName(context))
                            .setAppsid(appId)
                            .putExtraParam("pk_change_rc", String.valueOf(permitted))
                            .setDialogParams(new BDDialogParams.Builder()
                                    .setDlDialogType(1)
                                    .setDlDialogAnimStyle(0)
                                    .build())
                            .setDebug(debug)
                            .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                                @Override
                                public void success() {
                                    // Only this callback sets the flag that loadExpressFeedAd,
                                    // loadNativeFeedAd, loadRewardVideoAd, loadFullScreenVideoAd
                                    // and loadExpressFeedList check before they make a request.
                                    sdkInitialized = true;
                                    AdEventReporter.reportInitResult("ssp", 1, "");
                                    BLogger.d("UAD_LOG", "百度SDK初始化成功");
                                }

                                @Override
                                public void fail() {
                                    // A failed init reports status 0 with an empty message and
                                    // leaves sdkInitialized false, so the next initSdk call starts
                                    // a new attempt.
                                    AdEventReporter.reportInitResult("ssp", 0, "");
                                    BLogger.d("UAD_LOG", "百度SDK初始化失败");
                                }
                            }).build(context);
                    baiduConfig.init();
                    // The static appId is stored after init() returns, whether or not the success
                    // callback has fired yet. loadRewardVideoAd later passes it to
                    // ExtraParamsUtils.getExtraParams.
                    BaiduAdHelper.appId = appId;
                    BLogger.i("UAD", "SSP endInit:%s", Thread.currentThread().getName());
                } catch (Exception e) {
                    // Exceptions while building or starting the config are reported as a failed
                    // init with the exception message, or with an empty string when the message is
                    // null.
                    AdEventReporter.reportInitResult("ssp", 0, e.getMessage() == null ? "" : e.getMessage());
                    BLogger.e("UAD_LOG", "百度SDK初始化失败");
                    e.printStackTrace();
                }
            }
        }, "baiduInitThread").start();
    }

    /**
     * 请求百度Splash开屏广告
     */
    public static void loadSplashAd(final UnionAdSlot unionAdSlot, final UnionSplashAd.UnionSplashAdListener listener, final AdFallbackHandler fallback, final String requestTag, final long timeout, final boolean isBuff) {
        // Requests a splash ad for the listener path and works on a clone of the caller's slot. A
        // null slot makes clone() throw inside the try, so it ends the same way as a failed clone:
        // error 60001 to the listener. The ad reaches the caller only in onAdCacheSuccess, not in
        // onADLoaded. Load failures go to the fallback handler until it is exhausted.
        UnionAdSlot adSlot = null;
        try {
            adSlot = unionAdSlot.clone();
        } catch (Exception e) {
        }
        if (adSlot == null) {
            if (listener != null) listener.onError(60001, "请求百度开屏广告错误");
            // adSlot is null on this path, so the report always carries slot id 0.
            AdEventReporter.reportErrorBySlotId(adSlot == null ? 0 : adSlot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求百度开屏广告错误 %d", 60001);
            return;
        }
        try {
            AdEventReporter.reportSlotRequest(adSlot, "ssp");
            BLogger.d("UAD_LOG", "请求百度开屏广告 unitId=%s timeout=%d", adSlot.getUnitId(), timeout);
            // splashAd starts empty and is filled in two steps: setBdSplashAd attaches the SDK
            // object just before load, and setAdInfo attaches the pricing data in
            // onAdCacheSuccess. Every callback below reads through this object, so events report
            // whatever AdInfo is attached at that moment.
            final UnionSplashAd splashAd = new SplashAdImpl(null, "ssp");
            final UnionAdSlot finalAdSlot = adSlot;
            final SplashInteractionListener splashListener = new SplashInteractionListener() {
                // showTime is set in onAdPresent and read in onAdExposed; clicked guards the
                // one-time download report. Both belong to this listener instance, so each request
                // keeps its own values.
                private long showTime = 0L;
                private boolean clicked;
                @Override
                public void onLpClosed() {//落地页广告详情页被关闭
                    // Closing the landing page is reported and forwarded as a skip, the same way
                    // onAdSkip does it, not as a dismissal.
                    BLogger.d("UAD_LOG", "lp页面关闭");
                    AdEventReporter.reportSkip(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public void onAdDismissed() {//开屏广告关闭
                    // Dismissal is reported, then forwarded to the interaction listener as
                    // onAdTimeOver. Skips and landing-page closes use onAdSkip instead.
                    BLogger.d("UAD_LOG", "onAdDismissed");
                    AdEventReporter.reportDismissed(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdTimeOver();
                    }
                }

                @Override
                public void onAdSkip() {//开屏跳过
                    // A skip is reported and forwarded as onAdSkip. Every forward here is guarded,
                    // because the interaction listener is only set after the caller has received
                    // the ad.
                    AdEventReporter.reportSkip(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public void onADLoaded() {//开屏广告加载成功
                    // Loading alone only logs. The ad is not usable until the SDK reports the
                    // creative cached in onAdCacheSuccess.
                    BLogger.d("UAD_LOG", "onADLoaded");
                }

                @Override
                public void onAdFailed(String failMsg) {//开屏广告加载或缓存失败
                    // isBuff picks the reporter: AdErrorReporter for buffered requests,
                    // AdEventReporter otherwise. Both record code 60007 with the SDK's message.
                    if (isBuff) {
                        AdErrorReporter.reportLoadError(finalAdSlot, "ssp", 60007, failMsg);
                    } else {
                        AdEventReporter.reportLoadError(finalAdSlot, "ssp", 60007, failMsg);
                    }
                    BLogger.e("UAD_LOG", "请求ssp开屏广告失败 %s", failMsg);
                    // The fallback handler gets the next try while it has any left. Only when it
                    // is null or exhausted does the caller's listener see the error, and then with
                    // code 1 rather than an SDK code.
                    if (fallback == null || fallback.isExhausted()) {
                        if (listener != null) listener.onError(1, "请求ssp开屏广告失败 " + failMsg);
                    } else {
                        fallback.start("ssp");
                    }
                }

                @Override
                public void onAdPresent() {//开屏广告成功展现
                    BLogger.d("UAD_LOG", "onAdPresent");
                    // Marks when the ad appeared so that onAdExposed can report the time from
                    // presentation to exposure. The interaction listener gets onAdShow with a null
                    // argument.
                    showTime = System.currentTimeMillis();
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdShow(null);
                    }
                    AdEventReporter.reportExposure(splashAd.getAdInfo());
                }

                @Override
                public void onAdExposed() {//开屏广告Exposed
                    // The reported duration is now minus the time set in onAdPresent. For example,
                    // present at 1000 ms and exposed at 1800 ms give 800 ms.
                    AdEventReporter.reportShowDuration(splashAd.getAdInfo(), System.currentTimeMillis() - showTime);
                }

                @Override
                public void onAdClick() { //开屏广告点击
                    BLogger.d("UAD_LOG", "onAdClick");
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdClick(null);
                    }
                    AdEventReporter.reportClick(splashAd.getAdInfo());
                    // A download ad registers its install listener and reports a download click
                    // only on the first click; later clicks still report a plain click. This path
                    // registers through GdtAdHelper.addInstallListener rather than this class's
                    // registerInstallListener.
                    if (splashAd.getAdInfo() != null && splashAd.getAdInfo().isDownloadAd() && !clicked) {
                        AdEventReporter.reportDownloadClick(splashAd.getAdInfo());
                        GdtAdHelper.addInstallListener(splashAd.getAdInfo().getPackageName(), splashAd.getAdInfo());
                        clicked = true;
                    }
                }

                @Override
                public void onAdCacheSuccess() { //开屏广告缓存成功
                    BLogger.d("UAD_LOG", "onAdCacheSuccess");
                    // AdInfo is built only here, after the SDK has cached the creative, from the
                    // SDK splash object stored before load and the cloned slot's ids. requestTag
                    // becomes the placement id.
                    AdInfo adInfo = AdInfo.create(finalAdSlot.getSlotId(), finalAdSlot.getUnitId(), splashAd.getBdSplashAd());
                    adInfo.setPlacementId(requestTag);
                    try {
                        // Pricing: when the slot's Wf_switch is "2", the price comes from the
                        // SDK's ECPM level; otherwise the slot's configured cpm is copied. A level
                        // of "1234" gives ecpm 1234 and cpm "12.34". The comma replacement keeps a
                        // dot when the default locale would format 12,34. A non-numeric level
                        // throws, and the empty catch leaves the price fields unset here.
                        if ("2".equals(finalAdSlot.getWf_switch())) {
                            adInfo.setEcpm(Integer.parseInt(splashAd.getBdSplashAd().getECPMLevel()));
                            adInfo.setCpm(String.format("%.2f", Float.parseFloat(splashAd.getBdSplashAd().getECPMLevel()) / 100).replace(",", "."));
                            adInfo.setEcpmLevel(splashAd.getBdSplashAd().getECPMLevel());
                        } else {
                            adInfo.setCpm(finalAdSlot.getCpm());
                        }
                    } catch (Exception e) {

                    }
                    // The slot's ordering, switch, app and web info, unit id and valid time are
                    // copied, so later reports and bidding read them from the ad rather than the
                    // slot.
                    adInfo.setWfSort(finalAdSlot.getWf_sort());
                    adInfo.setWfSwitch(finalAdSlot.getWf_switch());
                    adInfo.setAppInfo(finalAdSlot.getAppInfo());
                    adInfo.setWebInfo(finalAdSlot.getWebInfo());
                    adInfo.setUnitId(finalAdSlot.getUnitId());
                    adInfo.setValidTime(finalAdSlot.getValid_time());
                    // Fetch duration is the time since the slot's startFetchTime. It is set only
                    // for the loaded report and cleared to 0 right after, so the AdInfo held by
                    // the ad no longer carries it.
                    adInfo.setFetchDuration(System.currentTimeMillis() - finalAdSlot.getStartFetchTime());
                    splashAd.setAdInfo(adInfo);
                    AdEventReporter.reportAdLoaded(adInfo);
                    adInfo.setFetchDuration(0);
                    // The listener receives the SplashAdImpl itself. This path makes no
                    // reportCached call, unlike the RewardAdConfig loaders.
                    if (listener != null) listener.onLoad(splashAd);
                    if ("2".equals(adInfo.getWfSwitch())) {
                        BLogger.d("UAD_LOG", "请求SSP bidding开屏广告成功 cpm=%s", adInfo.getCpm());
                    } else {
                        BLogger.d("UAD_LOG", "请求SSP开屏广告成功 cpm=%s", adInfo.getCpm());
                    }
                }

                @Override
                public void onAdCacheFailed() { //开屏广告缓存失败
                    // A cache failure only logs. Failures that end the request arrive through
                    // onAdFailed.
                    BLogger.d("UAD_LOG", "onAdCacheFailed");
                }
            };
            RequestParameters.Builder builder = new RequestParameters.Builder();
            // Request extras: the caller's timeout as a string, and the download-info display and
            // dialog-frame flags, both set to "true".
            builder.addExtra("timeout", "" + timeout);
            builder.addExtra("displayDownloadInfo", "true");
            builder.addExtra("use_dialog_frame", "true");
            // The width is already in dp. The height is read in pixels and converted with
            // UIUtils.px2dip, and both values are truncated to int for the request.
            float widthDp = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            //获取屏幕高度
            int output = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float height = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), output);
            builder.setWidth((int) widthDp);
            builder.setHeight((int) height);
            // The SDK splash is bound to the current non-ad activity and this listener. It is
            // stored on splashAd before load() so the callbacks can reach it through
            // getBdSplashAd.
            SplashAd baiduAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), finalAdSlot.getUnitId(), builder.build(), splashListener);
            splashAd.setBdSplashAd(baiduAd);
            baiduAd.load();
        } catch (Exception e) {
            // A setup failure before load gives the listener the same error as a missing slot.
            if (listener != null) listener.onError(60001, "请求百度开屏广告错误");
        }
    }

    /**
     * 请求百度Splash开屏广告
     */
    public static void loadSplashAdSlot(final UnionAdSlot unionAdSlot, final RewardAdConfig config) {
        // Requests a splash ad wrapped in an AdWrapper for the RewardAdConfig path. config.enabled
        // plays the role of isBuff and config.taskInfo the role of the fallback handler. A null
        // config returns at once with no callback. Unlike loadSplashAd, it uses the caller's slot
        // directly, sends no timeout extra and marks the ad with bidding flag "1".
        if (config == null) return;
        if (unionAdSlot == null) {
            if (config.fullScreenListener != null)
                config.fullScreenListener.onError(60001, "请求百度开屏广告错误");
            // The slot is null on this path, so the reported slot id is always 0.
            AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_SPLASH_LOG", "请求百度开屏广告错误 %d", 60001);
            return;
        }
        try {
            // logTag joins the slot id and unit id and prefixes every log line from this request,
            // so interleaved requests can be told apart.
            final String logTag = unionAdSlot.getSlotId() + " unitId:" + unionAdSlot.getUnitId();
            AdEventReporter.reportSlotRequest(unionAdSlot, "ssp");
            BLogger.d("UAD_SPLASH_LOG", "%s请求百度开屏广告", logTag);
            final AdWrapper adWrapper = new AdWrapper(null, "ssp");
            final SplashInteractionListener splashListener = new SplashInteractionListener() {
                private long showTime = 0L;
                private boolean clicked;

                @Override
                public void onLpClosed() {//落地页广告详情页被关闭
                    BLogger.d("UAD_SPLASH_LOG", "%s ssp lp页面关闭", logTag);
                    // A closed landing page ends the ad. It reports a close, calls onAdClose and
                    // then onRewardVerify(true, 0, ""), starts preloading, and finally tells any
                    // render listener that rendering ended, naming this callback.
                    AdEventReporter.reportClose(adWrapper.getAdInfo());
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onAdClose();
                        adWrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    AdImpressionTracker.preloadAfterClose(adWrapper.getAdInfo());
                    if (adWrapper.getRenderListener() != null)
                        adWrapper.getRenderListener().onRenderFail("ssp onLpClosed");
                }

                @Override
                public void onAdDismissed() {//开屏广告关闭
                    BLogger.d("UAD_SPLASH_LOG", "%s ssp onAdDismissed", logTag);
                    // Dismissal reports both a dismissed and a close event, then runs the same
                    // close, reward and preload sequence as onLpClosed, ending with a render
                    // failure named after this callback.
                    AdEventReporter.reportDismissed(adWrapper.getAdInfo());
                    AdEventReporter.reportClose(adWrapper.getAdInfo());
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onAdClose();
                        adWrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    AdImpressionTracker.preloadAfterClose(adWrapper.getAdInfo());
                    if (adWrapper.getRenderListener() != null)
                        adWrapper.getRenderListener().onRenderFail("ssp onAdDismissed");
                }

                @Override
                public void onAdSkip() {//开屏跳过
                    BLogger.d("UAD_SPLASH_LOG", "%s ssp onAdSkip ", logTag);
                    // A skip calls onSkippedVideo instead of onAdClose, but still verifies the
                    // reward as true, preloads, and ends any render listener.
                    AdEventReporter.reportSkip(adWrapper.getAdInfo());
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onSkippedVideo();
                        adWrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                    }
                    AdImpressionTracker.preloadAfterClose(adWrapper.getAdInfo());
                    if (adWrapper.getRenderListener() != null)
                        adWrapper.getRenderListener().onRenderFail("ssp onAdSkip");
                }

                @Override
                public void onADLoaded() {//开屏广告加载成功
                    BLogger.d("UAD_SPLASH_LOG", "%s ssp onADLoaded", logTag);
                }

                @Override
                public void onAdFailed(String failMsg) {//开屏广告加载或缓存失败
                    BLogger.e("UAD_SPLASH_LOG", "%s onAdFailed请求ssp开屏广告失败 %s", logTag, failMsg);
                    // config.enabled selects AdErrorReporter for the load error; otherwise
                    // AdEventReporter records it, in both cases with code 60007.
                    if (config.enabled) {
                        AdErrorReporter.reportLoadError(unionAdSlot, "ssp", 60007, failMsg);
                    } else {
                        AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, failMsg);
                    }
                    // With no task, or one that is exhausted, the full-screen listener gets error
                    // code 1. Otherwise the task starts its next step, labeled "ssp".
                    if (config.taskInfo == null || config.taskInfo.isExhausted()) {
                        if (config.fullScreenListener != null)
                            config.fullScreenListener.onError(1, "请求ssp开屏广告失败 " + failMsg);
                    } else {
                        config.taskInfo.start("ssp");
                    }
                }

                @Override
                public void onAdPresent() {//开屏广告成功展现
                    BLogger.d("UAD_SPLASH_LOG", "%s ssp onAdPresent", logTag);
                    showTime = System.currentTimeMillis();
                    // Splash events are mapped onto the AdWrapper's interaction listener:
                    // presentation becomes onAdShow here, and a click becomes onAdVideoBarClick
                    // below.
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onAdShow();
                    }
                    AdEventReporter.reportExposure(adWrapper.getAdInfo());
                }

                @Override
                public void onAdExposed() {//开屏广告Exposed
                    BLogger.d("UAD_SPLASH_LOG", "%s ssp onAdExposed", logTag);
                    AdEventReporter.reportShowDuration(adWrapper.getAdInfo(), System.currentTimeMillis() - showTime);
                }

                @Override
                public void onAdClick() { //开屏广告点击
                    BLogger.d("UAD_SPLASH_LOG", "%s ssp onAdClick", logTag);
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventReporter.reportClick(adWrapper.getAdInfo());
                    // Download clicks report and register the install listener once per request,
                    // through GdtAdHelper.
                    if (adWrapper.getAdInfo() != null && adWrapper.getAdInfo().isDownloadAd() && !clicked) {
                        AdEventReporter.reportDownloadClick(adWrapper.getAdInfo());
                        GdtAdHelper.addInstallListener(adWrapper.getAdInfo().getPackageName(), adWrapper.getAdInfo());
                        clicked = true;
                    }
                }

                @Override
                public void onAdCacheSuccess() { //开屏广告缓存成功
                    BLogger.d("UAD_SPLASH_LOG", "%s ssp onAdCacheSuccess", logTag);
                    // AdInfo is built from the SDK splash stored on the wrapper before load.
                    // config.placementId replaces the request tag used by loadSplashAd.
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), adWrapper.getBdSplashAd());
                    adInfo.setPlacementId(config.placementId);
                    try {
                        // Same pricing rule as loadSplashAd: Wf_switch "2" takes the ECPM level,
                        // so "640" gives ecpm 640 and cpm "6.40". Any other value copies the slot
                        // cpm, and a parse failure leaves the fields unset.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.setEcpm(Integer.parseInt(adWrapper.getBdSplashAd().getECPMLevel()));
                            adInfo.setCpm(String.format("%.2f", Float.parseFloat(adWrapper.getBdSplashAd().getECPMLevel()) / 100).replace(",", "."));
                            adInfo.setEcpmLevel(adWrapper.getBdSplashAd().getECPMLevel());
                        } else {
                            adInfo.setCpm(unionAdSlot.getCpm());
                        }
                    } catch (Exception e) {
                    }
                    adInfo.setWfSort(unionAdSlot.getWf_sort());
                    adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                    adInfo.setAppInfo(unionAdSlot.getAppInfo());
                    // Bidding flag "1" is set here and in the native feed and full-screen loaders,
                    // but not in loadSplashAd.
                    adInfo.setBiddingFlag("1");
                    adInfo.setWebInfo(unionAdSlot.getWebInfo());
                    adInfo.setUnitId(unionAdSlot.getUnitId());
                    adInfo.setValidTime(unionAdSlot.getValid_time());
                    adInfo.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                    adWrapper.setAdInfo(adInfo);
                    AdEventReporter.reportAdLoaded(adInfo);
                    adInfo.setFetchDuration(0);
                    // reportCached is sent only for direct requests, that is when config.enabled
                    // is false.
                    if (!config.enabled) {
                        AdEventReporter.reportCached(adInfo);
                    }
                    if ("2".equals(adInfo.getWfSwitch())) {
                        BLogger.d("UAD_SPLASH_LOG", "%s请求SSP bidding开屏广告成功 cpm=%s", logTag, adInfo.getCpm());
                    } else {
                        BLogger.d("UAD_SPLASH_LOG", "%s请求SSP开屏广告成功 cpm=%s", logTag, adInfo.getCpm());
                    }
                    // Delivery rule shared by the RewardAdConfig loaders: with no task, or when
                    // the request is not buffered, the ad goes straight to
                    // fullScreenListener.onLoad. A buffered request with a task hands it to
                    // taskInfo.onAdLoaded instead.
                    if (config.taskInfo == null || !config.enabled) {
                        if (config.fullScreenListener != null)
                            config.fullScreenListener.onLoad(adWrapper);
                    } else {
                        config.taskInfo.onAdLoaded(adWrapper);
                    }
                }

                @Override
                public void onAdCacheFailed() { //开屏广告缓存失败
                    // A cache failure only logs; it neither advances the task nor notifies the
                    // listener.
                    BLogger.d("UAD_SPLASH_LOG", "%s ssp onAdCacheFailed", logTag);
                }
            };
            // Unlike loadSplashAd, no timeout extra is added; only the download-info and
            // dialog-frame flags and the screen size in dp are set.
            RequestParameters.Builder builder = new RequestParameters.Builder();
            builder.addExtra("displayDownloadInfo", "true");
            builder.addExtra("use_dialog_frame", "true");
            float widthDp = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            //获取屏幕高度
            int output = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float height = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), output);
            builder.setWidth((int) widthDp);
            builder.setHeight((int) height);
            // The SDK object is stored on the wrapper before load() so onAdCacheSuccess can read
            // its ECPM level through getBdSplashAd.
            SplashAd baiduAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), builder.build(), splashListener);
            adWrapper.setBdSplashAd(baiduAd);
            baiduAd.load();
        } catch (Exception e) {
            // A setup failure logs the message and gives the full-screen listener error 60001. The
            // task is not advanced.
            BLogger.e("UAD_SPLASH_LOG", "ssp splash error:%s", e.getMessage());
            if (config.fullScreenListener != null)
                config.fullScreenListener.onError(60001, "请求百度开屏广告错误");
        }
    }

    /**
     * 请求百度信息流广告
     *
     * @param unionAdSlot
     * @param listener
     * @param fallback
     */
    public static void loadFeedAd(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdFallbackHandler fallback, final String requestTag, final boolean isBuff) {
        // Requests self-rendered feed ads for the listener path, with no sdkInitialized check. A
        // null slot ends with error 60001. Otherwise the slot request is reported, the reward
        // setting is applied, and results arrive in the FeedAdListener below.
        if (unionAdSlot == null) {
            if (listener != null)
                listener.onError(60001, "请求SSP信息流广告错误");
            AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_LOG", "请求SSP信息流广告错误%d ", 60001);
            return;
        }
        AdEventReporter.reportSlotRequest(unionAdSlot, "ssp");
        // The manager is bound to the application context from AdUnionTool and the slot's unit id.
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), unionAdSlot.getUnitId());
        boolean bdr = false;
        try {
            // bdr comes from the ADX manager for this slot id. Any Throwable leaves it false, and
            // the value is passed to setAdReward before the request.
            bdr = AdTool.getAdTool().getAdxManager().getBdr(unionAdSlot.getSlotId());
        } catch (Throwable e) {
        }
        mBaiduNativeManager.setAdReward(bdr);
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        BaiduNativeManager.FeedAdListener nativeDataListener = new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeFail(int errorCode, String message, NativeResponse nativeResponse) {
                // Failure order: the fallback handler gets the next attempt while it is not
                // exhausted; otherwise the listener gets the SDK's own code and message. The load
                // error is reported afterwards, only for non-buffered requests, as "code:message".
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("ssp");
                } else {
                    if (listener != null) listener.onError(errorCode, message);
                }
                if (!isBuff) {
                    AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, errorCode + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 %d : %s", errorCode, message);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // A null or empty list is handled like a failure with listener code -1. Slot error
                // 60008 is reported whether or not the request is buffered.
                if (list == null || list.size() == 0) {
                    if (fallback != null && !fallback.isExhausted()) {
                        fallback.start("ssp");
                    } else {
                        if (listener != null) listener.onError(-1, "请求SSP信息流模版广告无返回数据");
                    }
                    AdEventReporter.reportErrorBySlotId(unionAdSlot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_LOG", "请求SSP信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> nativeADs = new ArrayList<>();
                // Each NativeResponse becomes its own AdInfo and FeedAdImpl, so three responses
                // yield three ads in one onLoad call. The loaded event is reported per ad, but
                // this path sets no fetch duration and makes no reportCached call.
                for (int i = 0; i < list.size(); i++) {
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), list.get(i));
                    adInfo.setPlacementId(requestTag);
                    adInfo.setAppInfo(unionAdSlot.getAppInfo());
                    adInfo.setWebInfo(unionAdSlot.getWebInfo());
                    adInfo.setTemplate(unionAdSlot.getTemplate());
                    adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    try {
                        // Pricing per response: Wf_switch "2" takes that response's ECPM level, so
                        // "850" gives ecpm 850 and cpm "8.50"; any other value copies the slot
                        // cpm. A parse failure is logged, and the loop goes on to copy the
                        // remaining fields.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.setEcpm(Integer.parseInt(list.get(i).getECPMLevel()));
                            adInfo.setCpm(String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel()) / 100).replace(",", "."));
                            adInfo.setEcpmLevel(list.get(i).getECPMLevel());
                        } else {
                            adInfo.setCpm(unionAdSlot.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:%s", e.getMessage());
                    }
                    adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                    adInfo.setWfSort(unionAdSlot.getWf_sort());
                    adInfo.setValidTime(unionAdSlot.getValid_time());
                    adInfo.setRetryCount(unionAdSlot.getRty_cn());
                    FeedAdImpl adImpl = new FeedAdImpl(list.get(i), adInfo, isBuff, unionAdSlot);
                    // Ads are collected only when a listener will receive them, but each one is
                    // still reported as loaded.
                    if(listener != null) nativeADs.add(adImpl);
                    AdEventReporter.reportAdLoaded(adInfo);
                    BLogger.d("UAD_LOG", "请求SSP信息流模版广告成功 %s", adImpl.toString());
                }
                if (listener != null)
                    listener.onLoad(nativeADs);
            }

            @Override
            public void onNoAd(int errorCode, String message, NativeResponse nativeResponse) {
                // onNoAd follows the same order as onNativeFail: fallback first, listener second,
                // then the load error report for non-buffered requests.
                if (fallback != null && !fallback.isExhausted()) {
                    fallback.start("ssp");
                } else {
                    if (listener != null) listener.onError(errorCode, message);
                }
                if (!isBuff) {
                    AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, errorCode + ":" + message);
                }
                BLogger.e("UAD_LOG", "请求SSP信息流模版广告失败 %d : %s", errorCode, message);
            }

            // The landing-page and video download callbacks take no action on this path.
            @Override
            public void onLpClosed() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
            }
        };
        mBaiduNativeManager.loadFeedAd(requestParameters, nativeDataListener);
    }

    /**
     * 请求SSP 模板信息流
     *
     * @param unionAdSlot
     * @param config
     */
    public static void loadExpressFeedAd(final UnionAdSlot unionAdSlot, final RewardAdConfig config) {
        // Requests template feed ads for the RewardAdConfig path and delivers each returned ad on
        // its own. It needs initSdk's success callback to have run. On a null slot or an
        // uninitialized SDK the listener always gets 60006, while the report carries 60006 only
        // when the SDK is not initialized and 60001 otherwise. For example, a null slot with the
        // SDK ready reports slot 0 with 60001.
        if (config == null) return;
        if (unionAdSlot == null || !sdkInitialized) {
            if (config.fullScreenListener != null)
                config.fullScreenListener.onError(60006, "请求ssp全屏信息流广告错误");
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", !sdkInitialized ? 60006 : 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", !sdkInitialized ? 60006 : 60001, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误%d isBuff:%b", 60006, config.enabled);
            return;
        }
        // The request is reported together with config.enabled, which marks it as buffered or
        // direct.
        AdEventReporter.reportRequestBuffered(unionAdSlot, "ssp", config.enabled);
        BLogger.d("UAD_FEED_LOG", "请求ssp信息流广告 unitId = %s expressViewWidth=%.2f", unionAdSlot.getUnitId(), unionAdSlot.getExpressViewWidth());
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), unionAdSlot.getUnitId());
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        mBaiduNativeManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
            @Override
            //请求失败的回调函数
            public void onNativeFail(int reason, String message, ExpressResponse nativeResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 %d msg:%s isBuff:%b", reason, message, config.enabled);
                    // Here the load error is reported only for direct requests. onNoAd below also
                    // reports buffered ones, through AdErrorReporter.
                    if (!config.enabled) {
                        AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, reason + ":" + message);
                    }
                    // Error routing with a task: handleError is asked first, and the task starts
                    // its next step only when it returns false. Without a task, the full-screen
                    // listener receives the SDK's code and message. The surrounding try swallows
                    // any exception from these calls.
                    if (config.taskInfo == null) {
                        if (config.fullScreenListener != null)
                            config.fullScreenListener.onError(reason, message);
                    } else {
                        if (!config.taskInfo.handleError(reason, message)) {
                            config.taskInfo.start("ssp");
                        }
                    }
                } catch (Exception e) {

                }
            }

            //信息流资源加载成功的回调函数
            @Override
            public void onNativeLoad(List<ExpressResponse> lists) {
                // A null or empty result uses code -1 with the same handleError-then-start
                // routing, and reports 60008 for the slot.
                if (lists == null || lists.size() == 0) {
                    if (config.taskInfo == null) {
                        if (config.fullScreenListener != null)
                            config.fullScreenListener.onError(-1, "请求SSP模板信息流广告无返回数据");
                    } else {
                        if (!config.taskInfo.handleError(-1, "请求SSP模板信息流广告无返回数据")) {
                            config.taskInfo.start("ssp");
                        }
                    }
                    AdEventReporter.reportErrorBySlotId(unionAdSlot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP模板信息流广告无返回数据");
                    return;
                }
                // Each ExpressResponse gets its own AdInfo and AdWrapper and is delivered on its
                // own, so a list of two ads triggers two onLoad or onAdLoaded calls.
                for (int i = 0; i < lists.size(); i++) {
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), lists.get(i));
                    adInfo.setPlacementId(config.placementId);
                    adInfo.setAppInfo(unionAdSlot.getAppInfo());
                    adInfo.setWebInfo(unionAdSlot.getWebInfo());
                    adInfo.setTemplate(unionAdSlot.getTemplate());
                    adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    try {
                        // Pricing per response, as in the other loaders: Wf_switch "2" takes the
                        // ECPM level, for example "300" gives ecpm 300 and cpm "3.00"; otherwise
                        // the slot cpm is copied, and parse errors are logged.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.setEcpm(Integer.parseInt(lists.get(i).getECPMLevel()));
                            adInfo.setCpm(String.format("%.2f", Float.parseFloat(lists.get(i).getECPMLevel()) / 100).replace(",", "."));
                            adInfo.setEcpmLevel(lists.get(i).getECPMLevel());
                        } else {
                            adInfo.setCpm(unionAdSlot.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:%s", e.getMessage());
                    }
                    adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                    adInfo.setWfSort(unionAdSlot.getWf_sort());
                    adInfo.setValidTime(unionAdSlot.getValid_time());
                    adInfo.setRetryCount(unionAdSlot.getRty_cn());
                    // Fetch duration is never computed on this path; it is only cleared to 0 after
                    // the loaded report, and reportCached follows only for direct requests.
                    AdWrapper adWrapper = new AdWrapper(lists.get(i), adInfo);
                    AdEventReporter.reportAdLoaded(adInfo);
                    adInfo.setFetchDuration(0);
                    if (!config.enabled) {
                        AdEventReporter.reportCached(adInfo);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:%s", adInfo.getCpm());
                    if (config.taskInfo == null || !config.enabled) {
                        if (config.fullScreenListener != null)
                            config.fullScreenListener.onLoad(adWrapper);
                    } else {
                        config.taskInfo.onAdLoaded(adWrapper);
                    }
                }
            }

            @Override
            public void onNoAd(int reason, String msg, ExpressResponse nativeResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告失败%d :%s  ", reason, msg);
                    // Unlike onNativeFail, this callback reports buffered failures too, choosing
                    // the reporter by config.enabled.
                    if (config.enabled) {
                        AdErrorReporter.reportLoadError(unionAdSlot, "ssp", 60007, reason + ":" + msg);
                    } else {
                        AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, reason + ":" + msg);
                    }
                    if (config.taskInfo == null) {
                        if (config.fullScreenListener != null)
                            config.fullScreenListener.onError(reason, msg);
                    } else {
                        if (!config.taskInfo.handleError(reason, msg)) {
                            config.taskInfo.start("ssp");
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
            }
        });
    }


    /**
     * 请求SSP 自渲染全屏信息流
     *
     * @param unionAdSlot
     * @param config
     */
    public static void loadNativeFeedAd(final UnionAdSlot unionAdSlot, final RewardAdConfig config) {
        // Requests self-rendered feed ads for the RewardAdConfig path but keeps only the first
        // response. The precheck mirrors loadExpressFeedAd: listener code 60006, report code 60006
        // when the SDK is not initialized and 60001 otherwise. SDK failures ask
        // taskInfo.handleError before starting the next step, while an empty list checks
        // isExhausted instead.
        if (config == null) return;
        if (unionAdSlot == null || !sdkInitialized) {
            if (config.fullScreenListener != null)
                config.fullScreenListener.onError(60006, "请求SSP自渲染全屏信息流广告错误");
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_FEED_NATIVE_LOG", "SSP自渲染全屏 请求错误 isBuff:%b", config.enabled);
            return;
        }
        // The request is reported with its buffered flag before the manager for the slot's unit id
        // is created.
        AdEventReporter.reportRequestBuffered(unionAdSlot, "ssp", config.enabled);
        BLogger.d("UAD_FEED_NATIVE_LOG", "请求SSP自渲染信息流广告 unitId=%s isBuff:%b", unionAdSlot.getUnitId(), config.enabled);
        BaiduNativeManager manager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), unionAdSlot.getUnitId());
        RequestParameters params = new RequestParameters.Builder().build();
        manager.loadFeedAd(params, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeFail(int code, String msg, NativeResponse response) {
                BLogger.e("UAD_FEED_NATIVE_LOG", "SSP自渲染全屏信息流广告失败 %d:%s isBuff:%b", code, msg, config.enabled);
                // SDK failures are reported only for direct requests. Routing prefers the task,
                // and only with no task does the full-screen listener get the SDK code.
                if (!config.enabled) {
                    AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, code + ":" + msg);
                }
                if (config.taskInfo != null) {
                    if (!config.taskInfo.handleError(code, msg)) {
                        config.taskInfo.start("ssp");
                    }
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(code, msg);
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // An empty list checks isExhausted rather than calling handleError: a task with
                // steps left is started; otherwise the listener gets -1. Slot error 60008 is
                // reported either way.
                if (list == null || list.isEmpty()) {
                    if (config.taskInfo != null && !config.taskInfo.isExhausted()) {
                        config.taskInfo.start("ssp");
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(-1, "SSP自渲染全屏信息流无返回数据");
                    }
                    AdEventReporter.reportErrorBySlotId(unionAdSlot.getSlotId(), "ssp", 60008, "");
                    return;
                }
                // Only the first response is used; any further responses are neither wrapped nor
                // reported.
                NativeResponse ad = list.get(0);
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ad);
                adInfo.setPlacementId(config.placementId);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                try {
                    // Pricing falls back to the slot cpm in three cases: Wf_switch not "2", an
                    // empty ECPM level, or a parse failure caught below. A level of "" keeps the
                    // slot cpm, while "1500" gives ecpm 1500 and cpm "15.00".
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        String cpm = ad.getECPMLevel();
                        if (!TextUtils.isEmpty(cpm)) {
                            adInfo.setEcpm(Integer.parseInt(cpm));
                            adInfo.setCpm(String.format("%.2f", Float.parseFloat(cpm) / 100).replace(",", "."));
                            adInfo.setEcpmLevel(cpm);
                        } else {
                            adInfo.setCpm(unionAdSlot.getCpm());
                        }
                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                } catch (Exception e) {
                    BLogger.d("UAD_FEED_NATIVE_LOG", "SSP自渲染全屏 cpm error:%s", e.getMessage());
                    adInfo.setCpm(unionAdSlot.getCpm());
                }
                adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                adInfo.setWfSort(unionAdSlot.getWf_sort());
                adInfo.setValidTime(unionAdSlot.getValid_time());
                adInfo.setRetryCount(unionAdSlot.getRty_cn());
                adInfo.setBiddingFlag("1");
                // This loader also copies the request count, force flag and online status from the
                // slot. It measures fetch time from startFetchTime for the loaded report and
                // clears it right after.
                adInfo.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                adInfo.setReqCount(unionAdSlot.getReq_count());
                adInfo.setForce(unionAdSlot.isIs_force());
                adInfo.setAdOnlineStatus(unionAdSlot.getAd_online_staus());
                AdWrapper adWrapper = new AdWrapper(ad, adInfo);
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0);
                if (!config.enabled) {
                    AdEventReporter.reportCached(adInfo);
                }
                BLogger.d("UAD_FEED_NATIVE_LOG", "请求SSP自渲染全屏信息流广告成功:%s", adInfo.getCpm());
                if (config.taskInfo == null || !config.enabled) {
                    if (config.fullScreenListener != null)
                        config.fullScreenListener.onLoad(adWrapper);
                } else {
                    config.taskInfo.onAdLoaded(adWrapper);
                }
            }

            @Override
            public void onNoAd(int code, String msg, NativeResponse response) {
                BLogger.e("UAD_FEED_NATIVE_LOG", "SSP自渲染全屏信息流无广告 %d:%s isBuff:%b", code, msg, config.enabled);
                // onNoAd mirrors onNativeFail: the error is reported only for direct requests, and
                // routing goes through handleError when a task exists.
                if (!config.enabled) {
                    AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, code + ":" + msg);
                }
                if (config.taskInfo != null) {
                    if (!config.taskInfo.handleError(code, msg)) {
                        config.taskInfo.start("ssp");
                    }
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(code, msg);
                }
            }

            @Override
            public void onLpClosed() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onVideoDownloadSuccess() {
            }
        });
    }

    /**
     * 请求百度激励视频广告
     *
     * @param unionAdSlot
     * @param config
     */
    public static void loadRewardVideoAd(final UnionAdSlot unionAdSlot, final RewardAdConfig config) {
        // Requests one reward video ad for the RewardAdConfig path. It needs initSdk's success
        // callback to have run; a null slot or an uninitialized SDK gives the reward listener
        // 60001. Buffered requests skip the network when the unit already has a cached ad. A
        // loaded ad that AdDuplicateChecker marks as a duplicate for the slot is not delivered on
        // a buffered request.
        if (config == null) return;
        if (unionAdSlot == null || !sdkInitialized) {
            if (config.rewardListener != null)
                config.rewardListener.onError(60001, "请求SSP激励视频广告错误");
            AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", 60001, "");
            BLogger.e("UAD_THIRD", "请求SSP激励视频广告错误 %d", 60001);
            return;
        }
        // The request is fixed at one ad before any other step.
        unionAdSlot.setAdCount(1);
        // For a buffered request whose unit id already has a cached ad, no request is made. With
        // no task, nothing else happens. With a task, handleError gets 60007, and the task starts
        // its next step only if handleError returns false.
        if (config.enabled && AdCacheManager.hasCachedAd(unionAdSlot.getUnitId())) {
            if (config.taskInfo == null || !config.taskInfo.handleError(60007, unionAdSlot.getUnitId() + "广告位已经存在缓存")) {
                if (config.taskInfo != null) config.taskInfo.start("ssp");
            }
            return;
        }
        BLogger.d("UAD_LOG", "请求SSP激励视频广告 unitId=%s", unionAdSlot.getUnitId());
        try {
            AdEventReporter.reportRequestBuffered(unionAdSlot, "ssp", config.enabled);
            final RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(null, "ssp");
            // extraInfo is built once from the stored appId and the slot. It is handed to the SDK
            // before load and parsed again in onAdLoaded to read transUuid, so both sides use the
            // same string.
            final String extraInfo = ExtraParamsUtils.getExtraParams(appId, unionAdSlot);
            RewardVideoAd rewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), new RewardVideoAd.RewardVideoAdListener() {

                // showTime is set in onAdShow and used for the duration reported in onAdClose.
                private long showTime = 0;

                @Override
                public void onAdShow() {
                    AdEventReporter.reportExposure(rewardVideoAdWrapper.getAdInfo());
                    showTime = System.currentTimeMillis();
                    if (rewardVideoAdWrapper.getAdInteractionListener() != null) rewardVideoAdWrapper.getAdInteractionListener().onAdShow();
                    // Exposure is recorded by package name only when AdInfo is present, which
                    // onAdLoaded ensures before delivery.
                    if (rewardVideoAdWrapper.getAdInfo() != null) ExposureRecorder.recordExposure(rewardVideoAdWrapper.getAdInfo().getPackageName());
                }

                @Override
                public void onAdClick() {
                    try {
                        // Every click is forwarded and reported. For a download ad, each click
                        // registers the package in this class's install map and reports a download
                        // click; there is no once-only flag here. Any exception, including one
                        // from a missing AdInfo, is swallowed.
                        if (rewardVideoAdWrapper.getAdInteractionListener() != null) rewardVideoAdWrapper.getAdInteractionListener().onAdVideoBarClick();
                        AdEventReporter.reportClick(rewardVideoAdWrapper.getAdInfo());
                        if (rewardVideoAdWrapper.getAdInfo().isDownloadAd()) {
                            registerInstallListener(rewardVideoAdWrapper.getAdInfo().getPackageName(), rewardVideoAdWrapper.getAdInfo());
                            AdEventReporter.reportDownloadClick(rewardVideoAdWrapper.getAdInfo());
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdClose(float v) {
                    try {
                        // On close, the time since onAdShow is reported, the again dialog is
                        // offered with the interaction listener and ad info, and preloading
                        // starts. Exceptions are swallowed so the SDK callback returns normally.
                        AdEventReporter.reportClose(rewardVideoAdWrapper.getAdInfo());
                        AdEventReporter.reportShowDuration(rewardVideoAdWrapper.getAdInfo(), System.currentTimeMillis() - showTime);
                        FeedDialogUtils.showAgainDialog(rewardVideoAdWrapper.getAdInteractionListener(),rewardVideoAdWrapper.getAdInfo());
                        AdImpressionTracker.preloadAfterClose(rewardVideoAdWrapper.getAdInfo());
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onAdFailed(String message) {
                    BLogger.d("UAD_THIRD", "%s 百度激励视频 onAdFailed s=%s", unionAdSlot.getUnitId(), message);
                    // Load failures always use code 60007 with the SDK message. The reporter
                    // depends on config.enabled, and routing follows the handleError-then-start
                    // rule, or the reward listener when there is no task.
                    if (config.enabled) {
                        AdErrorReporter.reportLoadError(unionAdSlot, "ssp", 60007, message);
                    } else {
                        AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, message);
                    }
                    if (config.taskInfo == null) {
                        if (config.rewardListener != null)
                            config.rewardListener.onError(60007, message);
                    } else {
                        if (!config.taskInfo.handleError(60007, message)) {
                            config.taskInfo.start("ssp");
                        }
                    }
                }

                @Override
                public void onVideoDownloadSuccess() {
                    BLogger.d("UAD_THIRD", "百度激励视频 onVideoDownloadSuccess");

                }

                @Override
                public void playCompletion() {
                    AdEventReporter.reportVideoComplete(rewardVideoAdWrapper.getAdInfo());
                    if (rewardVideoAdWrapper.getAdInteractionListener() != null)
                        rewardVideoAdWrapper.getAdInteractionListener().onVideoComplete();
                }

                @Override
                public void onAdLoaded() {
                    BLogger.e("UAD_THIRD", "百度激励视频 onAdLoaded");
                    // AdInfo is built from the SDK reward object stored on the wrapper before
                    // load(), with the config's placement id and the slot's app and web info.
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), rewardVideoAdWrapper.getBdRewardAd());
                    adInfo.setPlacementId(config.placementId);
                    adInfo.setAppInfo(unionAdSlot.getAppInfo());
                    adInfo.setWebInfo(unionAdSlot.getWebInfo());

                    try {
                        // A failed JSON parse of extraInfo is logged and leaves transUuid unset;
                        // loading continues.
                        JSONObject extraInfoObj = new JSONObject(extraInfo);
                        adInfo.setTransUuid(extraInfoObj.optString("transUuid"));
                        BLogger.d("UAD_THIRD", "百度激励视频 setTransUuid=%s", adInfo.getTransUuid());
                    } catch (Exception e) {
                        BLogger.e("UAD_THIRD", "百度激励视频 extraInfo 解析失败: %s", e.getMessage());
                    }
                    try {
                        // For Wf_switch "2", an ECPM level of "2000" gives ecpm 2000 and cpm
                        // "20.00". Other values copy the slot cpm, and a parse error leaves the
                        // fields as they were.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.setEcpm(Integer.parseInt(rewardVideoAdWrapper.getBdRewardAd().getECPMLevel()));
                            adInfo.setEcpmLevel(rewardVideoAdWrapper.getBdRewardAd().getECPMLevel());
                            adInfo.setCpm(String.format("%.2f", Float.parseFloat(rewardVideoAdWrapper.getBdRewardAd().getECPMLevel()) / 100).replace(",", "."));
                        } else {
                            adInfo.setCpm(unionAdSlot.getCpm());
                        }
                    } catch (Exception e) {

                    }
                    adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                    adInfo.setWfSort(unionAdSlot.getWf_sort());
                    adInfo.setValidTime(unionAdSlot.getValid_time());
                    adInfo.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                    adInfo.setReqCount(unionAdSlot.getReq_count());
                    adInfo.setRetryCount(unionAdSlot.getRty_cn());
                    adInfo.setForce(unionAdSlot.isIs_force());
                    rewardVideoAdWrapper.setAdInfo(adInfo);
                    // The duplicate check runs on every load but only changes the outcome for
                    // buffered requests. There, a duplicate is reported with reportDuplicate
                    // instead of reportAdLoaded and never reaches a listener; the task may start
                    // its next step under the same handleError rule as the cache check.
                    boolean isDuplicate = AdDuplicateChecker.isDuplicate(unionAdSlot.getSlotId(), rewardVideoAdWrapper.getBdRewardAd());
                    if (config.enabled && isDuplicate) {
                        BLogger.d("UAD_LOG", "请求SSP激励视频广告成功、存在相同的物料，不做缓存");
                        AdEventReporter.reportDuplicate(adInfo);
                        if (config.taskInfo == null || !config.taskInfo.handleError(60007, "请求SSP激励视频广告成功、存在相同的物料，不做缓存")) {
                            if (config.taskInfo != null) config.taskInfo.start("ssp");
                        }
                    } else {
                        // A non-duplicate ad, or any ad on a direct request, follows the common
                        // path: loaded report, fetch duration cleared, reportCached when not
                        // buffered, then delivery to the reward listener or to
                        // taskInfo.onAdLoaded.
                        AdEventReporter.reportAdLoaded(adInfo);
                        adInfo.setFetchDuration(0);
                        if (!config.enabled) {
                            AdEventReporter.reportCached(adInfo);
                        }
                        BLogger.d("UAD_THIRD", "请求SSP激励视频广告成功");
                        if (config.taskInfo == null || !config.enabled) {
                            if (config.rewardListener != null)
                                config.rewardListener.onLoad(rewardVideoAdWrapper);
                        } else {
                            config.taskInfo.onAdLoaded(rewardVideoAdWrapper);
                        }
                    }
                }

                @Override
                public void onAdSkip(float v) {
                    // A skip is reported and forwarded as onSkippedVideo; it does not trigger the
                    // close sequence.
                    AdEventReporter.reportSkip(rewardVideoAdWrapper.getAdInfo());
                    if (rewardVideoAdWrapper.getAdInteractionListener() != null)
                        rewardVideoAdWrapper.getAdInteractionListener().onSkippedVideo();
                }

                @Override
                public void onRewardVerify(boolean success, Map<String, Object> map) {
                    if (rewardVideoAdWrapper.getAdInteractionListener() != null)
                        rewardVideoAdWrapper.getAdInteractionListener().onRewardVerify(success, AdCacheStore.isServerVerify ? 2 : 1, 0, "");
                    AdEventReporter.reportRewardVerify(rewardVideoAdWrapper.getAdInfo(), success);
                }

                @Override
                public void onVideoDownloadFailed() {


                }
            }, false);
            // The SDK object is stored on the wrapper before load() so onAdLoaded and the bidding
            // notices can reach it through getBdRewardAd.
            rewardVideoAdWrapper.setBdRewardAd(rewardVideoAd);
            // The device id becomes the SDK user id, and extraInfo is attached before the request
            // is built.
            String userId = GlobalConfig.getDeviceId(AdTool.getAdTool().getContext());
            rewardVideoAd.setUserId(userId);
            rewardVideoAd.setExtraInfo(extraInfo);
            // When a cached ad exists for this slot, reportEcpm stores its source code and price
            // in the static dspCode and ecpm fields before the request parameters are built.
            AdInfo cachedAdInfo = AdCacheManager.getCachedAd(unionAdSlot.getSlotId());
            if (cachedAdInfo != null) {
                reportEcpm(cachedAdInfo);
            }
            // Custom extension S always carries the OAID. A and B are added only when both static
            // fields are non-empty. Since this class never resets them, they can hold values from
            // a cached ad seen on an earlier request.
            RequestParameters.Builder builder = new RequestParameters.Builder()
                    .addCustExt("S", GlobalConfig.getOAID());
            if (!TextUtils.isEmpty(dspCode) && !TextUtils.isEmpty(ecpm)) {
                builder.addCustExt("A", dspCode).addCustExt("B", ecpm);
            }
            RequestParameters requestParameters = builder.build();
            rewardVideoAd.setRequestParameters(requestParameters);
            rewardVideoAd.load();
        } catch (Exception e) {
            // A setup failure is only reported with its message against the slot; no listener or
            // task callback runs from here.
            AdEventReporter.reportErrorMessage(unionAdSlot.getSlotId(), "ssp", e.getMessage());
        }
    }

    /**
     * 展示百度激励视频广告
     *
     * @param ad     Ad
     * @param adInfo
     */
    public static void showRewardVideoAd(RewardVideoAd ad, AdInfo adInfo) {
        // The skip dialog is turned off before showing. A null ad is reported as a show failure;
        // no readiness check is made here.
        if (ad != null) {
            ad.setShowDialogOnSkip(false);
            ad.show();
        } else {
            AdEventReporter.reportShowFailed(adInfo, "ssp");
        }
    }

    /**
     * 请求百度插屏1.0广告
     */
    public static void loadInteractionAd(final UnionAdSlot unionAdSlot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdFallbackHandler fallback, final String requestTag, final boolean isBuff) {
        // Requests an express interstitial for the listener path, with no sdkInitialized check.
        // The result is delivered in onAdCacheSuccess as a one-element list, and failures go to
        // the fallback handler before the listener. isBuff chooses between the error and event
        // reporters and decides whether reportCached is sent.
        if (unionAdSlot == null) {
            if (listener != null)
                listener.onError(60001, "请求SSP插屏1.0广告错误");
            if (isBuff) {
                // The slot is null on this path, so slot id 0 is reported.
                AdErrorReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求SSP插屏1.0广告错误%d", 60001);
            return;
        }
        AdEventReporter.reportSlotRequest(unionAdSlot, "ssp");
        // The interaction ad starts empty; the SDK interstitial is attached before load and its
        // AdInfo in onAdCacheSuccess, and all callbacks read through this object.
        final UnionInteractionAd baiduAd = new InteractionAdImpl(null, "ssp");
        ExpressInterstitialListener interstitialListener = new ExpressInterstitialListener() {
            // showTime is set on exposure and read on close; clicked limits the download report to
            // the first click.
            private long showTime = 0L;
            private boolean clicked;

            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADLoaded");
            }

            @Override
            public void onAdClick() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClick");
                if (baiduAd.getInteractionListener() != null) {
                    baiduAd.getInteractionListener().onAdClick(null);
                }
                AdEventReporter.reportClick(baiduAd.getAdInfo());
                // Download clicks report and register the install listener once per request,
                // through GdtAdHelper.
                if (baiduAd.getAdInfo() != null && baiduAd.getAdInfo().isDownloadAd() && !clicked) {
                    AdEventReporter.reportDownloadClick(baiduAd.getAdInfo());
                    GdtAdHelper.addInstallListener(baiduAd.getAdInfo().getPackageName(), baiduAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdClose");
                try {
                    if (baiduAd.getInteractionListener() != null) baiduAd.getInteractionListener().onAdClose();
                    AdEventReporter.reportShowDuration(baiduAd.getAdInfo(), System.currentTimeMillis() - showTime);
                    AdEventReporter.reportClose(baiduAd.getAdInfo());
                    // After close, AdCacheStore.preloadInteractionAdWf is called with the same
                    // slot. Exceptions in the close sequence are swallowed.
                    AdCacheStore.getInstance().preloadInteractionAdWf(unionAdSlot);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailed(final int code, String message) {
                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onAdFailed %d :%s  isBuff:%b unitId=%s",
                            code, message, isBuff, unionAdSlot.getUnitId());
                    if (isBuff) {
                        AdErrorReporter.reportLoadError(unionAdSlot, "ssp", 60007, code + ":" + message);
                    } else {
                        AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, code + ":" + message);
                    }
                    // Unlike loadSplashAd, the listener here receives the SDK's own code instead
                    // of 1 once the fallback is null or exhausted.
                    if (fallback != null && !fallback.isExhausted()) {
                        fallback.start("ssp");
                    } else {
                        if (listener != null) listener.onError(code, message);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNoAd(final int code, String message) {
                try {
                    BLogger.e("UAD_LOG", "请求ssp插屏广告失败onNoAd %d : %s isBuff:%b unitId=%s",
                            code, message, isBuff, unionAdSlot.getUnitId());
                    if (isBuff) {
                        AdErrorReporter.reportLoadError(unionAdSlot, "ssp", 60007, code + ":" + message);
                    } else {
                        AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, code + ":" + message);
                    }
                    // onNoAd uses the same reporting and fallback order as onAdFailed.
                    if (fallback != null && !fallback.isExhausted()) {
                        fallback.start("ssp");
                    } else {
                        if (listener != null) listener.onError(code, message);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADExposed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposed");
                // Exposure starts the timer that onAdClose uses for the show duration, then
                // forwards onAdShow with a null argument and reports the exposure.
                showTime = System.currentTimeMillis();
                if (baiduAd.getInteractionListener() != null) {
                    baiduAd.getInteractionListener().onAdShow(null);
                }
                AdEventReporter.reportExposure(baiduAd.getAdInfo());
            }

            @Override
            public void onADExposureFailed() {
                // Exposure and landing-page failures only log; they do not change the ad's state
                // or notify anyone.
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onADExposureFailed");
            }

            @Override
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onLpClosed");
            }

            @Override
            public void onAdCacheSuccess() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheSuccess");
                // AdInfo is built from the SDK interstitial stored before load(). This callback,
                // not onADLoaded, delivers the ad.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), baiduAd.getBdExpressInterstitialAd());
                adInfo.setPlacementId(requestTag);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                adInfo.setScreenType(unionAdSlot.getScreenType());
                adInfo.setTemplate(unionAdSlot.getTemplate());
                adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.setEcpm(Integer.parseInt(baiduAd.getBdExpressInterstitialAd().getECPMLevel()));
                        adInfo.setCpm(String.format("%.2f", Float.parseFloat(baiduAd.getBdExpressInterstitialAd().getECPMLevel()) / 100).replace(",", "."));
                        adInfo.setEcpmLevel(baiduAd.getBdExpressInterstitialAd().getECPMLevel());
                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                } catch (Exception e) {
                    // Unlike the splash and reward loaders, a parse failure of the ECPM level
                    // falls back to the slot cpm instead of leaving it unset.
                    adInfo.setCpm(unionAdSlot.getCpm());
                }
                adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                adInfo.setWfSort(unionAdSlot.getWf_sort());
                adInfo.setValidTime(unionAdSlot.getValid_time());
                adInfo.setRetryCount(unionAdSlot.getRty_cn());
                adInfo.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                baiduAd.setAdInfo(adInfo);
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0);
                // reportCached is sent only for non-buffered requests, after the loaded report has
                // used the fetch duration.
                if (!isBuff) {
                    AdEventReporter.reportCached(adInfo);
                }
                if (listener != null) {
                    // The listener expects a list, so the single ad is placed in a new one-element
                    // list.
                    List<UnionInteractionAd> ads = new ArrayList<UnionInteractionAd>();
                    ads.add(baiduAd);
                    listener.onLoad(ads);
                }
                BLogger.d("UAD_LOG", "请求百度插屏广告成功");
            }

            @Override
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "ssp unifiedInterstitialAD onAdCacheFailed");
                // A cache failure is forwarded to the interaction listener as a render failure
                // with a null view, an empty message and code 0.
                if (baiduAd.getInteractionListener() != null) {
                    baiduAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }
        };

        // The SDK interstitial is bound to the current non-ad activity and stored on the
        // interaction ad before load() starts.
        ExpressInterstitialAd baiduInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId());
        baiduInterstitialAd.setLoadListener(interstitialListener);
        baiduAd.setBdExpressInterstitialAd(baiduInterstitialAd);
        baiduInterstitialAd.load();
    }

    /**
     * 展示插屏1.0
     *
     * @param baiduInterstitialAD ExpressInterstitialAd
     * @param adInfo              AdInfo
     * @param activity            Activity
     */
    public static void showInteractionAd(ExpressInterstitialAd baiduInterstitialAD, AdInfo adInfo, Activity activity) {
        // The ad is shown only when the SDK reports it ready. A non-null ad that is not ready is
        // neither shown nor reported, while a null ad is reported as a show failure.
        if (baiduInterstitialAD != null) {
            if (baiduInterstitialAD.isReady()) {
                BLogger.e("UAD_LOG", "unifiedInterstitialAD.isValid()");
                baiduInterstitialAD.show(activity);
            }
        } else {
            AdEventReporter.reportShowFailed(adInfo, "ssp");
        }
    }

    /**
     * 请求SSP全屏插屏视频广告
     *
     * @param unionAdSlot
     * @param config
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot unionAdSlot, final RewardAdConfig config) {
        // Requests a full-screen interstitial for the RewardAdConfig path, using the express
        // interstitial SDK inside an AdWrapper. config is read before any null check, so callers
        // must pass one. The precheck, reporting and delivery rules match loadExpressFeedAd. The
        // reward is decided from display time when the ad closes.
        if (unionAdSlot == null || !sdkInitialized) {
            if (config.fullScreenListener != null)
                config.fullScreenListener.onError(60006, "请求ssp全屏插屏视频广告错误");
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", !sdkInitialized ? 60006 : 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", !sdkInitialized ? 60006 : 60001, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏插屏视频广告错误%d isBuff:%b", 60006, config.enabled);
            return;
        }
        // One ad per request; the buffered flag is logged and reported with the request.
        unionAdSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "sspFull 请求ssp全屏插屏视频广告 unitId = %s isBuff:%b", unionAdSlot.getUnitId(), config.enabled);
        AdEventReporter.reportRequestBuffered(unionAdSlot, "ssp", config.enabled);
        final AdWrapper adWrapper = new AdWrapper(null, "ssp");
        ExpressInterstitialListener interstitialListener = new ExpressInterstitialListener() {
            private long showTime = 0L;
            private boolean clicked;

            @Override
            public void onADLoaded() {
                BLogger.d("UAD_LOG", "sspFull onADLoaded 广告加载成功%s", unionAdSlot.getUnitId());
            }

            @Override
            public void onAdClick() {
                try {
                    BLogger.d("UAD_LOG", "sspFull onAdClick%s", unionAdSlot.getUnitId());
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventReporter.reportClick(adWrapper.getAdInfo());
                    // Download clicks register in this class's install map, once per request
                    // because of the clicked flag.
                    if (adWrapper.getAdInfo() != null && adWrapper.getAdInfo().isDownloadAd() && !clicked) {
                        AdEventReporter.reportDownloadClick(adWrapper.getAdInfo());
                        registerInstallListener(adWrapper.getAdInfo().getPackageName(), adWrapper.getAdInfo());
                        clicked = true;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdClose() {
                BLogger.d("UAD_LOG", "sspFull onAdClose %s", unionAdSlot.getUnitId());
                try {
                    long duration = System.currentTimeMillis() - showTime;
                    AdEventReporter.reportShowDuration(adWrapper.getAdInfo(), duration);
                    AdEventReporter.reportClose(adWrapper.getAdInfo());
                    // Closing always reports video complete, whether or not the reward check
                    // passes.
                    AdEventReporter.reportVideoComplete(adWrapper.getAdInfo());
                    // The reward depends on the time from exposure to close. For example, exposure
                    // at 10000 ms and close at 25000 ms give 15000 ms, which
                    // AdDuplicateChecker.isRewardQualified checks together with the ad info.
                    boolean reward = AdDuplicateChecker.isRewardQualified(adWrapper.getAdInfo(), duration);
                    if (reward) {
                        AdEventReporter.reportRewardVerified(adWrapper.getAdInfo());
                    }
                    // The interaction listener is called in a fixed order: onVideoComplete, then
                    // onRewardVerify with the computed result, then onAdClose.
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "isReward=%b", reward);
                        adWrapper.getAdInteractionListener().onRewardVerify(reward, 0, "");
                        adWrapper.getAdInteractionListener().onAdClose();
                    }
                    AdImpressionTracker.preloadAfterClose(adWrapper.getAdInfo());
                } catch (Exception e) {

                }
            }

            @Override
            public void onAdFailed(final int code, String message) {
                try {
                    BLogger.d("UAD_LOG", "sspFull onAdFailed 广告加载失败:%s unitId:%s", message, unionAdSlot.getUnitId());
                    if (config.enabled) {
                        AdErrorReporter.reportLoadError(unionAdSlot, "ssp", 60007, code + ":" + message);
                    } else {
                        AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, code + ":" + message);
                    }
                    // Failures use the isExhausted rule, not handleError: a task with steps left
                    // is started; otherwise the listener gets the SDK's code and message.
                    if (config.taskInfo == null || config.taskInfo.isExhausted()) {
                        if (config.fullScreenListener != null) config.fullScreenListener.onError(code, message);
                    } else {
                        config.taskInfo.start("ssp");
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNoAd(final int code, String message) {
                try {
                    BLogger.d("UAD_LOG", "sspFull onNoAd:%s unitId:%s", message, unionAdSlot.getUnitId());
                    if (config.enabled) {
                        AdErrorReporter.reportLoadError(unionAdSlot, "ssp", 60007, code + ":" + message);
                    } else {
                        AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, code + ":" + message);
                    }
                    if (config.taskInfo == null || config.taskInfo.isExhausted()) {
                        if (config.fullScreenListener != null) config.fullScreenListener.onError(code, message);
                    } else {
                        config.taskInfo.start("ssp");
                    }
                } catch (Exception e) {
                }
            }

            @Override
            //广告展示成功
            public void onADExposed() {
                BLogger.d("UAD_LOG", "sspFull onADExposed %s", unionAdSlot.getUnitId());
                showTime = System.currentTimeMillis();
                if (adWrapper.getAdInteractionListener() != null)
                    adWrapper.getAdInteractionListener().onAdShow();
                AdEventReporter.reportExposure(adWrapper.getAdInfo());
                // Exposure is recorded by package name when AdInfo is attached, which
                // onAdCacheSuccess does before delivery.
                if (adWrapper.getAdInfo() != null) {
                    ExposureRecorder.recordExposure(adWrapper.getAdInfo().getPackageName());
                }
            }

            @Override
            //广告展示失败
            public void onADExposureFailed() {
                BLogger.d("UAD_LOG", "sspFull onADExposureFailed %s", unionAdSlot.getUnitId());
            }

            @Override
            //广告缓存成功
            public void onAdCacheSuccess() {
                // AdInfo copies screen type, online status, template and view size, plus the
                // pricing and request counters also used by the reward loader.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), adWrapper.getBdExpressAd());
                adInfo.setPlacementId(config.placementId);
                adInfo.setAppInfo(unionAdSlot.getAppInfo());
                adInfo.setWebInfo(unionAdSlot.getWebInfo());
                adInfo.setScreenType(unionAdSlot.getScreenType());
                adInfo.setAdOnlineStatus(unionAdSlot.getAd_online_staus());
                adInfo.setTemplate(unionAdSlot.getTemplate());
                adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.setEcpm(Integer.parseInt(adWrapper.getBdExpressAd().getECPMLevel()));
                        adInfo.setEcpmLevel(adWrapper.getBdExpressAd().getECPMLevel());
                        adInfo.setCpm(String.format("%.2f", Float.parseFloat(adWrapper.getBdExpressAd().getECPMLevel()) / 100).replace(",", "."));
                    } else {
                        adInfo.setCpm(unionAdSlot.getCpm());
                    }
                } catch (Exception e) {
                    // Any failure while parsing the ECPM level falls back to the slot cpm.
                    adInfo.setCpm(unionAdSlot.getCpm());
                }
                adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                adInfo.setWfSort(unionAdSlot.getWf_sort());
                adInfo.setValidTime(unionAdSlot.getValid_time());
                adInfo.setFetchDuration(System.currentTimeMillis() - unionAdSlot.getStartFetchTime());
                adInfo.setReqCount(unionAdSlot.getReq_count());
                adInfo.setRetryCount(unionAdSlot.getRty_cn());
                adInfo.setForce(unionAdSlot.isIs_force());
                adInfo.setBiddingFlag("1");
                adWrapper.setAdInfo(adInfo);
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0);
                if (!config.enabled) {
                    AdEventReporter.reportCached(adInfo);
                }
                BLogger.d("UAD_LOG", "sspFull请求SSP全屏插屏视频广告成功:%b unitId:%s cpm:%s slot:%d",
                        config.enabled, unionAdSlot.getUnitId(), unionAdSlot.getCpm(), unionAdSlot.getSlotId());
                // Same delivery rule as the other RewardAdConfig loaders: direct requests, or
                // requests without a task, go to fullScreenListener.onLoad.
                if (config.taskInfo == null || !config.enabled) {
                    if (config.fullScreenListener != null)
                        config.fullScreenListener.onLoad(adWrapper);
                } else {
                    config.taskInfo.onAdLoaded(adWrapper);
                }
            }

            @Override
            //广告缓存失败
            public void onAdCacheFailed() {
                BLogger.d("UAD_LOG", "sspFull onAdCacheFailed %s", unionAdSlot.getUnitId());
            }

            @Override
            //落地页关闭
            public void onLpClosed() {
                BLogger.d("UAD_LOG", "sspFull onLpClosed %s", unionAdSlot.getUnitId());
            }
        };

        // The wrapper holds the SDK interstitial under getBdExpressAd, which the bidding notices
        // try first.
        ExpressInterstitialAd baiduInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId());
        baiduInterstitialAd.setLoadListener(interstitialListener);
        adWrapper.setBdExpressAd(baiduInterstitialAd);
        baiduInterstitialAd.load();
    }

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void prepareAdActivity(Activity activity) {
    }

    /**
     * Maps an install key, the package name in this file's callers, to the AdInfo waiting for an
     * install report. It stays null until the first registration.
     */
    private static HashMap<String, AdInfo> pendingInstallAds;

    public static void registerInstallListener(String adKey, AdInfo adInfo) {
        // Empty keys and null ads are ignored, so they never enter the map.
        if (TextUtils.isEmpty(adKey) || adInfo == null) {
            return;
        }
        // The map is created on first use. HashMap is not synchronized.
        if (pendingInstallAds == null) pendingInstallAds = new HashMap<String, AdInfo>();
        BLogger.d("UAD_LOG", "添加进SSP安装监听队列 %s", adKey);
        // A second put with an equal key replaces the earlier ad.
        pendingInstallAds.put(adKey, adInfo);
    }

    /**
     * Removes the ad stored under the key, so only the first install report for a key returns
     * true. Later calls, an empty or null map, or an unknown key return false. ordersId is passed
     * to the report unchanged.
     */
    public static boolean reportInstall(String adKey, int ordersId) {
        if (pendingInstallAds != null && !pendingInstallAds.isEmpty()) {
            AdInfo adInfo = pendingInstallAds.remove(adKey);
            if (adInfo != null) {
                BLogger.d("UAD_LOG", "安装SSP广告事件上报 %s", adKey);
                AdEventReporter.reportInstallFinish(adInfo, ordersId);
                return true;
            }
        }
        return false;
    }

    /**
     * 竞价失败上报
     */
    public static void sendLossNotification(long slotId, Object winAd, Object lossAd, int reason) {
        // Tells the SDK that its ad lost a bid. The branch is chosen by ad type, and price, adn
        // and bid type are taken from the winner. Prices are sent in hundredths of the cpm, so a
        // winner cpm of "6.5" becomes 650. Any exception, including a cast that does not fit, ends
        // in the catch, which logs and reports a bidding error instead of notifying the SDK.
        try {
            // Defaults used when the winner gives no data: adn "1" and an empty bid type, which
            // buildBiddingParams turns into bid_t 4.
            String adn = "1";
            String bidType = "";
            if (winAd instanceof UnionRewardVideoAd || lossAd instanceof UnionRewardVideoAd) {
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    int originPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().getSlotId());
                    // A winner cpm of exactly "1" is replaced by the slot's lowest cpm from the
                    // ADX manager, so a lowest cpm of 8 gives 800, while a cpm of "12.5" gives
                    // 1250.
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winAd).getAdInfo().getCpm()) ? originPrice + "" : ((UnionRewardVideoAd) winAd).getAdInfo().getCpm()) * 100;
                    bidType = ((UnionRewardVideoAd) winAd).getAdInfo().getWfSwitch();
                    String source = ((UnionRewardVideoAd) winAd).getAdInfo().getAdSource();
                    BiddingReportData reportData = BiddingReportBuilder.buildLossReport("ssp", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
                    // When the report builder names a source, its report cpm replaces the price
                    // and is written back to the losing ad's cpm, along with that source. A report
                    // cpm of 9.0 gives 900 and "9.0". The source then also sets the adn code.
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        reportPrice = reportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) lossAd).getAdInfo().setCpm("" + (reportPrice / 100));
                        ((UnionRewardVideoAd) lossAd).getAdInfo().setBiddingReportSource(reportData.getSource());
                        source = reportData.getSource();
                    }
                    adn = toAdnCode(source);
                    // After logging, the notice goes to the loser's SDK reward object through a
                    // RewardVideoAdWrapper cast, with reason 203 and a listener that ignores the
                    // result.
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification reportPrice=%.2f adn=%s", reportPrice, adn);
                    ((RewardVideoAdWrapper) lossAd).getBdRewardAd().biddingFail(buildBiddingParamsWithReason(reportPrice, adn, bidType, 203), createBiddingListener());
                    AdEventReporter.reportBiddingResult("ssp",
                            slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
                } else if (winAd == null && lossAd != null) {
                    // With no winner, the price is the slot's average cpm times 100, with adn
                    // "10", an empty bid type and reason 201.
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendLossNotification avgCpm=%.2f win_bidder=onLine", reportPrice);
                    ((RewardVideoAdWrapper) lossAd).getBdRewardAd().biddingFail(buildBiddingParamsWithReason(reportPrice, "10", "", 201), createBiddingListener());
                    AdEventReporter.reportBiddingResult("ssp", slotId, null, lossAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionSplashAd || lossAd instanceof UnionSplashAd) {
                // Splash losses start from the slot average and switch to the winner's cpm, bid
                // type and source when a winning splash with AdInfo is given. lossAdInfo holds
                // that winner's AdInfo and stays null otherwise.
                double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                AdInfo lossAdInfo = null;
                if (winAd instanceof UnionSplashAd) {
                    if (winAd != null && ((UnionSplashAd)winAd).getAdInfo() != null) {
                        lossAdInfo = ((UnionSplashAd) winAd).getAdInfo();
                        reportPrice = Double.parseDouble(lossAdInfo.getCpm()) * 100;
                        bidType = lossAdInfo.getWfSwitch();
                        adn = toAdnCode(lossAdInfo.getAdSource());
                    }
                }
                // The loser is cast to UnionSplashAd and its SDK splash object receives reason
                // 203.
                BLogger.d("UAD_BIDDING_LOG", "SSP开屏 sendLossNotification reportPrice=%.2f", reportPrice);
                ((UnionSplashAd) lossAd).getBdSplashAd().biddingFail(buildBiddingParamsWithReason(reportPrice, adn, bidType, 203), createBiddingListener());
                AdEventReporter.reportBiddingResult("ssp",
                        slotId, lossAdInfo, lossAd, "third_bidding_loss");
            } else if (winAd instanceof UnionInteractionAd || lossAd instanceof UnionInteractionAd) {
                // winAd is dereferenced before any null check, so this branch needs a non-null
                // winner with ad info. Otherwise the NullPointerException reaches the outer catch
                // and Baidu gets no loss notice.
                double reportPrice = Double.parseDouble(((UnionInteractionAd) winAd).getAdInfo().getCpm()) * 100;
                BLogger.d("UAD_BIDDING_LOG", "SSP插屏 sendLossNotification reportPrice=%.2f", reportPrice);
                // The bid type and adn come from the winner only when it is an interaction ad with
                // AdInfo; otherwise the defaults from the start of the method stay.
                if (winAd instanceof UnionInteractionAd) {
                    if (winAd != null && ((UnionInteractionAd) winAd).getAdInfo() != null) {
                        bidType = ((UnionInteractionAd) winAd).getAdInfo().getWfSwitch();
                        adn = toAdnCode(((UnionInteractionAd) winAd).getAdInfo().getAdSource());
                    }
                }
                ((UnionInteractionAd) lossAd).getBdExpressInterstitialAd().biddingFail(buildBiddingParamsWithReason(reportPrice, adn, bidType, 203), createBiddingListener());
                AdEventReporter.reportBiddingResult("ssp",
                        slotId, ((UnionInteractionAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
            } else if (winAd instanceof UnionFeedAd || lossAd instanceof UnionFeedAd) {
                // Feed losses take the price from the winner's cpm and notify whichever of the
                // loser's two SDK feed objects is present, the native one first.
                double reportPrice = Double.parseDouble(((UnionFeedAd) winAd).getAdInfo().getCpm()) * 100;
                BLogger.d("UAD_FEED_LOG", "ssp信息流 sendLossNotification reportPrice=%.2f", reportPrice);
                if (winAd instanceof UnionFeedAd) {
                    if (winAd != null && ((UnionFeedAd) winAd).getAdInfo() != null) {
                        bidType = ((UnionFeedAd) winAd).getAdInfo().getWfSwitch();
                        adn = toAdnCode(((UnionFeedAd) winAd).getAdInfo().getAdSource());
                    }
                }
                if (((UnionFeedAd) lossAd).getSspFeedAd() != null)
                    ((UnionFeedAd) lossAd).getSspFeedAd().biddingFail(buildBiddingParamsWithReason(reportPrice, adn, bidType, 203), createBiddingListener());
                else if (((UnionFeedAd) lossAd).getSspExpressFeedAd() != null)
                    ((UnionFeedAd) lossAd).getSspExpressFeedAd().biddingFail(buildBiddingParamsWithReason(reportPrice, adn, bidType, 203), createBiddingListener());
                AdEventReporter.reportBiddingResult("ssp",
                        slotId, ((UnionFeedAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");
            } else if (winAd instanceof UnionFullScreenVideoAd || lossAd instanceof UnionFullScreenVideoAd) {
                // Full-screen losses start from the cached cpm, raise it to the winner's cpm when
                // that is higher, and fall back to the slot average when the result is not
                // positive. For example, a cached 3.0 and a winner cpm of "5.2" give 520.
                double reportPrice = AdCacheManager.getCachedCpm() * 100;
                String fullBidType = "";
                String fullAdn = "10";
                AdInfo lossAdInfo = null;
                if (winAd instanceof UnionFullScreenVideoAd) {
                    if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                        lossAdInfo = ((UnionFullScreenVideoAd) winAd).getAdInfo();
                        if (reportPrice < Double.parseDouble(lossAdInfo.getCpm()) * 100) {
                            reportPrice = Double.parseDouble(lossAdInfo.getCpm()) * 100;
                        }
                        fullBidType = lossAdInfo.getWfSwitch();
                        fullAdn = toAdnCode(lossAdInfo.getAdSource());
                    }
                }
                if (reportPrice <= 0) reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                BLogger.d("UAD_FULL_LOG", "ssp full sendLossNotification reportPrice=%.2f", reportPrice);
                // The loser must be an AdWrapper. The first non-null SDK object among express,
                // native, splash and feed receives the notice.
                if (((AdWrapper)lossAd).getBdExpressAd() != null) {
                    ((AdWrapper)lossAd).getBdExpressAd().biddingFail(buildBiddingParamsWithReason(reportPrice, fullAdn, fullBidType, 203), createBiddingListener());
                } else if (((AdWrapper)lossAd).getBdNativeAd() != null) {
                    ((AdWrapper)lossAd).getBdNativeAd().biddingFail(buildBiddingParamsWithReason(reportPrice, fullAdn, fullBidType, 203), createBiddingListener());
                } else if (((AdWrapper)lossAd).getBdSplashAd() != null) {
                    ((AdWrapper)lossAd).getBdSplashAd().biddingFail(buildBiddingParamsWithReason(reportPrice, fullAdn, fullBidType, 203), createBiddingListener());
                } else if (((AdWrapper)lossAd).getBdFeedAd() != null) {
                    ((AdWrapper)lossAd).getBdFeedAd().biddingFail(buildBiddingParamsWithReason(reportPrice, fullAdn, fullBidType, 203), createBiddingListener());
                }
                // Without a winner AdInfo, a new one carries the reported price back as cpm, so
                // 520 becomes "5.2".
                if(lossAdInfo == null) {
                    lossAdInfo = new AdInfo();
                    lossAdInfo.setCpm(""+(reportPrice/100));
                }
                AdEventReporter.reportBiddingResult("ssp",slotId,lossAdInfo,lossAd,"third_bidding_loss");
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "sendLossNotification error=%s", e.getMessage());
            AdEventReporter.reportBiddingError("ssp", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Maps a source name to the adn string sent to the SDK: "tt" to "1", "gdt" to "2", "ks" to
     * "3", "ssp" to "9", and anything else, null included, to "10". The result is always numeric,
     * which buildBiddingParams needs when it parses it.
     */
    private static String toAdnCode(String source) {
        return "tt".equals(source) ? "1"
                : "gdt".equals(source) ? "2"
                : "ks".equals(source) ? "3"
                : "ssp".equals(source) ? "9" : "10";
    }

    /**
     * 竞价成功上报
     */
    public static void sendWinNotification(long slotId, Object winAd, Object secondAd) {
        // Tells the winning SDK ad the runner-up's price. The reward branch only needs the winner
        // to be a reward ad; every other branch needs both ads of the same type. adn defaults to
        // "10" and the bid type to empty when the second ad gives nothing. Exceptions are reported
        // as bidding errors.
        try {
            String adn = "10";
            String bidType = "";
            if (winAd instanceof UnionRewardVideoAd) {
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP sendWinNotification setBidEcpm=%d", ((UnionRewardVideoAd) winAd).getAdInfo().getEcpm());
                    double reportPrice;
                    // With a second reward ad, the price follows the loss rules: a cpm of "1" uses
                    // the lowest cpm, and a report builder source overrides it and is written
                    // back. Without one, the slot average times 100 is used.
                    if (secondAd != null && secondAd instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) secondAd).getAdInfo() != null) {
                        int originPrice = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) secondAd).getAdInfo().getSlotId());
                        reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) secondAd).getAdInfo().getCpm()) ? originPrice + "" : ((UnionRewardVideoAd) secondAd).getAdInfo().getCpm()) * 100;
                        BiddingReportData reportData = BiddingReportBuilder.buildWinReport("ssp", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) secondAd);
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            reportPrice = reportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) secondAd).getAdInfo().setCpm("" + (reportPrice / 100));
                            ((UnionRewardVideoAd) secondAd).getAdInfo().setBiddingReportSource(reportData.getSource());
                        }
                        adn = toAdnCode(((UnionRewardVideoAd) secondAd).getAdInfo().getAdSource());
                        bidType = ((UnionRewardVideoAd) secondAd).getAdInfo().getWfSwitch();
                    } else {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    ((RewardVideoAdWrapper) winAd).getBdRewardAd().biddingSuccess(buildBiddingParams(reportPrice, adn, bidType), createBiddingListener());
                    AdEventReporter.reportBiddingResult("ssp",
                            slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), secondAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionSplashAd && secondAd instanceof UnionSplashAd) {
                if (winAd != null && ((UnionSplashAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP开屏  sendWinNotification setBidEcpm=%d", ((UnionSplashAd) winAd).getAdInfo().getEcpm());
                    if (secondAd != null && ((UnionSplashAd)secondAd).getAdInfo() != null) {
                        bidType = ((UnionSplashAd) secondAd).getAdInfo().getWfSwitch();
                        adn = toAdnCode(((UnionSplashAd) secondAd).getAdInfo().getAdSource());
                    }
                    // These branches use the second ad's integer ecpm as it is, not cpm times 100.
                    // For an ad priced from an ECPM level of 1234, ecpm 1234 equals cpm "12.34"
                    // times 100.
                    double reportPrice = ((UnionSplashAd) secondAd).getAdInfo().getEcpm();
                    ((UnionSplashAd) winAd).getBdSplashAd().biddingSuccess(buildBiddingParams(reportPrice, adn, bidType), createBiddingListener());
                    AdEventReporter.reportBiddingResult("ssp",
                            slotId, ((UnionSplashAd) winAd).getAdInfo(), secondAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionInteractionAd && secondAd instanceof UnionInteractionAd) {
                if (winAd != null && ((UnionInteractionAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "SSP插屏  sendWinNotification setBidEcpm=%d", ((UnionInteractionAd) winAd).getAdInfo().getEcpm());
                    if (secondAd != null && ((UnionInteractionAd)secondAd).getAdInfo() != null) {
                        bidType = ((UnionInteractionAd) secondAd).getAdInfo().getWfSwitch();
                        adn = toAdnCode(((UnionInteractionAd) secondAd).getAdInfo().getAdSource());
                    }
                    double reportPrice = ((UnionInteractionAd) secondAd).getAdInfo().getEcpm();
                    ((UnionInteractionAd) winAd).getBdExpressInterstitialAd().biddingSuccess(buildBiddingParams(reportPrice, adn, bidType), createBiddingListener());
                    AdEventReporter.reportBiddingResult("ssp",
                            slotId, ((UnionInteractionAd) winAd).getAdInfo(), secondAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionFeedAd && secondAd instanceof UnionFeedAd) {
                if (winAd != null && ((UnionFeedAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_FEED_LOG", "ssp feed sendWinNotification setBidEcpm=%d", ((UnionFeedAd) winAd).getAdInfo().getEcpm());
                    if (secondAd != null && ((UnionFeedAd)secondAd).getAdInfo() != null) {
                        bidType = ((UnionFeedAd) secondAd).getAdInfo().getWfSwitch();
                        adn = toAdnCode(((UnionFeedAd) secondAd).getAdInfo().getAdSource());
                    }
                    double reportPrice = ((UnionFeedAd) secondAd).getAdInfo().getEcpm();
                    // Notifies the winner's native SDK feed object when present, otherwise the
                    // express one.
                    if (((UnionFeedAd) winAd).getSspFeedAd() != null)
                        ((UnionFeedAd) winAd).getSspFeedAd().biddingSuccess(buildBiddingParams(reportPrice, adn, bidType), createBiddingListener());
                    else if (((UnionFeedAd) winAd).getSspExpressFeedAd() != null)
                        ((UnionFeedAd) winAd).getSspExpressFeedAd().biddingSuccess(buildBiddingParams(reportPrice, adn, bidType), createBiddingListener());
                    AdEventReporter.reportBiddingResult("ssp",
                            slotId, ((UnionFeedAd) winAd).getAdInfo(), secondAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionFullScreenVideoAd && secondAd instanceof UnionFullScreenVideoAd) {
                if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                    BLogger.d("UAD_FULL_LOG", "ssp full sendWinNotification setBidEcpm=%d", ((UnionFullScreenVideoAd) winAd).getAdInfo().getEcpm());
                    if (secondAd != null && ((UnionFullScreenVideoAd)secondAd).getAdInfo() != null) {
                        bidType = ((UnionFullScreenVideoAd) secondAd).getAdInfo().getWfSwitch();
                        adn = toAdnCode(((UnionFullScreenVideoAd) secondAd).getAdInfo().getAdSource());
                    }
                    double reportPrice = ((UnionFullScreenVideoAd) secondAd).getAdInfo().getEcpm();
                    // The winner is cast to AdWrapper, and the first non-null SDK object among
                    // express, native, splash and feed gets the success notice.
                    if (((AdWrapper)winAd).getBdExpressAd() != null)
                        ((AdWrapper)winAd).getBdExpressAd().biddingSuccess(buildBiddingParams(reportPrice, adn, bidType), createBiddingListener());
                    else if (((AdWrapper)winAd).getBdNativeAd() != null)
                        ((AdWrapper)winAd).getBdNativeAd().biddingSuccess(buildBiddingParams(reportPrice, adn, bidType), createBiddingListener());
                    else if (((AdWrapper)winAd).getBdSplashAd() != null)
                        ((AdWrapper)winAd).getBdSplashAd().biddingSuccess(buildBiddingParams(reportPrice, adn, bidType), createBiddingListener());
                    else if (((AdWrapper)winAd).getBdFeedAd() != null)
                        ((AdWrapper)winAd).getBdFeedAd().biddingSuccess(buildBiddingParams(reportPrice, adn, bidType), createBiddingListener());
                    AdEventReporter.reportBiddingResult("ssp",
                            slotId, ((UnionFullScreenVideoAd) winAd).getAdInfo(), secondAd, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            AdEventReporter.reportBiddingError("ssp", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Builds the ordered parameter map for biddingSuccess and biddingFail. ecpm is the price
     * truncated to int, so 1234.9 gives 1234; adn is parsed to an Integer; ad_time is the current
     * time in seconds.
     */
    private static LinkedHashMap<String, Object> buildBiddingParams(double price, String adn, String bidType) {
        LinkedHashMap<String, Object> biddingParams = new LinkedHashMap<>();
        biddingParams.put("ecpm", (int) price);
        biddingParams.put("adn", Integer.valueOf(adn));
        biddingParams.put("ad_time", System.currentTimeMillis() / 1000);
        // bid_t is 3 for bid type "2", 2 for "1", and 4 for anything else, including an empty or
        // null type.
        int biddingTime = 4;
        if (!TextUtils.isEmpty(bidType)) {
            if ("2".equals(bidType)) {
                biddingTime = 3;
            } else if ("1".equals(bidType)) {
                biddingTime = 2;
            } else {
                biddingTime = 4;
            }
        }
        biddingParams.put("bid_t", biddingTime);
        return biddingParams;
    }

    /**
     * Adds the reason code to the base map; this file passes 203 when a winner is known and 201 in
     * the no-winner reward case.
     */
    private static LinkedHashMap<String, Object> buildBiddingParamsWithReason(double price, String adn, String bidType, int reason) {
        LinkedHashMap<String, Object> biddingParams = buildBiddingParams(price, adn, bidType);
        biddingParams.put("reason", reason);
        return biddingParams;
    }

    /**
     * Returns a listener that ignores the SDK's bidding result, so the outcome of a notice is
     * never checked or reported.
     */
    private static BiddingListener createBiddingListener() {
        return new BiddingListener() {
            @Override
            public void onBiddingResult(boolean success, String msgInfo, HashMap<String, Object> biddingParameters) {
            }
        };
    }

    /**
     * Static values attached to reward video requests as custom extensions A and B. Both start
     * empty and, within this class, are only changed by reportEcpm.
     */
    public static String dspCode = "";
    public static String ecpm = "";

    /**
     * Updates both static fields from the ad and logs them. The log line reads the ad's unit id
     * and cpm, so adInfo must be non-null.
     */
    public static void reportEcpm(final AdInfo adInfo) {
        updateDspCode(adInfo);
        updateEcpmValue(adInfo);
        BLogger.d("UAD_LOG", "百度上报的dsp=%s ecpm=%s unitId=%s cpm=%s", dspCode, ecpm, adInfo.getUnitId(), adInfo.getCpm());
    }

    private static void updateEcpmValue(final AdInfo adInfo) {
        try {
            // Converts the cpm string to hundredths and truncates: "12.345" gives 1234.5 and then
            // "1234". A null or non-numeric cpm is swallowed, and the previous value stays.
            ecpm = "" + ((int) (Double.parseDouble(adInfo.getCpm()) * 100));
        } catch (Exception e) {
        }
    }

    /**
     * Maps the ad source to a dsp code: "tt" 1, "ssp" 2, "gdt" 3, "ks" 4, anything else 5. This
     * table differs from toAdnCode's, and a null adInfo leaves dspCode unchanged.
     */
    public static void updateDspCode(final AdInfo adInfo) {
        if (adInfo != null) {
            if ("tt".equals(adInfo.getAdSource())) {
                dspCode = "1";
            } else if ("ssp".equals(adInfo.getAdSource())) {
                dspCode = "2";
            } else if ("gdt".equals(adInfo.getAdSource())) {
                dspCode = "3";
            } else if ("ks".equals(adInfo.getAdSource())) {
                dspCode = "4";
            } else {
                dspCode = "5";
            }
        }
    }

    /**
     * Requests template feed ads for the listener path and returns them all as FeedAdImpl objects
     * in one onLoad call. It needs initSdk's success callback to have run; the precheck gives the
     * listener 60006 and reports 60006 or 60001 like the RewardAdConfig loaders. Failures go to
     * the fallback handler first and are reported as load errors only for direct requests.
     */
    public static void loadExpressFeedList(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdFallbackHandler fallback, final String requestTag, final boolean isBuff) {
        if (unionAdSlot == null || !sdkInitialized) {
            if (listener != null)
                listener.onError(60006, "请求ssp信息流广告错误");
            if (isBuff) {
                AdErrorReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", !sdkInitialized ? 60006 : 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(unionAdSlot == null ? 0 : unionAdSlot.getSlotId(), "ssp", !sdkInitialized ? 60006 : 60001, "");
            }
            BLogger.e("UAD_LOG", "sspFull 请求ssp全屏信息流广告错误%d isBuff:%b", 60006, isBuff);
            return;
        }
        AdEventReporter.reportRequestBuffered(unionAdSlot, "ssp", isBuff);
        BLogger.d("UAD_FEED_LOG", "请求ssp信息流广告 unitId = %s expressViewWidth=%.2f", unionAdSlot.getUnitId(), unionAdSlot.getExpressViewWidth());
        BaiduNativeManager mBaiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), unionAdSlot.getUnitId());
        RequestParameters requestParameters = new RequestParameters.Builder().build();
        mBaiduNativeManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
            @Override
            //请求失败的回调函数
            public void onNativeFail(int reason, String message, ExpressResponse nativeResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败%d  msg: %s isBuff:%b", reason, message, isBuff);
                    // The fallback gets the next attempt while it is not exhausted; otherwise the
                    // listener receives the SDK's code and message. Exceptions in this routing are
                    // swallowed.
                    if (fallback != null && !fallback.isExhausted()) {
                        fallback.start("ssp");
                    } else {
                        if (listener != null) listener.onError(reason, message);
                    }
                    if (!isBuff) {
                        AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, reason + ":" + message);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNoAd(int reason, String message, ExpressResponse expressResponse) {
                try {
                    BLogger.e("UAD_FEED_LOG", "请求ssp模板信息流广告失败 %d msg: %s isBuff:%b ", reason, message, isBuff);
                    if (fallback != null && !fallback.isExhausted()) {
                        fallback.start("ssp");
                    } else {
                        if (listener != null) listener.onError(reason, message);
                    }
                    if (!isBuff) {
                        AdEventReporter.reportLoadError(unionAdSlot, "ssp", 60007, reason + ":" + message);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            //信息流资源加载成功的回调函数
            public void onNativeLoad(List<ExpressResponse> lists) {
                // A null or empty list is handled like a failure with code -1 and a 60008 slot
                // report.
                if (lists == null || lists.size() == 0) {
                    if (fallback != null && !fallback.isExhausted()) {
                        fallback.start("ssp");
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求SSP信息流模版广告无返回数据");
                        }
                    }
                    AdEventReporter.reportErrorBySlotId(unionAdSlot.getSlotId(), "ssp", 60008, "");
                    BLogger.e("UAD_FEED_LOG", "请求SSP信息流模版广告无返回数据");
                    return;
                }
                List<UnionFeedAd> nativeADs = new ArrayList<>();
                for (int i = 0; i < lists.size(); i++) {
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), lists.get(i));
                    adInfo.setPlacementId(requestTag);
                    adInfo.setAppInfo(unionAdSlot.getAppInfo());
                    adInfo.setWebInfo(unionAdSlot.getWebInfo());
                    adInfo.setTemplate(unionAdSlot.getTemplate());
                    adInfo.setExpressViewWidth(unionAdSlot.getExpressViewWidth());
                    adInfo.setExpressViewHeight(unionAdSlot.getExpressViewHeight());
                    try {
                        // Per-response pricing: Wf_switch "2" turns a level of "720" into ecpm 720
                        // and cpm "7.20"; otherwise the slot cpm is copied.
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.setEcpm(Integer.parseInt(lists.get(i).getECPMLevel()));
                            adInfo.setCpm(String.format("%.2f", Float.parseFloat(lists.get(i).getECPMLevel()) / 100).replace(",", "."));
                            adInfo.setEcpmLevel(lists.get(i).getECPMLevel());
                        } else {
                            adInfo.setCpm(unionAdSlot.getCpm());
                        }
                    } catch (Exception e) {
                        BLogger.d("UAD_FEED_LOG", "FeedAd ssp cpm error:%s", e.getMessage());
                    }
                    adInfo.setWfSwitch(unionAdSlot.getWf_switch());
                    adInfo.setWfSort(unionAdSlot.getWf_sort());
                    adInfo.setValidTime(unionAdSlot.getValid_time());
                    adInfo.setRetryCount(unionAdSlot.getRty_cn());
                    // Each response gets its own FeedAdImpl carrying isBuff and the slot.
                    // reportCached is sent per ad only when the request is not buffered, after the
                    // fetch duration is cleared.
                    FeedAdImpl adImpl = new FeedAdImpl(lists.get(i), adInfo, isBuff, unionAdSlot);
                    if (listener != null) nativeADs.add(adImpl);
                    AdEventReporter.reportAdLoaded(adInfo);
                    adInfo.setFetchDuration(0);
                    if (!isBuff) {
                        AdEventReporter.reportCached(adInfo);
                    }
                    BLogger.d("UAD_FEED_LOG", "请求SSP信息流模版广告成功:%s", adInfo.getCpm());
                }
                if (listener != null) listener.onLoad(nativeADs);
            }

            // The video download and landing-page callbacks take no action here.
            @Override
            public void onVideoDownloadSuccess() {
            }

            @Override
            public void onVideoDownloadFailed() {
            }

            @Override
            public void onLpClosed() {
            }
        });
    }

}
