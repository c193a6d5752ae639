/*
 * Drives a full engine through AdViewWrapper.createView on temporary layout folders and checks the
 * Android views it builds. The checks cover positions, sizes and alpha taken from expressions and
 * added up through nested groups, and button states and triggers driven by synthetic touches. They
 * also cover key-frame animations advanced on the paused main looper, and mask drawing read from
 * Robolectric's text record of canvas calls. load writes the layout and each named PNG and
 * measures the root. find fetches a named view and measures it again, so sizes changed by
 * setVariable are current.
 */
package com.zk.adengine.lk_sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.zk.adengine.AdFolder;
import com.zk.adengine.lk_interfaces.ImageSource;
import com.zk.adengine.lk_sdkwrapper.AdViewWrapper;
import com.zk.adengine.lk_util.XferModes;
import com.zk.adengine.lk_view.GroupView;
import com.zk.adengine.lk_view.ImageElement;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineUtilTest {
    private final AdViewWrapper wrapper = new AdViewWrapper(RuntimeEnvironment.getApplication(), 1, 0, 0);
    private final AdFolder.Events events = new AdFolder.Events();
    private View root;

    private File load(String layout, String... images) throws Exception {
        File dir = AdFolder.make(layout);
        for (String image : images) {
            // Images named d_ are 3 wide, half images are 4 wide and set the last flag, and all
            // others are 8 wide; every image is 6 high.
            AdFolder.png(dir, image, image.startsWith("d_") ? 3 : image.startsWith("half") ? 4 : 8, 6, Color.RED, image.startsWith("half"));
        }
        root = wrapper.createView(dir.getPath(), events);
        root.measure(0, 0);
        return dir;
    }

    private View find(String name) {
        View v = wrapper.getSdk().findView(name);
        v.measure(0, 0);
        return v;
    }

    @Test
    public void elementsArePlacedFromTheirExpressionsAndFollowVariables() throws Exception {
        // The ImageNumber draws one d_ image per digit, so 7 needs d_7, and 42 needs d_4 and d_2.
        load("<Var name=\"gx\" value=\"10\"/><Var name=\"n\" value=\"7\"/>"
                + "<Group name=\"g\" x=\"#gx\" y=\"5\" alpha=\"51\">"
                + "<Image name=\"img\" src=\"a.png\" x=\"2\" y=\"3\" w=\"#gx*2\" h=\"4\"/>"
                + "<Text name=\"txt\" text=\"'n='+@n\" size=\"10\"/>"
                + "<ImageNumber name=\"num\" src=\"d.png\" number=\"#n\"/>"
                + "<Frame name=\"fr\" src=\"f.png\" count=\"2\" x=\"1\"/>"
                + "<Group x=\"100\"><Image name=\"deep\" src=\"a.png\"/></Group></Group>",
                "a.png", "d_7.png", "d_4.png", "d_2.png", "f_0.png", "f_1.png");
        View img = find("img");
        // The image's x of 2 plus the group's #gx of 10 gives 12; its y of 3 plus 5 gives 8.
        assertEquals(12f, img.getTranslationX(), 0f);
        assertEquals(8f, img.getTranslationY(), 0f);
        // w is #gx*2, which is 20.
        assertEquals(20, img.getMeasuredWidth());
        // The group's alpha of 51 out of 255 is 0.2, and the child shows it.
        assertEquals(0.2f, img.getAlpha(), 0.01f);
        // Offsets add through nested groups: 10 + 100 = 110. With no w given, the image keeps its
        // own 8-pixel width.
        assertEquals(110f, find("deep").getTranslationX(), 0f);
        assertEquals(8, find("deep").getMeasuredWidth());
        // The frame's x of 1 plus the group's 10 gives 11.
        assertEquals(11f, find("fr").getTranslationX(), 0f);
        // The number 7 draws one 3-wide digit.
        assertEquals(3, find("num").getMeasuredWidth());
        int textWidth = find("txt").getMeasuredWidth();

        // setVariable re-evaluates dependent expressions at once, with no looper step. x becomes
        // 32 and w 60, the two-digit number is 6 wide, and the text grows.
        wrapper.getSdk().setVariable("gx", "30");
        wrapper.getSdk().setVariable("n", "42");
        assertEquals(32f, img.getTranslationX(), 0f);
        assertEquals(60, find("img").getMeasuredWidth());
        assertEquals(6, find("num").getMeasuredWidth());
        assertTrue(find("txt").getMeasuredWidth() > textWidth);
        assertEquals(42f, wrapper.getSdk().getValue("n"), 0f);
    }

    @Test
    public void buttonsSwitchStatesAndFireTheirTriggers() throws Exception {
        load("<Group name=\"g\" x=\"100\">"
                + "<Group name=\"box\"><Image name=\"boxImg\" src=\"a.png\"/></Group>"
                + "<Button name=\"btn\" x=\"0\" y=\"0\" w=\"50\" h=\"50\">"
                + "<Normal><Image name=\"up\" src=\"a.png\"/></Normal><Pressed><Image name=\"down\" src=\"a.png\"/></Pressed>"
                + "<Trigger action=\"down\"><Variable name=\"downs\" expression=\"#downs+1\"/></Trigger>"
                + "<Trigger action=\"click\"><Command target=\"box\" value=\"toggle\"/><Event name=\"clicked\"/></Trigger>"
                + "<Trigger action=\"double\"><Event name=\"double\"/></Trigger></Button></Group>", "a.png");
        // The states' images join the button's group after the box.
        GroupView g = (GroupView) wrapper.getSdk().engine.namedElements.get("g");
        // The box group is child 0, so the button's Normal and Pressed images follow at 1 and 2.
        View up = (View) g.getChildren().get(1);
        View down = (View) g.getChildren().get(2);
        assertEquals(View.VISIBLE, up.getVisibility());
        assertEquals(View.INVISIBLE, down.getVisibility());
        // The button lies at the group's x, 100.
        AdFolder.tap(root, 10, 10, 1000);
        assertNull(wrapper.getSdk().getVariable("downs"));

        // The down trigger runs once: unset downs reads 0, and adding 1 gives 1.0. The Pressed
        // image replaces Normal.
        AdFolder.touch(root, MotionEvent.ACTION_DOWN, 110, 10, 2000);
        assertEquals("1.0", wrapper.getSdk().getVariable("downs"));
        assertEquals(View.VISIBLE, down.getVisibility());
        assertEquals(View.INVISIBLE, up.getVisibility());
        // Release shows Normal again, and the click trigger toggles the box hidden, which also
        // sets box.visibility to 0.0.
        AdFolder.touch(root, MotionEvent.ACTION_UP, 110, 10, 2050);
        assertEquals(View.VISIBLE, up.getVisibility());
        assertEquals(View.INVISIBLE, find("boxImg").getVisibility());
        assertEquals("0.0", wrapper.getSdk().getVariable("box.visibility"));
        // A tap 150 ms after the click counts as a double: only the double trigger runs, so no
        // second clicked event is sent and the box stays hidden. The down trigger still counts it.
        AdFolder.tap(root, 110, 10, 2200);
        assertEquals("[clicked, double]", events.named.toString());
        // A much later tap is a plain click again and toggles the box back. Three downs in all
        // give 3.0.
        AdFolder.tap(root, 110, 10, 3000);
        assertEquals(View.VISIBLE, find("boxImg").getVisibility());
        assertEquals("3.0", wrapper.getSdk().getVariable("downs"));

        // A disabled button, or one in a hidden group, takes no touches.
        wrapper.getSdk().engine.namedElements.get("btn").onSwitchCommand("false");
        // Disabled through the switch command, the button ignores this tap.
        AdFolder.tap(root, 110, 10, 4000);
        wrapper.getSdk().engine.namedElements.get("btn").onSwitchCommand("true");
        wrapper.getSdk().engine.namedElements.get("g").onSwitchCommand("false");
        AdFolder.tap(root, 110, 10, 5000);
        // Neither tap in this block reached the down trigger.
        assertEquals("3.0", wrapper.getSdk().getVariable("downs"));
    }

    @Test
    public void animationsMoveFadeAndTurnTheirGroupOverTime() throws Exception {
        load("<Group name=\"a\"><Image name=\"ai\" src=\"a.png\"/>"
                + "<PositionAnimation loop=\"0\"><Position x=\"0\" y=\"0\" time=\"0\"/><Position x=\"100\" y=\"50\" time=\"1000\"/></PositionAnimation>"
                + "<AlphaAnimation loop=\"0\"><Alpha a=\"255\" time=\"0\"/><Alpha a=\"0\" time=\"1000\"/></AlphaAnimation>"
                + "<RotationAnimation><Rotation angle=\"0\" time=\"0\"/><Rotation angle=\"360\" time=\"1000\"/></RotationAnimation>"
                + "</Group>", "a.png");
        View ai = find("ai");
        // Resume starts the group's animations. idleFor moves the looper clock, so 500 ms is
        // halfway through every 1000 ms track.
        wrapper.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(50f, ai.getTranslationX(), 3f);
        assertEquals(25f, ai.getTranslationY(), 2f);
        assertEquals(0.5f, ai.getAlpha(), 0.02f);
        assertEquals(180f, ai.getRotation(), 6f);

        GroupView group = (GroupView) wrapper.getSdk().engine.namedElements.get("a");
        // stop freezes the current frame, so the next 300 ms change nothing.
        group.onAnimationCommand("stop");
        float stopped = ai.getTranslationX();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(stopped, ai.getTranslationX(), 0f);
        // The group continues from where it stopped: 500 + 300 = 800 ms gives x 80 and 288
        // degrees.
        group.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(80f, ai.getTranslationX(), 3f);
        assertEquals(288f, ai.getRotation(), 8f);
        // Pausing the wrapper halts the frames, so x holds at 80.
        wrapper.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(80f, ai.getTranslationX(), 3f);
        // play jumps back to the first key frame at once, even while the wrapper is paused.
        group.onAnimationCommand("play");
        assertEquals(0f, ai.getTranslationX(), 0f);
        assertEquals(1f, ai.getAlpha(), 0f);
        // After the last key frame loop="0" holds it, others start over: 1100 ms gives 36 degrees.
        wrapper.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(100f, ai.getTranslationX(), 0f);
        assertEquals(36f, ai.getRotation(), 8f);
    }

    @Test
    public void anImageIsDrawnThroughItsMask() throws Exception {
        // The mask is half.png, 4 wide, drawn with the dst_in transfer mode.
        File dir = load("<Group><Image name=\"m\" src=\"a.png\" w=\"8\" h=\"6\"><Mask src=\"half.png\" xfermode=\"dst_in\"/></Image></Group>",
                "a.png", "half.png");
        ImageElement image = (ImageElement) find("m");
        // Loading the same path gives the mask's bitmap, so its description can be found in the
        // drawn output. The poll below waits about two seconds at most for both loads.
        ImageSource mask = wrapper.loadImage(new File(dir, "half.png").getPath(), 1f, 0);
        for (int i = 0; i < 200 && (image.getBitmap() == null || mask.getBitmap() == null); i++) {
            Thread.sleep(10);
        }
        // Runs the main-looper tasks that apply the loaded bitmaps before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap out = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(out));
        // The masked bitmap, drawn by the element, holds the image and then the mask over it.
        String drawn = shadowOf(out).getDescription();
        // The shadow canvas records each draw as text. at > 0 requires something to be drawn
        // before the image, at full 8 by 6.
        int at = drawn.indexOf(shadowOf(image.getBitmap()).getDescription() + " at (0.0,0.0) with height=6.0 and width=8.0");
        assertTrue(at > 0);
        // The 4-wide mask must appear after the image in the record.
        assertTrue(drawn.indexOf(shadowOf(mask.getBitmap()).getDescription() + " at (0.0,0.0) with height=6.0 and width=4.0", at) > at);
        // fromName accepts the upper-case name and returns null for an unknown one.
        assertNotNull(XferModes.fromName("DST_IN"));
        assertNull(XferModes.fromName("no_such_mode"));
    }
}
