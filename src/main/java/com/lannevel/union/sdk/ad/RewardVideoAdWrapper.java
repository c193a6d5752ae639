/*
 * Wraps one reward-video ad from a single SDK in the field for its type, while the other fields
 * stay null. The ad is set either by a typed constructor or, after the two-argument constructor,
 * by a setter. AdInfo backs the id, price, package and other metadata getters, each with a
 * fallback when AdInfo is null. showRewardVideoAd marks the wrapper shown and then uses the first
 * non-null ad field. TT, ks and adx ads get listeners installed here that feed the private onShow,
 * onClick, onComplete, onReward and onClose relays, while the other networks are shown through
 * their helper classes.
 */
package com.lannevel.union.sdk.ad;

import android.app.Activity;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.anythink.AnythinkAdHelper;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.NoahAdHelper;
import com.lannevel.union.sdk.anythink.SigmobAdapter;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.bidding.AdImpressionTracker;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

/**
 * 激励视频广告：one reward video of one network; the show goes through that network's helper.
 */
public class RewardVideoAdWrapper implements UnionRewardVideoAd {
    private TTRewardVideoAd ttRewardVideoAd;
    private KsRewardVideoAd ksRewardVideoAd;
    private RewardVideoAD gdtRewardVideoAd;
    private RewardVideoAd bdRewardAd;
    private ATRewardVideoAd atRewardVideoAd;
    private WindRewardVideoAd windRewardVideoAd;
    private RewardedVideoAd noahAd;
    private LiquidRewardVideoAd liquidRewardVideoAd;
    private final String source;
    private AdInfo adInfo;
    /**
     * Both the age from getCacheTime and the validity window in isValid count from this moment.
     */
    private final long createTime = System.currentTimeMillis();
    /**
     * Set at the very start of showRewardVideoAd, before any SDK call. The ad becomes invalid from
     * then on, even when no ad field is set and nothing is shown.
     */
    private boolean shown;
    private UnionRewardAdInteractionListener interactionListener;

    public RewardVideoAdWrapper(TTRewardVideoAd ad, AdInfo adInfo) {
        this(adInfo, "tt");
        ttRewardVideoAd = ad;
    }

    public RewardVideoAdWrapper(KsRewardVideoAd ad, AdInfo adInfo) {
        this(adInfo, "ks");
        ksRewardVideoAd = ad;
    }

    public RewardVideoAdWrapper(LiquidRewardVideoAd ad, AdInfo adInfo) {
        this(adInfo, "adx");
        liquidRewardVideoAd = ad;
    }

    /**
     * The network's ad object is attached afterwards through its setter.
     */
    public RewardVideoAdWrapper(AdInfo adInfo, String source) {
        this.adInfo = adInfo;
        this.source = source;
    }

    /**
     * A TT reward video delivered through GroMore mediation.
     */
    public void bindAd(TTRewardVideoAd ad) {
        // Unlike the TT constructor, this keeps whatever source the two-argument constructor was
        // given.
        ttRewardVideoAd = ad;
    }

    public TTRewardVideoAd getTtRewardVideoAd() {
        return ttRewardVideoAd;
    }

    public KsRewardVideoAd getKsRewardVideoAd() {
        return ksRewardVideoAd;
    }

    public RewardVideoAD getRewardVideoAd() {
        return gdtRewardVideoAd;
    }

    /**
     * setRewardVideoAd is overloaded: a RewardVideoAD argument fills the GDT field and a
     * WindRewardVideoAd argument fills windRewardVideoAd, so the argument's static type picks the
     * field.
     */
    public void setRewardVideoAd(RewardVideoAD ad) {
        gdtRewardVideoAd = ad;
    }

    public RewardVideoAd getBdRewardAd() {
        return bdRewardAd;
    }

    public void setBdRewardAd(RewardVideoAd ad) {
        bdRewardAd = ad;
    }

    public ATRewardVideoAd getAd() {
        return atRewardVideoAd;
    }

    public void setAd(ATRewardVideoAd ad) {
        atRewardVideoAd = ad;
    }

    /**
     * Returns the windRewardVideoAd field; the GDT ad comes from getRewardVideoAd.
     */
    public WindRewardVideoAd getRewardAd() {
        return windRewardVideoAd;
    }

    public void setRewardVideoAd(WindRewardVideoAd ad) {
        windRewardVideoAd = ad;
    }

    public RewardedVideoAd getNoahAd() {
        return noahAd;
    }

    public void setNoahAd(RewardedVideoAd ad) {
        noahAd = ad;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo info) {
        this.adInfo = info;
    }

    @Override
    public String getId() {
        // Returns an empty string rather than null when no AdInfo is attached, as getWfSort does.
        // The package, app name and act getters return null instead.
        return adInfo == null ? "" : adInfo.getAdId();
    }

    @Override
    public boolean isApp() {
        return adInfo != null && adInfo.isDownloadAd();
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds.
        return (System.currentTimeMillis() - createTime) / 1000 + "";
    }

    @Override
    public String getWfSort() {
        return adInfo == null ? "" : adInfo.getWfSort();
    }

    /**
     * Valid until shown or until the layer's cache time has passed, 20 minutes when none is given.
     */
    @Override
    public boolean isValid() {
        // Uses the same window as the feed ad, plus the shown flag. Example: with no cache time
        // set, an unshown ad created 1199 s ago is valid, but one created 1200 s ago is not,
        // because 1200000 is not less than 1200000.
        long valid = adInfo != null && adInfo.getCacheValidTime() > 0 ? adInfo.getCacheValidTime() : 20 * 60 * 1000L;
        return !shown && System.currentTimeMillis() - createTime < valid;
    }

    @Override
    public int getProType() {
        // -1 for the pro type and "0" for the cpm are the fallbacks when no AdInfo is attached.
        return adInfo == null ? -1 : adInfo.getProType();
    }

    @Override
    public String source() {
        return source;
    }

    @Override
    public String getCpm() {
        return adInfo == null ? "0" : adInfo.getCpm();
    }

    @Override
    public String getPkgName() {
        return adInfo == null ? null : adInfo.getPackageName();
    }

    @Override
    public String getAppName() {
        return adInfo == null ? null : adInfo.getAppName();
    }

    @Override
    public String getAct() {
        return adInfo == null ? null : adInfo.getAct();
    }

    @Override
    public boolean isClose() {
        return false;
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    /**
     * Shows through the helper of the network that loaded the ad; its callbacks reach the
     * listener set with setUnionRewardAdInteractionListener.
     */
    @Override
    public void showRewardVideoAd(Activity activity) {
        shown = true;
        // Only the first non-null field is shown, checked in the order TT, ks, GDT, bd, at, wind,
        // noah, adx. With none set, the method returns having only set shown.
        if (ttRewardVideoAd != null) {
            // The listener is installed right before the show, so every callback from this show
            // goes through the relays that report it and then inform the caller.
            ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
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
                public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                    // The error code and message are dropped; only the verify flag, amount and
                    // name are passed on.
                    onReward(rewardVerify, rewardAmount, rewardName);
                }
            });
            ttRewardVideoAd.showRewardVideoAd(activity);
        } else if (ksRewardVideoAd != null) {
            ksRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    onClick();
                }

                @Override
                public void onPageDismiss() {
                    onClose();
                }

                @Override
                public void onVideoPlayStart() {
                    onShow();
                }

                @Override
                public void onVideoPlayEnd() {
                    onComplete();
                }

                @Override
                public void onRewardVerify() {
                    // ks gives no verify flag or amount in this callback, so the reward is passed
                    // on as verified, with amount 0 and an empty name.
                    onReward(true, 0, "");
                }
            });
            ksRewardVideoAd.showRewardVideoAd(activity, null);
        } else if (gdtRewardVideoAd != null) {
            // The GDT, bd, at and wind helpers receive the AdInfo. Only the at helper also gets
            // the activity, and the noah helper gets neither.
            GdtAdHelper.showRewardVideoAd(gdtRewardVideoAd, adInfo);
        } else if (bdRewardAd != null) {
            BaiduAdHelper.showRewardVideoAd(bdRewardAd, adInfo);
        } else if (atRewardVideoAd != null) {
            AnythinkAdHelper.showRewardVideo(activity, atRewardVideoAd, adInfo);
        } else if (windRewardVideoAd != null) {
            SigmobAdapter.showRewardVideoAd(windRewardVideoAd, adInfo);
        } else if (noahAd != null) {
            NoahAdHelper.showRewardVideoAd(noahAd);
        } else if (liquidRewardVideoAd != null) {
            liquidRewardVideoAd.setInteractionListener(new LiquidRewardVideoAd.InteractionListener() {
                @Override
                public void onAdShow() {
                    onShow();
                }

                @Override
                public void onAdClick() {
                    onClick();
                }

                @Override
                public void onVideoComplete() {
                    onComplete();
                }

                @Override
                public void onRewardVerify(boolean verify) {
                    // adx reports only a verify flag, so amount 0 and an empty name are filled in.
                    onReward(verify, 0, "");
                }

                @Override
                public void onAdClose() {
                    onClose();
                }
            });
            liquidRewardVideoAd.show(activity);
        }
    }

    // TT, Kuaishou and ADX callbacks, passed on with the reports the other networks' helpers send.
    private void onShow() {
        // Each relay reports first and informs the caller's listener second. The report is sent
        // even when no listener is set.
        AdEventReporter.reportExposure(adInfo);
        if (interactionListener != null) interactionListener.onAdShow();
    }

    private void onClick() {
        AdEventReporter.reportClick(adInfo);
        if (interactionListener != null) interactionListener.onAdVideoBarClick();
    }

    private void onComplete() {
        AdEventReporter.reportVideoComplete(adInfo);
        if (interactionListener != null) interactionListener.onVideoComplete();
    }

    private void onReward(boolean verify, int amount, String name) {
        AdEventReporter.reportRewardVerify(adInfo, verify);
        if (interactionListener != null) {
            // The second argument is 2 when AdCacheStore.isServerVerify is set and 1 otherwise.
            // The flag is read when the reward arrives, not when the show starts.
            interactionListener.onRewardVerify(verify, AdCacheStore.isServerVerify ? 2 : 1, amount, name);
        }
    }

    private void onClose() {
        AdEventReporter.reportClose(adInfo);
        if (interactionListener != null) interactionListener.onAdClose();
        // Called after the caller's onAdClose, so the caller sees the close before
        // AdImpressionTracker.preloadAfterClose runs with this ad's AdInfo.
        AdImpressionTracker.preloadAfterClose(adInfo);
    }

    @Override
    public int getAdIndex() {
        return 0;
    }

    @Override
    public String toString() {
        // getCacheTime is evaluated here, so the printed age is the age at the moment of printing.
        return "RewardVideoAdWrapper{source=" + source + ", cacheTime=" + getCacheTime()
                + ", adInfo=" + (adInfo == null ? "null" : adInfo.getDebugInfo()) + '}';
    }
}
