/*
 * One loaded feed ad. It exposes its AdInfo and validity, plus one getter for each network's raw
 * ad object in self-render or template form, covering GDT, Baidu, TT, Kuaishou and Noah. Callers
 * bind the ad through that network's own API.
 */
package com.lannevel.union.sdk;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsNativeAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.noah.api.NativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * 信息流广告
 */
public interface UnionFeedAd {
    AdInfo getAdInfo();

    boolean isValid();

    /**
     * The GDT self-render data; GDT's template view comes from getGdtExpressFeedAd instead.
     */
    NativeUnifiedADData getGdtFeedAd();

    NativeExpressADView getGdtExpressFeedAd();

    NativeResponse getSspFeedAd();

    ExpressResponse getSspExpressFeedAd();

    TTFeedAd getTTFeedAd();

    TTNativeExpressAd getTtNativeExpressAd();

    KsFeedAd getKsFeedAd();

    KsNativeAd getKsNativeAd();

    NativeAd getNoahFeedAd();

    /**
     * Results of a reward task run on a feed ad; both carry a JSON object as text.
     */
    interface TaskRewardListener {
        void onTaskRewardCompleted(String json);

        void onTaskRewardNotCompleted(String json);
    }

    interface UnionFeedAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionFeedAd> ads);
    }
}
