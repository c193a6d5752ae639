/*
 * Comparator for sorting reward ads by their parsed cpm.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.Comparator;

/**
 * 按 cpm 从高到低排序，排在第一的即胜出者；无法解析的 cpm 按 0 计。
 */
public class ComparatorSort implements Comparator<UnionRewardVideoAd> {
    @Override
    public int compare(UnionRewardVideoAd a, UnionRewardVideoAd b) {
        // Arguments are swapped to sort descending: cpm "3.5" against "1" puts the 3.5 ad first.
        return Double.compare(cpm(b), cpm(a));
    }

    private static double cpm(UnionRewardVideoAd ad) {
        try {
            return Double.parseDouble(ad.getAdInfo().getCpm());
        } catch (Exception e) {
            return 0;
        }
    }
}
