package com.lannevel.union.sdk;

import com.lannevel.union.sdk.ad.AdInfo;

import java.util.List;

/**
 * 信息流广告
 */
public interface UnionFeedAd {
    AdInfo getAdInfo();

    boolean isValid();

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
