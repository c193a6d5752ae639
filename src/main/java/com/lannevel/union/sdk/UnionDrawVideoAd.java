/*
 * A draw video ad type with no members; its listener delivers the loaded list or an error.
 */
package com.lannevel.union.sdk;

import java.util.List;

/**
 * Draw视频广告
 */
public interface UnionDrawVideoAd {

    interface UnionDrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionDrawVideoAd> ads);
    }
}
