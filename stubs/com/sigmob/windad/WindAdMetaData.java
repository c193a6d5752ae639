// Stand-in for Sigmob's ad metadata (returned by getWindAdMetaData()): the id of the loaded ad.
package com.sigmob.windad;

public class WindAdMetaData {
    private final String adId;

    public WindAdMetaData(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return adId;
    }
}
