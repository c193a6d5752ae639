// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk): AdTool keeps the start-up values and the ADX manager,
// which reads its config from the document named by the base URL (a local file or a URL on this machine).
package com.lannevel.adx.sdk;

import android.content.Context;

public class AdTool {
    private static AdTool adTool;

    private Context context;
    private String baseUrl;
    private String channel;
    private String deviceId;
    private String oaid;
    private ReportEngine reportEngine;
    private final AdxManager adxManager = new AdxManager();

    public static void initialize(AdTool tool, ConfigBackListener listener) {
        adTool = tool;
        tool.adxManager.load(tool.baseUrl, listener);
    }

    public static AdTool getAdTool() {
        return adTool;
    }

    public Context getContext() {
        return context;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getOaid() {
        return oaid;
    }

    public ReportEngine getReportEngine() {
        return reportEngine;
    }

    public AdxManager getAdxManager() {
        return adxManager;
    }

    public static class Builder {
        private final AdTool tool = new AdTool();

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setChannel(String channel) {
            tool.channel = channel;
            return this;
        }

        public Builder setContext(Context context) {
            tool.context = context == null ? null : context.getApplicationContext();
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            tool.baseUrl = baseUrl;
            return this;
        }

        public Builder setReportEngine(ReportEngine reportEngine) {
            tool.reportEngine = reportEngine;
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            tool.deviceId = deviceId;
            return this;
        }

        public Builder setOaid(String oaid) {
            tool.oaid = oaid;
            return this;
        }

        public Builder setUnionCustomController(UnionCustomController controller) {
            return this;
        }

        public AdTool build() {
            return tool;
        }
    }
}
