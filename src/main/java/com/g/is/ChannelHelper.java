/*
 * Reads the build channel with WalleChannelReader and returns "no_sign" when the reader yields
 * null or an empty string.
 */
package com.g.is;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.walle.WalleChannelReader;

public class ChannelHelper {
    public static String getChannel(Context context) {
        String channel = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(channel)) {
            return "no_sign";
        }
        return channel;
    }
}
