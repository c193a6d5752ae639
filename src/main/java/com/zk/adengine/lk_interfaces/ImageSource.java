/*
 * A bitmap with its width and height, as loadImage and createBitmap return.
 */
package com.zk.adengine.lk_interfaces;

import android.graphics.Bitmap;

public interface ImageSource {
    Bitmap getBitmap();

    int getHeight();

    int getWidth();
}
