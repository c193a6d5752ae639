// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk): the app's reporting engine handed in at start-up.
package com.lannevel.adx.sdk;

import java.util.Map;

public interface ReportEngine {
    void sendEvent(String eventName, Map<String, String> eventData);
}
