// Stand-in for Noah's com.noah.api.GlobalConfig: global SDK options (none are set by the app).
package com.noah.api;

public class GlobalConfig {
    public static class Builder {
        public GlobalConfig build() {
            return new GlobalConfig();
        }
    }
}
