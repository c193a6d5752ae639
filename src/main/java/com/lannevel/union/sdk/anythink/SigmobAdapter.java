/*
 * Connects the Sigmob ad SDK to the union ad layer. init configures the SDK once. The load methods
 * request rewarded video, full-screen interstitial, splash, self-render and feed ads, keep each
 * SDK ad object in a wrapper, and turn SDK callbacks into filled AdInfo records, event reports and
 * calls on a fallback handler or a listener. The static sdkInitialized flag, set only by the init
 * success callback, gates the rewarded, full-screen and both feed loads; the two splash loads do
 * not check it. The win and loss methods pick a price, scale it by 100 and pass it to the SDK ad.
 */
package com.lannevel.union.sdk.anythink;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.adx.sdk.utils.InstalledAppsUtil;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdWrapper;
import com.lannevel.union.sdk.ad.FeedAdImpl;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.ad.RewardVideoAdWrapper;
import com.lannevel.union.sdk.ad.SplashAdImpl;
import com.lannevel.union.sdk.waterfall.AdFallbackHandler;
import com.lannevel.union.sdk.bidding.AdCacheManager;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdDuplicateChecker;
import com.lannevel.union.sdk.manager.NoFillRecorder;
import com.lannevel.union.sdk.bidding.AdImpressionTracker;
import com.lannevel.union.sdk.bidding.BiddingReportBuilder;
import com.lannevel.union.sdk.report.AdErrorReporter;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;
import com.sigmob.windad.natives.AdAppInfo;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeAdRequest;
import com.sigmob.windad.natives.WindNativeUnifiedAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every entry point is static. Per-request state lives in the anonymous listener and the wrapper
 * that each load creates, and the only field of the class itself is sdkInitialized.
 */
public class SigmobAdapter {

    /**
     * Turns true only in the init success callback and is never reset in this class. It stays
     * false if init fails, throws or is never called, and then the rewarded, full-screen,
     * self-render and feed loads fail at once with code 60006.
     */
    private static boolean sdkInitialized;

    /**
     * Sets up the SDK unless appKey is empty or the flag is already set. The flag turns true only
     * inside the asynchronous success callback, so a second call made before that callback fires
     * runs the whole setup again. Any exception thrown while configuring is reported as an init
     * failure.
     */
    public static void init(Context context, String appKey, boolean privacy) {
        try {
            if (!TextUtils.isEmpty(appKey) && !sdkInitialized) {
                // appKey holds the app id and the app key joined by '&'
                String[] parts = appKey.split("&");
                // For example "123&abc" gives appId "123" and content "abc". "123&abc&x" gives
                // three parts, and "123&" gives one because String.split drops trailing empty
                // strings, so both cases return without any report or log.
                if (parts == null || parts.length != 2) {
                    return;
                }
                String appId = parts[0];
                String content = parts[1];
                // An empty half, as in "&abc", also ends init silently with no report.
                if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(content)) {
                    // Read only once, here. The anonymous controller below captures this local, so
                    // a change of the ADX manager's forbid flag after this point is not seen by
                    // the SDK.
                    boolean allowed = !AdTool.getAdTool().getAdxManager().isForbidPerm();
                    WindAds ads = WindAds.sharedAds();
                    // The sensor switch and every isCanUse answer below follow this single value,
                    // so the forbid flag turns all of them off together.
                    ads.setSensorStatus(allowed);
                    WindAdOptions options = new WindAdOptions(appId, content);
                    // The SDK asks this controller for device data. Identifiers come from
                    // GlobalConfig, while the SIM operator code, the operator name and the
                    // location are returned as null whatever allowed says.
                    options.setCustomController(new WindCustomController() {
                        @Override
                        public boolean isCanUseLocation() {
                            return allowed;
                        }

                        @Override
                        public boolean isCanUsePhoneState() {
                            return allowed;
                        }

                        @Override
                        public String getDevImei() {
                            return GlobalConfig.getImei();
                        }

                        @Override
                        public boolean isCanUseOaid() {
                            return allowed;
                        }

                        @Override
                        public String getDevOaid() {
                            return GlobalConfig.getOAID();
                        }

                        @Override
                        public boolean isCanUseAndroidId() {
                            return allowed;
                        }

                        @Override
                        public String getAndroidId() {
                            return GlobalConfig.getAndroidId();
                        }

                        @Override
                        public boolean isCanUseAppList() {
                            return allowed;
                        }

                        @Override
                        public List<PackageInfo> getInstallPackageInfoList() {
                            List<PackageInfo> packageInfoList = new ArrayList<>();
                            try {
                                for (String key : InstalledAppsUtil.getInstance().getInstalledPackages(context)) {
                                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(key, 0);
                                    packageInfoList.add(packageInfo);
                                }
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            return packageInfoList;
                        }

                        @Override
                        public boolean isCanUseSimOperator() {
                            return allowed;
                        }

                        @Override
                        public boolean isCanUseSpaceSize() {
                            return allowed;
                        }

                        @Override
                        public String getDevSimOperatorCode() {
                            return null;
                        }

                        @Override
                        public String getDevSimOperatorName() {
                            return null;
                        }

                        @Override
                        public Location getLocation() {
                            return null;
                        }
                    });
                    // init reports its result asynchronously. Only the success branch sets
                    // sdkInitialized, and both branches report under the source "smb" with 1 for
                    // success and 0 for failure.
                    ads.init(context, options, new OnInitializationListener() {
                        @Override
                        public void onInitializationSuccess() {
                            sdkInitialized = true;
                            AdEventReporter.reportInitResult("smb", 1, "");
                            BLogger.d("UAD_LOG", "Sigmob初始化成功");
                        }

                        @Override
                        public void onInitializationFail(String s) {
                            AdEventReporter.reportInitResult("smb", 0, s);
                            BLogger.d("UAD_LOG", "Sigmob初始化失败");
                        }
                    });
                    // start is called straight after init returns, not from the init success
                    // callback. Its result goes to the same init-result report, with a message
                    // text that tells it apart from the init report.
                    ads.start(new OnStartListener() {
                        @Override
                        public void onStartSuccess() {
                            AdEventReporter.reportInitResult("smb", 1, "Sigmob启动成功");
                            BLogger.d("UAD_LOG", "Sigmob启动成功");
                        }

                        @Override
                        public void onStartFail(String error) {
                            AdEventReporter.reportInitResult("smb", 0, "Sigmob启动失败" + error);
                            BLogger.d("UAD_LOG", "Sigmob启动失败");
                        }
                    });
                }
            }
        } catch (Exception exception) {
            // getMessage may be null, so an empty string is reported in that case, while the log
            // line gets the raw value.
            AdEventReporter.reportInitResult("smb", 0, exception.getMessage() == null ? "" : exception.getMessage());
            BLogger.e("UAD_LOG", "Sigmob初始化失败:%s", exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Requests one rewarded video for the slot's unit. The loaded RewardVideoAdWrapper goes to
     * config.taskInfo when config.enabled is set, otherwise to config.rewardListener. A null
     * config returns with no callback and no report. The wrapper gets its AdInfo only in the
     * load-success callback, so getAdInfo on it returns null until then.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final RewardAdConfig config) {
        if (config == null) {
            return;
        }
        // The listener error always carries 60006. The report carries 60006 when the SDK is not
        // initialized and 60001 when only slot is null. config.enabled picks AdErrorReporter over
        // AdEventReporter, and slot id 0 is reported when slot is null.
        if (slot == null || !sdkInitialized) {
            if (config.rewardListener != null) {
                config.rewardListener.onError(60006, "请求Sigmob激励视频广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "smb", !sdkInitialized ? 60006 : 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "smb", !sdkInitialized ? 60006 : 60001, "");
            }
            BLogger.e("UAD_LOG", "Sigmob请求激励视频广告错误%d", 60006);
            return;
        }
        // Sets the slot's ad count to 1 before any report or request reads the slot.
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求激励视频广告unitId:%s", slot.getUnitId());
        // With config.enabled set, an ad already cached for this unit means no new request is
        // made. The task is told with code 60007, and when handleError returns false the fallback
        // moves on through start("smb"). Without a taskInfo, no listener call and no report
        // follow, so the caller gets no callback.
        if (config.enabled && AdCacheManager.hasCachedAd(slot.getUnitId())) {
            if (config.taskInfo != null) {
                if (!config.taskInfo.handleError(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                    config.taskInfo.start("smb");
                }
            }
            return;
        }
        // The request event is reported before the SDK ad object exists, so it is logged even if
        // building that object throws.
        AdEventReporter.reportRequestBuffered(slot, "smb", config.enabled);
        // The wrapper starts with no ad. setRewardVideoAd attaches the SDK object after the
        // listener is set and before loadAd, so the callbacks can read it back through
        // adWrapper.getRewardAd().
        final RewardVideoAdWrapper adWrapper = new RewardVideoAdWrapper(null, "smb");
        WindRewardAdRequest request = new WindRewardAdRequest(slot.getUnitId(), null, null);
        final WindRewardVideoAd ad = new WindRewardVideoAd(request);
        ad.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {

            // Set when playback starts and read when the ad closes to compute the reported show
            // duration. Each load has its own listener instance, so this time belongs to one ad.
            private long playStartTime = 0;

            // Preload success and failure are only logged. The ad is treated as loaded only in
            // onRewardAdLoadSuccess, and failures are handled only in onRewardAdLoadError.
            @Override
            public void onRewardAdPreLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess:%s", s);
            }

            @Override
            public void onRewardAdPreLoadFail(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPreLoadFail:%s", s);
            }

            @Override
            public void onRewardAdLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdLoadSuccess:%s  adId:%s", s, ad.getWindAdMetaData() == null ? null : ad.getWindAdMetaData().getAdId());
                // The SDK ad passed to AdInfo.create is read from the wrapper, where it was
                // attached before loadAd, so it is the same object as ad.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), adWrapper.getRewardAd());
                adInfo.setPlacementId(config.placementId);
                adInfo.setAppInfo(slot.getAppInfo());
                adInfo.setWebInfo(slot.getWebInfo());
                try {
                    // With wf_switch "2" the price comes from the SDK: an ecpm of "1234" gives
                    // ecpm 1234 and cpm "12.34". String.format uses the default locale, which may
                    // write "12,34", so commas are replaced with dots. Any other wf_switch copies
                    // the slot's configured cpm.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.setEcpm(Integer.parseInt(adWrapper.getRewardAd().getEcpm()));
                        adInfo.setCpm(String.format("%.2f", Float.parseFloat(adWrapper.getRewardAd().getEcpm()) / 100).replace(",", "."));
                    } else {
                        adInfo.setCpm(slot.getCpm());
                    }
                } catch (Exception exception) {
                    // A non-integer ecpm such as "12.5", or a null one, throws
                    // NumberFormatException. The exception is only logged, so ecpm and cpm stay
                    // unset on this AdInfo and loading goes on.
                    BLogger.e("UAD_LOG", "Sigmob onRewardAdPreLoadSuccess cpm:%s", exception.getMessage());
                }
                adInfo.setAdId(ad.getWindAdMetaData() == null ? null : ad.getWindAdMetaData().getAdId());
                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setWfSort(slot.getWf_sort());
                adInfo.setValidTime(slot.getValid_time());
                // Measured from the slot's start fetch time to this callback. For example, a fetch
                // started at 1000 ms that succeeds at 1800 ms gives 800.
                adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                adInfo.setReqCount(slot.getReq_count());
                adInfo.setRetryCount(slot.getRty_cn());
                adInfo.setForce(slot.isIs_force());
                adWrapper.setAdInfo(adInfo);
                AdEventReporter.reportAdLoaded(adInfo);
                // Cleared once the loaded event has been sent, so later reports made from this
                // same AdInfo carry 0 instead of the fetch time.
                adInfo.setFetchDuration(0);
                // The cached event is sent only when config.enabled is false, the same flag that
                // picks the error reporter on failure.
                if (!config.enabled) {
                    AdEventReporter.reportCached(adInfo);
                }
                BLogger.d("UAD_LOG", "Sigmob请求激励视频广告成功");
                // The task gets the ad only when it exists and config.enabled is set. A taskInfo
                // without enabled falls through to rewardListener. With neither, the loaded ad is
                // only reported and logged.
                if (config.taskInfo != null && config.enabled) {
                    config.taskInfo.onAdLoaded(adWrapper);
                } else if (config.rewardListener != null) {
                    config.rewardListener.onLoad(adWrapper);
                }
            }

            // Exposure is reported on the SDK's play-start event. The interaction listener is
            // looked up at call time, so a listener attached to the wrapper after loading still
            // gets onAdShow.
            @Override
            public void onRewardAdPlayStart(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayStart:%s", s);
                AdEventReporter.reportExposure(adWrapper.getAdInfo());
                playStartTime = System.currentTimeMillis();
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdShow();
                }
            }

            // Completion is reported when playback ends, separately from the reward verdict that
            // arrives in onRewardAdRewarded.
            @Override
            public void onRewardAdPlayEnd(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdPlayEnd:%s", s);
                AdEventReporter.reportVideoComplete(adWrapper.getAdInfo());
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onVideoComplete();
                }
            }

            // Guards the download-click branch in onRewardAdClicked. It turns true after the first
            // click on a download ad, so the download-click report and the GdtAdHelper install
            // listener happen once per ad, while every click is still reported.
            public boolean rewardGranted;

            @Override
            public void onRewardAdClicked(String s) {
                BLogger.d("UAD_LOG", "Sigmob onRewardAdClicked:%s", s);
                AdEventReporter.reportClick(adWrapper.getAdInfo());
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                if (adWrapper.getAdInfo() != null && adWrapper.getAdInfo().isDownloadAd() && !rewardGranted) {
                    AdEventReporter.reportDownloadClick(adWrapper.getAdInfo());
                    GdtAdHelper.addInstallListener(adWrapper.getAdInfo().getPackageName(), adWrapper.getAdInfo());
                    rewardGranted = true;
                }
            }

            // All close work runs inside one try with an empty catch, so an exception in any step
            // silently skips the steps after it. The order is: close report, show duration, the
            // again dialog, preloading after close, then stopping the keyboard check.
            @Override
            public void onRewardAdClosed(String s) {
                try {
                    BLogger.d("UAD_LOG", "Sigmob onRewardAdClosed:%s", s);
                    AdEventReporter.reportClose(adWrapper.getAdInfo());
                    // For example, a close 15 s after play start reports 15000 ms.
                    AdEventReporter.reportShowDuration(adWrapper.getAdInfo(), System.currentTimeMillis() - playStartTime);
                    FeedDialogUtils.showAgainDialog(adWrapper.getAdInteractionListener(), adWrapper.getAdInfo());
                    BLogger.d("UAD_LOG", "Sigmob preloadUnionVideoAd slotId:%d", slot.getSlotId());
                    AdImpressionTracker.preloadAfterClose(adWrapper.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception exception) {
                }
            }

            // Reports the SDK's reward verdict and passes it to the interaction listener. info is
            // used without a null check, so a null info ends in the empty catch before anything is
            // reported.
            @Override
            public void onRewardAdRewarded(WindRewardInfo info, String s) {
                try {
                    AdEventReporter.reportRewardVerify(adWrapper.getAdInfo(), info.isReward());
                    if (adWrapper.getAdInteractionListener() != null) {
                        // The second argument is 2 when AdCacheStore.isServerVerify is set, else 1.
                        adWrapper.getAdInteractionListener().onRewardVerify(info.isReward(), AdCacheStore.isServerVerify ? 2 : 1, 0, "");
                    }
                    BLogger.d("UAD_LOG", "Sigmob onRewardAdRewarded:%s reward:%b", s, info.isReward());
                } catch (Exception exception) {
                }
            }

            // The error text is the SDK's code and message joined by a colon, for example code 500
            // with message "timeout" gives "500:timeout". Unlike the success path, a non-null
            // taskInfo takes the error whether or not config.enabled is set, and rewardListener
            // hears of it only when there is no task.
            @Override
            public void onRewardAdLoadError(WindAdError error, String s) {
                try {
                    if (config.enabled) {
                        AdErrorReporter.reportLoadError(slot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                    } else {
                        AdEventReporter.reportLoadError(slot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                    }
                    if (config.taskInfo != null) {
                        if (!config.taskInfo.handleError(error.getErrorCode(), error.getMessage())) {
                            config.taskInfo.start("smb");
                        }
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onError(error.getErrorCode(), error.getMessage());
                    }
                    BLogger.e("UAD_LOG", "Sigmob请求激励视频广告失败placementId:%s error:%d :%s", s, error.getErrorCode(), error.getMessage());
                } catch (Exception exception) {
                }
            }

            // Play errors are always reported by slot id with 60009 through AdEventReporter,
            // whatever config.enabled says. The listener gets only onVideoError, and no fallback
            // is started.
            @Override
            public void onRewardAdPlayError(WindAdError error, String s) {
                try {
                    AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "smb", 60009, error.getErrorCode() + ":" + error.getMessage());
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onVideoError();
                    }
                    BLogger.e("UAD_LOG", "Sigmob播放激励视频广告失败placementId:%s error:%d :%s", s, error.getErrorCode(), error.getMessage());
                } catch (Exception exception) {
                }
            }

        });
        // Attached before loadAd, because every callback above reads the ad back through the
        // wrapper.
        adWrapper.setRewardVideoAd(ad);
        ad.loadAd();
    }

    /**
     * Shows only an ad that the SDK reports as ready, and reports a show failure for a null or
     * unready ad. The scene id is the slot id as text, so slot 42 gives "42". Any exception,
     * including one from show itself, is logged and reported as a show failure.
     */
    public static void showRewardVideoAd(WindRewardVideoAd ad, AdInfo info) {
        try {
            if (ad != null && ad.isReady()) {
                BLogger.d("UAD_LOG", "Sigmob reward show...");
                HashMap<String, String> map = new HashMap<>();
                map.put("scene_id", String.valueOf(info.getSlotId()));
                map.put("scene_desc", "看视频奖励");
                ad.show(map);
            } else {
                BLogger.d("UAD_LOG", "Sigmob noShowRewardVideoAd:%s", info.getUnitId());
                AdEventReporter.reportShowFailed(info, "smb");
            }
        } catch (Exception exception) {
            AdEventReporter.reportShowFailed(info, "smb");
            BLogger.d("UAD_LOG", "Sigmob reward error:%s", exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Same flow as the rewarded load, but for the SDK's new interstitial, with a plain AdWrapper
     * and config.fullScreenListener. It makes no cache check, so every call sends a request.
     */
    public static void loadFullScreenAd(final UnionAdSlot slot, final RewardAdConfig config) {
        if (config == null) {
            return;
        }
        // Same split as the rewarded guard: the listener always sees 60006, and the report gets
        // 60006 or 60001 through the reporter that config.enabled selects.
        if (slot == null || !sdkInitialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求Sigmob全屏新插屏视频广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "smb", !sdkInitialized ? 60006 : 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "smb", !sdkInitialized ? 60006 : 60001, "");
            }
            BLogger.e("UAD_LOG", "Sigmob请求全屏新插屏视频广告错误%d isBuff:%b", 60006, config.enabled);
            return;
        }
        slot.setAdCount(1);
        BLogger.d("UAD_LOG", "Sigmob请求全屏新插屏视频广告unitId:%s isBuff:%b", slot.getUnitId(), config.enabled);
        AdEventReporter.reportRequestBuffered(slot, "smb", config.enabled);
        final AdWrapper adWrapper = new AdWrapper(null, "smb");
        WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(slot.getUnitId(), null, null);
        final WindNewInterstitialAd ad = new WindNewInterstitialAd(request);
        ad.setWindNewInterstitialAdListener(new WindNewInterstitialAdListener() {

            // Set in onInterstitialAdShow. onInterstitialAdClosed subtracts it to get the play
            // time that both the duration report and the reward check use.
            private long showStartTime = 0;

            @Override
            public void onInterstitialAdPreLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdPreLoadSuccess:%s", s);
            }

            @Override
            public void onInterstitialAdPreLoadFail(String s) {
                BLogger.e("UAD_LOG", "Sigmob onInterstitialAdPreLoadFail:%s", s);
            }

            @Override
            public void onInterstitialAdLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdLoadSuccess:%s adId:%s", s, ad.getWindAdMetaData() == null ? null : ad.getWindAdMetaData().getAdId());
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 3, adWrapper.getInterstitialAd());
                adInfo.setPlacementId(config.placementId);
                adInfo.setAppInfo(slot.getAppInfo());
                adInfo.setWebInfo(slot.getWebInfo());
                try {
                    // Same price rule as the rewarded path. On a parse failure the catch only
                    // logs, so cpm stays unset.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.setEcpm(Integer.parseInt(adWrapper.getInterstitialAd().getEcpm()));
                        adInfo.setCpm(String.format("%.2f", Float.parseFloat(adWrapper.getInterstitialAd().getEcpm()) / 100).replace(",", "."));
                    } else {
                        adInfo.setCpm(slot.getCpm());
                    }
                } catch (Exception exception) {
                    BLogger.e("UAD_LOG", "Sigmob全屏插屏cpm:%s", exception.getMessage());
                }
                adInfo.setAdId(ad.getWindAdMetaData() == null ? null : ad.getWindAdMetaData().getAdId());
                adInfo.setValidTime(slot.getValid_time());
                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setWfSort(slot.getWf_sort());
                // This path also sets bidding flag "1" and the slot's online status, which the
                // rewarded path does not set.
                adInfo.setBiddingFlag("1");
                adInfo.setAdOnlineStatus(slot.getAd_online_staus());
                adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                adInfo.setReqCount(slot.getReq_count());
                adInfo.setRetryCount(slot.getRty_cn());
                adInfo.setForce(slot.isIs_force());
                adWrapper.setAdInfo(adInfo);
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0);
                if (!config.enabled) {
                    AdEventReporter.reportCached(adInfo);
                }
                BLogger.d("UAD_LOG", "Sigmob请求全屏视频广告成功");
                if (config.taskInfo != null && config.enabled) {
                    config.taskInfo.onAdLoaded(adWrapper);
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(adWrapper);
                }
            }

            @Override
            public void onInterstitialAdShow(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdShow:%s", s);
                showStartTime = System.currentTimeMillis();
                AdEventReporter.reportExposure(adWrapper.getAdInfo());
                if (adWrapper.getAdInteractionListener() != null) {
                    adWrapper.getAdInteractionListener().onAdShow();
                }
            }

            // One-shot guard for each ad: the first click on an app ad reports a download click
            // and registers an install listener, and later clicks are still reported as plain
            // clicks.
            private boolean appClicked;

            @Override
            public void onInterstitialAdClicked(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClicked:%s", s);
                try {
                    AdEventReporter.reportClick(adWrapper.getAdInfo());
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    // The app test here uses the wrapper's isApp, while the other paths use
                    // AdInfo.isDownloadAd.
                    if (adWrapper.getAdInfo() != null && adWrapper.isApp() && !appClicked) {
                        AdEventReporter.reportDownloadClick(adWrapper.getAdInfo());
                        GdtAdHelper.addInstallListener(adWrapper.getAdInfo().getPackageName(), adWrapper.getAdInfo());
                        appClicked = true;
                    }
                } catch (Exception exception) {
                }
            }

            // The interstitial has no reward callback, so the reward result is worked out on
            // close. Completion is reported on every close, and
            // AdDuplicateChecker.isRewardQualified decides from the play time; for example, shown
            // at 10000 and closed at 25000, the check gets 15000 ms. The listener then gets
            // onVideoComplete, onRewardVerify with that result, and onAdClose, in that order.
            @Override
            public void onInterstitialAdClosed(String s) {
                BLogger.d("UAD_LOG", "Sigmob onInterstitialAdClosed:%s", s);
                try {
                    long playTime = System.currentTimeMillis() - showStartTime;
                    AdEventReporter.reportClose(adWrapper.getAdInfo());
                    AdEventReporter.reportShowDuration(adWrapper.getAdInfo(), playTime);
                    AdEventReporter.reportVideoComplete(adWrapper.getAdInfo());
                    boolean flag = AdDuplicateChecker.isRewardQualified(adWrapper.getAdInfo(), playTime);
                    if (flag) {
                        AdEventReporter.reportRewardVerified(adWrapper.getAdInfo());
                    }
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onVideoComplete();
                        BLogger.d("UAD_LOG", "Sigmob isReward:%b", flag);
                        adWrapper.getAdInteractionListener().onRewardVerify(flag, 0, "");
                        adWrapper.getAdInteractionListener().onAdClose();
                    }
                    AdImpressionTracker.preloadAfterClose(adWrapper.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception exception) {
                }
            }

            // Same error routing as the rewarded load: a task takes precedence over
            // fullScreenListener whatever config.enabled says, and handleError returning false
            // starts the fallback.
            @Override
            public void onInterstitialAdLoadError(WindAdError error, String s) {
                try {
                    if (config.enabled) {
                        AdErrorReporter.reportLoadError(slot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                    } else {
                        AdEventReporter.reportLoadError(slot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                    }
                    if (config.taskInfo != null) {
                        if (!config.taskInfo.handleError(error.getErrorCode(), error.getMessage())) {
                            config.taskInfo.start("smb");
                        }
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(error.getErrorCode(), error.getMessage());
                    }
                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdLoadError:%s error:%d :%s", s, error.getErrorCode(), error.getMessage());
                } catch (Exception exception) {
                }
            }

            // Reported by slot id with 60009 through AdEventReporter alone. The listener gets
            // onVideoError, and no close callback or fallback follows.
            @Override
            public void onInterstitialAdShowError(WindAdError error, String s) {
                try {
                    AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "smb", 60009, error.getErrorCode() + ":" + error.getMessage());
                    if (adWrapper.getAdInteractionListener() != null) {
                        adWrapper.getAdInteractionListener().onVideoError();
                    }
                    BLogger.e("UAD_LOG", "Sigmob onInterstitialAdShowError:%s error:%d:%s", s, error.getErrorCode(), error.getMessage());
                } catch (Exception exception) {
                }
            }

        });
        // Attached before loadAd so the callbacks can read the interstitial back through
        // adWrapper.getInterstitialAd().
        adWrapper.setInterstitialAd(ad);
        ad.loadAd();
    }

    /**
     * Works like showRewardVideoAd for the interstitial and differs only in the scene description.
     * Any exception is logged at error level and reported as a show failure.
     */
    public static void showFullScreenAd(WindNewInterstitialAd ad, AdInfo info) {
        try {
            if (ad != null && ad.isReady()) {
                BLogger.d("UAD_LOG", "Sigmob full show...");
                HashMap<String, String> map = new HashMap<>();
                map.put("scene_id", String.valueOf(info.getSlotId()));
                map.put("scene_desc", "全屏");
                ad.show(map);
            } else {
                BLogger.d("UAD_LOG", "Sigmob showFullScreenVideoAd:%s", info.getUnitId());
                AdEventReporter.reportShowFailed(info, "smb");
            }
        } catch (Exception exception) {
            AdEventReporter.reportShowFailed(info, "smb");
            BLogger.e("UAD_LOG", "Sigmob full error:%s", exception.getMessage());
            exception.printStackTrace();
        }
    }

    /**
     * Requests a splash ad for a caller that passes the listener, fallback handler, placement id
     * and timeout directly, and delivers a SplashAdImpl through adListener.onLoad. It does not
     * check sdkInitialized. Its request event goes through reportSlotRequest rather than
     * reportRequestBuffered.
     */
    public static void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener adListener, AdFallbackHandler taskInfo, String placementId, long tickerTime, boolean isBuff) {
        if (slot == null) {
            // Only a null slot is rejected here. The listener and the report both get 60001,
            // isBuff picks the reporter, and the reported slot id is always 0 because slot is null
            // in this branch.
            if (adListener != null) {
                adListener.onError(60001, "请求Sigmob开屏广告错误");
            }
            if (isBuff) {
                AdErrorReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "smb", 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "smb", 60001, "");
            }
            BLogger.e("UAD_LOG", "请求Sigmob开屏广告错误 %d", 60001);
            return;
        }
        // Log prefix built from the slot id and the unit, for example slot 7 with unit "u1" gives
        // "7 unitId:u1".
        String tag = slot.getSlotId() + " unitId:" + slot.getUnitId();
        AdEventReporter.reportSlotRequest(slot, "smb");
        BLogger.d("UAD_LOG", "%s Sigmob请求开屏广告", tag);
        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(slot.getUnitId(), null, null);
        // Auto-hide is turned off and the fetch delay comes from tickerTime cast to int. Both are
        // set on the request before the splash object is built from it.
        splashAdRequest.setDisableAutoHideAd(true);
        splashAdRequest.setFetchDelay((int) tickerTime);
        // Created before the SDK splash so the listener can capture it; setWindSplashAd links the
        // two before loadAd.
        final SplashAdImpl ad = new SplashAdImpl(null, "smb");
        final WindSplashAD splashAD = new WindSplashAD(splashAdRequest, new WindSplashADListener() {

            // Exposure and onAdShow(null) fire here. The interaction listener is read at call
            // time, so it can be attached after onLoad.
            @Override
            public void onSplashAdShow(String s) {
                BLogger.d("UAD_LOG", "%s Sigmob onSplashAdShow:%s", tag, s);
                AdEventReporter.reportExposure(ad.getAdInfo());
                if (ad.getInteractionListener() != null) {
                    ad.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onSplashAdLoadSuccess(String s) {
                BLogger.d("UAD_LOG", "%s Sigmob onSplashAdLoadSuccess:%s", tag, s);
                // This AdInfo gets the placement id, price, waterfall fields, app and web info,
                // unit id, valid time and fetch duration, but not the request count, retry count
                // or force flag that the other loads copy.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad.getWindSplashAd());
                adInfo.setPlacementId(placementId);
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.setEcpm(Integer.parseInt(ad.getWindSplashAd().getEcpm()));
                        adInfo.setCpm(String.format("%.2f", Float.parseFloat(ad.getWindSplashAd().getEcpm()) / 100).replace(",", "."));
                    } else {
                        adInfo.setCpm(slot.getCpm());
                    }
                } catch (Exception exception) {
                    BLogger.e("UAD_LOG", "Sigmob开屏插屏cpm:%s", exception.getMessage());
                }
                adInfo.setWfSort(slot.getWf_sort());
                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setAppInfo(slot.getAppInfo());
                adInfo.setWebInfo(slot.getWebInfo());
                adInfo.setUnitId(slot.getUnitId());
                adInfo.setValidTime(slot.getValid_time());
                adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                ad.setAdInfo(adInfo);
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0);
                // A loaded splash goes to adListener only. The fallback handler is used only on
                // load failure, and no cached event is sent in this path.
                if (adListener != null) {
                    adListener.onLoad(ad);
                }
                if ("2".equals(adInfo.getWfSwitch())) {
                    BLogger.d("UAD_SPLASH_LOG", "%s Sigmob请求bidding全屏开屏广告成功 cpm=%s", tag, adInfo.getCpm());
                } else {
                    BLogger.d("UAD_SPLASH_LOG", "%s Sigmob请求全屏开屏广告成功 cpm=%s", tag, adInfo.getCpm());
                }
            }

            // While the handler is not exhausted, a failure only moves the fallback on. adListener
            // sees the error only once the handler is exhausted or when there is none, with the
            // SDK message appended to a fixed prefix.
            @Override
            public void onSplashAdLoadFail(WindAdError error, String s) {
                BLogger.d("UAD_LOG", "%s Sigmob onSplashAdLoadFail:%s error:%d msg:%s", tag, s, error.getErrorCode(), error.getMessage());
                if (isBuff) {
                    AdErrorReporter.reportLoadError(slot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                } else {
                    AdEventReporter.reportLoadError(slot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                }
                if (taskInfo != null && !taskInfo.isExhausted()) {
                    taskInfo.start("smb");
                } else {
                    if (adListener != null) {
                        adListener.onError(error.getErrorCode(), "请求Sigmob开屏广告失败 " + error.getMessage());
                    }
                }
            }

            // A show error is reported as a load error with 60009 and goes straight to
            // adListener.onError, without trying the fallback.
            @Override
            public void onSplashAdShowError(WindAdError error, String s) {
                BLogger.d("UAD_LOG", "%s Sigmob onSplashAdShowError:%s error:%d msg:%s", tag, s, error.getErrorCode(), error.getMessage());
                if (isBuff) {
                    AdErrorReporter.reportLoadError(slot, "smb", 60009, error.getErrorCode() + ":" + error.getMessage());
                } else {
                    AdEventReporter.reportLoadError(slot, "smb", 60009, error.getErrorCode() + ":" + error.getMessage());
                }
                if (adListener != null) {
                    adListener.onError(error.getErrorCode(), "Sigmob开屏广告展示失败 " + error.getMessage());
                }
            }

            // Makes the download-click report and the install listener happen on the first click
            // of a download splash only; every click is still reported.
            private boolean appClicked;

            @Override
            public void onSplashAdClick(String s) {
                BLogger.d("UAD_LOG", "%s Sigmob onSplashAdClick:%s", tag, s);
                AdEventReporter.reportClick(ad.getAdInfo());
                if (ad.getInteractionListener() != null) {
                    ad.getInteractionListener().onAdClick(null);
                }
                if (ad.getAdInfo() != null && ad.getAdInfo().isDownloadAd() && !appClicked) {
                    AdEventReporter.reportDownloadClick(ad.getAdInfo());
                    GdtAdHelper.addInstallListener(ad.getAdInfo().getPackageName(), ad.getAdInfo());
                    appClicked = true;
                }
            }

            // A close is reported as dismissed and becomes onAdTimeOver. A skip goes through
            // onSplashAdSkip instead, so the listener can tell the two endings apart.
            @Override
            public void onSplashAdClose(String s) {
                BLogger.d("UAD_LOG", "%s Sigmob onSplashAdClose:%s", tag, s);
                AdEventReporter.reportDismissed(ad.getAdInfo());
                if (ad.getInteractionListener() != null) {
                    ad.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onSplashAdSkip(String s) {
                BLogger.d("UAD_LOG", "%s Sigmob onSplashAdSkip:%s", tag, s);
                AdEventReporter.reportSkip(ad.getAdInfo());
                if (ad.getInteractionListener() != null) {
                    ad.getInteractionListener().onAdSkip();
                }
            }
        });
        // Linked before loadAd, because the callbacks read the SDK splash through
        // ad.getWindSplashAd().
        ad.setWindSplashAd(splashAD);
        splashAD.loadAd();
    }

    /**
     * Splash load for the config-driven path. It takes its timeout from the ADX manager, keeps the
     * SDK ad in an AdWrapper, and reports through config.taskInfo or config.fullScreenListener
     * like the interstitial load. Like loadSplashAd, it does not check sdkInitialized.
     */
    public static void loadBiddingSplashAd(final UnionAdSlot slot, final RewardAdConfig config) {
        if (config == null) {
            return;
        }
        if (slot == null) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, "请求Sigmob全屏开屏广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "smb", 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "smb", 60001, "");
            }
            BLogger.e("UAD_SPLASH_LOG", "请求Sigmob全屏开屏广告错误 %d", 60001);
            return;
        }
        String tag = slot.getSlotId() + " unitId:" + slot.getUnitId();
        AdEventReporter.reportRequestBuffered(slot, "smb", config.enabled);
        BLogger.d("UAD_SPLASH_LOG", "%s请求Sigmob全屏开屏广告", tag);
        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(slot.getUnitId(), null, null);
        splashAdRequest.setDisableAutoHideAd(true);
        // The manager's splash timeout is cast to int for the fetch delay.
        splashAdRequest.setFetchDelay((int) AdTool.getAdTool().getAdxManager().getSplashTimeout());
        final AdWrapper ad = new AdWrapper(null, "smb");
        final WindSplashAD splashAD = new WindSplashAD(splashAdRequest, new WindSplashADListener() {

            // Set when the splash shows and used on close to compute the reported show duration.
            private long showStartTime = 0;

            @Override
            public void onSplashAdShow(String s) {
                showStartTime = System.currentTimeMillis();
                BLogger.d("UAD_SPLASH_LOG", "%s Sigmob onSplashAdShow:%s", tag, s);
                AdEventReporter.reportExposure(ad.getAdInfo());
                if (ad.getAdInteractionListener() != null) {
                    ad.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onSplashAdLoadSuccess(String s) {
                BLogger.d("UAD_SPLASH_LOG", "%s Sigmob onSplashAdLoadSuccess:%s", tag, s);
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad.getSplashAd());
                adInfo.setPlacementId(config.placementId);
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.setEcpm(Integer.parseInt(ad.getSplashAd().getEcpm()));
                        adInfo.setCpm(String.format("%.2f", Float.parseFloat(ad.getSplashAd().getEcpm()) / 100).replace(",", "."));
                    } else {
                        adInfo.setCpm(slot.getCpm());
                    }
                } catch (Exception exception) {
                    BLogger.e("UAD_SPLASH_LOG", "Sigmob开屏插屏cpm:%s", exception.getMessage());
                }
                adInfo.setWfSort(slot.getWf_sort());
                adInfo.setWfSwitch(slot.getWf_switch());
                adInfo.setAppInfo(slot.getAppInfo());
                // Marks this AdInfo with bidding flag "1", as the interstitial load does;
                // loadSplashAd does not set it.
                adInfo.setBiddingFlag("1");
                adInfo.setWebInfo(slot.getWebInfo());
                adInfo.setUnitId(slot.getUnitId());
                adInfo.setValidTime(slot.getValid_time());
                adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                ad.setAdInfo(adInfo);
                AdEventReporter.reportAdLoaded(adInfo);
                adInfo.setFetchDuration(0);
                if (!config.enabled) {
                    AdEventReporter.reportCached(adInfo);
                }
                if ("2".equals(adInfo.getWfSwitch())) {
                    BLogger.d("UAD_SPLASH_LOG", "%s Sigmob请求bidding全屏开屏广告成功 cpm=%s", tag, adInfo.getCpm());
                } else {
                    BLogger.d("UAD_SPLASH_LOG", "%s Sigmob请求全屏开屏广告成功 cpm=%s", tag, adInfo.getCpm());
                }
                if (config.taskInfo != null && config.enabled) {
                    config.taskInfo.onAdLoaded(ad);
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(ad);
                }
            }

            @Override
            public void onSplashAdLoadFail(WindAdError error, String s) {
                BLogger.d("UAD_SPLASH_LOG", "%s Sigmob onSplashAdLoadFail:%s error:%d msg:%s", tag, s, error.getErrorCode(), error.getMessage());
                if (config.enabled) {
                    AdErrorReporter.reportLoadError(slot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                } else {
                    AdEventReporter.reportLoadError(slot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                }
                // Unlike the interstitial load, the task here is checked with isExhausted rather
                // than handleError. While it is not exhausted, start("smb") runs, and only after
                // that does fullScreenListener get the error.
                if (config.taskInfo != null && !config.taskInfo.isExhausted()) {
                    config.taskInfo.start("smb");
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(error.getErrorCode(), "请求Sigmob全屏开屏广告失败 " + error.getMessage());
                }
            }

            // Reported as a load error with 60009 through the reporter that config.enabled
            // selects. The listener gets onVideoError and no fallback starts.
            @Override
            public void onSplashAdShowError(WindAdError error, String s) {
                BLogger.d("UAD_SPLASH_LOG", "%s Sigmob onSplashAdShowError:%s error:%d msg:%s", tag, s, error.getErrorCode(), error.getMessage());
                if (config.enabled) {
                    AdErrorReporter.reportLoadError(slot, "smb", 60009, error.getErrorCode() + ":" + error.getMessage());
                } else {
                    AdEventReporter.reportLoadError(slot, "smb", 60009, error.getErrorCode() + ":" + error.getMessage());
                }
                if (ad.getAdInteractionListener() != null) {
                    ad.getAdInteractionListener().onVideoError();
                }
            }

            private boolean appClicked;

            @Override
            public void onSplashAdClick(String s) {
                BLogger.d("UAD_SPLASH_LOG", "%s Sigmob onSplashAdClick:%s", tag, s);
                AdEventReporter.reportClick(ad.getAdInfo());
                if (ad.getAdInteractionListener() != null) {
                    ad.getAdInteractionListener().onAdVideoBarClick();
                }
                if (ad.getAdInfo() != null && ad.getAdInfo().isDownloadAd() && !appClicked) {
                    AdEventReporter.reportDownloadClick(ad.getAdInfo());
                    GdtAdHelper.addInstallListener(ad.getAdInfo().getPackageName(), ad.getAdInfo());
                    appClicked = true;
                }
            }

            // Close and skip end the splash in the same way for the listener: each calls
            // onRewardVerify(true, ...) unconditionally, passes a render listener onRenderFail
            // with the same text, and triggers preloadAfterClose. Close also reports the show
            // duration and calls onAdClose, while skip reports a skip and calls onSkippedVideo.
            @Override
            public void onSplashAdClose(String s) {
                BLogger.d("UAD_SPLASH_LOG", "%s Sigmob onSplashAdClose:%s", tag, s);
                AdEventReporter.reportClose(ad.getAdInfo());
                AdEventReporter.reportShowDuration(ad.getAdInfo(), System.currentTimeMillis() - showStartTime);
                if (ad.getAdInteractionListener() != null) {
                    ad.getAdInteractionListener().onAdClose();
                    ad.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (ad.getRenderListener() != null) {
                    ad.getRenderListener().onRenderFail("smb onSplashAdSkip");
                }
                AdImpressionTracker.preloadAfterClose(ad.getAdInfo());
            }

            @Override
            public void onSplashAdSkip(String s) {
                BLogger.d("UAD_SPLASH_LOG", "%s Sigmob onSplashAdSkip:%s", tag, s);
                AdEventReporter.reportSkip(ad.getAdInfo());
                if (ad.getAdInteractionListener() != null) {
                    ad.getAdInteractionListener().onSkippedVideo();
                    ad.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (ad.getRenderListener() != null) {
                    ad.getRenderListener().onRenderFail("smb onSplashAdSkip");
                }
                AdImpressionTracker.preloadAfterClose(ad.getAdInfo());
            }
        });
        ad.setSplashAd(splashAD);
        splashAD.loadAd();
    }

    /**
     * Loads native ad data for self-rendering and returns it in an AdWrapper through
     * config.taskInfo or config.fullScreenListener; only the first returned item is used. The
     * setup sits in a try, so an exception while building or starting the request moves the
     * fallback on, or gives the listener 60001 once the fallback is exhausted or absent.
     */
    public static void loadSelfRenderFeedAd(final UnionAdSlot slot, final RewardAdConfig config) {
        if (config == null) {
            return;
        }
        if (slot == null || !sdkInitialized) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求Sigmob自渲染信息流广告错误");
            }
            if (config.enabled) {
                AdErrorReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "smb", !sdkInitialized ? 60006 : 60001, "");
            } else {
                AdEventReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "smb", !sdkInitialized ? 60006 : 60001, "");
            }
            BLogger.e("UAD_FEED_NATIVE_LOG", "Sigmob自渲染信息流 请求错误 isBuff:%b", config.enabled);
            return;
        }
        AdEventReporter.reportRequestBuffered(slot, "smb", config.enabled);
        BLogger.d("UAD_FEED_NATIVE_LOG", "请求Sigmob自渲染信息流广告 unitId=%s isBuff:%b", slot.getUnitId(), config.enabled);
        try {
            // The wrapper exists before the request so the callbacks can fill it. The native ad is
            // attached to it with setNativeUnifiedAd before loadAd.
            AdWrapper wrapper = new AdWrapper(null, "smb");
            WindNativeAdRequest nativeAdRequest = new WindNativeAdRequest(slot.getUnitId(), null, null);
            WindNativeUnifiedAd nativeUnifiedAd = new WindNativeUnifiedAd(nativeAdRequest);
            nativeUnifiedAd.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
                @Override
                public void onAdError(WindAdError error, String s) {
                    BLogger.e("UAD_FEED_NATIVE_LOG", "Sigmob自渲染信息流广告失败 %d:%s isBuff:%b", error.getErrorCode(), error.getMessage(), config.enabled);
                    // Load errors are reported only when config.enabled is false; with enabled
                    // set, this callback sends no error report.
                    if (!config.enabled) {
                        AdEventReporter.reportLoadError(slot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                    }

                    // With a task, handleError decides and the fallback starts when it returns
                    // false. Without a taskInfo, the listener alone gets the error.
                    if (config.taskInfo != null) {
                        if (!config.taskInfo.handleError(error.getErrorCode(), error.getMessage())) {
                            config.taskInfo.start("smb");
                        }
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(error.getErrorCode(), error.getMessage());
                    }
                    // The failed native ad is destroyed only after the task or the listener has
                    // been told.
                    destroyNativeAd(nativeUnifiedAd);
                }

                @Override
                public void onAdLoad(List<WindNativeAdData> list, String s) {
                    BLogger.d("UAD_FEED_NATIVE_LOG", "请求Sigmob自渲染信息流广告成功 isBuff:%b", config.enabled);
                    // A null or empty list goes to the no-data branch at the end; otherwise only
                    // item 0 is used and any further items are ignored.
                    if (list != null && !list.isEmpty()) {
                        WindNativeAdData data = list.get(0);
                        // AdInfo is built directly rather than with AdInfo.create, so the source
                        // "smb" has to be set by hand.
                        AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                        adInfo.setAdSource("smb");
                        adInfo.setPlacementId(config.placementId);
                        adInfo.setAppInfo(slot.getAppInfo());
                        adInfo.setWebInfo(slot.getWebInfo());
                        try {
                            // Here a missing ecpm falls back to the slot's cpm, and the catch also
                            // sets the slot's cpm. So cpm is filled even when an ecpm such as
                            // "12.5" fails to parse, but ecpm itself is then left unset.
                            if ("2".equals(slot.getWf_switch())) {
                                String ecpm = data.getEcpm();
                                if (!TextUtils.isEmpty(ecpm)) {
                                    adInfo.setEcpm(Integer.parseInt(ecpm));
                                    adInfo.setCpm(String.format("%.2f", Float.parseFloat(ecpm) / 100).replace(",", "."));
                                } else {
                                    adInfo.setCpm(slot.getCpm());
                                }
                            } else {
                                adInfo.setCpm(slot.getCpm());
                            }
                        } catch (Exception e) {
                            BLogger.d("UAD_FEED_NATIVE_LOG", "Sigmob自渲染信息流 cpm error:%s", e.getMessage());
                            adInfo.setCpm(slot.getCpm());
                        }

                        adInfo.setWfSwitch(slot.getWf_switch());
                        adInfo.setWfSort(slot.getWf_sort());
                        adInfo.setValidTime(slot.getValid_time());
                        adInfo.setRetryCount(slot.getRty_cn());
                        adInfo.setBiddingFlag("1");
                        adInfo.setFetchDuration(System.currentTimeMillis() - slot.getStartFetchTime());
                        adInfo.setReqCount(slot.getReq_count());
                        adInfo.setForce(slot.isIs_force());
                        adInfo.setAdOnlineStatus(slot.getAd_online_staus());
                        // Each copied field has its own try, so a getter that throws loses only
                        // that field. A field is taken from the SDK data only while the AdInfo
                        // value is empty.
                        try {
                            if (TextUtils.isEmpty(adInfo.getTitle())) {
                                adInfo.setTitle(data.getTitle());
                            }
                        } catch (Exception exception) {
                        }
                        try {
                            if (TextUtils.isEmpty(adInfo.getCtaText())) {
                                adInfo.setCtaText(data.getCTAText());
                            }
                        } catch (Exception exception) {
                        }
                        try {
                            if (TextUtils.isEmpty(adInfo.getIconUrl())) {
                                adInfo.setIconUrl(data.getIconUrl());
                            }
                        } catch (Exception exception) {
                        }
                        try {
                            // The interaction type is copied only while it is 0. The download flag
                            // is then set to whether that type is 1, unless the AdInfo already
                            // counts as a download ad: type 1 makes it a download ad, and type 2
                            // sets the flag to false.
                            if (adInfo.getInteractionType() == 0) {
                                int type = data.getInteractionType();
                                adInfo.setInteractionType(type);
                                if (!adInfo.isDownloadAd()) {
                                    adInfo.setAppDownload(type == 1);
                                }
                            }
                        } catch (Exception exception) {
                        }
                        try {
                            AdAppInfo appInfo = data.getAdAppInfo();
                            if (appInfo != null) {
                                if (TextUtils.isEmpty(adInfo.getAppName())) {
                                    adInfo.setAppName(appInfo.getAppName());
                                }
                                if (TextUtils.isEmpty(adInfo.getVersionName())) {
                                    adInfo.setVersionName(appInfo.getVersionName());
                                }
                                if (TextUtils.isEmpty(adInfo.getAuthorName())) {
                                    adInfo.setAuthorName(appInfo.getAuthorName());
                                }
                            }
                        } catch (Exception exception) {
                        }
                        // The wrapper holds both the AdInfo and the raw native data for rendering.
                        // It already holds the native ad object, which was attached before loadAd.
                        wrapper.setAdInfo(adInfo);
                        wrapper.setWindNativeAdData(data);
                        AdEventReporter.reportAdLoaded(adInfo);
                        adInfo.setFetchDuration(0);
                        if (!config.enabled) {
                            AdEventReporter.reportCached(adInfo);
                        }
                        BLogger.d("UAD_FEED_NATIVE_LOG", "Sigmob自渲染信息流广告成功 cpm=%s", adInfo.getCpm());
                        // Same routing as the other config-driven loads: the task needs
                        // config.enabled to be set, and otherwise fullScreenListener gets the
                        // wrapper.
                        if (config.taskInfo != null && config.enabled) {
                            config.taskInfo.onAdLoaded(wrapper);
                        } else if (config.fullScreenListener != null) {
                            config.fullScreenListener.onLoad(wrapper);
                        }
                    } else {
                        // An empty result is handled like a failure: the fallback runs while it is
                        // not exhausted, otherwise the listener gets -1. The 60008 report is sent
                        // in both cases, and the native ad is destroyed.
                        if (config.taskInfo != null && !config.taskInfo.isExhausted()) {
                            config.taskInfo.start("smb");
                        } else if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(-1, "Sigmob自渲染信息流无返回数据");
                        }
                        AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "smb", 60008, "");
                        destroyNativeAd(nativeUnifiedAd);
                    }
                }
            });
            wrapper.setNativeUnifiedAd(nativeUnifiedAd);
            nativeUnifiedAd.loadAd();
        } catch (Exception exception) {
            BLogger.e("UAD_FEED_NATIVE_LOG", "Sigmob自渲染信息流广告异常:%s", exception.getMessage());
            if (config.taskInfo != null && !config.taskInfo.isExhausted()) {
                config.taskInfo.start("smb");
            } else if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, exception.getMessage());
            }
        }
    }

    /**
     * Frees a native ad after a failed or empty load and ignores null. Throwable is caught, not
     * just Exception, so nothing thrown by destroy reaches the SDK callback that called it.
     */
    private static void destroyNativeAd(WindNativeUnifiedAd ad) {
        if (ad == null) {
            return;
        }
        try {
            ad.destroy();
        } catch (Throwable e) {
        }
    }

    /**
     * Loads feed ads for the feed listener and returns every item, each wrapped in a FeedAdImpl
     * built with isBuff and the slot. Unlike the self-render load, it copies the template and
     * express view size to each AdInfo, sends no cached event, and does not set a fetch duration.
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener feedAdListener, final AdFallbackHandler taskInfo, String placementId, boolean isBuff) {
        // The listener always gets 60006. The report and the log get 60006 when the SDK is not
        // initialized, else 60001. isBuff does not change the reporter in this guard.
        if (slot == null || !sdkInitialized) {
            if (feedAdListener != null) {
                feedAdListener.onError(60006, "请求Sigmob信息流广告错误");
            }
            AdEventReporter.reportErrorBySlotId(slot == null ? 0 : slot.getSlotId(), "smb", !sdkInitialized ? 60006 : 60001, "");
            BLogger.e("UAD_FEED_LOG", "请求Sigmob信息流广告错误 %d", !sdkInitialized ? 60006 : 60001);
            return;
        }
        AdEventReporter.reportRequestBuffered(slot, "smb", isBuff);
        BLogger.d("UAD_FEED_LOG", "请求Sigmob信息流广告 unitId=%s isBuff:%b", slot.getUnitId(), isBuff);
        try {
            WindNativeAdRequest nativeAdRequest = new WindNativeAdRequest(slot.getUnitId(), null, null);
            WindNativeUnifiedAd nativeUnifiedAd = new WindNativeUnifiedAd(nativeAdRequest);
            nativeUnifiedAd.setNativeAdLoadListener(new WindNativeUnifiedAd.WindNativeAdLoadListener() {
                @Override
                public void onAdError(WindAdError windAdError, String s) {
                    // The error is read null-safely, so a null error becomes code -1 with the
                    // message "unknown".
                    final int code = windAdError == null ? -1 : windAdError.getErrorCode();
                    final String msg = windAdError == null ? "unknown" : windAdError.getMessage();
                    // The no-fill is recorded before any routing, so it is logged whichever path
                    // the error then takes.
                    NoFillRecorder.recordNoAd(slot, code, msg, "smb");
                    // With a task whose handleError returns false, the fallback starts. In every
                    // other case, whether the task is null or handleError returns true, the
                    // listener gets the error as well. In the other loads, a true result from
                    // handleError ends the matter.
                    if (taskInfo != null && !taskInfo.handleError(code, msg)) {
                        taskInfo.start("smb");
                    } else if (feedAdListener != null) {
                        feedAdListener.onError(code, msg);
                    }
                    // The load error is reported only when isBuff is false.
                    if (!isBuff) {
                        AdEventReporter.reportLoadError(slot, "smb", 60007, code + ":" + msg);
                    }

                    BLogger.e("UAD_FEED_LOG", "请求Sigmob信息流广告失败 %d : %s", code, msg);
                    destroyNativeAd(nativeUnifiedAd);
                }

                @Override
                public void onAdLoad(List<WindNativeAdData> list, String s) {
                    if (list != null && !list.isEmpty()) {
                        List<UnionFeedAd> ads = new ArrayList<>();
                        // Each item gets its own AdInfo and FeedAdImpl. For example, three items
                        // give three loaded reports and one onLoad with a list of three.
                        for (int i = 0; i < list.size(); i++) {
                            WindNativeAdData data = list.get(i);
                            AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                            adInfo.setAdSource("smb");
                            adInfo.setPlacementId(placementId);
                            adInfo.setAppInfo(slot.getAppInfo());
                            adInfo.setWebInfo(slot.getWebInfo());
                            adInfo.setTemplate(slot.getTemplate());
                            adInfo.setExpressViewWidth(slot.getExpressViewWidth());
                            adInfo.setExpressViewHeight(slot.getExpressViewHeight());
                            try {
                                // Same price rule as the self-render load: an empty ecpm or a
                                // parse failure leaves the slot's cpm in place of the bid price.
                                if ("2".equals(slot.getWf_switch())) {
                                    String ecpm = data.getEcpm();
                                    if (!TextUtils.isEmpty(ecpm)) {
                                        adInfo.setEcpm(Integer.parseInt(ecpm));
                                        adInfo.setCpm(String.format("%.2f", Float.parseFloat(ecpm) / 100).replace(",", "."));
                                    } else {
                                        adInfo.setCpm(slot.getCpm());
                                    }
                                } else {
                                    adInfo.setCpm(slot.getCpm());
                                }
                            } catch (Exception e) {
                                BLogger.d("UAD_FEED_LOG", "Sigmob feedAd cpm error:%s", e.getMessage());
                                adInfo.setCpm(slot.getCpm());
                            }

                            adInfo.setWfSwitch(slot.getWf_switch());
                            adInfo.setWfSort(slot.getWf_sort());
                            adInfo.setValidTime(slot.getValid_time());
                            adInfo.setRetryCount(slot.getRty_cn());
                            // One try covers all copied fields, so the first getter that throws
                            // skips the remaining fields of that item, unlike the per-field tries
                            // in the self-render load. Throwable is caught.
                            try {
                                if (TextUtils.isEmpty(adInfo.getTitle())) {
                                    adInfo.setTitle(data.getTitle());
                                }
                                if (TextUtils.isEmpty(adInfo.getCtaText())) {
                                    adInfo.setCtaText(data.getCTAText());
                                }
                                if (TextUtils.isEmpty(adInfo.getIconUrl())) {
                                    adInfo.setIconUrl(data.getIconUrl());
                                }
                                if (adInfo.getInteractionType() == 0) {
                                    int type = data.getInteractionType();
                                    adInfo.setInteractionType(type);
                                    if (!adInfo.isDownloadAd()) {
                                        adInfo.setAppDownload(type == 1);
                                    }
                                }
                                AdAppInfo appInfo = data.getAdAppInfo();
                                if (appInfo != null) {
                                    if (TextUtils.isEmpty(adInfo.getAppName())) {
                                        adInfo.setAppName(appInfo.getAppName());
                                    }
                                    if (TextUtils.isEmpty(adInfo.getVersionName())) {
                                        adInfo.setVersionName(appInfo.getVersionName());
                                    }
                                    if (TextUtils.isEmpty(adInfo.getAuthorName())) {
                                        adInfo.setAuthorName(appInfo.getAuthorName());
                                    }
                                }
                            } catch (Throwable e) {
                            }
                            // FeedAdImpl receives the native data, the AdInfo, isBuff and the
                            // slot; the AdInfo is reported as loaded after it is wrapped.
                            ads.add(new FeedAdImpl(data, adInfo, isBuff, slot));
                            AdEventReporter.reportAdLoaded(adInfo);
                            BLogger.d("UAD_FEED_LOG", "请求Sigmob信息流广告成功 cpm=%s", adInfo.getCpm());
                        }

                        // Success goes only to feedAdListener; taskInfo is not told about a
                        // successful load here.
                        if (feedAdListener != null) {
                            feedAdListener.onLoad(ads);
                        }
                    } else {
                        // No data: the fallback runs while it is not exhausted, otherwise the
                        // listener gets -1. Either way 60008 is reported and the native ad is
                        // destroyed.
                        if (taskInfo != null && !taskInfo.isExhausted()) {
                            taskInfo.start("smb");
                        } else if (feedAdListener != null) {
                            feedAdListener.onError(-1, "请求Sigmob信息流广告无返回数据");
                        }
                        AdEventReporter.reportErrorBySlotId(slot.getSlotId(), "smb", 60008, "");
                        BLogger.e("UAD_FEED_LOG", "请求Sigmob信息流广告无返回数据");
                        destroyNativeAd(nativeUnifiedAd);
                    }
                }
            });
            nativeUnifiedAd.loadAd();
        } catch (Exception exception) {
            BLogger.e("UAD_FEED_LOG", "请求Sigmob信息流广告异常:%s", exception.getMessage());
            if (taskInfo != null && !taskInfo.isExhausted()) {
                taskInfo.start("smb");
            } else if (feedAdListener != null) {
                feedAdListener.onError(60001, exception.getMessage());
            }
        }
    }

    /**
     * Shows a ready splash into viewGroup. Otherwise it reports a show failure with a null AdInfo,
     * since none is passed in. Exceptions from show are not caught here.
     */
    public static void showSplashAd(WindSplashAD splashAD, ViewGroup viewGroup) {
        if (splashAD != null && splashAD.isReady()) {
            splashAD.show(viewGroup);
        } else {
            AdEventReporter.reportShowFailed((AdInfo) null, "smb");
        }
    }

    /**
     * Tells the winning Sigmob ad its price after a bidding round. The type of winAdObj picks the
     * branch: rewarded video, full screen or splash. AUCTION_PRICE is the winner's ecpm, and
     * HIGHEST_LOSS_PRICE is a price scaled by 100 taken from the loser or from slot averages. Any
     * exception, such as a cpm that Double.parseDouble cannot read, is logged and reported as a
     * bidding error.
     */
    public static void sendWinNotification(long slotId, Object winAdObj, Object loseObj) {
        try {
            if (winAdObj instanceof UnionRewardVideoAd) {
                if (winAdObj != null && ((UnionRewardVideoAd) winAdObj).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification ecpm:%d", ((UnionRewardVideoAd) winAdObj).getAdInfo().getEcpm());
                    double reportPrice;
                    // Without a usable rewarded loser, the price is the slot's average cpm times
                    // 100, so an average of 3.5 gives 350.0, and the report builder is not
                    // consulted.
                    if (loseObj == null || !(loseObj instanceof UnionRewardVideoAd) || ((UnionRewardVideoAd) loseObj).getAdInfo() == null) {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    } else {
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) loseObj).getAdInfo().getSlotId());
                        // A loser cpm of "1" is replaced by the slot's lowest cpm, so a lowest cpm
                        // of 5 gives 500.0. Any other value is parsed, so "8.5" gives 850.0.
                        reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) loseObj).getAdInfo().getCpm()) ? "" + lowestCpm : ((UnionRewardVideoAd) loseObj).getAdInfo().getCpm()) * 100.0;
                        BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification reportPrice:%.2f", reportPrice);
                        BiddingReportData reportData = BiddingReportBuilder.buildWinReport("smb", (UnionRewardVideoAd) winAdObj, (UnionRewardVideoAd) loseObj);
                        // When the builder names a source, its report cpm replaces the price and
                        // is written back to the loser's AdInfo together with that source. For
                        // example, a report cpm of 7.2 gives 720.0 and a loser cpm of "7.2".
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            reportPrice = reportData.getReportCpm() * 100.0;
                            ((UnionRewardVideoAd) loseObj).getAdInfo().setCpm(reportPrice / 100.0 + "");
                            ((UnionRewardVideoAd) loseObj).getAdInfo().setBiddingReportSource(reportData.getSource());
                            BLogger.d("UAD_BIDDING_LOG", "Sigmob sendWinNotification price:%.2f", reportPrice);
                        }
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("AUCTION_PRICE", ((UnionRewardVideoAd) winAdObj).getAdInfo().getEcpm());
                    map.put("HIGHEST_LOSS_PRICE", reportPrice);
                    // The cast to the wrapper reaches the SDK ad. If the wrapper holds no rewarded
                    // ad, no notice goes to the SDK, but the bidding result is still reported.
                    if (((RewardVideoAdWrapper) winAdObj).getRewardAd() != null) {
                        ((RewardVideoAdWrapper) winAdObj).getRewardAd().sendWinNotificationWithInfo(map);
                    }
                    AdEventReporter.reportBiddingResult("smb", slotId, ((UnionRewardVideoAd) winAdObj).getAdInfo(), loseObj, "third_bidding_win");
                }
                return;
            }
            if (winAdObj instanceof UnionFullScreenVideoAd) {
                if (winAdObj != null && ((UnionFullScreenVideoAd) winAdObj).getAdInfo() != null) {
                    double reportPrice;
                    // Starts from the cached cpm times 100 and is replaced by the full-screen
                    // loser's cpm when there is one. A result of 0 or less falls back to the slot
                    // average, so a cached 0, no loser and an average of 2 give 200.0.
                    reportPrice = AdCacheManager.getCachedCpm() * 100.0;
                    if (loseObj != null && loseObj instanceof UnionFullScreenVideoAd && ((UnionFullScreenVideoAd) loseObj).getAdInfo() != null) {
                        reportPrice = Double.parseDouble(((UnionFullScreenVideoAd) loseObj).getAdInfo().getCpm()) * 100.0;
                        BLogger.d("UAD_LOG", "Sigmob full sendWinNotification price:%.2f", reportPrice);
                    }
                    if (reportPrice <= 0) {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                        BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification price2:%.2f", reportPrice);
                    }
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendWinNotification ecpm:%d", ((UnionFullScreenVideoAd) winAdObj).getAdInfo().getEcpm());
                    Map<String, Object> map = new HashMap<>();
                    map.put("AUCTION_PRICE", ((UnionFullScreenVideoAd) winAdObj).getAdInfo().getEcpm());
                    map.put("HIGHEST_LOSS_PRICE", reportPrice);
                    // The winner is notified through the first SDK object its wrapper holds,
                    // checked in the order interstitial, splash, native.
                    if (((AdWrapper) winAdObj).getInterstitialAd() != null) {
                        ((AdWrapper) winAdObj).getInterstitialAd().sendWinNotificationWithInfo(map);
                    } else if (((AdWrapper) winAdObj).getSplashAd() != null) {
                        ((AdWrapper) winAdObj).getSplashAd().sendWinNotificationWithInfo(map);
                    } else if (((AdWrapper) winAdObj).getNativeUnifiedAd() != null) {
                        ((AdWrapper) winAdObj).getNativeUnifiedAd().sendWinNotificationWithInfo(map);
                    }
                    AdEventReporter.reportBiddingResult("smb", slotId, ((UnionFullScreenVideoAd) winAdObj).getAdInfo(), loseObj, "third_bidding_win");
                }
                return;
            }
            if (winAdObj instanceof UnionSplashAd) {
                if (winAdObj != null && ((UnionSplashAd) winAdObj).getAdInfo() != null) {
                    double reportPrice;
                    // Same pricing as the full-screen branch: cached cpm, then the splash loser's
                    // cpm, then the slot average when the result is 0 or less.
                    reportPrice = AdCacheManager.getCachedCpm() * 100.0;
                    if (loseObj != null && loseObj instanceof UnionSplashAd && ((UnionSplashAd) loseObj).getAdInfo() != null) {
                        reportPrice = Double.parseDouble(((UnionSplashAd) loseObj).getAdInfo().getCpm()) * 100.0;
                        BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification price:%.2f", reportPrice);
                    }
                    if (reportPrice <= 0) {
                        reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                        BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification price2:%.2f", reportPrice);
                    }
                    BLogger.d("UAD_LOG", "Sigmob splash sendWinNotification ecpm:%d", ((UnionSplashAd) winAdObj).getAdInfo().getEcpm());
                    Map<String, Object> map = new HashMap<>();
                    map.put("AUCTION_PRICE", ((UnionSplashAd) winAdObj).getAdInfo().getEcpm());
                    map.put("HIGHEST_LOSS_PRICE", reportPrice);
                    // The win notice goes to the SDK splash held by the SplashAdImpl, which
                    // loadSplashAd attaches with setWindSplashAd.
                    if (((SplashAdImpl) winAdObj).getWindSplashAd() != null) {
                        ((SplashAdImpl) winAdObj).getWindSplashAd().sendWinNotificationWithInfo(map);
                    }
                    AdEventReporter.reportBiddingResult("smb", slotId, ((UnionSplashAd) winAdObj).getAdInfo(), loseObj, "third_bidding_win");
                }
            }
        } catch (Exception exception) {
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendWinNotification error:%s", exception.getMessage());
            AdEventReporter.reportBiddingError("smb", slotId, "third_bidding_win", exception.getLocalizedMessage());
        }
    }

    /**
     * Tells the losing Sigmob ad that it lost on price. A branch is chosen when either object has
     * that ad type, so a Sigmob loser with no winner still reaches it. The map carries
     * AUCTION_PRICE, the low-price loss reason and ADN_ID.
     */
    public static void sendLossNotification(final long slotId, Object winAdObj, Object loseObj) {
        try {
            if (winAdObj instanceof UnionRewardVideoAd || loseObj instanceof UnionRewardVideoAd) {
                if (winAdObj != null && ((UnionRewardVideoAd) winAdObj).getAdInfo() != null) {
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification ecpm:%d", ((UnionRewardVideoAd) winAdObj).getAdInfo().getEcpm());
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAdObj).getAdInfo().getSlotId());
                    // A winner cpm of "1" is replaced by the slot's lowest cpm, as in the win
                    // notice; any other value is parsed, so a winner cpm of "9.9" gives 990.0.
                    double reportPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) winAdObj).getAdInfo().getCpm()) ? "" + lowestCpm : ((UnionRewardVideoAd) winAdObj).getAdInfo().getCpm()) * 100.0;
                    BiddingReportData reportData = BiddingReportBuilder.buildLossReport("smb", (UnionRewardVideoAd) winAdObj, (UnionRewardVideoAd) loseObj);
                    // A builder source overrides the price and writes it back, divided by 100, to
                    // the loser's AdInfo together with the source.
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        reportPrice = reportData.getReportCpm() * 100.0;
                        ((UnionRewardVideoAd) loseObj).getAdInfo().setCpm(reportPrice / 100.0 + "");
                        ((UnionRewardVideoAd) loseObj).getAdInfo().setBiddingReportSource(reportData.getSource());
                    }
                    Map<String, Object> map = new HashMap<>();
                    // On a loss, AUCTION_PRICE carries the winner's price times 100, not the
                    // loser's own ecpm.
                    map.put("AUCTION_PRICE", reportPrice);
                    map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    // ADN id of the winning network
                    map.put("ADN_ID", "smb".equals(((UnionRewardVideoAd) winAdObj).getAdInfo().getAdSource()) ? "1" :
                            "tt".equals(((UnionRewardVideoAd) winAdObj).getAdInfo().getAdSource()) ? "2" :
                                    "ks".equals(((UnionRewardVideoAd) winAdObj).getAdInfo().getAdSource()) ? "4" :
                                            "ssp".equals(((UnionRewardVideoAd) winAdObj).getAdInfo().getAdSource()) ? "5" : "10001");
                    if (((RewardVideoAdWrapper) loseObj).getRewardAd() != null) {
                        ((RewardVideoAdWrapper) loseObj).getRewardAd().sendLossNotificationWithInfo(map);
                    }
                    AdEventReporter.reportBiddingResult("smb", slotId, ((UnionRewardVideoAd) winAdObj).getAdInfo(), loseObj, "third_bidding_loss");
                } else if (winAdObj == null && loseObj != null) {
                    // With no winner, the slot's average cpm is logged unscaled, sent times 100
                    // with ADN_ID "10001", and the result is reported with a null AdInfo.
                    double reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BLogger.d("UAD_BIDDING_LOG", "Sigmob sendLossNotification avgCpm:%.2f", reportPrice);
                    Map<String, Object> map = new HashMap<>();
                    map.put("AUCTION_PRICE", reportPrice * 100.0);
                    map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    map.put("ADN_ID", "10001");
                    if (((RewardVideoAdWrapper) loseObj).getRewardAd() != null) {
                        ((RewardVideoAdWrapper) loseObj).getRewardAd().sendLossNotificationWithInfo(map);
                    }
                    AdEventReporter.reportBiddingResult("smb", slotId, null, loseObj, "third_bidding_loss");
                }
                return;
            }
            if (winAdObj instanceof UnionFullScreenVideoAd || loseObj instanceof UnionFullScreenVideoAd) {
                // The price is the larger of the cached cpm and the winner's cpm, both times 100:
                // a cached 3 and a winner "4.5" give 450.0, while a cached 6 and a winner "4.5"
                // keep 600.0. A value of 0 or less then falls back to the slot average.
                double reportPrice = AdCacheManager.getCachedCpm() * 100.0;
                AdInfo adInfo = null;
                String adn = "";
                if (winAdObj != null && ((UnionFullScreenVideoAd) winAdObj).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) winAdObj).getAdInfo();
                    if (reportPrice < Double.parseDouble(adInfo.getCpm()) * 100.0) {
                        reportPrice = Double.parseDouble(adInfo.getCpm()) * 100.0;
                        BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice:%.2f", reportPrice);
                    }
                    // Winner sources map to "1" for "smb", "2" for "tt", "4" for "ks", "5" for
                    // "ssp" and "10001" for anything else. With no winner, ADN_ID stays empty in
                    // this branch, unlike the rewarded branch, which sends "10001".
                    adn = "smb".equals(((UnionFullScreenVideoAd) winAdObj).getAdInfo().getAdSource()) ? "1" :
                            "tt".equals(((UnionFullScreenVideoAd) winAdObj).getAdInfo().getAdSource()) ? "2" :
                                    "ks".equals(((UnionFullScreenVideoAd) winAdObj).getAdInfo().getAdSource()) ? "4" :
                                            "ssp".equals(((UnionFullScreenVideoAd) winAdObj).getAdInfo().getAdSource()) ? "5" : "10001";
                }
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification reportPrice2:%.2f", reportPrice);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("AUCTION_PRICE", reportPrice);
                map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                map.put("ADN_ID", adn);
                // The losing wrapper is notified through the first SDK object it holds, checked in
                // the order interstitial, splash, native.
                if (((AdWrapper) loseObj).getInterstitialAd() != null) {
                    ((AdWrapper) loseObj).getInterstitialAd().sendLossNotificationWithInfo(map);
                } else if (((AdWrapper) loseObj).getSplashAd() != null) {
                    ((AdWrapper) loseObj).getSplashAd().sendLossNotificationWithInfo(map);
                } else if (((AdWrapper) loseObj).getNativeUnifiedAd() != null) {
                    ((AdWrapper) loseObj).getNativeUnifiedAd().sendLossNotificationWithInfo(map);
                }
                // Without a winner, an AdInfo holding only the sent price divided by 100 is built
                // for the report, so 450.0 gives cpm "4.5".
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.setCpm(reportPrice / 100.0 + "");
                    BLogger.d("UAD_FULL_LOG", "Sigmob full sendLossNotification adInfo null");
                }
                AdEventReporter.reportBiddingResult("smb", slotId, adInfo, loseObj, "third_bidding_loss");
                return;
            }
            if (winAdObj instanceof UnionSplashAd || loseObj instanceof UnionSplashAd) {
                // Same pricing and ADN rules as the full-screen branch. The loser is cast to
                // SplashAdImpl, and its SDK splash receives the notice.
                double reportPrice = AdCacheManager.getCachedCpm() * 100.0;
                AdInfo adInfo = null;
                String adn = "";
                if (winAdObj != null && ((UnionSplashAd) winAdObj).getAdInfo() != null) {
                    adInfo = ((UnionSplashAd) winAdObj).getAdInfo();
                    if (reportPrice < Double.parseDouble(adInfo.getCpm()) * 100.0) {
                        reportPrice = Double.parseDouble(adInfo.getCpm()) * 100.0;
                        BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification reportPrice:%.2f", reportPrice);
                    }
                    adn = "smb".equals(((UnionSplashAd) winAdObj).getAdInfo().getAdSource()) ? "1" :
                            "tt".equals(((UnionSplashAd) winAdObj).getAdInfo().getAdSource()) ? "2" :
                                    "ks".equals(((UnionSplashAd) winAdObj).getAdInfo().getAdSource()) ? "4" :
                                            "ssp".equals(((UnionSplashAd) winAdObj).getAdInfo().getAdSource()) ? "5" : "10001";
                }
                if (reportPrice <= 0) {
                    reportPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification reportPrice2:%.2f", reportPrice);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("AUCTION_PRICE", reportPrice);
                map.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                map.put("ADN_ID", adn);
                if (((SplashAdImpl) loseObj).getWindSplashAd() != null) {
                    ((SplashAdImpl) loseObj).getWindSplashAd().sendLossNotificationWithInfo(map);
                }
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.setCpm(reportPrice / 100.0 + "");
                    BLogger.d("UAD_LOG", "Sigmob splash sendLossNotification adInfo null");
                }
                AdEventReporter.reportBiddingResult("smb", slotId, adInfo, loseObj, "third_bidding_loss");
                return;
            }
        } catch (Exception exception) {
            BLogger.e("UAD_BIDDING_LOG", "Sigmob sendLossNotification error:%s", exception.getMessage());
            AdEventReporter.reportBiddingError("smb", slotId, "third_bidding_loss", exception.getLocalizedMessage());
        }
    }
}
