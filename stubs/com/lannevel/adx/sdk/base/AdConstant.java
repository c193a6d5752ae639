// Stand-in for the maker's ADX SDK (com.lannevel.adx.sdk.base): layout switches for express ads.
package com.lannevel.adx.sdk.base;

public class AdConstant {
    public static boolean isAdFullWidth;
    public static boolean isAdAutoHeight;
}
