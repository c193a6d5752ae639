/*
 * Turns a layout xfermode name into a PorterDuff transfer mode for a Paint. Empty, null and
 * unrecognised names all come back as null.
 */
package com.zk.adengine.lk_util;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Maps the layout's xfermode names to transfer modes.
 */
public class XferModes {
    /**
     * Names are the PorterDuff.Mode names in any case, e.g. "dst_in" or "SRC_ATOP". A null or
     * unknown name gives null, which draws plainly.
     */
    public static Xfermode fromName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // Upper-casing with the root locale keeps the lookup independent of the device
            // language, so "dst_in" matches DST_IN on every device.
            return new PorterDuffXfermode(PorterDuff.Mode.valueOf(name.toUpperCase(Locale.ROOT)));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
