// Stand-in for the vivo ad SDK's ad request parameters (com.vivo.mobilead.unified.base.AdParams): the position id.
package com.vivo.mobilead.unified.base;

public class AdParams {
    private String positionId;

    public static class Builder {
        private final AdParams params = new AdParams();

        public Builder(String positionId) {
            params.positionId = positionId;
        }

        public AdParams build() {
            return params;
        }
    }
}
