/*
 * Callback an entry uses to report that the bitmap for a path and scale has changed.
 */
package com.zk.adengine.bitmap;

interface BitmapListener {
  void onBitmapChanged(String path, float scale, boolean displayReady);
}
