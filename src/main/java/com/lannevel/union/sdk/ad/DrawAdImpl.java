/*
 * Wraps one draw-video ad from one of several ad SDKs behind UnionDrawVideoAd. Each public
 * constructor picks the source tag for its ad type and passes everything to the private
 * constructor. That constructor stores the ad as a plain Object, so only toString reads it back.
 * adInfo is the only field that can be replaced after construction.
 */
package com.lannevel.union.sdk.ad;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * Draw视频广告：one draw video ad of one network.
 */
public class DrawAdImpl implements UnionDrawVideoAd {
    /**
     * Typed as Object because the constructors take unrelated SDK classes; the source tag is the
     * only record of which class it holds.
     */
    private final Object ad;
    private final String source;
    private final String scene;
    private final UnionAdSlot slot;
    private AdInfo adInfo;

    public DrawAdImpl(NativeUnifiedADData ad, AdInfo adInfo, String scene, UnionAdSlot slot) {
        this(ad, "gdt", adInfo, scene, slot);
    }

    public DrawAdImpl(KsDrawAd ad, AdInfo adInfo, String scene, UnionAdSlot slot) {
        this(ad, "ks", adInfo, scene, slot);
    }

    /**
     * The TT and adx constructors take no scene, so scene stays null for those sources and prints
     * as "null" in toString.
     */
    public DrawAdImpl(TTDrawFeedAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this(ad, "tt", adInfo, null, slot);
    }

    public DrawAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this(ad, "tt", adInfo, null, slot);
    }

    public DrawAdImpl(LiquidDrawVideoAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this(ad, "adx", adInfo, null, slot);
    }

    private DrawAdImpl(Object ad, String source, AdInfo adInfo, String scene, UnionAdSlot slot) {
        this.ad = ad;
        this.source = source;
        this.adInfo = adInfo;
        this.scene = scene;
        this.slot = slot;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String toString() {
        // A missing slot prints as slotId 0, and a missing adInfo prints as the text null.
        return "DrawAdImpl{source=" + source + ", scene=" + scene + ", slotId=" + (slot == null ? 0 : slot.getSlotId())
                + ", ad=" + ad + ", adInfo=" + (adInfo == null ? "null" : adInfo.getDebugInfo()) + '}';
    }
}
