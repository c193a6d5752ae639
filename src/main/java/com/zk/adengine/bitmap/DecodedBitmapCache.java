/*
 * Decodes image bytes into Bitmaps and remembers the last result for each path and scale through a
 * WeakReference, so a bitmap still referenced elsewhere is returned without decoding again. Each
 * key owns a DecodedBitmapEntry whose decode is synchronized, so callers for the same image decode
 * one at a time. The map lock is held only to find or create the entry.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class DecodedBitmapCache {
  private HashMap<String, DecodedBitmapEntry> entries = new HashMap<String, DecodedBitmapEntry>();

  /**
   * returns the entry for the given path, or creates it
   */
  private DecodedBitmapEntry getOrCreateEntry(String path, float scale, int targetWidth, int targetHeight) {
    String cacheKey = this.cacheKey(path, scale);
    synchronized (this) {
      // The target size is fixed when the entry is first created; later calls with other targets
      // reuse the first ones.
      if (entries.get(cacheKey) == null) {
        entries.put(cacheKey, new DecodedBitmapEntry(path, scale, targetWidth, targetHeight));
      }
      return entries.get(cacheKey);
    }
  }

  public Bitmap decode(String path, float scale, int targetWidth, int targetHeight, byte[] bytes) {
    DecodedBitmapEntry entry = getOrCreateEntry(path, scale, targetWidth, targetHeight);
    return entry.decode(bytes);
  }

  protected String cacheKey(String path, float scale) {
    return path + "_" + scale;
  }

  class DecodedBitmapEntry {
    private int targetWidth, targetHeight;

    private WeakReference<Bitmap> cachedBitmap;

    DecodedBitmapEntry(String path, float scale, int targetWidth, int targetHeight) {
      this.path = path;
      this.scale = scale;
      this.targetWidth = targetWidth;
      this.targetHeight = targetHeight;
    }

    private String path;

    private float scale;

    public synchronized Bitmap decode(byte[] bytes) {
      // A cleared reference or a recycled bitmap falls through to a fresh decode.
      if (cachedBitmap != null) {
        Bitmap bitmap = cachedBitmap.get();
        if (bitmap != null && !bitmap.isRecycled()) {
          return bitmap;
        }
      }

      Bitmap tempBitmap = null;
      if (bytes == null) {
        return null;
      }

      tempBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      // When the given bytes fail to decode, the file is read again with a new, uncached loader
      // and decoded once more.
      if (tempBitmap == null) {
        bytes = new FileBytesLoader().readBytes(path);
        tempBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      }

      if (tempBitmap == null) {
        return null;
      }

      // A scale other than -1 and 1 resizes the pixels by that factor, e.g. 400x200 at 0.5 becomes
      // 200x100; scale -1 stretches the image to exactly the target size when its dimensions
      // differ.
      if (scale != -1 && (targetWidth != 480 || targetHeight != 854)) {
        if (scale != 1) {
          Matrix scaler = new Matrix();
          scaler.postScale(scale, scale);
          Bitmap origBitmap = tempBitmap;
          tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), scaler, true);
          origBitmap.recycle();
        }
      } else if (tempBitmap.getWidth() != targetWidth || tempBitmap.getHeight() != targetHeight) {
        Bitmap origBitmap = tempBitmap;
        tempBitmap = Bitmap.createScaledBitmap(tempBitmap, targetWidth, targetHeight, true);
        origBitmap.recycle();
      }
      // Only a weak reference is kept, so the cache itself does not keep the bitmap alive.
      this.cachedBitmap = new WeakReference<Bitmap>(tempBitmap);
      return this.cachedBitmap.get();
    }
  }
}
