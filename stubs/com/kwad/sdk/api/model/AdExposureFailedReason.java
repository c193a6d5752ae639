/* Stand-in for the Kuaishou ad SDK's AdExposureFailedReason (why a loaded ad was not shown: the winning eCPM). */
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int winEcpm;
}
