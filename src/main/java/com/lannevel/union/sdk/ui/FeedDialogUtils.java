/*
 * Forwards reward-video closing and feed-page closing: showAgainDialog only passes the close to
 * the listener when there is one, and dismissFeedDialog asks FeedListAdActivity to finish its
 * showing page.
 */
package com.lannevel.union.sdk.ui;

import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;

/**
 * 激励视频关闭后的收尾，以及信息流页面的关闭。
 */
public class FeedDialogUtils {

    /** Runs when a reward video closes, in place of the listener's onAdClose, and ends by delivering it. */
    public static void showAgainDialog(UnionRewardVideoAd.UnionRewardAdInteractionListener listener, AdInfo adInfo) {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    /** Closes the feed page (FeedListAdActivity) while it is showing. */
    public static void dismissFeedDialog() {
        // Does nothing when no page is showing or it is already finishing.
        FeedListAdActivity.dismiss();
    }
}
