/*
 * Wraps the AnyThink SDK for the union ad layer. It covers a one-time init, loading and showing
 * rewarded videos and full-screen interstitials, and win or loss notices after bidding. initSdk
 * must succeed first, because both load methods check the shared static sdkInitialized flag and
 * fail at once when it is false. Each load creates a wrapper and attaches an anonymous listener.
 * Once the ad loads, that listener fills an AdInfo from the slot and the SDK's top ad, then hands
 * the wrapper either to the config's task chain or to the config's listener. Afterwards the show
 * methods play a ready ad, and sendWinNotification and sendLossNotification pass a price to the
 * SDK's ADX handler and report the bidding result.
 */
package com.lannevel.union.sdk.anythink;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATUserDeviceInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.basead.adx.api.ATAdxSetting;
import com.anythink.core.basead.adx.api.IATAdxHandler;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdWrapper;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdDuplicateChecker;
import com.lannevel.union.sdk.bidding.AdImpressionTracker;
import com.lannevel.union.sdk.bidding.BiddingReportBuilder;
import com.lannevel.union.sdk.hz.ExposureRecorder;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * AnyThink（tpo）SDK 加载广告工具类
 */

public class AnythinkAdHelper {

    /**
     * Set to true only after ATSDK.init and ATSDK.start return without throwing, and never reset
     * to false here. Later initSdk calls therefore do nothing, and both load methods refuse to run
     * while it is false.
     */
    private static boolean sdkInitialized = false;

    /**
     * Expects appId packed as appid&appkey. A null or empty string, a split that does not give
     * exactly two parts, or an empty half leaves the SDK uninitialized and reports nothing.
     * Example: "abc&xyz" gives appid "abc" and appkey "xyz". "abc&" splits into one element
     * because Java drops trailing empty strings, so nothing happens. "&xyz" gives two parts but
     * fails the empty check. isBidding is not read.
     */
    public static void initSdk(Context context, String appId, boolean isBidding) {
        // Stays empty when the exception has no message, so the failure report then carries an
        // empty reason.
        String errorMsg = "";
        try {
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            // After one success this check turns later calls into no-ops. A thrown exception
            // leaves the flag false, so the next call tries again.
            if (!sdkInitialized) {
                //appid&appkey
                String[] ids = appId.split("&");
                if (ids != null && ids.length == 2) {
                    String appid = ids[0];
                    String appkey = ids[1];
                    if (!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(appkey)) {
                        // The personalized ad status is set to 2, and the OAID and IMEI from
                        // GlobalConfig are handed to the SDK, all before ATSDK.init is called.
                        ATSDK.setPersonalizedAdStatus(2);
                        ATUserDeviceInfo userDeviceInfo = new ATUserDeviceInfo();
                        userDeviceInfo.setDevOaid(GlobalConfig.getOAID());
                        userDeviceInfo.setDevImei(GlobalConfig.getImei());
                        ATSDK.setATUserDeviceInfo(userDeviceInfo);
                        // When the ADX manager forbids permissions, the listed device fields are
                        // excluded from upload. This also happens before init.
                        if (AdTool.getAdTool().getAdxManager().isForbidPerm()) {
                            ATSDK.deniedUploadDeviceInfo("android_id", "model", "mac", "imei", "oaid");
                        }
                        ATSDK.init(context, appid, appkey);
                        ATSDK.start();

                        // Success is recorded and reported as init result 1 only after start
                        // returns. The catch below reports 0 together with the exception message.
                        sdkInitialized = true;
                        AdEventReporter.reportInitResult("tpo", 1, "");
                        BLogger.d("UAD_LOG", "anythink tpoSDK初始化成功", true);
                    }
                }
            }
        } catch (Exception e) {
            errorMsg = e.getMessage() != null ? e.getMessage() : errorMsg;
            AdEventReporter.reportInitResult("tpo", 0, errorMsg);
            BLogger.e("UAD_LOG", "anythink tpo初始化失败:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Requests one rewarded video for adSlot and returns nothing; the outcome arrives only through
     * the listener attached below. config.enabled decides two things: which reporter receives
     * errors (AdErrorReporter when true, AdEventReporter when false), and whether a loaded ad goes
     * to config.taskInfo or to config.rewardListener. A null config ends the call with no report
     * at all.
     */
    public static void loadRewardVideo(final UnionAdSlot adSlot, final RewardAdConfig config) {
        if (config == null) {
            return;
        }
        // With no slot or no initialized SDK, the reward listener always gets 60006. The reported
        // code is 60006 when the SDK is uninitialized and 60001 when only the slot is missing.
        // Slot id 0 is reported when adSlot is null.
        if (adSlot == null || !sdkInitialized) {
            if (config.rewardListener != null) {
                config.rewardListener.onError(60006, "请求tpo激励视频广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0L, "tpo", sdkInitialized ? 60001 : 60006, "");
            } else {
                AdEventReporter.reportErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0L, "tpo", sdkInitialized ? 60001 : 60006, "");
            }
            BLogger.e("UAD_LOG", "anythink 请求tpo激励视频广告错误60006", true);
            return;
        }
        // Each request asks the slot for exactly one ad.
        adSlot.setAdCount(1);
        BLogger.d("UAD_LOG", "anythink 请求tpo激励视频广告 unitId=" + adSlot.getUnitId());
        // The request is reported before the ad object exists, with config.enabled passed through.
        AdEventReporter.reportRequestBuffered(adSlot, "tpo", config.enabled);
        // The wrapper starts with no ad; the SDK ad is set on it just before load. Every callback
        // below closes over this one wrapper, so they all read the AdInfo that the load callback
        // stores.
        final RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(null, "tpo");
        ATAdxSetting mAtAdxSetting = ATAdxSetting.getInstance();
        // Puts the ADX setting into network mode for this unit id before the ad object is created.
        mAtAdxSetting.openAdxNetworkMode(adSlot.getUnitId());
        // If there is no current non-ad activity, nothing is created or loaded, and this method
        // invokes no task or listener callback.
        if (UnionActivityUtils.getInstance().getCurrentNotAdActivity() != null) {
            final ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId());
            rewardVideoAd.setAdListener(new ATRewardVideoListener() {

                // Stamped at play start and read on close to compute the on-screen duration.
                private long playStartTime = 0;
                // Limits the download-click report and the install listener to the first click on
                // this ad, however many clicks follow.
                public boolean clicked = false;

                // A load is accepted only when checkAdStatus reports a top ad. Otherwise the else
                // branch treats it as an empty fill with code 60008.
                @Override
                public void onRewardedVideoAdLoaded() {
                    BLogger.d("UAD_LOG", "anythink tpo激励广告加载成功");
                    if (rewardVideoAd != null && rewardVideoAd.checkAdStatus() != null && rewardVideoAd.checkAdStatus().getATTopAdInfo() != null) {
                        // AdInfo.create receives the SDK ad that was set on the wrapper before
                        // load, so the info describes this exact ad object.
                        AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), rewardVideoAdWrapper.getAd());
                        adInfo.setPlacementId(config.placementId);
                        adInfo.setAppInfo(adSlot.getAppInfo());
                        adInfo.setWebInfo(adSlot.getWebInfo());
                        try {
                            // With wf_switch "2" the price comes from the SDK's top ad. Example:
                            // eCPM 5.678 gives ecpm 567 (times 100, truncated) and cpm "5.68". The
                            // replace turns a locale comma into a dot. Any other wf_switch copies
                            // the slot's configured cpm.
                            if ("2".equals(adSlot.getWf_switch())) {
                                adInfo.setEcpm((int) (rewardVideoAd.checkAdStatus().getATTopAdInfo().getEcpm() * 100));
                                adInfo.setCpm(String.format("%.2f", (float) rewardVideoAd.checkAdStatus().getATTopAdInfo().getEcpm()).replace(",","."));
                            } else {
                                adInfo.setCpm(adSlot.getCpm());
                            }
                            // The request id is taken in every wf_switch mode here. If reading the
                            // price throws first, the id stays unset.
                            adInfo.setRequestId(rewardVideoAd.checkAdStatus().getATTopAdInfo().getRequestId());
                        } catch (Exception e) {
                            BLogger.e("UAD_LOG", "anythink setCpm error:" + e.getMessage());
                        }
                        adInfo.setWfSwitch(adSlot.getWf_switch());
                        adInfo.setWfSort(adSlot.getWf_sort());
                        adInfo.setValidTime(adSlot.getValid_time());
                        // Fetch duration is the current time minus the slot's fetch start; a start
                        // of 1000 ms and a load at 1850 ms give 850. It is zeroed after the loaded
                        // report, so later reports from this AdInfo carry 0.
                        adInfo.setFetchDuration((System.currentTimeMillis() - adSlot.getStartFetchTime()));
                        adInfo.setReqCount(adSlot.getReq_count());
                        adInfo.setRetryCount(adSlot.getRty_cn());
                        adInfo.setForce(adSlot.isIs_force());
                        adInfo.setAdOnlineStatus(adSlot.getAd_online_staus());
                        rewardVideoAdWrapper.setAdInfo(adInfo);
                        // Checks this ad against ads already held for the slot. A match only
                        // blocks the ad when config.enabled is true.
                        boolean hasCache = AdDuplicateChecker.isDuplicate(adSlot.getSlotId(), rewardVideoAdWrapper.getAd());
                        // A duplicate is dropped before any loaded report. The task gets 60007 and
                        // moves to the next network when handleError returns false. Without a
                        // task, no listener is called.
                        if (config.enabled && hasCache) {
                            BLogger.d("UAD_LOG", "请求tpo激励视频广告成功、存在相同的物料，不做缓存");
                            AdEventReporter.reportDuplicate(adInfo);
                            if (config.taskInfo != null) {
                                if (!config.taskInfo.handleError(60007, "请求tpo激励视频广告成功、存在相同的物料，不做缓存")) {
                                    config.taskInfo.loadNext("tpo");
                                }
                            }
                            return;
                        }
                        // Every kept ad is reported as loaded. The cached report is sent here only
                        // when config.enabled is false.
                        AdEventReporter.reportAdLoaded(adInfo);
                        adInfo.setFetchDuration(0);
                        if (!config.enabled) {
                            AdEventReporter.reportCached(adInfo);
                        }

                        BLogger.d("UAD_LOG", "anythink 请求tpo激励视频广告成功", !config.enabled);
                        // The task receives the ad only when config.enabled is true. In every
                        // other case the reward listener gets it, even if a task exists.
                        if (config.taskInfo != null && config.enabled) {
                            config.taskInfo.onAdLoaded(rewardVideoAdWrapper);
                        } else {
                            if (config.rewardListener != null) {
                                config.rewardListener.onLoad(rewardVideoAdWrapper);
                            }
                        }
                    } else {
                        // A task with sources left moves on to the next network. With no task,
                        // or an exhausted one, the listener gets -1.
                        if (config.taskInfo != null && !config.taskInfo.isExhausted()) {
                            config.taskInfo.loadNext("tpo");
                        } else {
                            if (config.rewardListener != null) {
                                config.rewardListener.onError(-1, "请求tpo激励视频广告无返回数据");
                            }
                        }
                        // The 60008 empty-fill report is sent after the routing above, through the
                        // reporter that config.enabled selects.
                        if (config.enabled) {
                            AdErrorReporter.reportErrorBySlotId(adSlot.getSlotId(), "tpo", 60008, "");
                        } else {
                            AdEventReporter.reportErrorBySlotId(adSlot.getSlotId(), "tpo", 60008, "");
                        }

                        BLogger.e("UAD_LOG", "anythink 请求TPO激励视频广告无返回数据");
                    }
                }

                // A load failure is reported as 60007 with the SDK's full error text. The SDK's
                // own code is then parsed to an int and passed on. If handleError returns false,
                // the task has not dealt with the error, so the next network is tried. Without a
                // task the listener gets the parsed code.
                @Override
                public void onRewardedVideoAdFailed(AdError adError) {
                    BLogger.e("UAD_LOG", "anythink tpo激励广告加载失败:" + adError.getFullErrorInfo());
                    if (config.enabled) {
                        AdErrorReporter.reportLoadError(adSlot, "tpo", 60007, adError.getFullErrorInfo());
                    } else {
                        AdEventReporter.reportLoadError(adSlot, "tpo", 60007, adError.getFullErrorInfo());
                    }
                    if (config.taskInfo != null) {
                        if (!config.taskInfo.handleError(Integer.parseInt(adError.getCode()), adError.getFullErrorInfo())) {
                            config.taskInfo.loadNext("tpo");
                        }
                    } else {
                        if (config.rewardListener != null) {
                            config.rewardListener.onError(Integer.parseInt(adError.getCode()), adError.getFullErrorInfo());
                        }
                    }
                }

                // Play start counts as the exposure. It reports the exposure, stamps the start
                // time used on close, calls the caller's onAdShow, starts keyboard checking and
                // records the package name.
                @Override
                public void onRewardedVideoAdPlayStart(ATAdInfo atAdInfo) {
                    BLogger.d("UAD_LOG", "anythink tpo激励广告开始播放");
                    AdEventReporter.reportExposure(rewardVideoAdWrapper.getAdInfo());
                    playStartTime = System.currentTimeMillis();
                    //开始播放，给listener对象一个回调函数
                    if (rewardVideoAdWrapper.getAdInteractionListener() != null)
                        rewardVideoAdWrapper.getAdInteractionListener().onAdShow();
                    // Keyboard checking starts here and stops in the close callback, so the two
                    // calls stay paired.
                    SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                    if (rewardVideoAdWrapper.getAdInfo() != null) {
                        ExposureRecorder.recordExposure(rewardVideoAdWrapper.getAdInfo().getPackageName());
                    }
                }

                @Override
                public void onRewardedVideoAdPlayEnd(ATAdInfo atAdInfo) {
                    BLogger.d("UAD_LOG", "anythink tpo激励广告播放结束");
                    AdEventReporter.reportVideoComplete(rewardVideoAdWrapper.getAdInfo());
                    if (rewardVideoAdWrapper.getAdInteractionListener() != null)
                        rewardVideoAdWrapper.getAdInteractionListener().onVideoComplete();
                }

                @Override
                public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo atAdInfo) {
                    BLogger.d("UAD_LOG", "anythink tpo激励广告播放失败");
                    // Takes the slot id from the AdInfo that the load callback stored. A play
                    // failure always uses code 60009 and always goes through AdEventReporter,
                    // whatever config.enabled is.
                    AdEventReporter.reportErrorBySlotId(rewardVideoAdWrapper.getAdInfo().getSlotId(), "tpo", 60009, adError.getFullErrorInfo());
                    if (rewardVideoAdWrapper.getAdInteractionListener() != null)
                        rewardVideoAdWrapper.getAdInteractionListener().onVideoError();
                }

                // On close it reports the close and the show duration, offers the again dialog,
                // preloads the next ad and stops keyboard checking. Example: a start at 10000 ms
                // and a close at 40000 ms give 30000 ms. The catch is empty, so a throw in one
                // step silently skips the rest.
                @Override
                public void onRewardedVideoAdClosed(ATAdInfo atAdInfo) {
                    BLogger.d("UAD_LOG", "anythink tpo激励广告关闭:" + atAdInfo.toString());
                    try {
                        AdEventReporter.reportClose(rewardVideoAdWrapper.getAdInfo());
                        AdEventReporter.reportShowDuration(rewardVideoAdWrapper.getAdInfo(), System.currentTimeMillis() - playStartTime);
                        FeedDialogUtils.showAgainDialog(rewardVideoAdWrapper.getAdInteractionListener(), rewardVideoAdWrapper.getAdInfo());
                        BLogger.d("UAD_LOG", "anythink tpo preloadUnionVideoAd slotId:" + adSlot.getSlotId());
                        AdImpressionTracker.preloadAfterClose(rewardVideoAdWrapper.getAdInfo());
                        SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                    } catch (Exception e) {
                    }
                }

                // Every click is reported and forwarded as onAdVideoBarClick. The download-click
                // report and install listener are added only on the first click of a download ad.
                @Override
                public void onRewardedVideoAdPlayClicked(ATAdInfo atAdInfo) {
                    BLogger.d("UAD_LOG", "anythink tpo激励广告点击");
                    AdEventReporter.reportClick(rewardVideoAdWrapper.getAdInfo());
                    if (rewardVideoAdWrapper.getAdInteractionListener() != null)
                        rewardVideoAdWrapper.getAdInteractionListener().onAdVideoBarClick();

                    if (rewardVideoAdWrapper.getAdInfo() != null && rewardVideoAdWrapper.getAdInfo().isDownloadAd() && !clicked) {
                        AdEventReporter.reportDownloadClick(rewardVideoAdWrapper.getAdInfo());
                        // Install tracking is registered through GdtAdHelper, keyed by the ad's
                        // package name.
                        GdtAdHelper.addInstallListener(rewardVideoAdWrapper.getAdInfo().getPackageName(), rewardVideoAdWrapper.getAdInfo());
                        clicked = true;
                    }
                }

                // The reward is forwarded as verified. The second argument is 2 when
                // AdCacheStore.isServerVerify is set and 1 otherwise.
                @Override
                public void onReward(ATAdInfo atAdInfo) {
                    BLogger.d("UAD_LOG", "anythink tpo激励广告发奖励");
                    AdEventReporter.reportRewardVerified(rewardVideoAdWrapper.getAdInfo());
                    if (rewardVideoAdWrapper.getAdInteractionListener() != null)
                        rewardVideoAdWrapper.getAdInteractionListener().onRewardVerify(true, AdCacheStore.isServerVerify ? 2 : 1, 0, "");
                }
            });
            // The ad is set on the wrapper before load is called, so AdInfo.create in the load
            // callback sees it.
            rewardVideoAdWrapper.setAd(rewardVideoAd);
            rewardVideoAd.load();
        }
    }

    /**
     * Shows the ad only when the SDK reports it ready. A null ad, an unready ad or an exception
     * from show is reported as a show failure. The not-ready branch reads adInfo, so adInfo should
     * be non-null there.
     */
    public static void showRewardVideo(Activity activity, ATRewardVideoAd rewardVideoAd, AdInfo adInfo) {
        try {
            if (rewardVideoAd != null && rewardVideoAd.isAdReady()) {
                BLogger.d("UAD_LOG", "anythink reward show");
                rewardVideoAd.show(activity);
            } else {
                BLogger.d("UAD_LOG", "anythink noShowRewardVideoAd:" + adInfo.getDescription());
                AdEventReporter.reportShowFailed(adInfo, "tpo");
            }
        } catch (Exception e) {
            AdEventReporter.reportShowFailed(adInfo, "tpo");
            BLogger.d("UAD_LOG", "anythink reward error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Follows the same flow as loadRewardVideo, using ATInterstitial and a plain AdWrapper. A
     * loaded ad goes to config.taskInfo when enabled and to config.fullScreenListener otherwise.
     * There is no reward callback, so the close handler decides the reward from how long the ad
     * was shown.
     */
    public static void loadFullScreenVideo(final UnionAdSlot adSlot, final RewardAdConfig config) {
        if (config == null) {
            return;
        }
        // The full-screen listener always gets 60001. The reported code is 60006 when the SDK is
        // uninitialized and 60001 when only the slot is missing.
        if (adSlot == null || !sdkInitialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, "请求tpo全屏插屏广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0L, "tpo", !sdkInitialized ? 60006 : 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(adSlot != null ? adSlot.getSlotId() : 0L, "tpo", !sdkInitialized ? 60006 : 60001, "");
            }
            BLogger.e("UAD_LOG", "anythink 请求tpo全屏插屏广告错误 60001", true);

            return;
        }
        BLogger.d("UAD_LOG", "anythink 请求tpo全屏插屏广告unionAdSlot: " + adSlot.getSlotId() + " unitId:" + adSlot.getUnitId());
        adSlot.setAdCount(1);
        AdEventReporter.reportRequestBuffered(adSlot, "tpo", config.enabled);
        final AdWrapper entryAdWrapper = new AdWrapper(null, "tpo");
        ATAdxSetting mAtAdxSetting = ATAdxSetting.getInstance();
        mAtAdxSetting.openAdxNetworkMode(adSlot.getUnitId());
        if (UnionActivityUtils.getInstance().getCurrentNotAdActivity() != null) {
            final ATInterstitial interstitialAd = new ATInterstitial(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId());
            interstitialAd.setAdListener(new ATInterstitialListener() {

                // Stamped at show. On close it gives both the duration report and the input to the
                // reward decision.
                private long playStartTime = 0;
                // Limits the download-click report and the install registration to the first click
                // on this ad.
                private boolean clicked = false;

                // As in the rewarded loader, the ad is accepted only when checkAdStatus exposes a
                // top ad. Otherwise the else branch reports it as an empty fill with code 60008.
                @Override
                public void onInterstitialAdLoaded() {
                    BLogger.d("UAD_LOG", "anythink tpo全屏广告加载成功");
                    if (interstitialAd != null && interstitialAd.checkAdStatus() != null && interstitialAd.checkAdStatus().getATTopAdInfo() != null) {
                        AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), entryAdWrapper.getAd());
                        adInfo.setPlacementId(config.placementId);
                        adInfo.setAppInfo(adSlot.getAppInfo());
                        adInfo.setWebInfo(adSlot.getWebInfo());
                        try {
                            // With wf_switch "2" the ecpm, the cpm and the request id all come
                            // from the SDK's top ad, e.g. eCPM 3.2 gives ecpm 320 and cpm "3.20".
                            // In other modes the slot cpm is copied and the request id stays
                            // unset.
                            if ("2".equals(adSlot.getWf_switch())) {
                                adInfo.setEcpm((int) (interstitialAd.checkAdStatus().getATTopAdInfo().getEcpm() * 100));
                                adInfo.setCpm(String.format("%.2f", (float) interstitialAd.checkAdStatus().getATTopAdInfo().getEcpm()).replace(",","."));
                                adInfo.setRequestId(interstitialAd.checkAdStatus().getATTopAdInfo().getRequestId());
                            } else {
                                adInfo.setCpm(adSlot.getCpm());
                            }
                        } catch (Exception e) {
                            BLogger.e("UAD_LOG", "anythink full setCpm error:" + e.getMessage());
                        }
                        adInfo.setValidTime(adSlot.getValid_time());
                        adInfo.setWfSwitch(adSlot.getWf_switch());
                        adInfo.setWfSort(adSlot.getWf_sort());
                        // Marks this AdInfo with show type "1"; the rewarded loader does not set a
                        // show type.
                        adInfo.setShowType("1");
                        adInfo.setAdOnlineStatus(adSlot.getAd_online_staus());
                        adInfo.setFetchDuration((System.currentTimeMillis() - adSlot.getStartFetchTime()));
                        adInfo.setReqCount(adSlot.getReq_count());
                        adInfo.setRetryCount(adSlot.getRty_cn());
                        adInfo.setForce(adSlot.isIs_force());
                        entryAdWrapper.setAdInfo(adInfo);
                        // A duplicate found while config.enabled is true is dropped before any
                        // loaded report. The task gets 60007 and loads the next network when
                        // handleError returns false.
                        boolean hasCache = AdDuplicateChecker.isDuplicate(adSlot.getSlotId(), entryAdWrapper.getAd());
                        if (config.enabled && hasCache) {
                            BLogger.d("UAD_LOG", "请求tpo全屏视频广告成功、存在相同的物料，不做缓存");
                            AdEventReporter.reportDuplicate(adInfo);
                            if (config.taskInfo != null) {
                                if (!config.taskInfo.handleError(60007, "请求tpo全屏视频广告成功、存在相同的物料，不做缓存")) {
                                    config.taskInfo.loadNext("tpo");
                                }
                            }
                            return;
                        }
                        AdEventReporter.reportAdLoaded(adInfo);
                        adInfo.setFetchDuration(0);
                        if (!config.enabled) {
                            AdEventReporter.reportCached(adInfo);
                        }
                        BLogger.d("UAD_LOG", "anythink请求tpo全屏视频广告成功" , !config.enabled);
                        // The task receives the ad only when config.enabled is true; in every
                        // other case the full-screen listener gets it.
                        if (config.taskInfo != null && config.enabled) {
                            config.taskInfo.onAdLoaded(entryAdWrapper);
                        } else {
                            if (config.fullScreenListener != null) {
                                config.fullScreenListener.onLoad(entryAdWrapper);
                            }
                        }

                    } else {
                        // In this loader the 60008 report is sent before routing to the next
                        // network or to the listener.
                        if (config.enabled) {
                            AdErrorReporter.reportErrorBySlotId(adSlot.getSlotId(), "tpo", 60008, "");
                        } else {
                            AdEventReporter.reportErrorBySlotId(adSlot.getSlotId(), "tpo", 60008, "");
                        }
                        // A task with sources left moves on to the next network. Otherwise the
                        // full-screen listener gets -1 with the bidding flag in the message.
                        if (config.taskInfo != null && !config.taskInfo.isExhausted()) {
                            config.taskInfo.loadNext("tpo");
                        } else {
                            if (config.fullScreenListener != null) {
                                config.fullScreenListener.onError(-1, "请求tpo全屏视频广告无返回数据 isBuff:" + config.enabled);
                            }
                        }


                    }

                }

                // Wrapped in a try with an empty catch. Any exception here, including one from
                // parsing the SDK code, ends handling with no further report or callback.
                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    try {
                        BLogger.d("UAD_LOG", "anythink tpo全屏广告加载失败:" + adError.getFullErrorInfo());
                        if (config.enabled) {
                            AdErrorReporter.reportLoadError(adSlot, "tpo", 60007, adError.getFullErrorInfo());
                        } else {
                            AdEventReporter.reportLoadError(adSlot, "tpo", 60007, adError.getFullErrorInfo());
                        }
                        if (config.taskInfo != null) {
                            if (!config.taskInfo.handleError(Integer.parseInt(adError.getCode()), adError.getFullErrorInfo())) {
                                config.taskInfo.loadNext("tpo");
                            }
                        } else {
                            if (config.fullScreenListener != null) {
                                config.fullScreenListener.onError(Integer.parseInt(adError.getCode()), adError.getFullErrorInfo());
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    BLogger.d("UAD_LOG", "anythink tpo全屏广告点击");
                    AdEventReporter.reportClick(entryAdWrapper.getAdInfo());
                    if (entryAdWrapper.getAdInteractionListener() != null)
                        entryAdWrapper.getAdInteractionListener().onAdVideoBarClick();
                    // Only the first click on a download ad reports the download click and
                    // registers for install.
                    if (entryAdWrapper.getAdInfo() != null && entryAdWrapper.getAdInfo().isDownloadAd() && !clicked) {
                        AdEventReporter.reportDownloadClick(entryAdWrapper.getAdInfo());
                        GdtAdHelper.addInstallListener(entryAdWrapper.getAdInfo().getPackageName(), entryAdWrapper.getAdInfo());
                        clicked = true;
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    BLogger.d("UAD_LOG", "anythink tpo全屏广告展示");
                    // The show time starts the duration measured on close. Exposure is reported
                    // here, not at video start.
                    playStartTime = System.currentTimeMillis();
                    AdEventReporter.reportExposure(entryAdWrapper.getAdInfo());
                    if (entryAdWrapper.getAdInteractionListener() != null)
                        entryAdWrapper.getAdInteractionListener().onAdShow();
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    BLogger.d("UAD_LOG", "anythink tpo全屏广告关闭");
                    try {
                        // Example: shown at 5000 ms and closed at 20000 ms gives 15000 ms. That
                        // value is reported and then passed to isRewardQualified.
                        long durration = System.currentTimeMillis() - playStartTime;
                        AdEventReporter.reportShowDuration(entryAdWrapper.getAdInfo(), durration);
                        AdEventReporter.reportClose(entryAdWrapper.getAdInfo());
                        // Full-screen ads have no reward callback, so the reward is granted from
                        // the played duration. The reward event is reported only when
                        // isRewardQualified passes.
                        boolean isReward = AdDuplicateChecker.isRewardQualified(entryAdWrapper.getAdInfo(), durration);
                        if (isReward) {
                            AdEventReporter.reportRewardVerified(entryAdWrapper.getAdInfo());
                        }
                        // onRewardVerify is called before onAdClose, with isReward passed whether
                        // it is true or false, so the caller learns the result before the close.
                        if (entryAdWrapper.getAdInteractionListener() != null) {
                            BLogger.d("UAD_LOG", "anythink tpo isReward=" + isReward);
                            entryAdWrapper.getAdInteractionListener().onRewardVerify(isReward, 0, "");
                            entryAdWrapper.getAdInteractionListener().onAdClose();
                        }
                        // Preloading the next ad and stopping keyboard checking run after the
                        // listener calls. A throw in an earlier step skips both, and the catch
                        // logs the message.
                        AdImpressionTracker.preloadAfterClose(entryAdWrapper.getAdInfo());
                        SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();

                    } catch (Exception e) {
                        BLogger.d("UAD_LOG", "anythink tpo全屏广告关闭 Exception：" + e.getMessage());
                    }
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {
                    BLogger.d("UAD_LOG", "anythink tpo全屏广告开始播放");
                    // The show is reported once, by onInterstitialAdShow.
                    SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

                    if (entryAdWrapper.getAdInfo() != null) {
                        // The package name is recorded only when the load callback has already set
                        // an AdInfo.
                        ExposureRecorder.recordExposure(entryAdWrapper.getAdInfo().getPackageName());
                    }
                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {
                    BLogger.d("UAD_LOG", "anythink tpo全屏广告播放结束");
                    // Video completion is reported and forwarded as onVideoComplete.
                    AdEventReporter.reportVideoComplete(entryAdWrapper.getAdInfo());
                    if (entryAdWrapper.getAdInteractionListener() != null)
                        entryAdWrapper.getAdInteractionListener().onVideoComplete();
                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    BLogger.d("UAD_LOG", "anythink tpo全屏广告播放失败");
                    // Uses the stored AdInfo's slot id and code 60009, always through
                    // AdEventReporter.
                    AdEventReporter.reportErrorBySlotId(entryAdWrapper.getAdInfo().getSlotId(), "tpo", 60009, adError.getFullErrorInfo());
                    if (entryAdWrapper.getAdInteractionListener() != null)
                        entryAdWrapper.getAdInteractionListener().onVideoError();
                }
            });
            // Setting the ad before load lets the load callback's AdInfo.create find it on the
            // wrapper.
            entryAdWrapper.setAd(interstitialAd);
            interstitialAd.load();
        }

    }

    /**
     * Shows the interstitial only when the SDK reports it ready. A null ad, an unready ad or an
     * exception from show is reported as a show failure instead.
     */
    public static void showFullScreenVideo(Activity activity, ATInterstitial interstitialAd, AdInfo adInfo) {
        try {
            if (interstitialAd != null && interstitialAd.isAdReady()) {
                BLogger.d("UAD_LOG", "anythink tpo full show");
                interstitialAd.show(activity);
            } else {
                BLogger.d("UAD_LOG", "anythink tpo showFullScreenVideoAd:" + adInfo.getDescription());
                AdEventReporter.reportShowFailed(adInfo, "tpo");
            }
        } catch (Exception e) {
            AdEventReporter.reportShowFailed(adInfo, "tpo");
            BLogger.d("UAD_LOG", "anythink tpo full error:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Tells the ADX handler that its ad won and reports the win. It sends a second price (a cpm
     * times 100) and a bidding source name. winAd is the ad to notify; ecpmAd, when present,
     * supplies the price. Rewarded and full-screen ads use different price fallbacks, and any
     * other winAd type does nothing. Exceptions are logged and reported as a bidding error.
     */
    public static void sendWinNotification(long slotId, Object winAd, Object ecpmAd) {
        try {
            if (winAd instanceof UnionRewardVideoAd) {
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    double bidCpm;
                    String biddingName = "";
                    BLogger.d("UAD_BIDDING_LOG", "anythink tpo sendWinNotification ecpm:" + ((UnionRewardVideoAd) winAd).getAdInfo().getEcpm());
                    // With a rewarded ecpmAd, its cpm times 100 is the price. Examples: cpm "3.5"
                    // gives 350.0, and cpm "1" with a lowest slot cpm of 2 gives 200.0.
                    if (ecpmAd != null && ecpmAd instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) ecpmAd).getAdInfo() != null) {
                        // 价格为 "1" 时按该广告位的最低价计算
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) ecpmAd).getAdInfo().getSlotId());
                        bidCpm = Double.parseDouble("1".equals(((UnionRewardVideoAd) ecpmAd).getAdInfo().getCpm()) ? (lowestCpm + "") : ((UnionRewardVideoAd) ecpmAd).getAdInfo().getCpm()) * 100.0;

                        BLogger.d("UAD_BIDDING_LOG", "anythink tpo sendWinNotification reportPrice:" + bidCpm);
                        // When the win report builder names a source, its report cpm replaces the
                        // price and is written back into ecpmAd's AdInfo together with that
                        // source. A report cpm of 3.0 gives a price of 300.0 and a stored cpm of
                        // "3.0".
                        BiddingReportData reportData = BiddingReportBuilder.buildWinReport("tpo", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) ecpmAd);
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            bidCpm = reportData.getReportCpm() * 100.0;
                            ((UnionRewardVideoAd) ecpmAd).getAdInfo().setCpm((bidCpm / 100.0) + "");
                            ((UnionRewardVideoAd) ecpmAd).getAdInfo().setBiddingReportSource(reportData.getSource());
                            BLogger.d("UAD_BIDDING_LOG", "anythink tpo sendWinNotification price:" + bidCpm, true);
                        }
                        // The bidding name sent is whatever source ecpmAd's AdInfo holds after the
                        // step above, which may be a source set earlier.
                        biddingName = ((UnionRewardVideoAd) ecpmAd).getAdInfo().getBiddingReportSource();
                    } else {
                        // Without a rewarded ecpmAd, the price is the slot's average cpm times
                        // 100, and the bidding name stays empty.
                        bidCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }

                    Map<String, Object> localExt = new HashMap<>();
                    localExt.put("second_price", bidCpm);
                    localExt.put("bidding_name", biddingName);


                    // winAd is cast to RewardVideoAdWrapper to reach the SDK ad. notifyWin is
                    // skipped if any link down to the ADX handler is null, but the win is still
                    // reported.
                    ATRewardVideoAd rewardVideoAd = ((RewardVideoAdWrapper) winAd).getAd();
                    if (rewardVideoAd != null && rewardVideoAd.checkAdStatus() != null && rewardVideoAd.checkAdStatus().getATTopAdInfo() != null
                            && rewardVideoAd.checkAdStatus().getATTopAdInfo().getAdxHandler() != null) {
                        rewardVideoAd.checkAdStatus().getATTopAdInfo().getAdxHandler().notifyWin(localExt);
                    }
                    AdEventReporter.reportBiddingResult("tpo", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), ecpmAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionFullScreenVideoAd) {
                if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                    // The full-screen price starts as the cached cpm times 100. A full-screen
                    // ecpmAd's cpm replaces it. A result of 0 or less falls back to the slot
                    // average, e.g. cached 0 with no ecpmAd and an average of 1.5 gives 150.0.
                    double bidCpm = AdCacheManager.getCachedCpm() * 100.0;
                    String biddingName = "";
                    if (ecpmAd != null) {
                        if (ecpmAd instanceof UnionFullScreenVideoAd && ((UnionFullScreenVideoAd) ecpmAd).getAdInfo() != null) {
                            bidCpm = Double.parseDouble(((UnionFullScreenVideoAd) ecpmAd).getAdInfo().getCpm()) * 100.0;
                            biddingName = ((UnionFullScreenVideoAd) ecpmAd).getAdInfo().getBiddingReportSource();
                            BLogger.d("UAD_LOG", "anythink tpo full sendWinNotification price:" + bidCpm);
                        }
                    }
                    if (bidCpm <= 0) {
                        bidCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                        BLogger.d("UAD_FULL_LOG", "anythink tpo full sendWinNotification price2:" + bidCpm);
                    }
                    BLogger.d("UAD_FULL_LOG", "anythink tpo full sendWinNotification ecpm:" + ((UnionFullScreenVideoAd) winAd).getAdInfo().getEcpm(), true);
                    Map<String, Object> localExt = new HashMap<>();
                    localExt.put("second_price", bidCpm);
                    localExt.put("bidding_name", biddingName);

                    // winAd is cast to AdWrapper here. As in the rewarded branch, a missing
                    // handler skips notifyWin but not the report.
                    ATInterstitial interstitialAd = ((AdWrapper) winAd).getAd();
                    if (interstitialAd != null && interstitialAd.checkAdStatus() != null && interstitialAd.checkAdStatus().getATTopAdInfo() != null
                            && interstitialAd.checkAdStatus().getATTopAdInfo().getAdxHandler() != null) {
                        interstitialAd.checkAdStatus().getATTopAdInfo().getAdxHandler().notifyWin(localExt);
                    }
                    AdEventReporter.reportBiddingResult("tpo", slotId, ((UnionFullScreenVideoAd) winAd).getAdInfo(), ecpmAd, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "anythink tpo sendWinNotification error:" + e.getMessage());
            AdEventReporter.reportBiddingError("tpo", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the ADX handler that its ad lost to a higher bid, destroys the handler and reports the
     * loss. ecpmAd supplies the SDK ad whose handler is notified; lossAd supplies the price and
     * the bidding name. Prices are sent as cpm times 100. Exceptions, including a failed cast, are
     * logged and reported as a bidding error.
     */
    public static void sendLossNotification(long slotId, Object lossAd, Object ecpmAd) {
        try {
            if (lossAd instanceof UnionRewardVideoAd || ecpmAd instanceof UnionRewardVideoAd) {
                // The cast to RewardVideoAdWrapper happens before any other check, so in this
                // branch ecpmAd has to be that wrapper.
                ATRewardVideoAd rewardVideoAd = ((RewardVideoAdWrapper) ecpmAd).getAd();
                if (lossAd != null && ((UnionRewardVideoAd) lossAd).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "anythink tpo  sendLossNotification ecpm:" + ((UnionRewardVideoAd) lossAd).getAdInfo().getEcpm(), true);
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossAd).getAdInfo().getSlotId());
                    // 价格为 "1" 时按该广告位的最低价计算
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) lossAd).getAdInfo().getCpm()) ? (lowestCpm + "") : ((UnionRewardVideoAd) lossAd).getAdInfo().getCpm()) * 100.0;
                    // When the loss report builder names a source, its report cpm replaces the
                    // price and is written back into ecpmAd's AdInfo along with that source.
                    BiddingReportData reportData = BiddingReportBuilder.buildLossReport("tpo", (UnionRewardVideoAd) lossAd, (UnionRewardVideoAd) ecpmAd);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        reportPrice = reportData.getReportCpm() * 100.0;
                        ((UnionRewardVideoAd) ecpmAd).getAdInfo().setCpm((reportPrice / 100.0) + "");
                        ((UnionRewardVideoAd) ecpmAd).getAdInfo().setBiddingReportSource(reportData.getSource());
                    }
                    Map<String, Object> localExt = new HashMap<>();
                    // The bidding name comes from lossAd's AdInfo, not from the source just
                    // written into ecpmAd.
                    localExt.put("bidding_name", ((UnionRewardVideoAd) lossAd).getAdInfo().getBiddingReportSource());

                    if (rewardVideoAd != null && rewardVideoAd.checkAdStatus() != null && rewardVideoAd.checkAdStatus().getATTopAdInfo() != null
                            && rewardVideoAd.checkAdStatus().getATTopAdInfo().getAdxHandler() != null) {
                        // The handler is destroyed right after notifyLose. Both calls are skipped
                        // if any link down to it is null.
                        rewardVideoAd.checkAdStatus().getATTopAdInfo().getAdxHandler().notifyLose(IATAdxHandler.LOSS_REASON.LOSS_TO_HIGHER_BID, reportPrice, localExt);
                        BLogger.d("UAD_BIDDING_LOG", "anythink tpo rwd竞败，destroy");
                        rewardVideoAd.checkAdStatus().getATTopAdInfo().getAdxHandler().destroy();
                    }

                    AdEventReporter.reportBiddingResult("tpo", slotId, ((UnionRewardVideoAd) lossAd).getAdInfo(), ecpmAd, "third_bidding_loss");
                } else if (lossAd == null && ecpmAd != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);

                    BLogger.d("UAD_BIDDING_LOG", "anythink tpo  sendLossNotification avgCpm:" + avgCpm, true);
                    Map<String, Object> localExt = new HashMap<>();
                    localExt.put("bidding_name", "");
                    if (rewardVideoAd != null && rewardVideoAd.checkAdStatus() != null && rewardVideoAd.checkAdStatus().getATTopAdInfo() != null
                            && rewardVideoAd.checkAdStatus().getATTopAdInfo().getAdxHandler() != null) {
                        rewardVideoAd.checkAdStatus().getATTopAdInfo().getAdxHandler().notifyLose(IATAdxHandler.LOSS_REASON.LOSS_TO_HIGHER_BID, avgCpm * 100.0, localExt);
                        BLogger.d("UAD_BIDDING_LOG", "anythink tpo rwd avg竞败，destroy");
                        rewardVideoAd.checkAdStatus().getATTopAdInfo().getAdxHandler().destroy();
                    }
                    AdEventReporter.reportBiddingResult("tpo", slotId, null, ecpmAd, "third_bidding_loss");
                }
            } else if (lossAd instanceof UnionFullScreenVideoAd || ecpmAd instanceof UnionFullScreenVideoAd) {
                // The price is the higher of the cached cpm and lossAd's cpm, both times 100.
                // Cached 2.0 and lossAd cpm "2.6" give 260.0.
                double reportPrice = AdCacheManager.getCachedCpm() * 100.0;
                AdInfo lossAdInfo = null;
                if (lossAd != null && ((UnionFullScreenVideoAd) lossAd).getAdInfo() != null) {
                    lossAdInfo = ((UnionFullScreenVideoAd) lossAd).getAdInfo();
                    if (reportPrice < Double.parseDouble(lossAdInfo.getCpm()) * 100.0) {
                        reportPrice = Double.parseDouble(lossAdInfo.getCpm()) * 100.0;
                        BLogger.d("UAD_FULL_LOG", "anythink tpo  full sendLossNotification reportPrice:" + reportPrice);
                    }
                }

                // A price of 0 or less, e.g. no cache and no lossAd, falls back to the slot's
                // average cpm times 100.
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    BLogger.d("UAD_FULL_LOG", "anythink tpo full sendLossNotification reportPrice2:" + reportPrice);

                }
                // When lossAd provides no AdInfo, a blank one is built that carries the price back
                // as a cpm, so 150.0 becomes "1.5". The loss report then still has a price.
                if (null == lossAdInfo) {
                    lossAdInfo = new AdInfo();
                    lossAdInfo.setCpm(reportPrice / 100.0 + "");
                    BLogger.d("UAD_FULL_LOG", "anythink tpo full sendLossNotification adInfo null");
                }
                Map<String, Object> localExt = new HashMap<>();
                localExt.put("bidding_name", lossAdInfo.getBiddingReportSource());
                // ecpmAd is cast to AdWrapper to reach the interstitial, so in this branch it has
                // to be that wrapper.
                ATInterstitial interstitialAd = ((AdWrapper) ecpmAd).getAd();
                if (interstitialAd != null && interstitialAd.checkAdStatus() != null && interstitialAd.checkAdStatus().getATTopAdInfo() != null
                        && interstitialAd.checkAdStatus().getATTopAdInfo().getAdxHandler() != null) {
                    interstitialAd.checkAdStatus().getATTopAdInfo().getAdxHandler().notifyLose(IATAdxHandler.LOSS_REASON.LOSS_TO_HIGHER_BID, reportPrice, localExt);
                    BLogger.d("UAD_BIDDING_LOG", "anythink tpo 全屏竞败，destroy");
                    interstitialAd.checkAdStatus().getATTopAdInfo().getAdxHandler().destroy();
                }

                // The loss is reported with lossAdInfo, which is the blank AdInfo built above when
                // lossAd had none.
                AdEventReporter.reportBiddingResult("tpo", slotId, lossAdInfo, ecpmAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_LOG", "anythink tpo sendLossNotification error:" + e.getMessage());
            AdEventReporter.reportBiddingError("tpo", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

}
