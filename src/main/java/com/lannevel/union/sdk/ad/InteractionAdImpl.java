/*
 * Wraps a single interstitial ad from one of several ad networks behind UnionInteractionAd,
 * choosing the network from the source string and whichever ad field is non-null. Constructors
 * stamp the creation time, which drives both the reported cache age and the expiry check in
 * isValid. render hops to the main thread, attaches a callback adapter for the chosen network and
 * shows the ad once. The adapters forward show, click and close to the registered
 * InteractionListener and report each event through AdEventReporter. On close they ask
 * AdCacheStore to preload the next interaction ad for the same slot.
 */
package com.lannevel.union.sdk.ad;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.KuaishouAdLoader;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

public class InteractionAdImpl implements UnionInteractionAd {
    private TTNativeExpressAd expressAd;
    private UnifiedInterstitialAD gdtAd;
    /**
     * render and getType compare this case-insensitively against "tt", "ks", "gdt" and "ssp". Any
     * other value shows nothing, but render still marks the ad as rendered.
     */
    private String source = "tt";
    private InteractionListener interactionListener;
    private TTFullScreenVideoAd ttFullScreenAd;
    private KsInterstitialAd ksAd;
    /**
     * Set at the end of the first posted render pass, even if no branch matched, so later render
     * calls do nothing.
     */
    private boolean rendered;
    private AdInfo adInfo;
    /**
     * All three constructors set this, and both getCacheTime and isValid measure age from it.
     */
    private long createTime = 0;
    /**
     * Bound to the main looper so the SDK show calls in render run on the UI thread whatever
     * thread calls render.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * When true, the show callbacks skip reportExpose but still call reportExposure. The gdt
     * constructor leaves it false.
     */
    private boolean cacheHit;
    private UnionAdSlot slot;

    public InteractionAdImpl(TTFullScreenVideoAd ttFullScreenAd, AdInfo adInfo, boolean cacheHit, UnionAdSlot slot) {
        source = "tt";
        this.ttFullScreenAd = ttFullScreenAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.cacheHit = cacheHit;
        this.slot = slot;
    }

    public InteractionAdImpl(KsInterstitialAd ksAd, AdInfo adInfo, boolean cacheHit, UnionAdSlot slot) {
        source = "ks";
        this.ksAd = ksAd;
        this.adInfo = adInfo;
        createTime = System.currentTimeMillis();
        this.cacheHit = cacheHit;
        this.slot = slot;
    }

    /**
     * Leaves adInfo null and slot null; adInfo can be supplied later through setAdInfo. Until then
     * the adInfo-backed getters return empty strings or null.
     */
    public InteractionAdImpl(UnifiedInterstitialAD ad, String source) {
        this.source = source;
        gdtAd = ad;
        createTime = System.currentTimeMillis();
    }

    @Override
    public String getWfSort() {
        return adInfo == null ? "" : adInfo.getWfSort();
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getCacheTime() {

        // Whole seconds since construction, truncated by integer division: an age of 95,400 ms
        // gives "95".
        return (System.currentTimeMillis() - createTime) / 1000 + "";

    }

    @Override
    public String source() {
        // Differs from getSource, which returns the constructor's network tag. The tt express and
        // ks show callbacks overwrite adInfo's source, so after a show this returns "tt" or "ks".
        return adInfo == null ? null : adInfo.getAdSource();
    }

    @Override
    public String getId() {
        return adInfo == null ? "" : adInfo.getAdId();
    }

    @Override
    public String getCpm() {
        return adInfo == null ? "" : adInfo.getCpm();
    }

    @Override
    public boolean isValid() {
        // The default lifetime is 20 minutes (1,200,000 ms). A positive cache valid time from adInfo,
        // in milliseconds, replaces it.
        long valid = 1000L * 60 * 20;
        if (adInfo != null && adInfo.getCacheValidTime() > 0) {
            valid = adInfo.getCacheValidTime();
        }
        // The comparison is >=, so an ad exactly at its lifetime is already expired. With a cache
        // valid time of 300000 ms, an ad created 300000 ms ago returns false.
        if (System.currentTimeMillis() - createTime >= valid) {
            return false;
        }

        // Only gdt ads also ask the SDK for validity and report that result; every other network
        // is judged by age alone.
        if (gdtAd != null) {
            boolean result = gdtAd.isValid();
            AdEventReporter.reportValidity(result, adInfo);
            return result;
        }
        return true;
    }

    @Override
    public void render() {
        // The work runs later on the main thread, so rendered is still false when render returns.
        // Two calls made before the first runnable runs both get queued, but the second sees
        // rendered as true and does nothing.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!rendered) {
                    // The express ad is checked before the full-screen ad, so if both are set for
                    // "tt" only the express ad is shown.
                    if("tt".equalsIgnoreCase(source) && expressAd != null){
                        bindExpressListener(expressAd);
                        // This only starts rendering; the express ad is actually shown from
                        // onRenderSuccess in bindExpressListener.
                        expressAd.render();
                    }else if("tt".equalsIgnoreCase(source) && ttFullScreenAd != null){
                        bindFullScreenListener(ttFullScreenAd);
                        // The reference is dropped right after showing. The SDK still holds the
                        // bound listener, but getType and getTTFullScreenVideoAd no longer see
                        // this ad.
                        ttFullScreenAd.showFullScreenVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                        ttFullScreenAd = null;
                    }else if("ks".equalsIgnoreCase(source) && ksAd != null){
                        bindKsListener(ksAd);
                        KuaishouAdLoader.showInterstitialAd(ksAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                    }else if("gdt".equalsIgnoreCase(source) && gdtAd != null){
                        GdtAdHelper.showInteractionAd(gdtAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());

                    }else if("ssp".equalsIgnoreCase(source) && bdExpressAd != null){
                        BaiduAdHelper.showInteractionAd(bdExpressAd, adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
                    }
                    rendered = true;
                }
            }
        });

    }

    @Override
    public void release() {
        // Each branch nulls its field, so a second call does nothing. Only the express and gdt ads
        // get SDK teardown calls; the others just lose their reference.
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        if (gdtAd != null) {
            gdtAd.close();
            gdtAd.destroy();
            gdtAd = null;
        }
        if (ttFullScreenAd != null) {
            ttFullScreenAd = null;
        }
        ksAd = null;
        bdExpressAd = null;
    }

    @Override
    public void resume() {

    }

    @Override
    public int getType() {
        // Returns the SDK's interaction type for tt ads and the ad pattern type for gdt ads. ks
        // and ssp ads get 0, as does any ad with no live object left after release or a
        // full-screen show.
        if("tt".equalsIgnoreCase(source) && expressAd != null){
            return expressAd.getInteractionType();
        }else if("tt".equalsIgnoreCase(source) && ttFullScreenAd != null){
            return ttFullScreenAd.getInteractionType();
        }
        else if("gdt".equalsIgnoreCase(source) && gdtAd != null){
            return gdtAd.getAdPatternType();
        }
        return 0;
    }

    @Override
    public String getSource() {
        return source;
    }

    @Override
    public String getTitle() {
        return adInfo == null ? "" : adInfo.getTitle();
    }

    @Override
    public String getPkgName() {
        // A package name is exposed only when PkgInstallUtils accepts it for the ad's source;
        // otherwise the caller gets null.
        if (adInfo != null && PkgInstallUtils.isMatchPkgName(adInfo.getPackageName(), adInfo.getAdSource())) {
            return adInfo.getPackageName();
        }
        return null;
    }


    @Override
    public String getAppName() {
        // Uses the same package check as getPkgName, so the app name and package name are either
        // both returned or both null.
        if (adInfo != null && PkgInstallUtils.isMatchPkgName(adInfo.getPackageName(), adInfo.getAdSource())) {
            return adInfo.getAppName();
        }
        return null;
    }

    @Override
    public String getAct() {
        if(adInfo != null){
            return adInfo.getAct();
        }
        return null;
    }

    @Override
    public void setInteractionListener(InteractionListener  interactionListener) {
        this.interactionListener = interactionListener;
    }

    @Override
    public InteractionListener getInteractionListener() {
        // Returns the field as is, null included.
        if (interactionListener != null) {
            return interactionListener;
        }
        return null;
    }

    @Override
    public void setUnifiedInterstitialAD(UnifiedInterstitialAD ad) {
        this.gdtAd = ad;
    }

    @Override
    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return gdtAd;
    }

    @Override
    public void setBdExpressInterstitialAd(ExpressInterstitialAd ad) {
        this.bdExpressAd = ad;
    }

    @Override
    public ExpressInterstitialAd getBdExpressInterstitialAd() {
        return bdExpressAd;
    }

    @Override
    public TTFullScreenVideoAd getTTFullScreenVideoAd() {
        return ttFullScreenAd;
    }

    @Override
    public KsInterstitialAd getKsInterstitialAd() {
        return ksAd;
    }

    /**
     * Stamped in the full-screen onAdShow and used as the start time for the show duration
     * reported in onAdClose.
     */
    private long showTime = 0;

    /**
     * Set through setBdExpressInterstitialAd and shown by render only when source is "ssp".
     */
    ExpressInterstitialAd bdExpressAd;
    /**
     * Also adds a download listener when the ad's interaction type is a download. A null ad is
     * ignored.
     */
    private void bindFullScreenListener(TTFullScreenVideoAd ad){
        if(ad == null){
            return;
        }
        ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Full-screen ads report exposure on every show, whatever the value of cacheHit.
                AdEventReporter.reportExposure(adInfo);
                showTime = System.currentTimeMillis();
                if (interactionListener != null) {
                    interactionListener.onAdShow(null);
                }
            }

            @Override
            public void onAdVideoBarClick() {
                AdEventReporter.reportClick(adInfo);
                if (interactionListener != null) {
                    interactionListener.onAdClick(null);
                }
            }

            @Override
            public void onAdClose() {
                // The duration is reported before the listener hears about the close. The close
                // report and the preload for the slot come after it.
                AdEventReporter.reportShowDuration(adInfo, System.currentTimeMillis() - showTime);
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
                AdEventReporter.reportClose(adInfo);
                AdCacheStore.getInstance().preloadInteractionAdWf(slot);
            }

            @Override
            public void onVideoComplete() {
                //上报视频播放完成事件
                AdEventReporter.reportVideoComplete(adInfo);
            }

            @Override
            public void onSkippedVideo() {
                //上报视频跳过事件
                AdEventReporter.reportVideoSkip(adInfo);
            }
        });
        // Download progress is tracked only for ads whose interaction type is a download.
        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            ad.setDownloadListener(new TTAppDownloadListener() {
                // Each listener has its own pair of flags, so download start and finish are
                // reported once each, even though the SDK calls onDownloadActive again on every
                // progress update.
                private boolean downloadStarted = false;
                private boolean downloadFinished = false;
                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadActive(long l, long l1, String s, String s1) {
                    if(!downloadStarted){
                        BLogger.d("UAD_LOG", "头条全屏视频广告下载开始");
                        AdEventReporter.reportDownloadStart(adInfo);
                        downloadStarted = true;
                    }
                }

                @Override
                public void onDownloadPaused(long l, long l1, String s, String s1) {

                }

                @Override
                public void onDownloadFailed(long l, long l1, String s, String s1) {
                    BLogger.d("UAD_LOG", "头条全屏视频广告下载出错");
                }

                @Override
                public void onDownloadFinished(long l, String s, String s1) {
                    if (!downloadFinished) {
                        BLogger.d("UAD_LOG", "头条全屏视频广告下载完成");
                        AdEventReporter.reportDownloadFinish(adInfo);
                        if (adInfo != null) {
                            String pkgName = adInfo.getPackageName();
                            BLogger.d("UAD_LOG", "准备安装头条全屏视频广告 %s", pkgName);
                            // The install is queued under the package name from adInfo, not the
                            // names passed to this callback. If adInfo is null, nothing is queued.
                            TtAdLoader.queuePendingInstall(pkgName, adInfo);
                        }
                        downloadFinished = true;
                    }
                }

                @Override
                public void onInstalled(String s, String s1) {

                }
            });
        }
    }

    /**
     * Mirrors the full-screen adapter, but hands the SDK's view to the InteractionListener and
     * shows the ad only after rendering succeeds.
     */
    private void bindExpressListener(TTNativeExpressAd ad) {
        if(ad == null){
            return;
        }
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                BLogger.d("UAD_LOG", "onAdDismiss");
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
                AdEventReporter.reportClose(adInfo);
                // Dismissal triggers a preload of the next interaction ad for the same slot, as
                // the other close callbacks do.
                AdCacheStore.getInstance().preloadInteractionAdWf(slot);
            }

            @Override
            public void onAdClicked(View view, int type) {
                BLogger.d("UAD_LOG", "头条模版信息流广告点击");
                if (interactionListener != null) {
                    interactionListener.onAdClick(view);
                }
                AdEventReporter.reportClick(adInfo);
            }

            @Override
            public void onAdShow(View view, int type) {
                BLogger.d("UAD_LOG", "头条模版信息流广告展示");
                if (interactionListener != null) {
                    interactionListener.onAdShow(view);
                }
                if(adInfo != null){
                    // Overwrites the adInfo source, so source() reports "tt" from this point on.
                    adInfo.setAdSource("tt");
                }
                // 非缓存命中时上报曝光
                if (!cacheHit) {
                    AdEventReporter.reportExpose(adInfo);
                }

                // reportExposure runs on every show, while reportExpose above runs only when the
                // ad did not come from the cache.
                AdEventReporter.reportExposure(adInfo);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                BLogger.d("UAD_LOG", "onRenderFail:%s", msg);

                if (interactionListener != null) {
                    // A render failure is only forwarded to the listener; the ad is never shown
                    // and nothing is reported.
                    interactionListener.onRenderFail(view, msg, code);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                BLogger.d("UAD_LOG", "onRenderSuccess");
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess(view, width, height);
                }

                //在渲染成功的回调时展示广告
                expressAd.showInteractionExpressAd(UnionActivityUtils.getInstance().getCurrentActivity());
            }
        });
        // Ads that are not download ads get no download listener.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            private boolean downloadStarted = false;
            private boolean downloadFinished = false;

            @Override
            public void onIdle() {

            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if(!downloadStarted){
                    BLogger.d("UAD_LOG", "头条模版信息流广告下载开始");
                    AdEventReporter.reportDownloadStart(adInfo);
                    downloadStarted = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                BLogger.d("UAD_LOG", "头条模版信息流广告下载出错");
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                // As in the full-screen adapter, the flag keeps the finish report and the queued
                // install to a single time per listener.
                if (!downloadFinished) {
                    BLogger.d("UAD_LOG", "头条模版信息流广告下载完成");
                    AdEventReporter.reportDownloadFinish(adInfo);
                    if (adInfo != null) {
                        String pkgName = adInfo.getPackageName();
                        BLogger.d("UAD_LOG", "准备安装头条广告 %s", pkgName);
                        TtAdLoader.queuePendingInstall(pkgName, adInfo);
                    }
                    downloadFinished = true;
                }
            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    /**
     * Only click, show and close are acted on; the page-dismiss and video callbacks are empty.
     */
    private void bindKsListener(KsInterstitialAd ad) {
        if(ad == null){
            return;
        }
        ad.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {

            @Override
            public void onAdClicked() {
                BLogger.d("UAD_LOG", "快手模版信息流广告点击");
                if (interactionListener != null) {
                    interactionListener.onAdClick(null);
                }
                AdEventReporter.reportClick(adInfo);
            }

            @Override
            public void onAdShow() {
                BLogger.d("UAD_LOG", "快手模版插屏广告展示");
                if (interactionListener != null) {
                    interactionListener.onAdShow(null);
                }
                if(adInfo != null){
                    // Overwrites the adInfo source, so source() reports "ks" after the ad is
                    // shown.
                    adInfo.setAdSource("ks");
                }
                if (!cacheHit) {
                    AdEventReporter.reportExpose(adInfo);
                }
                AdEventReporter.reportExposure(adInfo);
            }

            @Override
            public void onAdClosed() {
                BLogger.d("UAD_LOG", "onPageDismiss");
                if (interactionListener != null) {
                    interactionListener.onAdClose();
                }
                AdEventReporter.reportClose(adInfo);

                // Closing triggers a preload of the next interaction ad for this slot. The slot is
                // whatever the ks constructor received.
                AdCacheStore.getInstance().preloadInteractionAdWf(slot);

            }

            @Override
            public void onPageDismiss() {

            }

            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onVideoPlayEnd() {

            }

            @Override
            public void onVideoPlayError(int code, int extra) {

            }

            @Override
            public void onSkippedAd() {

            }
        });
    }

}
