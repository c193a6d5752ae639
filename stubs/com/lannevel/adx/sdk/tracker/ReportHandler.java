// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk.tracker): passes core events to the ReportEngine given
// to AdTool's builder.
package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.ReportEngine;

import java.util.HashMap;

public class ReportHandler {
    public static void onCoreEvent(String event, HashMap<String, String> data) {
        AdTool tool = AdTool.getAdTool();
        ReportEngine engine = tool == null ? null : tool.getReportEngine();
        if (engine != null) {
            engine.sendEvent(event, data);
        }
    }
}
