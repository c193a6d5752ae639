// Stand-in for GDT's com.qq.e.ads.rewardvideo.ServerSideVerificationOptions: user id and custom data for the reward
// callback.
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {
    public final String userId, customData;

    private ServerSideVerificationOptions(Builder b) {
        userId = b.userId;
        customData = b.customData;
    }

    public static class Builder {
        private String userId, customData;

        public Builder setUserId(String id) {
            userId = id;
            return this;
        }

        public Builder setCustomData(String data) {
            customData = data;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(this);
        }
    }
}
