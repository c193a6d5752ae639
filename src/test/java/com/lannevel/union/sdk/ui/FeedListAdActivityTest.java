/*
 * Robolectric tests for showing loaded feed ads as a reward video. showRewardVideoAd on a host
 * activity starts FeedListAdActivity, and the test builds that page from the started Intent.
 * loadFeedAds fills feedAds once per test through UnionAdLoader. The interaction listener records
 * each callback into calls, and the tests compare the exact callback order and the reported
 * events. The current and max arguments of rewardAd decide whether closing the page grants the
 * reward.
 */
package com.lannevel.union.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.frxxz.zyldq.R;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.ad.RewardVideoAdImpl;
import com.lannevel.union.sdk.anythink.UnionAdLoader;
import com.lannevel.union.sdk.anythink.UnionAdLoaderTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Feed ads shown as a reward video: RewardVideoAdImpl.showRewardVideoAd opens FeedListAdActivity. */
@RunWith(RobolectricTestRunner.class)
public class FeedListAdActivityTest {
    /**
     * Callback names in the order they arrive; the tests compare the whole list as a string, so
     * both order and count matter.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * A real, set-up activity to launch from; shadowOf(host) then records the Intent it starts.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<UnionFeedAd> feedAds = new ArrayList<>();

    @Before
    public void loadFeedAds() throws Exception {
        UnionAdLoaderTest.startAdx();
        UnionAdLoader.loadFeedAd(UnionAdLoaderTest.slot(1), new UnionFeedAd.UnionFeedAdListener() {
            public void onError(int code, String message) {}

            public void onLoad(List<UnionFeedAd> list) {
                feedAds.addAll(list);
            }
        }, null);
        // Runs the loader's posted callbacks so that feedAds is filled before any test uses it.
        ShadowLooper.idleMainLooper();
    }

    private RewardVideoAdImpl rewardAd(List<UnionFeedAd> ads, int current, int max) {
        // current and max are passed by position: 1 of 3 grants the reward, and 4 of 3 does not.
        RewardVideoAdImpl ad = new RewardVideoAdImpl(UnionAdLoaderTest.slot(1), ads, null, current, max, "p", 0, 0);
        ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
            public void onAdShow() { calls.add("show"); }
            public void onAdVideoBarClick() { calls.add("click"); }
            public void onVideoComplete() { calls.add("complete"); }
            public void onVideoError() { calls.add("error"); }
            public void onSkippedVideo() { calls.add("skip"); }
            public void onRewardVerify(boolean verify, int type, int amount, String name) { calls.add("reward " + verify); }
            public void onAdClose() { calls.add("close"); }
        });
        return ad;
    }

    /** Shows the ad from the host, clicks the first row and closes the page with its close button. */
    private void showClickAndClose(RewardVideoAdImpl ad) {
        ad.showRewardVideoAd(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        // Robolectric only records the started Intent without launching it, so the page is built
        // and set up here from that Intent.
        ActivityController<FeedListAdActivity> page = Robolectric.buildActivity(FeedListAdActivity.class, started).setup();
        LinearLayout list = page.get().findViewById(R.id.union_feed_list);
        // The page shows one row for each loaded feed ad.
        assertEquals(feedAds.size(), list.getChildCount());
        list.getChildAt(0).performClick();
        page.get().findViewById(R.id.union_feed_close).performClick();
        assertTrue(page.get().isFinishing());
        // Destroying the page completes its lifecycle before the test checks calls.
        page.destroy();
    }

    @Test
    public void feedPageRewardsWithinTheLimitAndReports() {
        showClickAndClose(rewardAd(feedAds, 1, 3));
        // Clicking a row counts as watching, so complete and a verified reward both arrive before
        // close.
        assertEquals("[show, click, complete, reward true, close]", calls.toString());
        assertTrue(UnionAdLoaderTest.events.containsAll(Arrays.asList("ad_show", "ad_click", "ad_close")));
    }

    @Test
    public void overTheLimitClosesWithoutReward() {
        showClickAndClose(rewardAd(feedAds, 4, 3));
        // The same flow without the reward callback.
        assertEquals("[show, click, complete, close]", calls.toString());
    }

    @Test
    public void withNoFeedAdsOrNoActivityItOnlyCloses() {
        // Neither an empty ad list nor a null activity starts the page; together the two calls
        // answer one error and two closes.
        rewardAd(Collections.<UnionFeedAd>emptyList(), 1, 3).showRewardVideoAd(host);
        assertNull(shadowOf(host).getNextStartedActivity());
        rewardAd(feedAds, 1, 3).showRewardVideoAd(null);
        assertEquals("[error, close, close]", calls.toString());
    }
}
