/*
 * Prunes the static ad caches held in AdCacheStore, BiddingAdCache and AdCache, keyed by slot ID,
 * after an ad is shown or a bidding round ends. The two removeFirst methods pick a cache by the
 * ad's bidding type: type "2" goes through a filter pass, type "3" pops the head of a shared
 * queue, and any other type pops the head of a per-slot list. The removeUnmarked methods walk one
 * slot's list from its end and drop each entry whose source type fails the check or whose isValid
 * is false. Every method catches all exceptions, so a failure stops the pass partway and the
 * caller gets no error.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.cache.AdCache;
import com.lannevel.union.sdk.report.AdEventReporter;

/**
 * 广告缓存清理器
 * 
 * 该类提供清理广告缓存的各种方法，包括清理单个广告、特定类型广告
 * 或全部广告缓存
 */
public class AdCacheCleaner {

    /**
     * 从缓存中移除激励视频广告
     * 
     * 根据竞价类型从相应缓存中移除广告
     * 
     * @param ad 要移除的激励视频广告
     */
    public static void removeFirstRewardAd(UnionRewardVideoAd ad) {

        try {
            long slotId = ad.getAdInfo().getSlotId();
            // Type "2" ads are not popped by position: the whole third-party list for the slot
            // goes through removeUnmarkedBiddingRewardAds, so the shown ad leaves the cache only
            // if it fails the marked-and-valid test.
            if ("2".equals(ad.getAdInfo().getBiddingType())) {
                // The log walks the list as it stands before pruning, so it also prints entries
                // that are about to be dropped.
                for (int i = 0; i < BiddingAdCache.rewardVideoAds.get(ad.getAdInfo().getSlotId()).size(); i++) {
                    BLogger.e("UAD_LOG", "%d->第三方bidding列表的 cpm=%s cacheTime=%s",
                            ad.getAdInfo().getSlotId(),
                            BiddingAdCache.rewardVideoAds.get(slotId).get(i).getCpm(),
                            BiddingAdCache.rewardVideoAds.get(slotId).get(i).getCacheTime());
                }
                removeUnmarkedBiddingRewardAds(ad.getAdInfo().getSlotId());
            } else if ("3".equals(ad.getAdInfo().getBiddingType())) {
                // rewardCacheQueue is one list for all slots, so the slot ID plays no part here;
                // an empty queue throws and the empty catch below swallows it.
                AdCacheStore.rewardCacheQueue.remove(0);
            } else {
                // The waterfall list for the ad's slot is only logged here; the high-price check
                // below decides which list loses its head.
                if (AdCacheStore.cacheRewardVideo.containsKey(ad.getAdInfo().getSlotId())) {
                    for (int i = 0; i < AdCacheStore.cacheRewardVideo.get(ad.getAdInfo().getSlotId()).size(); i++) {
                        BLogger.e("UAD_LOG", "%d->瀑布流列表的 cpm=%s cacheTime=%s",
                                ad.getAdInfo().getSlotId(),
                                AdCacheStore.cacheRewardVideo.get(slotId).get(i).getCpm(),
                                AdCacheStore.cacheRewardVideo.get(slotId).get(i).getCacheTime());
                    }
                }

                // The high-price list is popped only when all three conditions hold. Example: with
                // highest slot 100, an ad from slot 100 and a non-empty highestBidCache[100], the
                // head of that list goes; an ad from slot 200 falls to the else branch.
                long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
                if (AdCacheStore.highestBidCache.containsKey(highestSlotId)
                        && AdCacheStore.highestBidCache.get(highestSlotId).size() > 0
                        && ad.getAdInfo().getSlotId() == highestSlotId) {
                    for (int i = 0; i < AdCacheStore.highestBidCache.get(highestSlotId).size(); i++) {
                        BLogger.e("UAD_LOG", "高价列表排序后列表的 cpm=%s cacheTime=%s",
                                AdCacheStore.highestBidCache.get(highestSlotId).get(i).getCpm(),
                                AdCacheStore.highestBidCache.get(highestSlotId).get(i).getCacheTime());
                    }
                    // Removes index 0, the head of the list, not the ad object that was passed in.
                    AdCacheStore.highestBidCache.get(highestSlotId).remove(0);
                } else {
                    // The bidding slot's list is only logged, while the removal below acts on the
                    // ad's own slot list, which may be a different key.
                    long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
                    if (AdCacheStore.cacheRewardVideo.containsKey(biddingSlotId)
                            && AdCacheStore.cacheRewardVideo.get(biddingSlotId).size() > 0) {
                        for (int i = 0; i < AdCacheStore.cacheRewardVideo.get(biddingSlotId).size(); i++) {
                            BLogger.e("UAD_LOG", "竞价列表排序后列表的 cpm=%s cacheTime=%s",
                                    AdCacheStore.cacheRewardVideo.get(biddingSlotId).get(i).getCpm(),
                                    AdCacheStore.cacheRewardVideo.get(biddingSlotId).get(i).getCacheTime());
                        }
                    }
                    // If the ad's slot has no list or an empty one, get or remove throws and the
                    // empty catch returns with nothing removed.
                    AdCacheStore.cacheRewardVideo.get(ad.getAdInfo().getSlotId()).remove(0);
                }


            }
        } catch (Exception e) {
        }
    }

    /**
     * 从缓存中移除全屏视频广告
     * 
     * 根据竞价类型从相应缓存中移除广告
     * 
     * @param ad 要移除的全屏视频广告
     */
    public static void removeFirstFullScreenAd(UnionFullScreenVideoAd ad) {

        try {
            long slotId = ad.getAdInfo().getSlotId();
            // Works like removeFirstRewardAd for full-screen ads but has no high-price branch:
            // type "2" filters, type "3" pops the shared full-screen queue, and any other type
            // pops the slot's list head.
            if ("2".equals(ad.getAdInfo().getBiddingType())) {
                for (int i = 0; i < BiddingAdCache.fullScreenVideoAds.get(slotId).size(); i++) {
                    BLogger.e("UAD_FULL_LOG", "%d->第三方bidding列表的 cpm=%s cacheTime=%s",
                            slotId,
                            BiddingAdCache.fullScreenVideoAds.get(slotId).get(i).getCpm(),
                            BiddingAdCache.fullScreenVideoAds.get(slotId).get(i).getCacheTime());
                }
                removeUnmarkedFullScreenAds(slotId);
            } else if ("3".equals(ad.getAdInfo().getBiddingType())) {
                // fullScreenCacheQueue is not keyed by slot, so its head is removed whatever slot
                // the ad came from; an empty queue throws into the ignored catch.
                AdCacheStore.fullScreenCacheQueue.remove(0);
            } else {
                // There is no containsKey check here: a slot without a list throws on
                // get(slotId).size() and nothing is removed.
                for (int i = 0; i < AdCacheStore.cacheFullScreenVideo.get(slotId).size(); i++) {
                    BLogger.e("UAD_FULL_LOG", "竞价列表排序后列表的 cpm=%s cacheTime=%s",
                            AdCacheStore.cacheFullScreenVideo.get(slotId).get(i).getCpm(),
                            AdCacheStore.cacheFullScreenVideo.get(slotId).get(i).getCacheTime());
                }
                AdCacheStore.cacheFullScreenVideo.get(slotId).remove(0);
            }
        } catch (Exception e) {
            // ignore
        }

    }

    /**
     * 清除所有缓存的广告
     * 
     * 清除所有缓存的激励视频、全屏视频、竞价视频、高价广告等
     * 并上传空配置
     */
    public static void clearAllCacheAd() {
        try {
            // Only six maps are cleared; interactionAds, feedAds, AdCache.bannerAds,
            // cacheBiddingVideoAdNew and the two shared queues are not touched here.
            BLogger.d("WifiReceiver", "removeAllCacheAd");
            AdCacheStore.cacheRewardVideo.clear();
            BiddingAdCache.rewardVideoAds.clear();
            AdCacheStore.highestBidCache.clear();
            AdCacheStore.cacheFullScreenVideo.clear();
            BiddingAdCache.fullScreenVideoAds.clear();
            AdCacheStore.cacheExtra.clear();
            // uploadConfig and the report run only after all six clears succeed; an exception in
            // any clear skips the clears after it as well as these two calls.
            AdTool.getAdTool().getAdxManager().uploadConfig(null);
            AdEventReporter.reportCacheCleared();
        } catch (Exception e) {
            // ignore
        }

    }

    /**
     * 移除未标记的竞价激励视频广告
     * 
     * 清理未标记或已失效的竞价激励视频广告缓存
     * 
     * @param slotId 广告位ID
     */
    public static void removeUnmarkedBiddingRewardAds(long slotId) {
        try {
            // The three checks make the call a no-op for a slot with no key, a null list or an
            // empty list, with no logging.
            if (BiddingAdCache.rewardVideoAds.containsKey(slotId)
                    && BiddingAdCache.rewardVideoAds.get(slotId) != null
                    && BiddingAdCache.rewardVideoAds.get(slotId).size() > 0) {
                BLogger.d("UAD_BIDDING_CACHE_LOG", "启动bidding请求,cacheBiddingVideoAd.size=%d" +
                                "删掉没有标记的bidding广告位",
                        BiddingAdCache.rewardVideoAds.get(slotId).size());
                // Walking from the last index down means remove(i) only shifts entries that were
                // already visited. Example: [A marked valid, B unmarked, C marked expired] runs
                // i=2 removes C, i=1 removes B, i=0 keeps A, leaving [A]; a forward loop would
                // skip the entry that slides into a removed index.
                for (int i = BiddingAdCache.rewardVideoAds.get(slotId).size() - 1; i >= 0; i--) {
                    // An entry survives only if its source type equals SOURCE_MARKED and isValid
                    // is true; either test failing removes it.
                    if (AdCacheManager.SOURCE_MARKED != BiddingAdCache.rewardVideoAds.get(slotId)
                            .get(i).getAdInfo().getSourceType()
                            || !BiddingAdCache.rewardVideoAds.get(slotId).get(i).isValid()) {
                        BLogger.d("UAD_BIDDING_CACHE_LOG", "比价结束，清除bidding缓存:cpm=%s unitId=%s",
                                BiddingAdCache.rewardVideoAds.get(slotId).get(i).getAdInfo().getCpm(),
                                BiddingAdCache.rewardVideoAds.get(slotId).get(i).getAdInfo().getUnitId());
                        BiddingAdCache.rewardVideoAds.get(slotId).remove(i);
                    } else {
                        BLogger.d("UAD_BIDDING_CACHE_LOG", "保留bidding缓存:cpm=%s unitId=%s",
                                BiddingAdCache.rewardVideoAds.get(slotId).get(i).getAdInfo().getCpm(),
                                BiddingAdCache.rewardVideoAds.get(slotId).get(i).getAdInfo().getUnitId());
                    }
                }
                BLogger.d("UAD_BIDDING_CACHE_LOG", "删掉没有标记的bidding广告位后,cacheBiddingVideoAd.size=%d",
                        BiddingAdCache.rewardVideoAds.get(slotId).size());
            }
        } catch (Exception e) {
            // An exception, such as one from a null ad info, stops the pass: entries already
            // removed stay removed and the unvisited ones are kept.
            BLogger.e("UAD_BIDDING_CACHE_LOG", "removeNCacheBiddingRewardAd Exception:%s", e.getMessage());
        }
    }

    /**
     * 移除未标记的插屏广告
     * 
     * 清理未标记或已失效的竞价插屏广告缓存
     * 
     * @param slotId 广告位ID
     */
    public static void removeUnmarkedInteractionAds(long slotId) {
        try {
            if (BiddingAdCache.interactionAds.containsKey(slotId)
                    && BiddingAdCache.interactionAds.get(slotId) != null
                    && BiddingAdCache.interactionAds.get(slotId).size() > 0) {
                BLogger.d("UAD_CP_LOG", "InteractionAdCacheThree bid size：%d",
                        BiddingAdCache.interactionAds.get(slotId).size());
                // Same end-to-start removal as the reward pass, but kept entries are not logged,
                // only removed ones.
                for (int i = BiddingAdCache.interactionAds.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheManager.SOURCE_MARKED != BiddingAdCache.interactionAds.get(slotId)
                            .get(i).getAdInfo().getSourceType()
                            || !BiddingAdCache.interactionAds.get(slotId).get(i).isValid()) {
                        BLogger.d("UAD_CP_LOG", "InteractionAdCacheThree 删除非标记source：%s cpm:%s unitID:%s isValid:%b",
                                BiddingAdCache.interactionAds.get(slotId).get(i).getAdInfo().getAdSource(),
                                BiddingAdCache.interactionAds.get(slotId).get(i).getAdInfo().getCpm(),
                                BiddingAdCache.interactionAds.get(slotId).get(i).getAdInfo().getUnitId(),
                                BiddingAdCache.interactionAds.get(slotId).get(i).isValid());
                        BiddingAdCache.interactionAds.get(slotId).remove(i);
                    }
                }
                BLogger.d("UAD_CP_LOG", "InteractionAdCacheThree 删掉未标记bidding广告位后,bid size=%d",
                        BiddingAdCache.interactionAds.get(slotId).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_CP_LOG", "InteractionAdCacheThree removeNCacheBiddingRewardAd Exception:%s", e.getMessage());
        }
    }

    /**
     * 移除未标记的新竞价激励视频广告
     * 
     * 清理未标记或已失效的新竞价激励视频广告缓存
     * 
     * @param slotId 广告位ID
     */
    public static void removeUnmarkedNewBiddingRewardAds(long slotId) {
        try {
            if (AdCacheStore.cacheBiddingVideoAdNew.containsKey(slotId)
                    && AdCacheStore.cacheBiddingVideoAdNew.get(slotId) != null
                    && AdCacheStore.cacheBiddingVideoAdNew.get(slotId).size() > 0) {
                BLogger.d("UAD_BIDDING_CACHE_LOG", "启动bidding定时请求,cacheBiddingVideoAdNew.size=%d" +
                                "删掉没有标记的bidding广告位",
                        AdCacheStore.cacheBiddingVideoAdNew.get(slotId).size());
                for (int i = AdCacheStore.cacheBiddingVideoAdNew.get(slotId).size() - 1; i >= 0; i--) {
                    // This pass keeps entries whose source type is SOURCE_NEW instead of
                    // SOURCE_MARKED, on the list that BiddingManager.collectAndReportBids pools
                    // from and then prunes through this method.
                    if (AdCacheManager.SOURCE_NEW != AdCacheStore.cacheBiddingVideoAdNew.get(slotId)
                            .get(i).getAdInfo().getSourceType()
                            || !AdCacheStore.cacheBiddingVideoAdNew.get(slotId).get(i).isValid()) {
                        AdCacheStore.cacheBiddingVideoAdNew.get(slotId).remove(i);
                    }
                }
                BLogger.d("UAD_BIDDING_CACHE_LOG", "启动bidding定时请求,cacheBiddingVideoAdNew.size=%d",
                        AdCacheStore.cacheBiddingVideoAdNew.get(slotId).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_BIDDING_CACHE_LOG", "removeCacheNewBiddingRewardAd Exception:%s", e.getMessage());
        }
    }

    /**
     * 移除未标记的横幅广告
     * 
     * 清理未标记或已失效的竞价横幅广告缓存
     * 
     * @param slotId 广告位ID
     */
    public static void removeUnmarkedBannerAds(long slotId) {
        try {
            // Banner bids live in AdCache.bannerAds, not AdCacheStore, so clearAllCacheAd does not
            // reach them.
            if (AdCache.bannerAds.containsKey(slotId)
                    && AdCache.bannerAds.get(slotId) != null
                    && AdCache.bannerAds.get(slotId).size() > 0) {
                BLogger.d("UAD_BANNER_LOG", "banner bid size：%d",
                        AdCache.bannerAds.get(slotId).size());
                // Keeps only valid SOURCE_MARKED banners, using the same end-to-start walk as the
                // other passes.
                for (int i = AdCache.bannerAds.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheManager.SOURCE_MARKED != AdCache.bannerAds.get(slotId)
                            .get(i).getAdInfo().getSourceType()
                            || !AdCache.bannerAds.get(slotId).get(i).isValid()) {
                        AdCache.bannerAds.get(slotId).remove(i);
                    }
                }
                BLogger.d("UAD_BANNER_LOG", "bannerAdCacheThree 删掉未标记bidding广告位后,bid size=%d",
                        AdCache.bannerAds.get(slotId).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_BANNER_LOG", "bannerAdCacheThree removeNCacheBiddingBannerAd Exception:%s", e.getMessage());
        }
    }

    /**
     * 移除未标记的信息流广告
     * 
     * 清理未标记或已失效的竞价信息流广告缓存
     * 
     * @param slotId 广告位ID
     */
    public static void removeUnmarkedFeedAds(long slotId) {
        try {
            if (BiddingAdCache.feedAds.containsKey(slotId)
                    && BiddingAdCache.feedAds.get(slotId) != null
                    && BiddingAdCache.feedAds.get(slotId).size() > 0) {
                // The feed pass logs only the final list size, not each removal.
                for (int i = BiddingAdCache.feedAds.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheManager.SOURCE_MARKED != BiddingAdCache.feedAds.get(slotId)
                            .get(i).getAdInfo().getSourceType()
                            || !BiddingAdCache.feedAds.get(slotId).get(i).isValid()) {
                        BiddingAdCache.feedAds.get(slotId).remove(i);
                    }
                }
                BLogger.d("UAD_FEED_LOG", "feedCache3 删除非缓存标记后bid队列大小:%d", BiddingAdCache.feedAds.get(slotId).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_FEED_LOG", "feedCache3 removeNCacheBiddingFeedAd error:%s", e.getMessage());
        }
    }

    /**
     * 移除未标记的全屏广告
     * 
     * 清理未标记或已失效的竞价全屏广告缓存
     * 
     * @param slotId 广告位ID
     */
    public static void removeUnmarkedFullScreenAds(long slotId) {
        try {
            if (BiddingAdCache.fullScreenVideoAds.containsKey(slotId)
                    && BiddingAdCache.fullScreenVideoAds.get(slotId) != null
                    && BiddingAdCache.fullScreenVideoAds.get(slotId).size() > 0) {
                BLogger.d("UAD_FULL_LOG", "FullThree bid size：%d",
                        BiddingAdCache.fullScreenVideoAds.get(slotId).size());
                // removeFirstFullScreenAd calls this for type "2" ads, so this filter is the only
                // way a shown third-party full-screen ad leaves the cache.
                for (int i = BiddingAdCache.fullScreenVideoAds.get(slotId).size() - 1; i >= 0; i--) {
                    if (AdCacheManager.SOURCE_MARKED != BiddingAdCache.fullScreenVideoAds.get(slotId)
                            .get(i).getAdInfo().getSourceType()
                            || !BiddingAdCache.fullScreenVideoAds.get(slotId).get(i).isValid()) {
                        BiddingAdCache.fullScreenVideoAds.get(slotId).remove(i);
                    }
                }
                BLogger.d("UAD_FULL_LOG", "FullThree 删掉未标记bidding广告位后,bid size=%d",
                        BiddingAdCache.fullScreenVideoAds.get(slotId).size());
            }
        } catch (Exception e) {
            BLogger.e("UAD_FULL_LOG", "FullThree removeNCacheBiddingFullAd Exception:%s", e.getMessage());
        }
    }
}
