// Stand-in for the Aliyun Log Service Android producer (com.aliyun.openservices:aliyun-log-android-sdk):
// result codes of a send; the codes are this stand-in's own.
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_OK,
    LOG_PRODUCER_SEND_UNAUTHORIZED,
    LOG_PRODUCER_PARAMETERS_INVALID,
    LOG_PRODUCER_PERSISTENT_ERROR,
    LOG_PRODUCER_INVALID;

    public static LogProducerResult fromInt(int code) {
        return code >= 0 && code < values().length ? values()[code] : null;
    }
}
