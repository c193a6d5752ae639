// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk.entity): the price and source a bidding notice reports.
package com.lannevel.adx.sdk.entity;

public class BiddingReportData {
    private final String source;
    private final double reportCpm;

    public BiddingReportData(String source, double reportCpm) {
        this.source = source;
        this.reportCpm = reportCpm;
    }

    public String getSource() {
        return source;
    }

    public double getReportCpm() {
        return reportCpm;
    }
}
