// Stand-in for Sigmob's self-rendered ad com.sigmob.windad.natives.WindNativeAdData; a run may fill its fields.
package com.sigmob.windad.natives;

import com.sigmob.windad.StubControl;

public class WindNativeAdData extends StubControl.Bid {
    public String title, ctaText, iconUrl;
    /** 1 for an app download ad. */
    public int interactionType;
    public AdAppInfo adAppInfo;

    public WindNativeAdData(String placementId) {
        super(placementId);
        loaded = true;
    }

    public String getTitle() {
        return title;
    }

    public String getCTAText() {
        return ctaText;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public AdAppInfo getAdAppInfo() {
        return adAppInfo;
    }
}
