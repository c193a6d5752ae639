// Stand-in for Sigmob's com.sigmob.windad.WindAdBiddingLossReason: why a bid lost, with its code.
package com.sigmob.windad;

public enum WindAdBiddingLossReason {
    LOSS_REASON_LOW_PRICE(1);

    private final int code;

    WindAdBiddingLossReason(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
