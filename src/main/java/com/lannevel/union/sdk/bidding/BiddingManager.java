/*
 * Drives a repeating, randomly delayed bidding round and the requests that feed it.
 * scheduleRandomBiddingTimer reads the request-control config and starts a CountDownTimer; when
 * the timer finishes it raises timeoutCount and calls the listener, up to bmc times, until
 * pauseTimer or resetTimeoutCount sets the count back to zero. collectAndReportBids pools the
 * reward ads cached for the config's sid from four caches, sorts them, sends a win notice for the
 * first one and then prunes the new-bidding cache. requestBiddingAd turns one bidding source entry
 * into slot settings and dispatches on its vat string.
 */
package com.lannevel.union.sdk.bidding;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.RewardAdConfig;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 竞价管理器
 * 
 * 负责管理和协调竞价广告的请求、处理和上报
 * 实现单例模式，提供统一的竞价管理功能
 */
public class BiddingManager {

    /** 单例实例 */
    private static final BiddingManager instance = new BiddingManager();
    
    /** 暂挂的广告列表，用于临时存储待竞价的广告 */
    public List<UnionRewardVideoAd> pendingAds = new ArrayList<>();
    
    /** 竞价请求的倒计时器 */
    private CountDownTimer countDownTimer;
    
    /** 倒计时结束次数计数器 */
    private int timeoutCount;

    /**
     * The private constructor and the eagerly built static instance keep every caller on one
     * shared timer, counter and pendingAds list.
     */
    private BiddingManager() {}

    /**
     * 获取单例实例
     * 
     * @return BiddingManager实例
     */
    public static BiddingManager getInstance() {
        return instance;
    }

    /**
     * 重置超时次数
     * 将超时计数器重置为0
     */
    public void resetTimeoutCount() {
        timeoutCount = 0;
    }

    /**
     * 安排随机竞价定时器
     * 
     * 根据配置随机设置竞价请求的定时器，用于控制竞价请求的时机
     * 
     * @param timeoutListener 超时监听器
     */
    public void scheduleRandomBiddingTimer(TimeoutListener timeoutListener) {
        // Cancelling before any check means a call that then returns early, for a missing config
        // or a reached limit, still leaves no old timer running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        AdSetting.Data.As.Brc brc = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
        if (null == brc) return;
        int bbt = brc.getBbt();
        int bst = brc.getBst();
        int brt = brc.getBrt();
        int bmc = brc.getBmc();
        // Example: with bmc=3, three finished timers raise timeoutCount to 3, and later calls stop
        // here until pauseTimer or resetTimeoutCount runs; a bmc of zero or less blocks every
        // call.
        if (timeoutCount >= bmc) return;

        // nextInt needs bbt greater than bst, otherwise it throws out of this method. delaySeconds
        // falls in [bst - brt, bbt - brt - 1]. For example, bst=10, bbt=30 and brt=5 give 5 to 24.
        Random random = new Random();
        // 计算随机的竞价请求时间
        int delaySeconds = random.nextInt(bbt - bst) + bst - brt;
        BLogger.e("UAD_BIDDING_NEW_LOG", "随机倒计时 时间:%d", delaySeconds);
        // delaySeconds is converted to milliseconds here. The one-second tick is unused. A delay of
        // zero or less makes CountDownTimer call onFinish at once on start.
        countDownTimer = new CountDownTimer(delaySeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 不使用tick
            }

            @Override
            public void onFinish() {
                // 增加超时计数并通知监听器
                timeoutCount++;
                // The count is raised before the listener runs, so a listener that reschedules
                // sees the new value at the limit check.
                if (null != timeoutListener) {
                    timeoutListener.onTimeout();
                }
            }
        };
        // Only this newest timer is held in countDownTimer; a later schedule call or pauseTimer
        // cancels it.
        countDownTimer.start();
    }

    /**
     * 收集并上报竞价结果
     * 
     * 收集缓存中的竞价广告，排序后对第一个广告进行上报
     */
    public void collectAndReportBids() {
        // Any failure, including finding no ads at all, ends the call silently and empties
        // pendingAds.
        try {
            AdSetting.Data.As.Brc brc = AdTool.getAdTool().getAdxManager().getBiddingRequestControl();
            if (null == brc) return;
            
            // sid picks whose caches take part in the round; it comes from the config, not from
            // any shown ad.
            long sid = brc.getSid();
            BLogger.d("UAD_BIDDING_NEW_LOG", "开始竞败上报 sid=%d", sid);

            // 从各缓存队列中收集本次竞价可用的广告
            if (AdCacheStore.cacheBiddingVideoAdNew != null
                    && AdCacheStore.cacheBiddingVideoAdNew.containsKey(sid)
                    && AdCacheStore.cacheBiddingVideoAdNew.get(sid) != null
                    && AdCacheStore.cacheBiddingVideoAdNew.get(sid).size() > 0) {
                // pendingAds is empty here because every previous call cleared it at the end.
                pendingAds.addAll(AdCacheStore.cacheBiddingVideoAdNew.get(sid));
            }
            if (AdCacheStore.cacheRewardVideo != null
                    && AdCacheStore.cacheRewardVideo.containsKey(sid)
                    && AdCacheStore.cacheRewardVideo.get(sid) != null
                    && AdCacheStore.cacheRewardVideo.get(sid).size() > 0) {
                pendingAds.addAll(AdCacheStore.cacheRewardVideo.get(sid));
            }
            if (AdCacheStore.highestBidCache != null
                    && AdCacheStore.highestBidCache.containsKey(sid)
                    && AdCacheStore.highestBidCache.get(sid) != null
                    && AdCacheStore.highestBidCache.get(sid).size() > 0) {
                pendingAds.addAll(AdCacheStore.highestBidCache.get(sid));
            }
            if (BiddingAdCache.rewardVideoAds != null
                    && BiddingAdCache.rewardVideoAds.containsKey(sid)
                    && BiddingAdCache.rewardVideoAds.get(sid) != null
                    && BiddingAdCache.rewardVideoAds.get(sid).size() > 0) {
                pendingAds.addAll(BiddingAdCache.rewardVideoAds.get(sid));
            }

            // 使用ComparatorSort排序
            Collections.sort(pendingAds, new ComparatorSort());
            
            // 打印所有广告的价格信息
            for (int i = 0; i < pendingAds.size(); i++) {
                BLogger.d("UAD_BIDDING_NEW_LOG", "遍历新bidding队列比价 source=%s cpm=%s unitId=%s",
                        pendingAds.get(i).getAdInfo().getAdSource(),
                        pendingAds.get(i).getAdInfo().getCpm(),
                        pendingAds.get(i).getAdInfo().getUnitId());
            }
            
            // Only the ad that ComparatorSort puts first gets a notice; the other pooled ads get
            // none.
            AdNotifier.sendWinNotification(sid, pendingAds.get(0));
            
            // 清理缓存中未标记的广告
            AdCacheCleaner.removeUnmarkedNewBiddingRewardAds(sid);
            
            // 清空暂挂广告列表
            pendingAds.clear();
        } catch (Exception e) {
            pendingAds.clear();
        }
    }

    /**
     * 暂停定时器
     * 
     * 当广告开始展示时暂停竞价定时器，重置超时计数
     */
    public void pauseTimer() {
        BLogger.e("UAD_BIDDING_NEW_LOG", "展示广告，暂停倒计时");
        if (countDownTimer != null) {
            countDownTimer.cancel();

        }
        // Resetting the count lets the next scheduleRandomBiddingTimer call pass the bmc limit
        // again after an ad is shown.
        timeoutCount = 0;
    }

    /**
     * 请求竞价广告
     * 
     * 根据配置请求特定类型的竞价广告
     * 
     * @param slot 广告槽位
     * @param bso 竞价源配置对象
     * @param listener 激励视频广告监听器
     * @param fullScreenListener 全屏广告监听器
     * @param enabled 传给RewardAdConfig.create的标志
     */
    public void requestBiddingAd(UnionAdSlot slot, AdSetting.Data.As.Wf.Bso bso,
                                 UnionRewardVideoAd.UnionRewardVideoAdListener listener,
                                 UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener,
                                 boolean enabled) {
        // bso fields are copied onto both the slot and a fresh AdTypeInfo: si becomes the unit ID,
        // vt the valid time, and id the source.
        String unitId = bso.getSi();
        slot.setWf_switch("2");
        slot.setValid_time(bso.getVt());
        slot.setUnitId(unitId);
        AdTypeInfo adTypeInfo = new AdTypeInfo();
        adTypeInfo.setSt(slot.getSlotType());
        adTypeInfo.setUnitId(unitId);
        adTypeInfo.setValid_time(bso.getVt());
        adTypeInfo.setSource(bso.getId());
        // is_fs is "1" for the five vat values that each get their own request branch below and
        // "0" for everything else. Matching ignores case, and a null vat matches none of them, so
        // it gets "0" and a reward-video request.
        if ("fs".equalsIgnoreCase(bso.getVat())
                || "drw".equalsIgnoreCase(bso.getVat())
                || "frw".equalsIgnoreCase(bso.getVat())
                || "nfrw".equalsIgnoreCase(bso.getVat())
                || "srw".equalsIgnoreCase(bso.getVat())) {
            slot.setIs_fs("1");
        } else {
            slot.setIs_fs("0");
        }

        // One config carries both listeners, so whichever request method runs receives both;
        // enabled is passed through unchanged.
        RewardAdConfig adConfig = RewardAdConfig
                .create(enabled, listener, fullScreenListener, null, null);

        // 根据广告类型调用不同的广告请求方法
        if ("fs".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏视频 ");
            AdImpressionTracker.requestFullScreen(slot, adConfig, adTypeInfo);
        } else if ("drw".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏draw视频 ");
            AdImpressionTracker.requestFullScreenDraw(slot, adConfig, adTypeInfo);
        } else if ("frw".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_FULL_LOG", "请求bidding全屏feed视频 ");
            AdImpressionTracker.requestFeed(slot, adConfig, adTypeInfo);
        } else if ("nfrw".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_FEED_NATIVE_LOG", "请求bidding全屏自渲染feed视频 ");
            AdImpressionTracker.requestNativeFeed(slot, adConfig, adTypeInfo);
        } else if ("srw".equalsIgnoreCase(bso.getVat())) {
            BLogger.e("UAD_SPLASH_LOG", "%d 请求bidding全屏开屏视频 ", slot.getSlotId());
            AdImpressionTracker.requestSplash(slot, adConfig, adTypeInfo);
        } else {
            BLogger.e("UAD_LOG", "请求bidding激励视频 ");
            AdImpressionTracker.requestRewardVideo(slot, adConfig, adTypeInfo);
        }
    }

    /**
     * 超时监听器接口
     * 
     * 用于监听竞价定时器的超时事件
     */
    public interface TimeoutListener {
        /**
         * 超时回调方法
         */
        void onTimeout();
    }
}
