/*
 * Presents one path and scale as an ImageSource that asks its provider for size and pixels. The
 * constructor requests CACHE so the size gets measured, then registers itself as a listener and
 * forwards change callbacks back to the provider. getBitmap uses NONE, so it never starts loading
 * and returns null until the image is decoded elsewhere.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;

import com.zk.adengine.lk_interfaces.ImageSource;

public class BitmapResource implements BitmapListener, ImageSource {
  String path;
  float scale;
  BitmapProvider provider;

  public BitmapResource(BitmapProvider provider, String path, float scale) {
    this.provider = provider;
    this.path = path;
    this.scale = scale;
    provider.getBitmap(path, scale, BitmapManager.CACHE);
    this.provider.load(path, scale, this);
  }

  @Override
  public int getWidth() {
    return provider.getWidth(path, scale);
  }

  @Override
  public int getHeight() {
    return provider.getHeight(path, scale);
  }

  @Override
  public void onBitmapChanged(String path, float scale, boolean displayReady) {
    provider.onBitmapChanged(path, scale, displayReady);
  }

  @Override
  public Bitmap getBitmap() {
    return provider.getBitmap(path, scale, BitmapManager.NONE);
  }
}
