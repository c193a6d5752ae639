/* Stand-in for the Kuaishou ad SDK's draw ad KsDrawAd. */
package com.kwad.sdk.api;

public class KsDrawAd extends StubAd {
    public KsDrawAd(KsScene scene) {
        super(scene);
    }
}
