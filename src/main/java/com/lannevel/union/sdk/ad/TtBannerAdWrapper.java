/*
 * Holds one loaded banner, either a TT express ad passed at construction or a GDT banner view set
 * afterwards, along with its ad record and a listener for show, close and click. Validity is
 * measured from the moment this wrapper is built, checked against the record's cache time.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * Banner广告：a TT express banner or a GDT banner view.
 */
public class TtBannerAdWrapper implements UnionBannerAd {
    private TTNativeExpressAd ttNativeExpressAd;
    private UnifiedBannerView bannerView;
    private AdInfo adInfo;
    private final UnionAdSlot slot;
    /**
     * Set when the wrapper is constructed, not when the network finished loading, so any delay
     * before wrapping counts against the cache time.
     */
    private final long createTime = System.currentTimeMillis();
    private BannerInteractionListener interactionListener;

    public TtBannerAdWrapper(UnionAdSlot slot) {
        this.slot = slot;
    }

    public TtBannerAdWrapper(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this.ttNativeExpressAd = ad;
        this.adInfo = adInfo;
        this.slot = slot;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Valid until the layer's cache time has passed, 20 minutes when none is given.
     */
    @Override
    public boolean isValid() {
        // A missing record or a cache time of 0 or less falls back to 1,200,000 ms. For example,
        // wrapped at t, the ad is valid at t+1,199,999 and invalid from t+1,200,000.
        long valid = adInfo != null && adInfo.getCacheValidTime() > 0 ? adInfo.getCacheValidTime() : 20 * 60 * 1000L;
        return System.currentTimeMillis() - createTime < valid;
    }

    public String getCpm() {
        // Returns "0" rather than null while no record is attached.
        return adInfo == null ? "0" : adInfo.getCpm();
    }

    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    public UnifiedBannerView getBannerView() {
        return bannerView;
    }

    public void setBannerView(UnifiedBannerView bannerView) {
        this.bannerView = bannerView;
    }

    public void setInteractionListener(BannerInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public BannerInteractionListener getInteractionListener() {
        return interactionListener;
    }

    /**
     * Only stored and returned here; whoever renders the banner is expected to invoke these
     * callbacks.
     */
    public interface BannerInteractionListener {
        void onAdShow();

        void onAdClose();

        void onAdClick();
    }
}
