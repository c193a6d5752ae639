/* Stand-in for the Kuaishou ad SDK's self-render ad KsNativeAd. */
package com.kwad.sdk.api;

public class KsNativeAd extends StubAd {
    public KsNativeAd(KsScene scene) {
        super(scene);
    }
}
