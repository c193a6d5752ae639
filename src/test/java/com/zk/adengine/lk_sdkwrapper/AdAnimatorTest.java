/*
 * Checks the close transition an ad runs when its content fires close_ad. showAd builds a folder
 * with three layouts: the main one, whose button fires close_ad with an optional param, a close
 * subfolder whose button fires anim_end, and a floating subfolder whose variables size and place
 * the floating ad. It then creates the container through AdViewManager, attaches it to the
 * activity's content and taps the button. floating() lets a second pass, finds any FloatingAdView
 * among the decor's children, and checks it took ad_x, ad_y and ad_height.
 */
package com.zk.adengine.lk_sdkwrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zk.adengine.AdFolder;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdAnimatorTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);
    private final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();

    /** param: the close_ad event's param attribute, or none when null. */
    private AdContainerView showAd(String param) throws Exception {
        File dir = Files.createTempDirectory("ad").toFile();
        AdFolder.make(dir, "", "<Group><Image src=\"../a.png\"/><Button x=\"0\" y=\"0\" w=\"50\" h=\"50\"><Trigger action=\"click\">"
                + "<Event name=\"close_ad\"" + (param == null ? "" : " param=\"" + param + "\"") + "/></Trigger></Button></Group>");
        AdFolder.make(dir, "close", "<Group><Button x=\"0\" y=\"0\" w=\"50\" h=\"50\">"
                + "<Trigger action=\"click\"><Event name=\"anim_end\"/></Trigger></Button></Group>");
        AdFolder.make(dir, "floating", "<Var name=\"ad_x\" value=\"30\"/><Var name=\"ad_y\" value=\"40\"/>"
                + "<Var name=\"ad_width\" value=\"50\"/><Var name=\"ad_height\" value=\"60\"/><Group/>");
        AdFolder.png(dir, "a.png", 8, 8, 0xff0000ff, false);
        AdViewManager manager = new AdViewManager();
        // createView returns null until a context is set, as AdViewManagerTest shows.
        manager.setContext(activity);
        AdContainerView container = (AdContainerView) manager.createView(activity, dir.getPath(), 0, 0, true, null, null, 0, null, 0);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        // The content asks for the close transition.
        AdFolder.tap(container.getChildAt(0), 10, 10, 500);
        return container;
    }

    private FloatingAdView floating() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatingAdView) {
                FloatingAdView view = (FloatingAdView) decor.getChildAt(i);
                assertEquals(View.VISIBLE, view.getVisibility());
                assertEquals(30f, view.getTranslationX(), 0f);
                assertEquals(40f, view.getTranslationY(), 0f);
                assertEquals(60, view.getLayoutParams().height);
                return view;
            }
        }
        // Null means no floating ad has been added to the decor yet.
        return null;
    }

    @Test
    public void popupRevealsTheCloseContentOnAnimEndThenShowsTheFloatingAd() throws Exception {
        showAd(AdAnimator.MODE_POPUP + ",10,10,400,0,300");
        // With a popup param, the CloseAdView is the decor's last child.
        CloseAdView close = (CloseAdView) decor.getChildAt(decor.getChildCount() - 1);
        // After a second the close content is visible, but the floating ad waits for anim_end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, close.getVisibility());
        assertNull(floating());
        // The close content's button fires anim_end, which brings up the floating ad and hides the
        // close view.
        AdFolder.tap(close.getChildAt(0), 10, 10, 1000);
        assertNotNull(floating());
        assertEquals(View.INVISIBLE, close.getVisibility());
    }

    @Test
    public void closeWithoutValuesRevealsTheContainerInlineThenDestroysItForTheFloatingAd() throws Exception {
        // With no param, the container is moved from the content view into the decor for the
        // inline reveal. It is removed once the floating ad shows.
        AdContainerView container = showAd(null);
        assertSame(decor, container.getParent());
        assertNotNull(floating());
        assertNull(container.getParent());
    }
}
