/*
 * Abstracts bitmap lookup, size queries and listener registration, so BitmapResource works against
 * any source that implements them.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;

public interface BitmapProvider {
  Bitmap getBitmap(String path, float scale, int policy);

  public int getWidth(String path, float scale);

  public int getHeight(String path, float scale);

  public void load(String path, float scale, BitmapListener listener);

  public void onBitmapChanged(String path, float scale, boolean displayReady);
}
