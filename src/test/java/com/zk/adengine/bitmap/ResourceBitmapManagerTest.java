/*
 * Checks the bitmap loading path in two ways. The first test goes through a full engine built from
 * a layout folder: the Image element's bitmap arrives off the main thread, and its view is
 * invalidated only once the main looper runs. The second works directly on a ResourceBitmapManager
 * and covers lookup without loading, scaling, stretching to the screen, recycling and blank
 * bitmaps. Both tests build their folder and PNG with the AdFolder helpers.
 */
package com.zk.adengine.bitmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.zk.adengine.AdFolder;
import com.zk.adengine.lk_sdkwrapper.AdViewWrapper;
import com.zk.adengine.lk_view.ImageElement;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceBitmapManagerTest {
    @Test
    public void imagesLoadOffTheMainThreadAndTheEngineRedraws() throws Exception {
        File dir = AdFolder.make("<Group><Image name=\"img\" src=\"a.png\"/></Group>");
        AdFolder.png(dir, "a.png", 8, 6, 0xff00ff00, false);
        AdViewWrapper wrapper = new AdViewWrapper(RuntimeEnvironment.getApplication(), 1, 0, 0);
        wrapper.createView(dir.getPath(), new AdFolder.Events());
        ImageElement img = (ImageElement) wrapper.getSdk().findView("img");
        // Clearing the flag after createView means any later invalidation comes from the finished
        // load, not from setup.
        shadowOf(img).clearWasInvalidated();
        // Polls up to 200 times at 10 ms, about two seconds, for the background load to set the
        // bitmap. If it never arrives, the width check at the end fails.
        for (int i = 0; i < 200 && img.getBitmap() == null; i++) {
            Thread.sleep(10);
        }
        // The bitmap is already set, but the redraw waits on the main looper, so the view is not
        // invalidated yet.
        assertFalse(shadowOf(img).wasInvalidated());
        // Running the pending main-looper tasks delivers the redraw.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(img).wasInvalidated());
        assertEquals(8, img.getBitmap().getWidth());
    }

    @Test
    public void bitmapsAreScaledCachedRecycledAndBlank() throws Exception {
        File dir = AdFolder.make("");
        AdFolder.png(dir, "a.png", 8, 6, 0xff00ff00, false);
        String path = new File(dir, "a.png").getPath();
        ResourceBitmapManager manager = new ResourceBitmapManager();
        // With NONE the manager only looks in its cache, so a path that was never loaded gives
        // null.
        assertNull(manager.getBitmap(path, 1f, BitmapManager.NONE));
        Bitmap shown = manager.getBitmap(path, 1f, BitmapManager.DISPLAY);
        // The DISPLAY load stored the bitmap, so a NONE lookup with the same path and scale
        // returns the same instance.
        assertSame(shown, manager.getBitmap(path, 1f, BitmapManager.NONE));
        // Scale 0.5 halves the 8-pixel width to 4.
        assertEquals(4, manager.getBitmap(path, 0.5f, BitmapManager.DISPLAY).getWidth());
        // Scale -1 stretches to the screen; 480 x 853 counts as 480 x 854.
        manager.setScreenSize(480, 853);
        assertEquals(854, manager.getBitmap(path, -1f, BitmapManager.DISPLAY).getHeight());
        // After recycling, the cache lookup finds nothing.
        manager.recycleLoaded();
        assertNull(manager.getBitmap(path, 1f, BitmapManager.NONE));
        // With CACHE the manager loads the file again, at its natural height of 6.
        assertEquals(6, manager.getOrCreateResource(path, 1f, BitmapManager.CACHE).getHeight());

        BlankBitmap blank = manager.createBlankBitmap(3, 5, Bitmap.Config.ARGB_8888);
        assertEquals(3, blank.getWidth());
        assertEquals(5, blank.getHeight());
        // Blank bitmaps are recycled along with loaded ones, which leaves getBitmap null.
        manager.recycleLoaded();
        assertNull(blank.getBitmap());
        manager.destroy();
    }
}
