/* Stand-in for the Kuaishou ad SDK's rewarded video ad KsRewardVideoAd. */
package com.kwad.sdk.api;

public class KsRewardVideoAd extends StubAd {
    public KsRewardVideoAd(KsScene scene) {
        super(scene);
    }
}
