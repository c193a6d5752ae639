// Stand-in for Noah's com.noah.api.BiddingInfo: one bidder's result in a bidding notice.
package com.noah.api;

public class BiddingInfo {
    public final String adnName, bidType, result;
    public final int price;

    private BiddingInfo(Builder b) {
        adnName = b.adnName;
        bidType = b.bidType;
        result = b.result;
        price = b.price;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String adnName, bidType, result;
        private int price;

        public Builder setAdnName(String name) {
            adnName = name;
            return this;
        }

        public Builder setPrice(int p) {
            price = p;
            return this;
        }

        public Builder setBidType(String type) {
            bidType = type;
            return this;
        }

        public Builder setResult(String r) {
            result = r;
            return this;
        }

        public BiddingInfo build() {
            return new BiddingInfo(this);
        }
    }
}
