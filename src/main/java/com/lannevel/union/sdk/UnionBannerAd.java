/*
 * A loaded banner ad with its info and validity; the listener delivers the loaded list or an error
 * code.
 */
package com.lannevel.union.sdk;

import com.lannevel.union.sdk.ad.AdInfo;

import java.util.List;

/**
 * Banner广告
 */
public interface UnionBannerAd {
    AdInfo getAdInfo();

    boolean isValid();

    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionBannerAd> ads);
    }
}
