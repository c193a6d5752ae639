// Stand-in for the Aliyun Log Service Android producer (com.aliyun.openservices:aliyun-log-android-sdk),
// whose native sender cannot run here: the error a producer config or client is refused with.
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
