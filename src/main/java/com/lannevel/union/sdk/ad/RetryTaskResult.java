/*
 * A mutable holder that pairs retry task info with an int conversion status and prints both in
 * toString.
 */
package com.lannevel.union.sdk.ad;

import com.lannevel.union.sdk.UnionRetryTaskInfo;

public class RetryTaskResult {

    private UnionRetryTaskInfo taskInfo;
    /**
     * Stays 0 until a setter is called.
     */
    private int conversionStatus;

    public RetryTaskResult() {

    }

    public UnionRetryTaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(UnionRetryTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

    public int getConversionStatus() {
        return conversionStatus;
    }

    public void setConversionStatus(int conversionStatus) {
        this.conversionStatus = conversionStatus;
    }

    @Override
    public String toString() {
        // A null task info prints as "null" instead of throwing.
        return "UnionRetryTaskResult{" +
                "taskInfo=" + (taskInfo != null ? taskInfo.toString() : "null") +
                ", conversionStatus=" + conversionStatus +
                '}';
    }
}
