/*
 * Adapts one full-screen ad from any supported network to UnionFullScreenVideoAd. A loader builds
 * it with a network-specific constructor, or with the generic one plus a setter, and attaches an
 * AdInfo. showFullScreenVideoAd picks the first non-null network field and shows that ad. TT,
 * Kuaishou and feed callbacks go through onShow, onClick, onComplete and onClose, which send the
 * reports and drive the caller's listener. Feed ads start the feed page with this wrapper, and
 * showFeedAd and onFeedPageClosed serve that page; validity depends on creation time, the info's
 * valid time and whether show was called.
 */
package com.lannevel.union.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.anythink.interstitial.api.ATInterstitial;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.anythink.AnythinkAdHelper;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.KuaishouAdLoader;
import com.lannevel.union.sdk.anythink.SigmobAdapter;
import com.lannevel.union.sdk.bidding.AdDuplicateChecker;
import com.lannevel.union.sdk.bidding.AdImpressionTracker;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.ui.FeedListAdActivity;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.natives.WindNativeAdData;
import com.sigmob.windad.natives.WindNativeUnifiedAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;

import java.util.Collections;
import java.util.List;

/**
 * 全屏广告：one full-screen ad of any network (video, interstitial, splash or feed shown full
 * screen). Only the field of the network that loaded it is set.
 */
public class AdWrapper implements UnionFullScreenVideoAd {
    /**
     * showFullScreenVideoAd and showFeedAd test these fields in a fixed order, so if two were set,
     * the earlier branch would win.
     */
    private TTFullScreenVideoAd ttFullScreenAd;
    private TTNativeExpressAd ttNativeExpressAd;
    private TTFeedAd ttFeedAd;
    private CSJSplashAd csjSplashAd;
    private KsInterstitialAd ksInterstitialAd;
    private KsFeedAd ksFeedAd;
    private KsNativeAd ksNativeAd;
    private KsSplashScreenAd ksSplashAd;
    private KsDrawAd ksDrawAd;
    private NativeExpressADView expressView;
    private SplashAD fullScreenSplash;
    private UnifiedInterstitialAD fullScreenInterstitial;
    private NativeUnifiedADData nativeAdData;
    private com.baidu.mobads.sdk.api.SplashAd bdSplashAd;
    private ExpressInterstitialAd bdExpressAd;
    private NativeResponse bdNativeAd;
    private ExpressResponse bdFeedAd;
    private ATInterstitial atInterstitial;
    private WindNewInterstitialAd interstitialAd;
    private WindSplashAD splashAd;
    private WindNativeUnifiedAd nativeUnifiedAd;
    private WindNativeAdData windNativeAdData;
    /**
     * The network key given at construction; in this class only toString reads it, and the display
     * paths go by which field is set.
     */
    private final String source;
    private AdInfo adInfo;
    /**
     * The start of the cache age: getCacheTime and isValid both measure from here, so the age
     * counts from wrapping, not from the network's load request.
     */
    private final long createTime = System.currentTimeMillis();
    /**
     * Set at the start of showFullScreenVideoAd, so from then on isValid is false whatever the
     * show did; it is protected so subclasses can read or reset it.
     */
    protected boolean shown;
    /**
     * When the ad was shown; the loaders measure the play time from it.
     */
    public long exposureTime;
    /**
     * Every forward below checks this for null, so showing an ad without a listener still sends
     * the reports.
     */
    private FullScreenVideoAdInteractionListener interactionListener;
    /**
     * Only the TT express and Baidu express branches of showFeedAd report render results to this
     * listener.
     */
    private RenderListener renderListener;

    /**
     * The network's ad object is attached afterwards through its setter.
     */
    public AdWrapper(AdInfo adInfo, String source) {
        // setAdInfo runs first so that the full-screen flag is on the info before any other use.
        setAdInfo(adInfo);
        this.source = source;
    }

    /**
     * Each typed constructor fixes the network key to match its ad type; for example, a TTFeedAd
     * gets "tt".
     */
    public AdWrapper(TTFullScreenVideoAd ad, AdInfo adInfo) {
        this(adInfo, "tt");
        ttFullScreenAd = ad;
    }

    public AdWrapper(TTNativeExpressAd ad, AdInfo adInfo) {
        this(adInfo, "tt");
        ttNativeExpressAd = ad;
    }

    public AdWrapper(TTFeedAd ad, AdInfo adInfo) {
        this(adInfo, "tt");
        ttFeedAd = ad;
    }

    public AdWrapper(KsInterstitialAd ad, AdInfo adInfo) {
        this(adInfo, "ks");
        ksInterstitialAd = ad;
    }

    public AdWrapper(KsFeedAd ad, AdInfo adInfo) {
        this(adInfo, "ks");
        ksFeedAd = ad;
    }

    public AdWrapper(KsNativeAd ad, AdInfo adInfo) {
        this(adInfo, "ks");
        ksNativeAd = ad;
    }

    public AdWrapper(NativeUnifiedADData ad, AdInfo adInfo) {
        this(adInfo, "gdt");
        nativeAdData = ad;
    }

    public AdWrapper(NativeResponse ad, AdInfo adInfo) {
        this(adInfo, "ssp");
        bdNativeAd = ad;
    }

    public AdWrapper(ExpressResponse ad, AdInfo adInfo) {
        this(adInfo, "ssp");
        bdFeedAd = ad;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    /**
     * Marks the info as a full-screen ad's, as the Kuaishou full-screen loads do.
     */
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
        // A null info is allowed: getCpm then returns "0", isApp returns false and isValid falls
        // back to 20 minutes, but showFeedAd needs an info because it reads the title.
        if (adInfo != null) {
            adInfo.setFullScreenFlag("1");
        }
    }

    public boolean isApp() {
        // True only for a download ad as set on the info, and false when there is no info.
        return adInfo != null && adInfo.isDownloadAd();
    }

    @Override
    public String getCpm() {
        // The info's text price as it is, or "0" when there is no info.
        return adInfo == null ? "0" : adInfo.getCpm();
    }

    /**
     * Integer division truncates: 95,400 ms since creation gives "95".
     */
    @Override
    public String getCacheTime() {
        // Age in whole seconds.
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    /**
     * Valid until shown or until the layer's cache time has passed, 20 minutes when none is given.
     */
    @Override
    public boolean isValid() {
        // The info's valid time is used only when it is positive; zero, negative or unparsable
        // values fall back to 1,200,000 ms. Example: validTime "30" gives 1,800,000 ms, so a
        // wrapper created 25 minutes ago is still valid unless it has been shown.
        long valid = adInfo != null && adInfo.getCacheValidTime() > 0 ? adInfo.getCacheValidTime() : 20 * 60 * 1000L;
        // Both conditions must hold, so once the ad is shown its age no longer matters.
        return !shown && System.currentTimeMillis() - createTime < valid;
    }

    @Override
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        // Replaces any earlier listener; the network callbacks read this field when they fire, so
        // a listener set after show still receives later events.
        this.interactionListener = listener;
    }

    public FullScreenVideoAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    public void setRenderListener(RenderListener renderListener) {
        this.renderListener = renderListener;
    }

    public RenderListener getRenderListener() {
        return renderListener;
    }

    /**
     * Shows through the network that loaded the ad; splash ads go into the activity's content
     * view, feed ads into the feed page (see showFeedAd). The network's callbacks reach the
     * listener set with setFullScreenVideoAdInteractionListener.
     */
    @Override
    public void showFullScreenVideoAd(Activity activity) {
        // Marked before dispatch, so a second call, or a validity check made during the show, sees
        // the ad as used.
        shown = true;
        // Splash ads and the feed fallback need this root content view; with a null activity it
        // stays null, and only the branches that take the activity directly can run.
        ViewGroup container = activity == null ? null : activity.findViewById(android.R.id.content);
        // The first non-null field in this chain decides the path; splash and feed branches are
        // skipped when there is no container, and the chain can end with nothing shown.
        if (ttFullScreenAd != null) {
            // The listener is set before the show call so that no early callback is missed; TT's
            // skip goes straight to the caller without a report.
            ttFullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    onShow();
                }

                @Override
                public void onAdVideoBarClick() {
                    onClick();
                }

                @Override
                public void onAdClose() {
                    onClose();
                }

                @Override
                public void onVideoComplete() {
                    onComplete();
                }

                @Override
                public void onSkippedVideo() {
                    if (interactionListener != null) interactionListener.onSkippedVideo();
                }
            });
            ttFullScreenAd.showFullScreenVideoAd(activity, TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
        } else if (ksInterstitialAd != null) {
            // Kuaishou's page dismiss and play start are ignored; close handling and the reward
            // check run on onAdClosed only.
            ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    onClick();
                }

                @Override
                public void onAdShow() {
                    onShow();
                }

                @Override
                public void onAdClosed() {
                    onClose();
                }

                @Override
                public void onPageDismiss() {
                }

                @Override
                public void onVideoPlayStart() {
                }

                @Override
                public void onVideoPlayEnd() {
                    onComplete();
                }

                @Override
                public void onVideoPlayError(int code, int extra) {
                    // A play error reaches the caller only; no report is sent.
                    if (interactionListener != null) interactionListener.onVideoError();
                }

                @Override
                public void onSkippedAd() {
                    if (interactionListener != null) interactionListener.onSkippedVideo();
                }
            });
            KuaishouAdLoader.showInterstitialAd(ksInterstitialAd, adInfo, activity);
        } else if (csjSplashAd != null && container != null) {
            // A CSJ splash close of any closeType runs the same close handling, and onClose always
            // counts a splash close as rewarded.
            csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                @Override
                public void onSplashAdShow(CSJSplashAd ad) {
                    onShow();
                }

                @Override
                public void onSplashAdClick(CSJSplashAd ad) {
                    onClick();
                }

                @Override
                public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                    onClose();
                }
            });
            // The splash view is added last to the content root, so it is drawn above the children
            // already there.
            container.addView(csjSplashAd.getSplashView());
        } else if (ksSplashAd != null && container != null) {
            // Kuaishou's splash view is built with its listener and added at once; both the end of
            // display and a skip run onClose.
            container.addView(ksSplashAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdShowError(int code, String msg) {
                    // A show error reaches the caller as a video error, without a report.
                    if (interactionListener != null) interactionListener.onVideoError();
                }

                @Override
                public void onAdClicked() {
                    onClick();
                }

                @Override
                public void onDownloadTipsDialogShow() {
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                }

                @Override
                public void onDownloadTipsDialogCancel() {
                }

                @Override
                public void onAdShowStart() {
                    onShow();
                }

                @Override
                public void onAdShowEnd() {
                    onClose();
                }

                @Override
                public void onSkippedAd() {
                    onClose();
                }
            }));
        } else if (fullScreenSplash != null && container != null) {
            // From here on, the networks' helpers or SDK calls show the ad with only the ad, info,
            // activity or container; this class sets no listener for them, so onShow, onClick and
            // onClose never run for these branches.
            GdtAdHelper.showFullScreenSplashAd(container, fullScreenSplash);
        } else if (fullScreenInterstitial != null) {
            GdtAdHelper.showFullScreenInterstitialAd(fullScreenInterstitial, activity);
        } else if (bdExpressAd != null) {
            BaiduAdHelper.showInteractionAd(bdExpressAd, adInfo, activity);
        } else if (bdSplashAd != null && container != null) {
            bdSplashAd.show(container);
        } else if (atInterstitial != null) {
            AnythinkAdHelper.showFullScreenVideo(activity, atInterstitial, adInfo);
        } else if (interstitialAd != null) {
            SigmobAdapter.showFullScreenAd(interstitialAd, adInfo);
        } else if (splashAd != null && container != null) {
            SigmobAdapter.showSplashAd(splashAd, container);
        } else if (container != null && (ttNativeExpressAd != null || ttFeedAd != null || ksFeedAd != null || ksNativeAd != null
                || expressView != null || nativeAdData != null || bdFeedAd != null || bdNativeAd != null || windNativeAdData != null)) {
            // The container check on this branch means a null activity skips the feed page; the
            // page is started with the activity and this wrapper.
            FeedListAdActivity.start(activity, this);
        }
    }

    /**
     * Shows a feed ad in the feed page's list: an express ad's view is attached and rendered, a
     * self-render ad is bound to a view of its title through its network's own call. GDT's express
     * ad is heard by the listener its loader set.
     */
    public void showFeedAd(ViewGroup container) {
        // Needs a non-null adInfo and a container with a context; the text falls back to the
        // description when the title is null or empty.
        Context context = container.getContext();
        TextView material = new TextView(context);
        material.setText(TextUtils.isEmpty(adInfo.getTitle()) ? adInfo.getDescription() : adInfo.getTitle());
        // One list serves as both the click views and the creative views in the register calls
        // below.
        List<View> clickViews = Collections.<View>singletonList(material);
        // Branch order: template forms first (TT express, Kuaishou feed, GDT view, Baidu express),
        // then GDT self-render, then the other self-render forms that share the plain text view.
        if (ttNativeExpressAd != null) {
            // Set before render() so the render outcome reaches renderListener; a dismiss closes
            // the feed dialog and does not run this wrapper's close handling.
            ttNativeExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdDismiss() {
                    FeedDialogUtils.dismissFeedDialog();
                }

                @Override
                public void onAdClicked(View view, int type) {
                    onClick();
                }

                @Override
                public void onAdShow(View view, int type) {
                    onShow();
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    if (renderListener != null) renderListener.onRenderFail(msg);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (renderListener != null) renderListener.onRenderSuccess();
                }
            });
            container.addView(ttNativeExpressAd.getExpressAdView());
            ttNativeExpressAd.render();
        } else if (ksFeedAd != null) {
            // Kuaishou's feed view is built and added; this path reports no render result, so
            // renderListener is not called.
            ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                @Override
                public void onAdClicked() {
                    onClick();
                }

                @Override
                public void onAdShow() {
                    onShow();
                }
            });
            container.addView(ksFeedAd.getFeedView(context));
        } else if (expressView != null) {
            // Added before render() so the view is attached when it renders.
            container.addView(expressView);
            expressView.render();
        } else if (bdFeedAd != null) {
            // The same pattern as TT express: set the listener first, then add the view and
            // render.
            bdFeedAd.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                @Override
                public void onAdClick() {
                    onClick();
                }

                @Override
                public void onAdExposed() {
                    onShow();
                }

                @Override
                public void onAdRenderFail(View view, String msg, int code) {
                    if (renderListener != null) renderListener.onRenderFail(msg);
                }

                @Override
                public void onAdRenderSuccess(View view, float width, float height) {
                    if (renderListener != null) renderListener.onRenderSuccess();
                }
            });
            container.addView(bdFeedAd.getExpressAdView());
            bdFeedAd.render();
        } else if (nativeAdData != null) {
            // GDT binds a self-render ad only inside its own container.
            NativeAdContainer adContainer = new NativeAdContainer(context);
            // The text view goes inside the GDT container, and that container goes into the list.
            adContainer.addView(material);
            container.addView(adContainer);
            nativeAdData.setNativeAdEventListener(new NativeADEventListener() {
                @Override
                public void onADExposed() {
                    onShow();
                }

                @Override
                public void onADClicked() {
                    onClick();
                }
            });
            nativeAdData.bindAdToView(context, adContainer, null, clickViews);
        } else {
            // The remaining forms show the plain text view directly; if none of the four below
            // matches, the text appears with no network binding and no events.
            container.addView(material);
            if (ttFeedAd != null) {
                // TT binds on the whole list container, with the text view as both click view and
                // creative view.
                ttFeedAd.registerViewForInteraction(container, clickViews, clickViews, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        onClick();
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        onShow();
                    }
                });
            } else if (ksNativeAd != null) {
                ksNativeAd.registerViewForInteraction(container, clickViews, new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd ad) {
                        onClick();
                    }

                    @Override
                    public void onAdShow(KsNativeAd ad) {
                        onShow();
                    }
                });
            } else if (bdNativeAd != null) {
                // Baidu, and Sigmob below, bind on the text view itself rather than on the list
                // container.
                bdNativeAd.registerViewForInteraction(material, clickViews, clickViews, new NativeResponse.AdInteractionListener() {
                    @Override
                    public void onADExposed() {
                        onShow();
                    }

                    @Override
                    public void onAdClick() {
                        onClick();
                    }
                });
            } else if (windNativeAdData != null) {
                windNativeAdData.bindViewForInteraction(material, clickViews, clickViews, null, new WindNativeAdData.NativeADEventListener() {
                    @Override
                    public void onAdExposed() {
                        onShow();
                    }

                    @Override
                    public void onAdClicked() {
                        onClick();
                    }
                });
            }
        }
    }

    /**
     * The feed page closed. A feed ad has no video of its own, so its close also completes it.
     */
    public void onFeedPageClosed() {
        // Order matters: the completion report goes out before the close report and the reward
        // check.
        onComplete();
        onClose();
    }

    // TT, Kuaishou and feed ad callbacks, passed on with the reports the other networks' helpers send.
    private void onShow() {
        // Recorded before the report so that onClose can measure watch time from this moment; it
        // stays 0 if no show event arrives.
        exposureTime = System.currentTimeMillis();
        AdEventReporter.reportExposure(adInfo);
        if (interactionListener != null) interactionListener.onAdShow();
    }

    private void onClick() {
        AdEventReporter.reportClick(adInfo);
        // A click is forwarded as the caller's video bar click, the only click callback the
        // full-screen listener has.
        if (interactionListener != null) interactionListener.onAdVideoBarClick();
    }

    private void onComplete() {
        AdEventReporter.reportVideoComplete(adInfo);
        if (interactionListener != null) interactionListener.onVideoComplete();
    }

    // A splash's close earns the reward, as the other networks' splash closes do; the other
    // closes' verdict rests on the time since the show.
    private void onClose() {
        // Example: shown at time t and closed at t plus 31,000 ms, a non-splash wrapper passes
        // 31000 to the checker, which alone decides the reward.
        AdEventReporter.reportClose(adInfo);
        boolean isReward = csjSplashAd != null || ksSplashAd != null
                || AdDuplicateChecker.isRewardQualified(adInfo, System.currentTimeMillis() - exposureTime);
        if (isReward) {
            // The reward report is sent only for a rewarded close, and before the caller hears the
            // verdict.
            AdEventReporter.reportRewardVerified(adInfo);
        }
        if (interactionListener != null) {
            // The verdict goes out with rewardType 0 and an empty name, followed by onAdClose, so
            // a caller sees the reward before the close.
            interactionListener.onRewardVerify(isReward, 0, "");
            interactionListener.onAdClose();
        }
        // Runs last, after the caller's close, with the closed ad's info.
        AdImpressionTracker.preloadAfterClose(adInfo);
    }

    public TTFullScreenVideoAd getTtFullScreenAd() {
        return ttFullScreenAd;
    }

    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    public TTFeedAd getTtFeedAd() {
        return ttFeedAd;
    }

    public CSJSplashAd getCsjSplashAd() {
        return csjSplashAd;
    }

    /**
     * Makes this wrapper a splash: its close always counts as rewarded, and showing it needs the
     * activity's content view.
     */
    public void setCsjSplashAd(CSJSplashAd csjSplashAd) {
        this.csjSplashAd = csjSplashAd;
    }

    public KsInterstitialAd getKsInterstitialAd() {
        return ksInterstitialAd;
    }

    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    public KsNativeAd getKsNativeAd() {
        return ksNativeAd;
    }

    public KsSplashScreenAd getKsSplashAd() {
        return ksSplashAd;
    }

    /**
     * The same rules as the CSJ splash apply: a reward on close and a content view required.
     */
    public void setKsSplashAd(KsSplashScreenAd ksSplashAd) {
        this.ksSplashAd = ksSplashAd;
    }

    /**
     * No loader puts a draw ad into a full-screen wrapper, so this stays null.
     */
    public KsDrawAd getKsDrawAd() {
        return ksDrawAd;
    }

    public NativeExpressADView getExpressView() {
        return expressView;
    }

    /**
     * A GDT express view is shown through the feed page and rendered there.
     */
    public void setExpressView(NativeExpressADView expressView) {
        this.expressView = expressView;
    }

    public SplashAD getFullScreenSplash() {
        return fullScreenSplash;
    }

    /**
     * Shown only when there is a content view, through GdtAdHelper.
     */
    public void setFullScreenSplash(SplashAD fullScreenSplash) {
        this.fullScreenSplash = fullScreenSplash;
    }

    public UnifiedInterstitialAD getFullScreenInterstitial() {
        return fullScreenInterstitial;
    }

    public void setFullScreenInterstitial(UnifiedInterstitialAD fullScreenInterstitial) {
        this.fullScreenInterstitial = fullScreenInterstitial;
    }

    public NativeUnifiedADData getNativeAdData() {
        return nativeAdData;
    }

    public com.baidu.mobads.sdk.api.SplashAd getBdSplashAd() {
        return bdSplashAd;
    }

    public void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd bdSplashAd) {
        this.bdSplashAd = bdSplashAd;
    }

    public ExpressInterstitialAd getBdExpressAd() {
        return bdExpressAd;
    }

    public void setBdExpressAd(ExpressInterstitialAd bdExpressAd) {
        this.bdExpressAd = bdExpressAd;
    }

    public NativeResponse getBdNativeAd() {
        return bdNativeAd;
    }

    public ExpressResponse getBdFeedAd() {
        return bdFeedAd;
    }

    /**
     * Returns the AnyThink interstitial field only.
     */
    public ATInterstitial getAd() {
        return atInterstitial;
    }

    public void setAd(ATInterstitial ad) {
        this.atInterstitial = ad;
    }

    public WindNewInterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public void setInterstitialAd(WindNewInterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public WindSplashAD getSplashAd() {
        return splashAd;
    }

    public void setSplashAd(WindSplashAD splashAd) {
        this.splashAd = splashAd;
    }

    /**
     * The Sigmob native loader, which receives the bidding notices.
     */
    public WindNativeUnifiedAd getNativeUnifiedAd() {
        return nativeUnifiedAd;
    }

    public void setNativeUnifiedAd(WindNativeUnifiedAd nativeUnifiedAd) {
        this.nativeUnifiedAd = nativeUnifiedAd;
    }

    /**
     * The Sigmob native ad shown through the feed page; the native loader is kept separately in
     * nativeUnifiedAd.
     */
    public void setWindNativeAdData(WindNativeAdData windNativeAdData) {
        this.windNativeAdData = windNativeAdData;
    }

    @Override
    public String toString() {
        // Prints the source and the info's debug text, or "null" when there is no info.
        return "AdWrapper{source=" + source + ", adInfo=" + (adInfo == null ? "null" : adInfo.getDebugInfo()) + '}';
    }

    /**
     * The render outcome of an express feed ad; the failure message comes from the network, and
     * nothing else reports through this listener.
     */
    public interface RenderListener {
        void onRenderFail(String message);

        void onRenderSuccess();
    }
}
