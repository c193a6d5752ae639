/* Stand-in for the CSJ (Pangle) ad SDK's self-render feed ad TTFeedAd. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

import java.util.ArrayList;
import java.util.List;

public class TTFeedAd extends StubAd implements TTNativeAd {
    /** The material a run gives the ad; empty by default. */
    public String title;
    public ComplianceInfo complianceInfo;
    public TTImage icon;
    public final List<TTImage> imageList = new ArrayList<>();

    public TTFeedAd(AdSlot slot, Context context) {
        super(slot, context);
    }

    public String getTitle() {
        return title;
    }

    public ComplianceInfo getComplianceInfo() {
        return complianceInfo;
    }

    public TTImage getIcon() {
        return icon;
    }

    public List<TTImage> getImageList() {
        return imageList;
    }

    /** Binds the app's views; the show plays on the main looper, with a click when a run asks. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
            AdInteractionListener listener) {
        // Posts the show whether or not the views ever reach the screen, and ignores the click and
        // creative lists, unlike the SDK, which reports a show on exposure.
        StubControl.post(() -> {
            shows++;
            listener.onAdShow(this);
            if (StubControl.click) {
                listener.onAdClicked(container, this);
            }
        });
    }

    @Override
    public MediationNativeManager getMediationManager() {
        return slot.mediationAdSlot == null ? null : new MediationNativeManager(ecpmInfo, () -> shows > 0);
    }
}
