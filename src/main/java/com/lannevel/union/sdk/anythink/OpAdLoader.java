/*
 * Requests op reward videos by handing the slot to UnionAdLoader with source "op" and an empty
 * placement id, after logging and reporting the request. Bidding wins and losses only produce
 * reports; no ad object is notified, and the loss reason appears only in the log.
 */
package com.lannevel.union.sdk.anythink;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.report.AdEventReporter;

/**
 * op：没有自己的SDK，激励视频由ADX（Liquid）按op代码位下发，广告来源记为"op"。
 * 竞价结果只通过上报告知ADX。
 */
public class OpAdLoader {

    /**
     * Loads through the ADX with source "op"; errors go on to config.taskInfo while it has
     * sources left, otherwise to the reward listener. A buffered load is an ADX cache load.
     */
    public static void loadRewardVideoAd(UnionAdSlot slot, RewardAdConfig config) {
        // A null config returns before anything is reported.
        if (config == null) {
            return;
        }
        BLogger.d("UAD_LOG", "请求op激励视频广告 isBuff:%b", config.enabled);
        AdEventReporter.reportRequestBuffered(slot, "op", config.enabled);
        // The slot is passed on unchecked, so a null slot is handled, if at all, by UnionAdLoader.
        UnionAdLoader.loadRewardVideoAd(slot, "op", config.rewardListener, config.taskInfo, "", config.enabled);
    }

    public static void sendWinNotification(long slotId, Object winAd, Object otherAd) {
        BLogger.d("UAD_BIDDING_LOG", "op sendWinNotification slotId=%d", slotId);
        AdEventReporter.reportBiddingResult("op", slotId, AdCacheStore.infoOf(winAd), otherAd, "third_bidding_win");
    }

    public static void sendLossNotification(long slotId, Object winAd, Object lossAd, int reason) {
        BLogger.d("UAD_BIDDING_LOG", "op sendLossNotification slotId=%d reason=%d", slotId, reason);
        // reason goes only into the log; the report carries the winner's record and the losing ad.
        AdEventReporter.reportBiddingResult("op", slotId, AdCacheStore.infoOf(winAd), lossAd, "third_bidding_loss");
    }

}
