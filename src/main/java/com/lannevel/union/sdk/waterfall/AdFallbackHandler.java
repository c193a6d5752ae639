/*
 * Declares the fallback contract: start picks a first backup network, loadFromSdk and loadNext
 * request others, and isExhausted and handleError report whether any backups remain.
 */
package com.lannevel.union.sdk.waterfall;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

/**
 * 补余处理器
 */
public interface AdFallbackHandler {
    void onAdLoaded(Object ad);

    void start(String api);

    void loadFromSdk(String sdk,String api);

    void setBackupSdks(List<String> backupSdks,UnionRewardVideoAd unionRewardVideoAd);

    boolean isExhausted();

    boolean handleError(int errorCode,String message);

    void release();

    void loadNext(String api);
}
