/*
 * Extends BitmapManager with one BitmapResource per path and scale and with blank bitmaps it
 * allocates, acting as the provider those resources query. When a callback reports a displayable
 * bitmap, the matching resource is passed to the SDK obtained from the wrapper through
 * onImageReady. recycleLoaded also frees blank bitmaps, and destroy drops the resource map and the
 * wrapper.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;

import com.zk.adengine.lk_sdkwrapper.AdViewWrapper;

import java.util.HashMap;
import java.util.HashSet;

public class ResourceBitmapManager extends BitmapManager implements BitmapProvider, BitmapListener {
  private HashMap<String, BitmapResource> resources = new HashMap<String, BitmapResource>();
  private HashSet<BlankBitmap> blankBitmaps = new HashSet<BlankBitmap>();
  private AdViewWrapper sdkWrapper;

  @Override
  public int getWidth(String path, float scale) {
    BitmapEntry entry = findEntry(path, scale);
    int width = entry.getWidth();
    return width;
  }

  @Override
  public synchronized void destroy() {
    super.destroy();
    resources = null;
    sdkWrapper = null;
  }

  public BlankBitmap createBlankBitmap(int width, int height, Bitmap.Config config) {
    BlankBitmap blankBitmap = new BlankBitmap(width, height, config);
    blankBitmaps.add(blankBitmap);
    return blankBitmap;
  }

  @Override
  public void recycleLoaded() {
    // Blank bitmaps stay in the set after recycling, so createBitmap can allocate them again.
    for (BlankBitmap b : blankBitmaps) {
      b.recycle();
    }
    super.recycleLoaded();
  }

  @Override
  public int getHeight(String path, float scale) {
    BitmapEntry entry = findEntry(path, scale);
    int height = entry.getHeight();
    return height;
  }

  public void setSdkWrapper(AdViewWrapper sdkWrapper) {
    this.sdkWrapper = sdkWrapper;
  }

  public synchronized BitmapResource getOrCreateResource(String path, float scale, int policy) {
    // The requested policy runs on every call, even when the resource already exists; creating a
    // resource adds a CACHE request and registers it as a listener.
    getBitmap(path, scale, policy);
    String key = cacheKey(path, scale);
    BitmapResource resource = resources.get(key);
    if (resource == null) {
      resource = new BitmapResource(this, path, scale);
      resources.put(key, resource);
    }
    return resource;
  }

  @Override
  public void onBitmapChanged(String path, float scale, boolean displayReady) {
    // Only displayReady true is forwarded, so the notifications sent by recycleLoaded are ignored;
    // any exception, including after destroy has nulled the map and wrapper, is caught here.
    if (!displayReady) return;
    try {
      String key = cacheKey(path, scale);
      BitmapResource resource = resources.get(key);
      if (resource == null) return;
      sdkWrapper.getSdk().onImageReady(resource);
    } catch (Exception ignore) {}
  }
}
