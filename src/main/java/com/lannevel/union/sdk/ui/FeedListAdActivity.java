/*
 * Shows a reward ad as a page of feed-ad rows, or one AdWrapper feed ad full screen, and turns
 * page events into the reward listener's callbacks. A static start stores the ad in a static slot
 * and starts the activity, and onCreate takes it out. The close button gives completion and,
 * within the limit, the reward; onDestroy then reports the close and calls onAdClose, so leaving
 * the page any other way still closes the ad but gives no reward.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frxxz.zyldq.R;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.AdInfo;
import com.lannevel.union.sdk.ad.AdWrapper;
import com.lannevel.union.sdk.ad.RewardVideoAdImpl;
import com.lannevel.union.sdk.bidding.AdCacheStore;
import com.lannevel.union.sdk.report.AdEventReporter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 以信息流广告列表充当激励视频的页面：展示列表中的广告，关闭时在次数限制内发放奖励。
 * It also shows one feed ad delivered as a full-screen ad (AdWrapper), which closes with the page.
 */
public class FeedListAdActivity extends Activity {
    /**
     * Hand-off slots between a static start and the next onCreate, which reads and clears them.
     */
    private static RewardVideoAdImpl pendingAd;
    /**
     * The page on screen, held weakly so that dismiss can reach it without keeping a destroyed
     * page alive.
     */
    private static WeakReference<FeedListAdActivity> showing = new WeakReference<>(null);
    private static AdWrapper pendingWrapper;
    private RewardVideoAdImpl rewardVideoAd;
    private AdWrapper adWrapper;

    /** Opens the page; with no feed ads the backup reward video is shown instead. */
    public static void start(Activity activity, RewardVideoAdImpl ad) {
        // With no feed ads no page opens: the reward ad, else the backup one, takes over the
        // listener and shows; with neither, the listener gets onVideoError then onAdClose, so the
        // caller still sees a close.
        if (feedAds(ad) == null) {
            UnionRewardVideoAd backup = ad.getRewardAd() != null ? ad.getRewardAd() : ad.getBackupRewardAd();
            UnionRewardVideoAd.UnionRewardAdInteractionListener listener = ad.getAdInteractionListener();
            if (backup != null) {
                backup.setUnionRewardAdInteractionListener(listener);
                backup.showRewardVideoAd(activity);
            } else if (listener != null) {
                listener.onVideoError();
                listener.onAdClose();
            }
            return;
        }
        // Set before startActivity because the page reads it only later, in onCreate.
        pendingAd = ad;
        activity.startActivity(new Intent(activity, FeedListAdActivity.class));
    }

    /** Opens the page for a feed ad shown full screen. */
    public static void start(Activity activity, AdWrapper ad) {
        pendingWrapper = ad;
        activity.startActivity(new Intent(activity, FeedListAdActivity.class));
    }

    /**
     * Uses the backup list only when the main list is null or empty, and returns null instead of
     * an empty list.
     */
    private static List<UnionFeedAd> feedAds(RewardVideoAdImpl ad) {
        List<UnionFeedAd> ads = ad.getFeedAds();
        if (ads == null || ads.isEmpty()) {
            ads = ad.getBackupFeedAds();
        }
        return ads == null || ads.isEmpty() ? null : ads;
    }

    /** Closes the page while it is showing. */
    static void dismiss() {
        FeedListAdActivity activity = showing.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both slots are cleared whichever branch runs, so a later page cannot reuse a stale ad.
        rewardVideoAd = pendingAd;
        pendingAd = null;
        adWrapper = pendingWrapper;
        pendingWrapper = null;
        if (adWrapper != null) {
            showing = new WeakReference<>(this);
            setContentView(R.layout.zyldq_com_lannevel_union_sdk_ui_activity_feed_list);
            findViewById(R.id.union_feed_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            adWrapper.showFeedAd(findViewById(R.id.union_feed_list));
            return;
        }
        // With neither slot set the page closes at once, and onDestroy then does nothing for it.
        if (rewardVideoAd == null) {
            finish();
            return;
        }
        final UnionRewardVideoAd.UnionRewardAdInteractionListener listener = rewardVideoAd.getAdInteractionListener();
        List<UnionFeedAd> ads = feedAds(rewardVideoAd);
        showing = new WeakReference<>(this);
        setContentView(R.layout.zyldq_com_lannevel_union_sdk_ui_activity_feed_list);
        LinearLayout list = findViewById(R.id.union_feed_list);
        // Ads without AdInfo get no row; the title falls back to the description when empty, and
        // exposure is reported as each row is added.
        for (UnionFeedAd ad : ads) {
            final AdInfo info = ad.getAdInfo();
            if (info == null) continue;
            TextView row = new TextView(this);
            row.setText(TextUtils.isEmpty(info.getTitle()) ? info.getDescription() : info.getTitle());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdEventReporter.reportClick(info);
                    if (listener != null) listener.onAdVideoBarClick();
                }
            });
            list.addView(row);
            AdEventReporter.reportExposure(info);
        }
        if (listener != null) listener.onAdShow();
        findViewById(R.id.union_feed_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reward goes out with 2 when AdCacheStore.isServerVerify is set and 1
                // otherwise, and not at all once isWithinLimit is false.
                if (listener != null) {
                    listener.onVideoComplete();
                    if (rewardVideoAd.isWithinLimit()) {
                        listener.onRewardVerify(true, AdCacheStore.isServerVerify ? 2 : 1, 0, "");
                    }
                }
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only if the reference still points here, so a newer page stays reachable by
        // dismiss.
        if (showing.get() == this) showing.clear();
        if (adWrapper != null) adWrapper.onFeedPageClosed();
        if (rewardVideoAd == null) return;
        AdEventReporter.reportClose(rewardVideoAd.getAdInfo());
        UnionRewardVideoAd.UnionRewardAdInteractionListener listener = rewardVideoAd.getAdInteractionListener();
        if (listener != null) listener.onAdClose();
    }
}
