/*
 * Holds an empty Bitmap of a fixed size and config, allocated in the constructor. recycle frees it
 * and leaves getBitmap returning null until createBitmap runs again, which allocates only when no
 * bitmap is held. All accessors share the instance monitor.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;

import com.zk.adengine.lk_interfaces.ImageSource;

public class BlankBitmap implements ImageSource {
  public int width, height;
  public Bitmap.Config config;
  public Bitmap bitmap;

  public BlankBitmap(int width, int height, Bitmap.Config config) {
    this.width = width;
    this.height = height;
    this.config = config;
    createBitmap();
  }

  @Override
  public synchronized int getWidth() {
    return width;
  }

  public synchronized void recycle() {
    if (bitmap != null) {
      bitmap.recycle();
      bitmap = null;
    }
  }

  @Override
  public synchronized int getHeight() {
    return height;
  }

  public synchronized void createBitmap() {
    if (bitmap != null) {
      return;
    }
    bitmap = Bitmap.createBitmap(width, height, config);
  }

  @Override
  public synchronized Bitmap getBitmap() {
    return bitmap;
  }
}
