// Stand-in for Baidu's com.baidu.mobads.sdk.api.RequestParameters: extras and size of a request.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

public class RequestParameters {
    public final Map<String, String> extras, custExt;
    public final int width, height;

    private RequestParameters(Builder b) {
        extras = b.extras;
        custExt = b.custExt;
        width = b.width;
        height = b.height;
    }

    public static class Builder {
        private final Map<String, String> extras = new HashMap<>(), custExt = new HashMap<>();
        private int width, height;

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public Builder addCustExt(String key, String value) {
            custExt.put(key, value);
            return this;
        }

        public Builder setWidth(int w) {
            width = w;
            return this;
        }

        public Builder setHeight(int h) {
            height = h;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
