/* Stand-in for the Kuaishou ad SDK's template feed ad KsFeedAd. */
package com.kwad.sdk.api;

public class KsFeedAd extends StubAd {
    public KsFeedAd(KsScene scene) {
        super(scene);
    }
}
