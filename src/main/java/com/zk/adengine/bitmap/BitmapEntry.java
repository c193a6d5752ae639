/*
 * Holds the state of one image at one path and scale: its decoded Bitmap, its width and height,
 * and weakly held listeners. Size and bitmap fields are guarded by the entry's own monitor, while
 * the listener set is guarded by locking the set itself, so the two locks are independent.
 * Listeners are held through WeakReference so they can be garbage collected, and pruneListeners
 * drops cleared references before a notification walk.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Struct containing bitmap state.
 */
class BitmapEntry {
  String path;
  float scale;
  private Bitmap bitmap;
  /**
   * -1 means the size is not yet known; hasSize checks both values against it.
   */
  private int width = -1;
  private int height = -1;
  private HashSet<WeakReference<BitmapListener>> listeners = new HashSet<WeakReference<BitmapListener>>();

  BitmapEntry(String path, float scale) {
    this.path = path;
    this.scale = scale;
  }

  public synchronized int getHeight() {
    return height;
  }

  public synchronized Bitmap getBitmap() {
    return bitmap;
  }

  public synchronized int getWidth() {
    return width;
  }

  public synchronized boolean hasSize() {
    return width != -1 && height != -1;
  }

  /**
   * Rebuilds the set with only the references whose listener is still reachable, and returns how
   * many remain; a zero result lets callers skip notification.
   */
  public int pruneListeners() {
    synchronized (listeners) {
      Set<WeakReference<BitmapListener>> setCopy = new HashSet<WeakReference<BitmapListener>>();
      for (WeakReference<BitmapListener> refReceiver : listeners) {
        BitmapListener receiver = refReceiver.get();
        if (receiver != null) {
          setCopy.add(refReceiver);
        }
      }
      listeners.clear();
      listeners.addAll(setCopy);
      return listeners.size();
    }
  }

  public synchronized void setSize(int w, int h) {
    width = w;
    height = h;
  }

  /**
   * A non-null bitmap also overwrites the size with its real dimensions; passing null leaves the
   * previous size in place.
   */
  public synchronized void setBitmap(Bitmap b) {
    bitmap = b;
    if (b != null) {
      width = b.getWidth();
      height = b.getHeight();
    }
  }

  /**
   * Compares by identity against live references, so adding the same listener twice keeps a single
   * entry.
   */
  public void addListener(BitmapListener receiver) {
    synchronized (listeners) {
      for (WeakReference<BitmapListener> rec : listeners) {
        if (rec.get() == receiver) {
          return;
        }
      }
      listeners.add(new WeakReference<BitmapListener>(receiver));
    }
  }

  /**
   * Listeners run while the set lock is held, on whatever thread calls this.
   */
  public void notifyListeners(boolean displayReady) {
    synchronized (listeners) {
      for (WeakReference<BitmapListener> refReceiver : listeners) {
        BitmapListener receiver = refReceiver.get();
        if (receiver != null) {
          receiver.onBitmapChanged(this.path, this.scale, displayReady);
        }
      }
    }
  }

  /**
   * Does nothing when no bitmap is held; afterwards getBitmap returns null, so the next request
   * decodes again.
   */
  public synchronized void recycleBitmap() {
    if (bitmap == null) return;
    bitmap.recycle();
    bitmap = null;
  }
}
