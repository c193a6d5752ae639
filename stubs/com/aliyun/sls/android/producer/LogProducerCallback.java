// Stand-in for the Aliyun Log Service Android producer (com.aliyun.openservices:aliyun-log-android-sdk):
// the answer to each log sent.
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressBytes);
}
