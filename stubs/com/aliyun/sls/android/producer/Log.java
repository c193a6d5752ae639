// Stand-in for the Aliyun Log Service Android producer (com.aliyun.openservices:aliyun-log-android-sdk):
// one log, its contents in the order they were put.
package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

public class Log {
    final Map<String, String> contents = new LinkedHashMap<>();

    public void putContent(String key, String value) {
        contents.put(key, value);
    }

    public void putContent(String key, int value) {
        contents.put(key, String.valueOf(value));
    }
}
