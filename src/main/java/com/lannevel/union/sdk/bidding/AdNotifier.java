/*
 * Marks and reports the outcome of a bid for a cached ad entry, with one win routine and one loss
 * routine per ad format; the overload is chosen by the compile-time type of the ad argument. A win
 * call takes position 0 of the slot's list, sets its bidding state to STATE_WIN and then hands the
 * entry to the helper for its source. A loss call takes the caller's index, leaves the state as it
 * is, and reports only when that state is not STATE_CACHED. The ad object is never read here, only
 * passed on to the helper. Every Exception raised inside is caught and logged, so no caller sees
 * one.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.cache.AdCache;
import com.lannevel.union.sdk.anythink.GdtAdHelper;
import com.lannevel.union.sdk.anythink.KuaishouAdLoader;
import com.lannevel.union.sdk.anythink.MepNotifier;
import com.lannevel.union.sdk.anythink.NoahAdHelper;
import com.lannevel.union.sdk.anythink.OpAdLoader;
import com.lannevel.union.sdk.anythink.SigmobAdapter;
import com.lannevel.union.sdk.anythink.BaiduAdHelper;
import com.lannevel.union.sdk.anythink.AnythinkAdHelper;
import com.lannevel.union.sdk.anythink.TtAdLoader;
import com.lannevel.union.sdk.anythink.VvNotifier;

/**
 * Routes bidding win and loss reports to the helper for the ad source recorded on the cached
 * entry. Each ad format has one win overload and one loss overload. Most formats read the list
 * stored under slotId in BiddingAdCache; banners read it from AdCache. Each format
 * handles a different set of sources, and an entry whose source matches no branch gets no report.
 */
public class AdNotifier {

    /**
     * 激励视频
     * @param slotId
     * @param rewardVideoAd
     */
    public static void sendWinNotification(long slotId, UnionRewardVideoAd rewardVideoAd) {
        // Entry 0 of the list under slotId is treated as the winner, so callers must put
        // the winning bid first. Any exception from the lookups, such as nothing stored under the
        // key or an empty list, ends the call with the exception message logged.
        try {
            //竞胜
            BiddingAdCache.rewardVideoAds.get(slotId).get(0).getAdInfo().setBiddingState(AdCacheManager.STATE_WIN);
            // Source strings are compared exactly and case-sensitively, with the literal on the
            // left, so a null source matches no branch instead of throwing. For example, a list
            // under slotId of [entry with source "tt", entry with source "gdt"] marks the tt entry
            // STATE_WIN and calls TtAdLoader.sendWinNotification(slotId, entry, rewardVideoAd),
            // and the gdt entry is not touched. Reward video routes ten sources, the widest set in
            // this class.
            if ("gdt".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //广点通
                GdtAdHelper.sendWinNotification(slotId,BiddingAdCache.rewardVideoAds.get(slotId).get(0),rewardVideoAd);
            } else if ("tt".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //穿山甲
                TtAdLoader.sendWinNotification(slotId,BiddingAdCache.rewardVideoAds.get(slotId).get(0), rewardVideoAd);
            } else if ("ks".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //快手
                KuaishouAdLoader.sendWinNotification(slotId,BiddingAdCache.rewardVideoAds.get(slotId).get(0), rewardVideoAd);
            } else if ("ssp".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //ssp
                BaiduAdHelper.sendWinNotification(slotId,BiddingAdCache.rewardVideoAds.get(slotId).get(0), rewardVideoAd);
            } else if ("op".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //op
                OpAdLoader.sendWinNotification(slotId,BiddingAdCache.rewardVideoAds.get(slotId).get(0), rewardVideoAd);
            } else if ("noah".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //noah
                NoahAdHelper.sendWinNotification(slotId,BiddingAdCache.rewardVideoAds.get(slotId).get(0), rewardVideoAd);
            } else if ("smb".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //Sigmob
                SigmobAdapter.sendWinNotification(slotId,BiddingAdCache.rewardVideoAds.get(slotId).get(0), rewardVideoAd);
            } else if ("vv".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //vv
                VvNotifier.sendWinNotification(slotId,BiddingAdCache.rewardVideoAds.get(slotId).get(0), rewardVideoAd);
            } else if ("tpo".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //tpo
                AnythinkAdHelper.sendWinNotification(slotId,BiddingAdCache.rewardVideoAds.get(slotId).get(0), rewardVideoAd);
            } else if ("mep".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //mep
                MepNotifier.sendWinNotification(slotId,BiddingAdCache.rewardVideoAds.get(slotId).get(0), rewardVideoAd);
            }
        } catch (Exception e) {
            // The state was set before the dispatch, so if a helper throws, entry 0 stays at
            // STATE_WIN and only this message records the failure. The tag UAD_LOG is shared with
            // the reward-video loss path.
            BLogger.e("UAD_LOG", "rewardVideo sendWinNotification winException:%s", e.getMessage());
        }
    }

    /**
     * index is used directly as the position in the list under slotId, so it
     * must be a valid position in that list. An out-of-range value throws, and the exception
     * message is logged. The gdt, tt, ks, ssp and op helpers take a trailing argument, always 1 here.
     * The noah, smb, vv, tpo and mep helpers get only the slot id, the ad and the entry.
     */
    public static void sendLossNotification(long slotId, int index, UnionRewardVideoAd rewardVideoAd) {
        // The argument order differs from the win path. Win helpers get the entry before the ad,
        // and loss helpers get the ad before the entry. Keep that order when adding a source to
        // either side.
        try {
            // Only STATE_CACHED holds a report back, and any other state, including STATE_WIN,
            // goes on to dispatch. If the index of the entry the win call marked STATE_WIN were
            // passed here, that entry would be reported as a loss, so the caller decides which
            // positions lost. The state is read but never written in this method. Example: index 2
            // in a three-entry list, where entry 2 has source "smb" and a state other than
            // STATE_CACHED, leads to SigmobAdapter.sendLossNotification(slotId, rewardVideoAd,
            // entry) with no trailing argument.
            if(BiddingAdCache.rewardVideoAds.get(slotId).get(index).getAdInfo().getBiddingState()!=AdCacheManager.STATE_CACHED){
                //竞败
                if ("gdt".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //广点通
                    GdtAdHelper.sendLossNotification(slotId, rewardVideoAd, BiddingAdCache.rewardVideoAds.get(slotId).get(index), 1);
                } else if ("tt".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //穿山甲
                    TtAdLoader.sendLossNotification(slotId,rewardVideoAd, BiddingAdCache.rewardVideoAds.get(slotId).get(index), 1);
                } else if ("ks".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //快手
                    KuaishouAdLoader.sendLossNotification(slotId,rewardVideoAd, BiddingAdCache.rewardVideoAds.get(slotId).get(index), 1);
                } else if ("ssp".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //ssp
                    BaiduAdHelper.sendLossNotification(slotId,rewardVideoAd, BiddingAdCache.rewardVideoAds.get(slotId).get(index), 1);
                } else if ("op".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //op
                    OpAdLoader.sendLossNotification(slotId,rewardVideoAd, BiddingAdCache.rewardVideoAds.get(slotId).get(index), 1);
                } else if ("noah".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //noah
                    NoahAdHelper.sendLossNotification(slotId, rewardVideoAd, BiddingAdCache.rewardVideoAds.get(slotId).get(index));
                } else if ("smb".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //Sigmob
                    SigmobAdapter.sendLossNotification(slotId,rewardVideoAd, BiddingAdCache.rewardVideoAds.get(slotId).get(index));
                } else if ("vv".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //vv
                    VvNotifier.sendLossNotification(slotId,rewardVideoAd, BiddingAdCache.rewardVideoAds.get(slotId).get(index));
                } else if ("tpo".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //tpo
                    AnythinkAdHelper.sendLossNotification(slotId,rewardVideoAd, BiddingAdCache.rewardVideoAds.get(slotId).get(index));
                } else if ("mep".equals(BiddingAdCache.rewardVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //mep
                    MepNotifier.sendLossNotification(slotId,rewardVideoAd, BiddingAdCache.rewardVideoAds.get(slotId).get(index));
                }
            }else{
                // Logs the cpm and unitId of the held entry. These getters also run inside the
                // try, so a failure here is logged like any other.
                BLogger.d("UAD_BIDDING_CACHE_LOG", "该bidding被标记缓存，暂不做竞败上报，cpm=%s unitId=%s",
                        BiddingAdCache.rewardVideoAds.get(slotId).get(index).getCpm(),BiddingAdCache.rewardVideoAds.get(slotId).get(index).getAdInfo().getUnitId());
            }
        } catch (Exception e) {
            // Reached for a missing list, for an index outside 0..size-1 (for example 3 on a
            // three-entry list), or for anything a helper throws. The report is not retried.
            BLogger.e("UAD_LOG", "rewardVideo sendLossNotification lossException:%s", e.getMessage());
        }
    }

    /**
     * 插屏
     * @param slotId
     * @param interactionAd
     */
    public static void sendWinNotification(long slotId, UnionInteractionAd interactionAd) {
        // Interaction ads route only gdt, tt, ks, ssp and op. The next line still sets an entry
        // from any other source to STATE_WIN, but that entry is not reported.
        try {
            //竞胜
            BiddingAdCache.interactionAds.get(slotId).get(0).getAdInfo().setBiddingState(AdCacheManager.STATE_WIN);
            // Entry 0 is looked up again for every comparison rather than held in a local, so each
            // test walks BiddingAdCache.interactionAds once more. With a tt entry, the gdt test
            // runs first, then the tt test matches. TtAdLoader then gets the entry that was just
            // marked, provided the list has not changed in between.
            if ("gdt".equals(BiddingAdCache.interactionAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //广点通
                GdtAdHelper.sendWinNotification(slotId,BiddingAdCache.interactionAds.get(slotId).get(0),interactionAd);
            } else if ("tt".equals(BiddingAdCache.interactionAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //穿山甲
                TtAdLoader.sendWinNotification(slotId,BiddingAdCache.interactionAds.get(slotId).get(0), interactionAd);
            } else if ("ks".equals(BiddingAdCache.interactionAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //快手
                KuaishouAdLoader.sendWinNotification(slotId,BiddingAdCache.interactionAds.get(slotId).get(0), interactionAd);
            } else if ("ssp".equals(BiddingAdCache.interactionAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //ssp
                BaiduAdHelper.sendWinNotification(slotId,BiddingAdCache.interactionAds.get(slotId).get(0), interactionAd);
            } else if ("op".equals(BiddingAdCache.interactionAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //op
                OpAdLoader.sendWinNotification(slotId,BiddingAdCache.interactionAds.get(slotId).get(0), interactionAd);
            }
        } catch (Exception e) {
            // As in the reward-video and full-screen paths, failures are logged at error level
            // with the exception message.
            BLogger.e("UAD_CP_LOG", "InteractionAdCacheTwo winException:%s", e.getMessage());
        }
    }

    /**
     * The same index rule as the reward-video loss path applies: index is the list
     * position. Only the five sources handled by the interaction win overload are reported.
     */
    public static void sendLossNotification(long slotId, int index, UnionInteractionAd interactionAd) {
        // All five routed helpers get a trailing 1 here, because none of the sources whose helpers
        // lack that argument are routed for interaction ads.
        try {
            // The constant sits on the left of the comparison, but the test is the same as in the
            // other loss paths. Unlike the reward-video and full-screen loss paths, there is no
            // else branch, so a cached entry is skipped without any log line.
            if(AdCacheManager.STATE_CACHED!=BiddingAdCache.interactionAds.get(slotId).get(index).getAdInfo().getBiddingState()){
                //竞败
                if ("gdt".equals(BiddingAdCache.interactionAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //广点通
                    GdtAdHelper.sendLossNotification(slotId,interactionAd,BiddingAdCache.interactionAds.get(slotId).get(index),1);
                } else if ("tt".equals(BiddingAdCache.interactionAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //穿山甲
                    TtAdLoader.sendLossNotification(slotId,interactionAd,BiddingAdCache.interactionAds.get(slotId).get(index),1);
                } else if ("ks".equals(BiddingAdCache.interactionAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //快手
                    KuaishouAdLoader.sendLossNotification(slotId,interactionAd,BiddingAdCache.interactionAds.get(slotId).get(index),1);
                } else if ("ssp".equals(BiddingAdCache.interactionAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //ssp
                    BaiduAdHelper.sendLossNotification(slotId,interactionAd,BiddingAdCache.interactionAds.get(slotId).get(index),1);
                } else if ("op".equals(BiddingAdCache.interactionAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //op
                    OpAdLoader.sendLossNotification(slotId,interactionAd,BiddingAdCache.interactionAds.get(slotId).get(index),1);
                }
            }
        } catch (Exception e) {
            // This uses the same tag as the interaction win path, so both outcomes for this format
            // can be followed under UAD_CP_LOG.
            BLogger.e("UAD_CP_LOG", "InteractionAdCacheTwo lossException：%s", e.getMessage());
        }
    }

    /**
     * 横幅
     * @param slotId
     * @param bannerAd
     */
    public static void sendWinNotification(long slotId, UnionBannerAd bannerAd) {
        // Banners use the same five sources as interaction ads, but entries come from
        // AdCache.bannerAds. A slot whose entries live only in BiddingAdCache is not found by
        // these lookups and ends in the catch block.
        try {
            //竞胜
            AdCache.bannerAds.get(slotId).get(0).getAdInfo().setBiddingState(AdCacheManager.STATE_WIN);
            // For example, a gdt banner entry is marked STATE_WIN and then passed as
            // GdtAdHelper.sendWinNotification(slotId, entry, bannerAd). Every read here uses the
            // same AdCache list as the state write, so all of them refer to position 0.
            if ("gdt".equals(AdCache.bannerAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //广点通
                GdtAdHelper.sendWinNotification(slotId, AdCache.bannerAds.get(slotId).get(0),bannerAd);
            } else if ("tt".equals(AdCache.bannerAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //穿山甲
                TtAdLoader.sendWinNotification(slotId, AdCache.bannerAds.get(slotId).get(0), bannerAd);
            } else if ("ks".equals(AdCache.bannerAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //快手
                KuaishouAdLoader.sendWinNotification(slotId, AdCache.bannerAds.get(slotId).get(0), bannerAd);
            } else if ("ssp".equals(AdCache.bannerAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //ssp
                BaiduAdHelper.sendWinNotification(slotId, AdCache.bannerAds.get(slotId).get(0), bannerAd);
            } else if ("op".equals(AdCache.bannerAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //op
                OpAdLoader.sendWinNotification(slotId, AdCache.bannerAds.get(slotId).get(0), bannerAd);
            }
        } catch (Exception e) {
            // Banner failures go to BLogger.d with tag UAD_BANNER_LOG, whereas the reward-video,
            // interaction and full-screen paths call BLogger.e. Look under this tag when a banner
            // report is missing.
            BLogger.d("UAD_BANNER_LOG", "banner sendWinNotification Exception:%s", e.getMessage());
        }
    }

    /**
     * index points into AdCache.bannerAds under slotId and must be a valid position
     * there.
     */
    public static void sendLossNotification(long slotId, int index, UnionBannerAd bannerAd) {
        // Each routed source gets the trailing 1 here, matching the interaction loss path source
        // for source.
        try {
            // A banner entry in STATE_CACHED is skipped with no log. Any other state goes on to
            // the source match below, and a source outside the five routed ones gets no report
            // either.
            if(AdCacheManager.STATE_CACHED!=AdCache.bannerAds.get(slotId).get(index).getAdInfo().getBiddingState()){
                //竞败
                if ("gdt".equals(AdCache.bannerAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //广点通
                    GdtAdHelper.sendLossNotification(slotId,bannerAd,AdCache.bannerAds.get(slotId).get(index),1);
                } else if ("tt".equals(AdCache.bannerAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //穿山甲
                    TtAdLoader.sendLossNotification(slotId,bannerAd,AdCache.bannerAds.get(slotId).get(index),1);
                } else if ("ks".equals(AdCache.bannerAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //快手
                    KuaishouAdLoader.sendLossNotification(slotId,bannerAd,AdCache.bannerAds.get(slotId).get(index),1);
                } else if ("ssp".equals(AdCache.bannerAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //ssp
                    BaiduAdHelper.sendLossNotification(slotId,bannerAd,AdCache.bannerAds.get(slotId).get(index),1);
                } else if ("op".equals(AdCache.bannerAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //op
                    OpAdLoader.sendLossNotification(slotId,bannerAd,AdCache.bannerAds.get(slotId).get(index),1);
                }
            }
        } catch (Exception e) {
            // This uses the same tag as the banner win path. Exceptions from a bad index, a
            // missing list or a helper all end up here.
            BLogger.d("UAD_BANNER_LOG", "banner sendLossNotification lossException：%s", e.getMessage());
        }
    }

    /**
     * 信息流
     * @param slotId
     * @param feedAd
     */
    public static void sendWinNotification(long slotId, UnionFeedAd feedAd) {
        // Compared with the interaction set, feed ads swap op for noah: gdt, tt, ks, ssp and noah
        // are routed. An op entry is still marked STATE_WIN but gets no report.
        try {
            //竞胜
            BiddingAdCache.feedAds.get(slotId).get(0).getAdInfo().setBiddingState(AdCacheManager.STATE_WIN);
            // Noah is reported through sendWinNotification, the same helper the reward-video path
            // uses for that source.
            if ("gdt".equals(BiddingAdCache.feedAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //广点通
                GdtAdHelper.sendWinNotification(slotId, BiddingAdCache.feedAds.get(slotId).get(0),feedAd);
            } else if ("tt".equals(BiddingAdCache.feedAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //穿山甲
                TtAdLoader.sendWinNotification(slotId, BiddingAdCache.feedAds.get(slotId).get(0), feedAd);
            } else if ("ks".equals(BiddingAdCache.feedAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //快手
                KuaishouAdLoader.sendWinNotification(slotId, BiddingAdCache.feedAds.get(slotId).get(0), feedAd);
            } else if ("ssp".equals(BiddingAdCache.feedAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //ssp
                BaiduAdHelper.sendWinNotification(slotId, BiddingAdCache.feedAds.get(slotId).get(0), feedAd);
            } else if ("noah".equals(BiddingAdCache.feedAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //noah
                NoahAdHelper.sendWinNotification(slotId, BiddingAdCache.feedAds.get(slotId).get(0), feedAd);
            }
        } catch (Exception e) {
            // Logged with tag UAD_FEED_LOG through BLogger.d, like the banner paths, rather than
            // BLogger.e.
            BLogger.d("UAD_FEED_LOG", "feedCache2 sendWinNotification Exception:%s", e.getMessage());
        }
    }

    /**
     * index points into BiddingAdCache.feedAds under slotId. The noah loss helper
     * takes no trailing 1, unlike the other four sources here.
     */
    public static void sendLossNotification(long slotId, int index, UnionFeedAd feedAd) {
        // For example, a feed entry with source noah at index 1, in a state other than
        // STATE_CACHED, leads to NoahAdHelper.sendLossNotification(slotId, feedAd, entry). A gdt
        // entry at the same index would instead get GdtAdHelper.sendLossNotification(slotId,
        // feedAd, entry, 1).
        try {
            // As with banners and interaction ads, a STATE_CACHED entry is passed over with no
            // log, and nothing here changes the entry's state.
            if(AdCacheManager.STATE_CACHED!=BiddingAdCache.feedAds.get(slotId).get(index).getAdInfo().getBiddingState()){
                //竞败
                if ("gdt".equals(BiddingAdCache.feedAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //广点通
                    GdtAdHelper.sendLossNotification(slotId, feedAd, BiddingAdCache.feedAds.get(slotId).get(index), 1);
                } else if ("tt".equals(BiddingAdCache.feedAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //穿山甲
                    TtAdLoader.sendLossNotification(slotId, feedAd, BiddingAdCache.feedAds.get(slotId).get(index), 1);
                } else if ("ks".equals(BiddingAdCache.feedAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //快手
                    KuaishouAdLoader.sendLossNotification(slotId, feedAd, BiddingAdCache.feedAds.get(slotId).get(index), 1);
                } else if ("ssp".equals(BiddingAdCache.feedAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //ssp
                    BaiduAdHelper.sendLossNotification(slotId, feedAd, BiddingAdCache.feedAds.get(slotId).get(index), 1);
                } else if ("noah".equals(BiddingAdCache.feedAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //noah
                    NoahAdHelper.sendLossNotification(slotId, feedAd, BiddingAdCache.feedAds.get(slotId).get(index));
                }
            }
        } catch (Exception e) {
            // A missing list, an out-of-range index and a helper exception are all handled alike:
            // the message is logged and the method returns.
            BLogger.d("UAD_FEED_LOG", "feedCache2 feed sendLossNotification lossException：%s", e.getMessage());
        }
    }

    /**
     * 全屏
     * @param slotId
     * @param fullScreenVideoAd
     */
    public static void sendWinNotification(long slotId, UnionFullScreenVideoAd fullScreenVideoAd) {
        // Full-screen ads handle the same sources as reward video, except op and noah. An entry
        // from those two gets STATE_WIN but no report. Failures are logged with their message.
        try {
            //竞胜
            BiddingAdCache.fullScreenVideoAds.get(slotId).get(0).getAdInfo().setBiddingState(AdCacheManager.STATE_WIN);
            // As in every win overload, entry 0 is re-read for each comparison, so the list under
            // slotId must stay fixed until the dispatch finishes.
            if ("gdt".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //广点通
                GdtAdHelper.sendWinNotification(slotId, BiddingAdCache.fullScreenVideoAds.get(slotId).get(0), fullScreenVideoAd);
            } else if ("tt".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //穿山甲
                TtAdLoader.sendWinNotification(slotId, BiddingAdCache.fullScreenVideoAds.get(slotId).get(0), fullScreenVideoAd);
            } else if ("ks".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //快手
                KuaishouAdLoader.sendWinNotification(slotId, BiddingAdCache.fullScreenVideoAds.get(slotId).get(0), fullScreenVideoAd);
            } else if ("ssp".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //ssp
                BaiduAdHelper.sendWinNotification(slotId, BiddingAdCache.fullScreenVideoAds.get(slotId).get(0), fullScreenVideoAd);
            } else if ("smb".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //Sigmob
                SigmobAdapter.sendWinNotification(slotId, BiddingAdCache.fullScreenVideoAds.get(slotId).get(0), fullScreenVideoAd);
            } else if ("vv".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //vv
                VvNotifier.sendWinNotification(slotId, BiddingAdCache.fullScreenVideoAds.get(slotId).get(0), fullScreenVideoAd);
            } else if ("tpo".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //tpo
                AnythinkAdHelper.sendWinNotification(slotId, BiddingAdCache.fullScreenVideoAds.get(slotId).get(0), fullScreenVideoAd);
            } else if ("mep".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(0).getAdInfo().getAdSource())) {
                //mep
                MepNotifier.sendWinNotification(slotId, BiddingAdCache.fullScreenVideoAds.get(slotId).get(0), fullScreenVideoAd);
            }
        } catch (Exception e) {
            // The tag UAD_FULL_LOG is used for both full-screen win and loss messages, including
            // the cached-entry note in the loss path.
            BLogger.e("UAD_FULL_LOG", "fullScreen sendWinNotification winException:%s", e.getMessage());
        }
    }

    /**
     * index is the list position in BiddingAdCache.fullScreenVideoAds. The smb, vv, tpo
     * and mep helpers take no trailing 1, and any exception is logged with its message.
     */
    public static void sendLossNotification(long slotId, int index, UnionFullScreenVideoAd fullScreenVideoAd) {
        // The branch set here matches the full-screen win path exactly, so every source that can
        // win can also receive a loss report. Example: a "vv" entry at index 1, in a state other
        // than STATE_CACHED, becomes VvNotifier.sendLossNotification(slotId, fullScreenVideoAd,
        // entry).
        try {
            // Only STATE_CACHED leads to the log-only branch. STATE_WIN and every other state fall
            // through to dispatch, and the state itself is left unchanged.
            if(BiddingAdCache.fullScreenVideoAds.get(slotId).get(index).getAdInfo().getBiddingState()!=AdCacheManager.STATE_CACHED){
                //竞败
                if ("gdt".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //广点通
                    GdtAdHelper.sendLossNotification(slotId, fullScreenVideoAd, BiddingAdCache.fullScreenVideoAds.get(slotId).get(index), 1);
                } else if ("tt".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //穿山甲
                    TtAdLoader.sendLossNotification(slotId, fullScreenVideoAd, BiddingAdCache.fullScreenVideoAds.get(slotId).get(index), 1);
                } else if ("ks".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //快手
                    KuaishouAdLoader.sendLossNotification(slotId, fullScreenVideoAd, BiddingAdCache.fullScreenVideoAds.get(slotId).get(index), 1);
                } else if ("ssp".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //ssp
                    BaiduAdHelper.sendLossNotification(slotId, fullScreenVideoAd, BiddingAdCache.fullScreenVideoAds.get(slotId).get(index), 1);
                } else if ("smb".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //Sigmob
                    SigmobAdapter.sendLossNotification(slotId, fullScreenVideoAd, BiddingAdCache.fullScreenVideoAds.get(slotId).get(index));
                } else if ("vv".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //vv
                    VvNotifier.sendLossNotification(slotId, fullScreenVideoAd, BiddingAdCache.fullScreenVideoAds.get(slotId).get(index));
                } else if ("tpo".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //tpo
                    AnythinkAdHelper.sendLossNotification(slotId, fullScreenVideoAd, BiddingAdCache.fullScreenVideoAds.get(slotId).get(index));
                } else if ("mep".equals(BiddingAdCache.fullScreenVideoAds.get(slotId).get(index).getAdInfo().getAdSource())) {
                    //mep
                    MepNotifier.sendLossNotification(slotId, fullScreenVideoAd, BiddingAdCache.fullScreenVideoAds.get(slotId).get(index));
                }
            }else{
                // The cached-entry note goes under UAD_FULL_LOG, whereas the reward-video path
                // writes the same text under UAD_BIDDING_CACHE_LOG. The entry is looked up twice
                // more to read its cpm and the unitId from its ad info.
                BLogger.d("UAD_FULL_LOG", "该bidding被标记缓存，暂不做竞败上报，cpm=%s unitId=%s",
                        BiddingAdCache.fullScreenVideoAds.get(slotId).get(index).getCpm(),BiddingAdCache.fullScreenVideoAds.get(slotId).get(index).getAdInfo().getUnitId());
            }
        } catch (Exception e) {
            // Any failure above, including one from the getCpm or getUnitId calls in the cached
            // branch, is logged here, and the method then returns normally.
            BLogger.e("UAD_FULL_LOG", "fullScreen sendLossNotification lossException:%s", e.getMessage());
        }
    }

}
