/*
 * Covers AdViewManager's controls on containers built from a folder whose group x is #left.
 * createView fails until setContext is called. The params and config maps then become layout
 * values and engine variables, and the manager keeps each container in viewMap by its id.
 * Position, mute, params, countdown, pause, resume and release all act on that container, and
 * views that are not containers are ignored. A delayed create returns an empty container and
 * builds it on the main looper.
 */
package com.zk.adengine.lk_sdkwrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.wrapper.ZkViewSDK;
import com.zk.adengine.AdFolder;
import com.zk.adengine.lk_view.ImageElement;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdViewManagerTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final AdViewManager manager = new AdViewManager();
    private final ArrayList<String> actions = new ArrayList<>();

    private File folder() throws Exception {
        File dir = AdFolder.make("<Group name=\"g\" x=\"#left\"><Image name=\"img\" src=\"a.png\" x=\"5\"/></Group>");
        AdFolder.png(dir, "a.png", 8, 6, 0xffff0000, false);
        return dir;
    }

    @Test
    public void createViewShowsTheFolderAndTheControlsActOnIt() throws Exception {
        // Without setContext, createView returns null.
        assertNull(manager.createView(activity, folder().getPath(), 0, 0, true, null, null, 0, null, 0));
        manager.setContext(activity);
        HashMap<ZkViewSDK.KEY, Object> params = new HashMap<>();
        params.put(ZkViewSDK.KEY.WIDTH, 300);
        HashMap<String, String> config = new HashMap<>();
        config.put("left", "20");
        // The config entry left=20 becomes #left, so the image's x of 5 turns into 25. The 10
        // argument is the container's x translation, and WIDTH sets the layout width and the width
        // variable.
        View view = manager.createView(activity, folder().getPath(), 10, 30, true, params,
                (action, value, param) -> actions.add(action), 0, config, 1);
        AdContainerView container = (AdContainerView) view;
        assertEquals(10f, view.getTranslationX(), 0f);
        assertEquals(300, view.getLayoutParams().width);
        ImageElement img = (ImageElement) manager.findView(view, "img");
        assertEquals(25f, img.getTranslationX(), 0f);
        img.measure(0, 0);
        assertEquals(8, img.getMeasuredWidth());
        assertSame(container, manager.viewMap.get(container.getViewId()));
        assertEquals("300", container.adViewWrapper.getSdk().getVariable("width"));

        // setViewPosition(40, 50) sets the y translation to 50.
        manager.setViewPosition(view, 40, 50);
        assertEquals(50f, view.getTranslationY(), 0f);
        // Muting sets mute_external to "1".
        manager.setMute(view, true);
        assertEquals("1", container.adViewWrapper.getSdk().getVariable("mute_external"));
        // updateParams applies the whole map again, now with HEIGHT.
        params.put(ZkViewSDK.KEY.HEIGHT, 200);
        manager.updateParams(view, params);
        assertEquals(200, view.getLayoutParams().height);
        // A 2-second countdown run for two seconds on the looper leaves count_down at "0" and
        // sends count_down_end as the first action.
        manager.startCountDown(view, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0", container.adViewWrapper.getSdk().getVariable("count_down"));
        assertEquals("count_down_end", actions.get(0));
        manager.pause(view);
        manager.resume(view);

        // Views that are not containers are ignored.
        View plain = new View(activity);
        manager.pause(plain);
        manager.release(plain);
        assertNull(manager.findView(plain, "img"));

        // Release drops the container from viewMap and removes its children.
        manager.release(view);
        assertFalse(manager.viewMap.containsKey(container.getViewId()));
        assertEquals(0, container.getChildCount());
        manager.destroyAll();
        // After destroyAll, createView returns null again, as it did before setContext.
        assertNull(manager.createView(activity, folder().getPath(), 0, 0, true, null, null, 0, null, 0));
    }

    @Test
    public void createViewDelayedPreparesOnTheMainLooper() throws Exception {
        manager.setContext(activity);
        // createViewDelayed returns the container at once with no children, and resume on it is
        // accepted before the build.
        View view = manager.createViewDelayed(activity, folder().getPath(), 0, 0, false, null, null, 0, null, 2);
        manager.resume(view);
        assertEquals(0, ((ViewGroup) view).getChildCount());
        // Idling runs the posted build, which adds the single child and registers the container in
        // viewMap.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) view).getChildCount());
        assertNotNull(manager.findView(view, "img"));
        assertTrue(manager.viewMap.containsValue(view));
    }
}
