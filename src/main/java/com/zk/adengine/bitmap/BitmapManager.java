/*
 * Resolves image requests for a path and scale to BitmapEntry objects and, by a policy level from
 * NONE to DISPLAY, measures, reads or decodes them. DISPLAY decodes directly in getBitmap, while
 * LOAD and DECODE post messages to a LoadHandler on a single HandlerThread. Both paths go through
 * decodeBitmap, which reads bytes through FileBytesLoader and decodes through DecodedBitmapCache.
 * After a decode, listeners are notified by posting to the main looper. Shared maps and settings
 * are guarded by the manager's monitor, and destroy sets released so that later notifications are
 * dropped.
 */
package com.zk.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public class BitmapManager {
  FileBytesLoader fileBytes = new FileBytesLoader();

  DecodedBitmapCache decodedCache = new DecodedBitmapCache();

  private HandlerThread loaderThread;

  private LoadHandler loadHandler; // reads or decodes entries on the loader thread

  private CacheHandler cacheHandler;

  Handler mainHandler = new Handler(Looper.getMainLooper());

  private WorkerHandler displayHandler;

  private WorkerHandler decodeHandler;

  /**
   * Number of initial requests forced to DISPLAY while preloading is set; compared against
   * requestCounter.
   */
  private int preloadCount = 1;

  /**
   * Keyed by cacheKey(path, scale), so one path at two scales gives two entries.
   */
  HashMap<String, BitmapEntry> entries = new HashMap<String, BitmapEntry>();

  private ArrayList<BitmapEntry> loadedEntries = new ArrayList<BitmapEntry>();

  /**
   * Estimated bytes per tracked entry, width times height times 4; also keeps an entry from being
   * added to loadedEntries twice.
   */
  private HashMap<BitmapEntry, Long> entrySizes = new HashMap<BitmapEntry, Long>();

  private int screenWidth = -1;

  private int screenHeight = -1;

  /**
   * Bounds applied to every requested policy in getBitmap; e.g. with maxPolicy set to DECODE, a
   * DISPLAY request is lowered to DECODE.
   */
  private int maxPolicy = DISPLAY;

  private int minPolicy = NONE;

  private boolean preloading = false;

  /**
   * Starts at -1, so the first getBitmap call raises it to 0 and the first preloadCount calls
   * qualify for preloading.
   */
  private int requestCounter = -1;

  private boolean released = false;

  private boolean loadingEnabled = true;

  /**
   * Levels are ordered so that a larger value does more work, which lets getBitmap clamp them
   * numerically.
   */
  static final int DISPLAY = 4;

  static final int DECODE = 3;

  static final int LOAD = 2;

  static final int CACHE = 1;

  static final int NONE = 0;

  public BitmapManager() {
    startThread();
  }

  /**
   * Decode a bitmap
   *
   * return a decoded Bitmap or null if the decoding failed
   */
  private Bitmap decodeBitmap(String key, float scaleFactor) {
    // Scale -1 means fit the screen, so the screen size is copied under the lock; other scales
    // leave both targets at 0.
    int targetWidth = 0, targetHeight = 0;
    if (scaleFactor == -1) {
      synchronized (this) {
        targetWidth = screenWidth;
        targetHeight = screenHeight;
      }
    }

    Bitmap bitmap = null;
    // Any Throwable from reading or decoding ends here, and null is returned.
    try {

      // destroy sets decodedCache to null, so a decode after destroy returns null.
      if (decodedCache != null) {
        bitmap = decodedCache.decode(key, scaleFactor, targetWidth, targetHeight, fileBytes.readBytes(key));
      }
    } catch (Throwable t) {

    }
    return bitmap;
  }

  /**
   * notify all listeners on the main thread
   */
  private void notifyEntry(String path, float scale, boolean displayReady) {
    // Runs on the main thread; the lookup does not allocate, so an entry cleared by destroy is not
    // recreated by a late notification.
    if (released) {
      return;
    }
    BitmapEntry entry = this.findOrCreateEntry(path, scale, false);
    if (entry == null) {
      return;
    }
    // Skips the walk when every listener has been collected.
    if (entry.pruneListeners() == 0) {
      return;
    }
    entry.notifyListeners(displayReady);
  }

  /**
   * Cancels the current display operation.
   */
  private synchronized void cancelDisplay() {
    if (displayHandler != null) {
      displayHandler.setCancelled(true);
    }
  }

  /**
   * Cancels the current cache operation.
   */
  private synchronized void cancelCache() {
    if (cacheHandler != null) {
      cacheHandler.removeMessages(0);
    }
  }

  private void startThread() {
    // The looper of this thread is fetched when the LoadHandler is first created, so the thread
    // must be started here before any postLoad or setLoadDelay.
    loaderThread = new HandlerThread("BitmapManager", -1);
    loaderThread.start();
  }

  /**
   * Cancels the current decode operation.
   */
  private synchronized void cancelDecode() {
    if (decodeHandler != null) {
      decodeHandler.setCancelled(true);
    }
  }

  private BitmapFactory.Options readBounds(String path) {
    BitmapFactory.Options bounds = new BitmapFactory.Options();
    bounds.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, bounds);
    return bounds;
  }

  /**
   * With allocate false this is a plain lookup that may return null.
   */
  private synchronized BitmapEntry findOrCreateEntry(String path, float scale, boolean allocate) {
    String key = cacheKey(path, scale);
    BitmapEntry entry = entries.get(key);
    if (allocate && entry == null) {
      entry = new BitmapEntry(path, scale);
      entries.put(key, entry);
    }
    return entry;
  }

  /**
   * Creates the LoadHandler on first use, including after cancelLoads has nulled it, and ignores
   * requests while loadingEnabled is false.
   */
  private synchronized void postLoad(BitmapEntry entry, boolean bytesOnly) {
    if (loadHandler == null) {
      loadHandler = new LoadHandler(loaderThread.getLooper());
    }
    if (!loadingEnabled) return;
    // what 0 only reads the file bytes, what 1 decodes the bitmap
    int tag = (bytesOnly) ? 0 : 1;
    // hasMessages matches both the what code and the entry object, so repeated requests for the
    // same work are queued once.
    if (loadHandler.hasMessages(tag, entry)) return;
    Message msg = loadHandler.obtainMessage(tag, entry);
    loadHandler.sendMessage(msg);
  }

  private void notifyOnMainThread(final String path, final float scale, final boolean displayReady) {
    if (released) {
      return;
    }
    // Listeners always run on the main thread, whichever thread decoded the bitmap.
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        notifyEntry(path, scale, displayReady);
      }
    });
  }

  /**
   * Call destroy before disposing of the manager.
   */
  public synchronized void destroy() {
    // Set first, so the notifications posted by recycleLoaded below are dropped, as are any
    // already queued.
    released = true;
    cancelLoads();
    recycleLoaded();
    clearFileCache();
    // Quitting the looper discards messages still queued for the LoadHandler.
    loaderThread.quit();
    cancelCache();
    entries.clear();
    fileBytes.clear();
    decodedCache = null;
    loadedEntries.clear();
    entrySizes.clear();
  }

  /**
   * Ends a pause set by setLoadDelay early by clearing paused and waking the waiting handler.
   */
  public synchronized void wakeLoader() {
    if (loadHandler == null) {
      return;
    }
    loadHandler.resume();
  }

  /**
   * Call this to cancel any active bitmap loading.
   */
  public synchronized void cancelLoads() {
    // Marks the old handler cancelled so a message it is running stops at its next check, and its
    // queued what 0 messages are removed; queued decode messages return early on the flag. The
    // next postLoad builds a fresh handler on the same thread.
    if (loadHandler != null) {
      loadHandler.setCancelled(true);
      loadHandler = null;
    }
  }

  /**
   * Gets a Bitmap for the specified path.
   *
   * @param policy determines how much work is performed on the bitmap.
   *  NONE: returns the Bitmap if it is available. Otherwise, null will be returned.
   *  CACHE: reads the dimensions of the image.
   *  LOAD: reads the dimensions of the image and loads the file bytes on the loader thread.
   *  DECODE: reads the dimensions of the image and decodes the Bitmap on the loader thread.
   *  DISPLAY: decodes the Bitmap on the calling thread.
   *
   *  Once a Bitmap is decoded, the entry's listeners are notified on the main thread.
   *
   */
  public Bitmap getBitmap(String path, float scale, int policy) {
    // Requests are clamped to the range from minPolicy to maxPolicy; while preloading is set, the
    // first preloadCount requests since construction are forced to DISPLAY whatever the clamp
    // gave.
    synchronized (this) {
      requestCounter++;
      if (policy > maxPolicy) {
        policy = maxPolicy;
      } else if (policy < minPolicy) {
        policy = minPolicy;
      }
      if (preloading && requestCounter < preloadCount) {
        policy = DISPLAY;
      }
    }

    BitmapEntry entry = findOrCreateEntry(path, scale, true);
    // A bitmap that is already decoded is returned at every policy, including NONE.
    Bitmap image = entry.getBitmap();

    if (image != null) {
      return image;
    }
    if (policy == NONE) {
      return null;
    }

    try {
      BitmapFactory.Options bounds = null;

      // The size is read at most once per entry, and not for DISPLAY, which takes its size from
      // the decoded bitmap.
      if (policy != DISPLAY && !entry.hasSize()) {
        bounds = readBounds(path);

        // Scale -1 takes the screen size; otherwise the bounds are scaled and rounded, e.g.
        // 201x101 at 0.5 gives (int)(100.5+0.5)=101 by (int)(50.5+0.5)=51.
        if (scale == -1) {
          int width, height;
          synchronized (this) {
            width = screenWidth;
            height = screenHeight;
          }
          entry.setSize(width, height);
        } else {
          entry.setSize((int) (bounds.outWidth * scale + 0.5f), (int) (bounds.outHeight * scale + 0.5f));
        }
        int totalArea = entry.getWidth() * entry.getHeight();
        // Four bytes per pixel, e.g. 100x50 is recorded as 20000.
        long memoryUsed = totalArea * 4L; // 4 bytes per pixel
        synchronized (this) {
          // The containsKey check keeps each entry once in loadedEntries, which recycleLoaded
          // walks.
          if (!entrySizes.containsKey(entry)) {
            entrySizes.put(entry, memoryUsed);
            loadedEntries.add(entry);
          }
        }
      }
    } catch (Exception e) {
    }

    try {
      // LOAD and DECODE only queue work and return whatever the entry holds, normally still null;
      // the decoded result arrives later through listeners.
      if (policy == LOAD) {
        postLoad(entry, true);
        return entry.getBitmap();
      }
      if (policy == DECODE) {
        postLoad(entry, false);
        return entry.getBitmap();
      }
    } catch (Exception e) {
    }

    // DISPLAY decodes on the calling thread and notifies with displayReady true only when the
    // decode succeeds.
    if (policy == DISPLAY) {
      Bitmap decoded = decodeBitmap(path, scale);
      if (decoded != null) {
        entry.setBitmap(decoded);
        int totalArea = entry.getWidth() * entry.getHeight();
        long memoryUsed = totalArea * 4L;
        synchronized (this) {
          if (!entrySizes.containsKey(entry)) {
            entrySizes.put(entry, memoryUsed);
            loadedEntries.add(entry);
          }
        }
        notifyOnMainThread(path, scale, true);
      }
    }

    return entry.getBitmap();
  }

  /**
   * Returns null for a path and scale that were never requested.
   */
  public synchronized BitmapEntry findEntry(String path, float scale) {
    String key = cacheKey(path, scale);
    return entries.get(key);
  }

  /**
   * Recycles every tracked bitmap and notifies with displayReady false; entries stay in
   * loadedEntries with their sizes, so a later request decodes again.
   */
  public synchronized void recycleLoaded() {
    cancelDecode();
    for (int n = 0; n < loadedEntries.size(); n++) {
      BitmapEntry entry = loadedEntries.get(n);
      entry.recycleBitmap();
      notifyOnMainThread(entry.path, entry.scale, false);
    }
  }

  public synchronized void setPreloadCount(int count) {
    preloadCount = count;
  }

  public synchronized void setScreenSize(int width, int height) {
    if (width == 480 && height == 853) {
      height = 854;
    }
    // Requests with scale -1 use these values; they stay -1 until set.
    screenWidth = width;
    screenHeight = height;
  }

  /**
   * Creates the handler if needed, so the pause applies to the next message it handles.
   */
  public synchronized void setLoadDelay(long millis) {
    if (loadHandler == null) {
      loadHandler = new LoadHandler(loaderThread.getLooper());
    }
    loadHandler.pauseFor(millis);
  }

  /**
   * Only registers the listener; no loading is started here.
   */
  public void load(String path, float scale, BitmapListener listener) {
    BitmapEntry entry = findOrCreateEntry(path, scale, true);
    entry.addListener(listener);
  }

  /**
   * Joins path and scale, e.g. "a.png" and 0.5f give "a.png_0.5".
   */
  protected String cacheKey(String path, float scale) {
    return path + "_" + scale;
  }

  /**
   * Clears the cached file bytes.
   */
  public synchronized void clearFileCache() {
    cancelDisplay();
    // With the bytes dropped, the next decodeBitmap call reads the file from disk again.
    fileBytes.clear();
  }

  /**
   * Runs queued load messages one at a time on the loader thread; the flags are volatile because
   * other threads set them while a message is handled.
   */
  class LoadHandler extends Handler {
    public volatile boolean cancelled = false;

    public volatile boolean paused = false;

    private volatile long delayMillis = 0;

    /**
     * Call this method to cancel the current load operation.
     */
    public synchronized void setCancelled(boolean cancelled) {
      // Wakes a paused handler so it sees the flag at once, and removes queued byte-read messages.
      this.cancelled = cancelled;
      this.resume();
      this.removeMessages(0);
    }

    public synchronized void resume() {
      paused = false;
      this.notify();
    }

    public synchronized void pauseFor(long millis) {
      paused = true;
      delayMillis = millis;
    }

    public LoadHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      // The flag is checked both before and after the pause, since a cancel may arrive while
      // waiting.
      if (cancelled) return;
      synchronized (this) {
        if (paused) {
          try {
            // wait releases this monitor, so resume or setCancelled can enter and notify to end
            // the pause early; wait(0) blocks until notified.
            this.wait(delayMillis);
          } catch (InterruptedException e) {
          }
          // Only the first message after pauseFor is delayed.
          paused = false;
        }
      }
      if (cancelled) return;

      BitmapEntry entry = (BitmapEntry) msg.obj;
      // Skips work already done, for example by a DISPLAY request on another thread.
      if (entry.getBitmap() != null) return;

      if (msg.what == 0) {
        // Only fills the byte cache; FileBytesLoader keeps the result.
        fileBytes.readBytes(entry.path);
      } else {
        Bitmap bitmap = decodeBitmap(entry.path, entry.scale);
        if (bitmap == null) {
          return;
        }

        // A cancel that arrived during decoding discards the new bitmap instead of storing it.
        if (cancelled) {
          bitmap.recycle();
          return;
        }

        entry.setBitmap(bitmap);

        notifyOnMainThread(entry.path, entry.scale, true);
      }
    }
  }

  class CacheHandler extends Handler {
  }

  class WorkerHandler extends Handler {
    public void setCancelled(boolean b) {}
  }
}
