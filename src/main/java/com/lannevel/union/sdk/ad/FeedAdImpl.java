/*
 * Holds a feed ad from exactly one ad SDK in the field matching its type, with every other SDK
 * field left null, so a caller finds the ad by checking which getter returns non-null. Each public
 * constructor sets the source tag, adInfo, isBuff and slot through the private constructor and
 * then assigns its own field. create() uses the TT self-render field under the "gm" tag. isValid
 * measures the wrapper's age from construction against the cache time in AdInfo. Reward tasks are
 * attached after construction with setTaskRewardListener; until then the exposure, lifecycle and
 * Baidu result methods do nothing.
 */
package com.lannevel.union.sdk.ad;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsNativeAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.noah.api.NativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.sigmob.windad.natives.WindNativeAdData;

/**
 * 信息流广告：holds one feed ad of one network. A GDT self-render or Baidu native ad can also
 * carry a reward task (see {@link #setTaskRewardListener}).
 */
public class FeedAdImpl implements UnionFeedAd {
    private NativeUnifiedADData gdtFeedAd;
    private NativeExpressADView gdtExpressFeedAd;
    private NativeResponse sspFeedAd;
    private ExpressResponse sspExpressFeedAd;
    private TTFeedAd ttFeedAd;
    private TTNativeExpressAd ttNativeExpressAd;
    private KsFeedAd ksFeedAd;
    private KsNativeAd ksNativeAd;
    private NativeAd noahFeedAd;
    private WindNativeAdData windNativeAdData;
    private LiquidFeedAd liquidFeedAd;
    private final String source;
    private AdInfo adInfo;
    private UnionAdSlot slot;
    /**
     * Only toString reads this flag here. The GDT, TT self-render and adx constructors always set
     * it to false.
     */
    private boolean isBuff;
    /**
     * Captured when the wrapper is built, so the window checked in isValid starts at construction.
     */
    private final long createTime = System.currentTimeMillis();
    private InteractionListener interactionListener;
    private DislikeCallback dislikeCallback;
    /**
     * At most one of the two managers is created, depending on whether gdtFeedAd or sspFeedAd is
     * set. Both stay null until setTaskRewardListener runs.
     */
    private GdtTaskManager gdtTaskManager;
    private BdTaskManager bdTaskManager;

    public FeedAdImpl(NativeUnifiedADData ad, AdInfo adInfo, UnionAdSlot slot) {
        this("gdt", adInfo, false, slot);
        gdtFeedAd = ad;
    }

    public FeedAdImpl(NativeExpressADView ad, AdInfo adInfo) {
        // This constructor takes no slot, so slot stays null for express GDT ads; the adx
        // constructor does the same.
        this("gdt", adInfo, false, null);
        gdtExpressFeedAd = ad;
    }

    public FeedAdImpl(NativeResponse ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("ssp", adInfo, isBuff, slot);
        sspFeedAd = ad;
    }

    public FeedAdImpl(ExpressResponse ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("ssp", adInfo, isBuff, slot);
        sspExpressFeedAd = ad;
    }

    public FeedAdImpl(TTFeedAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this("tt", adInfo, false, slot);
        ttFeedAd = ad;
    }

    public FeedAdImpl(TTNativeExpressAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("tt", adInfo, isBuff, slot);
        ttNativeExpressAd = ad;
    }

    public FeedAdImpl(KsNativeAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("ks", adInfo, isBuff, slot);
        ksNativeAd = ad;
    }

    public FeedAdImpl(KsFeedAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("ks", adInfo, isBuff, slot);
        ksFeedAd = ad;
    }

    public FeedAdImpl(NativeAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("noah", adInfo, isBuff, slot);
        noahFeedAd = ad;
    }

    public FeedAdImpl(WindNativeAdData ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this("smb", adInfo, isBuff, slot);
        windNativeAdData = ad;
    }

    public FeedAdImpl(LiquidFeedAd ad, AdInfo adInfo) {
        this("adx", adInfo, false, null);
        liquidFeedAd = ad;
    }

    private FeedAdImpl(String source, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        this.source = source;
        this.adInfo = adInfo;
        this.isBuff = isBuff;
        this.slot = slot;
    }

    /**
     * A TT self-render ad delivered through GroMore mediation.
     */
    public static UnionFeedAd create(TTFeedAd ad, AdInfo adInfo, boolean isBuff, UnionAdSlot slot) {
        // The ad sits in ttFeedAd just as with the TT constructor, so the "gm" source tag is the
        // only thing that tells the two apart; getTTFeedAd returns it either way.
        FeedAdImpl feedAd = new FeedAdImpl("gm", adInfo, isBuff, slot);
        feedAd.ttFeedAd = ad;
        return feedAd;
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
        // Example: with cacheValidTime 300000 an ad built at time t is valid until t plus 5
        // minutes. A zero or negative value, or a null adInfo, falls back to 1200000 ms. The
        // comparison is strict, so the ad is already invalid at exactly the limit.
        long valid = adInfo != null && adInfo.getCacheValidTime() > 0 ? adInfo.getCacheValidTime() : 20 * 60 * 1000L;
        return System.currentTimeMillis() - createTime < valid;
    }

    @Override
    public NativeUnifiedADData getGdtFeedAd() {
        return gdtFeedAd;
    }

    @Override
    public NativeExpressADView getGdtExpressFeedAd() {
        return gdtExpressFeedAd;
    }

    @Override
    public NativeResponse getSspFeedAd() {
        return sspFeedAd;
    }

    @Override
    public ExpressResponse getSspExpressFeedAd() {
        return sspExpressFeedAd;
    }

    @Override
    public TTFeedAd getTTFeedAd() {
        return ttFeedAd;
    }

    @Override
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    @Override
    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    @Override
    public KsNativeAd getKsNativeAd() {
        return ksNativeAd;
    }

    @Override
    public NativeAd getNoahFeedAd() {
        return noahFeedAd;
    }

    public void setInteractionListener(InteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setDislikeCallback(DislikeCallback dislikeCallback) {
        this.dislikeCallback = dislikeCallback;
    }

    public DislikeCallback getDislikeCallback() {
        return dislikeCallback;
    }

    /**
     * Starts the reward task of a GDT self-render or Baidu native ad; other ads carry none.
     */
    public void setTaskRewardListener(TaskRewardListener listener) {
        // For any other ad type nothing is created and the listener is dropped. A second call
        // builds a new manager that replaces the old one. The manager receives the slot and adInfo
        // held at this moment, so a later setAdInfo does not change what it was given.
        if (gdtFeedAd != null) {
            gdtTaskManager = new GdtTaskManager(gdtFeedAd, slot, listener, adInfo);
        } else if (sspFeedAd != null) {
            bdTaskManager = new BdTaskManager(sspFeedAd, slot, listener, adInfo);
        }
    }

    /**
     * The ad was exposed; a browse task starts counting.
     */
    public void onExposed() {
        // Nothing is forwarded until setTaskRewardListener has created a GdtTaskManager. An
        // exposure reported before that call is lost.
        if (gdtTaskManager != null) gdtTaskManager.onExposed();
    }

    /**
     * The user came back from the ad's landing page or app store.
     */
    public void onAppResume() {
        if (gdtTaskManager != null) gdtTaskManager.onAppResume();
    }

    public void onPause() {
        if (gdtTaskManager != null) gdtTaskManager.onPause();
    }

    public void onResume() {
        if (gdtTaskManager != null) gdtTaskManager.onResume();
    }

    /**
     * Baidu reports the task done, or not done with the seconds still missing.
     */
    public void onTaskRewarded() {
        // Only a BdTaskManager receives these two results; for a GDT ad both calls do nothing.
        if (bdTaskManager != null) bdTaskManager.grantReward();
    }

    public void onTaskNotCompleted(int remainSeconds) {
        if (bdTaskManager != null) bdTaskManager.notifyNotCompleted(remainSeconds);
    }

    @Override
    public String toString() {
        return "FeedAdImpl{source=" + source + ", isBuff=" + isBuff
                + ", adInfo=" + (adInfo == null ? "null" : adInfo.getDebugInfo()) + '}';
    }

    /**
     * Stored and returned by the accessors only; this class never calls the listener itself.
     */
    public interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);
    }

    public interface DislikeCallback {
        void onSelected(int position, String value, boolean enforce);
    }
}
