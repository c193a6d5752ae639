package com.lannevel.union.sdk;

/**
 * A retry task held by {@link com.lannevel.union.sdk.ad.RetryTaskResult}; only printed in logs.
 */
public class UnionRetryTaskInfo {
}
