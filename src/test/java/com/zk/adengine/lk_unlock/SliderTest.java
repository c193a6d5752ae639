/*
 * Tests the Slider unlock control and its helpers. In a full layout, synthetic touches drag the
 * pressed image along the Path, snap it back after an early release, and fire the unlock trigger
 * when released at the end. Hidden or disabled sliders and buttons ignore touches until shown.
 * UnlockSlidePath is parsed directly from XML to check how a point beyond a reversed path is
 * placed. FlingAnimator is checked to cancel a running fling when a new one starts.
 */
package com.zk.adengine.lk_unlock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Xml;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zk.adengine.AdFolder;
import com.zk.adengine.lk_sdk.EngineUtil;
import com.zk.adengine.lk_sdk.FlingAnimator;
import com.zk.adengine.lk_sdkwrapper.AdViewWrapper;

import java.io.File;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class SliderTest {
    @Test
    public void dragFollowsThePathSnapsBackAndUnlocksAtTheEnd() throws Exception {
        File dir = AdFolder.make("<Group><Slider name=\"s\" x=\"0\" y=\"0\" w=\"40\" h=\"40\">"
                + "<Path x=\"0\" y=\"0\"><Position x=\"0\" y=\"0\"/><Position x=\"100\" y=\"50\"/><Position x=\"200\" y=\"50\"/></Path>"
                + "<Normal><Image src=\"a.png\"/></Normal><Pressed><Image src=\"a.png\"/></Pressed>"
                + "<Trigger action=\"unlock\"><Event name=\"unlocked\"/></Trigger></Slider></Group>");
        AdFolder.png(dir, "a.png", 8, 8, 0xff00ff00, false);
        AdViewWrapper wrapper = new AdViewWrapper(RuntimeEnvironment.getApplication(), 1, 0, 0);
        AdFolder.Events events = new AdFolder.Events();
        View root = wrapper.createView(dir.getPath(), events);
        // The Normal and Pressed images are the root's first two children.
        View normal = ((ViewGroup) root).getChildAt(0);
        View pressed = ((ViewGroup) root).getChildAt(1);

        // A down inside the 40 by 40 slider switches to the Pressed image.
        AdFolder.touch(root, MotionEvent.ACTION_DOWN, 10, 10, 1000);
        assertEquals(View.VISIBLE, pressed.getVisibility());
        assertEquals(View.INVISIBLE, normal.getVisibility());
        // The 50-pixel x drag puts the handle halfway along the first segment, at 50,25, not under
        // the finger.
        AdFolder.touch(root, MotionEvent.ACTION_MOVE, 60, 90, 1100);
        assertEquals(50f, pressed.getTranslationX(), 0f);
        assertEquals(25f, pressed.getTranslationY(), 0f);
        // Released before the end, the handle is back at 0 within a second, with no unlock event.
        AdFolder.touch(root, MotionEvent.ACTION_UP, 60, 90, 1200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, normal.getTranslationX(), 0f);
        assertEquals(View.VISIBLE, normal.getVisibility());
        assertTrue(events.named.isEmpty());

        // Past the end the handle stays at the end; released there it unlocks.
        AdFolder.touch(root, MotionEvent.ACTION_DOWN, 10, 10, 3000);
        // A 390-pixel drag is clamped at the path's last point, x 200.
        AdFolder.touch(root, MotionEvent.ACTION_MOVE, 400, 10, 3100);
        assertEquals(200f, pressed.getTranslationX(), 0f);
        // Released at the end, the unlock trigger records unlocked.
        AdFolder.touch(root, MotionEvent.ACTION_UP, 400, 10, 3200);
        assertEquals("[unlocked]", events.named.toString());

        // A disabled slider takes no touches.
        wrapper.getSdk().engine.namedElements.get("s").onSwitchCommand("false");
        // Disabled, the slider leaves Pressed hidden on a down.
        AdFolder.touch(root, MotionEvent.ACTION_DOWN, 10, 10, 5000);
        assertEquals(View.INVISIBLE, pressed.getVisibility());
    }

    @Test
    public void aButtonAndASliderThatStartHiddenFireOnlyOnceShown() throws Exception {
        // The slider's group starts hidden at x 100, and the button's visibility comes from
        // #offOn, which is unset.
        File dir = AdFolder.make("<Group name=\"g\" x=\"100\" visibility=\"0\"><Slider x=\"0\" y=\"0\" w=\"40\" h=\"40\">"
                + "<Path x=\"0\" y=\"0\"><Position x=\"0\" y=\"0\"/><Position x=\"100\" y=\"0\"/></Path>"
                + "<Normal><Image src=\"a.png\"/></Normal><Trigger action=\"unlock\"><Event name=\"unlocked\"/></Trigger></Slider></Group>"
                + "<Group><Button x=\"0\" y=\"100\" w=\"50\" h=\"50\" visibility=\"#offOn\">"
                + "<Trigger action=\"click\"><Event name=\"clicked\"/></Trigger></Button></Group>");
        AdFolder.png(dir, "a.png", 8, 8, 0xff00ff00, false);
        AdViewWrapper wrapper = new AdViewWrapper(RuntimeEnvironment.getApplication(), 1, 0, 0);
        AdFolder.Events events = new AdFolder.Events();
        View root = wrapper.createView(dir.getPath(), events);
        View handle = ((ViewGroup) root).getChildAt(0);
        tapButtonAndDragSlider(root, 1000);
        // Neither control reacted while hidden, so the handle stays invisible and no event is
        // sent.
        assertEquals(View.INVISIBLE, handle.getVisibility());
        assertTrue(events.named.isEmpty());

        // offOn=1 shows the button, and the true switch command shows the slider's group.
        wrapper.getSdk().setVariable("offOn", "1");
        wrapper.getSdk().engine.namedElements.get("g").onSwitchCommand("true");
        assertEquals(View.VISIBLE, handle.getVisibility());
        tapButtonAndDragSlider(root, 2000);
        assertEquals("[clicked, unlocked]", events.named.toString());
    }

    private static void tapButtonAndDragSlider(View root, long time) {
        // The button spans y 100 to 150.
        AdFolder.tap(root, 10, 110, time);
        // The slider sits at x 100 because of its group's offset, and the drag to 300 passes its
        // end at 200.
        AdFolder.touch(root, MotionEvent.ACTION_DOWN, 110, 10, time + 500);
        AdFolder.touch(root, MotionEvent.ACTION_MOVE, 300, 10, time + 600);
        AdFolder.touch(root, MotionEvent.ACTION_UP, 300, 10, time + 700);
    }

    @Test
    public void aReversedPathExtendsTheSegmentAtItsSmallerEnd() throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        // The path runs from x 200 down to 0 through 100,100, so its smaller end comes last.
        parser.setInput(new StringReader("<Path><Position x=\"200\" y=\"0\"/><Position x=\"100\" y=\"100\"/>"
                + "<Position x=\"0\" y=\"0\"/></Path>"));
        parser.nextTag();
        UnlockSlidePath path = new UnlockSlidePath(new EngineUtil(RuntimeEnvironment.getApplication(), null));
        // parsePath reads from the open Path tag and returns true here.
        assertTrue(path.parsePath(parser, "Path"));
        // With the flag true, x -250 lies past the smaller end, and the handle is placed on the
        // line of the last segment, from 100,100 to 0,0, at -50,-50.
        path.update(-250, 0, true);
        assertEquals(-50f, path.getX(), 0f);
        assertEquals(-50f, path.getY(), 0f);
        // With the flag false, y stays at the end point's 0.
        path.update(-250, 0, false);
        assertEquals(0f, path.getY(), 0f);
    }

    @Test
    public void aNewFlingCancelsTheOneStillRunning() {
        FlingAnimator flinger = new FlingAnimator();
        ArrayList<String> finished = new ArrayList<>();
        // After 50 ms the first fling is still running.
        flinger.fling(0f, 4000f, 100f, finishing("first", finished), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // The second fling cancels the first, so after a second only its listener has finished.
        flinger.fling(0f, 4000f, 100f, finishing("second", finished), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[second]", finished.toString());
    }

    private static FlingAnimator.Listener finishing(String name, ArrayList<String> finished) {
        // Ignores progress and records only the name on finish.
        return new FlingAnimator.Listener() {
            @Override public void onProgress(float frag) { }
            @Override public void onFinish() { finished.add(name); }
        };
    }
}
