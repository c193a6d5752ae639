// Stand-in for Noah's com.noah.api.BiddingInfoList: the bidder results of a bidding notice.
package com.noah.api;

import java.util.ArrayList;
import java.util.List;

public class BiddingInfoList {
    public final List<BiddingInfo> infos;

    private BiddingInfoList(List<BiddingInfo> infos) {
        this.infos = infos;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final List<BiddingInfo> infos = new ArrayList<>();

        public Builder add(BiddingInfo info) {
            infos.add(info);
            return this;
        }

        public BiddingInfoList build() {
            return new BiddingInfoList(infos);
        }
    }
}
