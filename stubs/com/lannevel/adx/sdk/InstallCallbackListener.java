// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk): app-supplied listener for download/install events.
package com.lannevel.adx.sdk;

import java.util.HashMap;

public interface InstallCallbackListener {
    void onAdEvent(int code, String source, HashMap<String, String> info);
}
