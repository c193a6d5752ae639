/*
 * Builds bidding report data from the source and cpm of the rival ad.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionRewardVideoAd;

/**
 * 竞价上报数据：竞胜时报对手（第二名）的价格和来源，竞败时报胜出者的价格和来源。
 * 没有对手广告时来源为空，调用方沿用自己算出的价格。
 */
public class BiddingReportBuilder {

    public static BiddingReportData buildWinReport(String sdk, UnionRewardVideoAd winner, UnionRewardVideoAd other) {
        return reportOf(other);
    }

    public static BiddingReportData buildLossReport(String sdk, UnionRewardVideoAd winner, UnionRewardVideoAd loser) {
        return reportOf(winner);
    }

    private static BiddingReportData reportOf(UnionRewardVideoAd ad) {
        if (ad == null || ad.getAdInfo() == null) {
            // A missing ad or missing info gives an empty source and cpm 0.
            return new BiddingReportData("", 0);
        }
        // The cpm string goes through cpmOf, so "2.5" is reported as 2.5 and a non-number as 0.
        return new BiddingReportData(ad.getAdInfo().getAdSource(), AdCacheStore.cpmOf(ad.getAdInfo()));
    }
}
