package com.frxxz.zyldq;

import android.app.Activity;
import android.view.ViewGroup;

import org.cocos2dx.zyldq.bcgfbh7.Akuwzxb49Activity;
import org.cocos2dx.zyldq.bcgfbh7.Azieoi8Activity;
import org.cocos2dx.zyldq.bcgfbh7.Bhsofy24Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: opens each screen and calls each part's front door once.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() {
        for (Class<? extends Activity> screen : new Class[] {
                Akuwzxb49Activity.class, Azieoi8Activity.class, Bhsofy24Activity.class}) {
            Activity activity = Robolectric.setupActivity(screen);
            ViewGroup content = activity.findViewById(android.R.id.content);
            System.out.println(screen.getSimpleName() + " shows "
                    + content.getChildAt(0).getClass().getSimpleName());
        }
        adView();
    }

    /** Ad view engine: one ad folder (layout.xml) shown through AdViewManager.createView. */
    private void adView() {
        try {
            java.io.File folder = java.nio.file.Files.createTempDirectory("ad").toFile();
            java.nio.file.Files.write(new java.io.File(folder, "layout.xml").toPath(), ("<Ad><Group x=\"10\" y=\"20\">"
                    + "<Text name=\"title\" text=\"'Hello '+@user\" size=\"24\" color=\"#ffffff\"/></Group></Ad>").getBytes("UTF-8"));
            Activity activity = Robolectric.setupActivity(Activity.class);
            com.zk.adengine.lk_sdkwrapper.AdViewManager manager = new com.zk.adengine.lk_sdkwrapper.AdViewManager();
            manager.setContext(activity);
            java.util.HashMap<String, String> config = new java.util.HashMap<>();
            config.put("user", "reader");
            android.view.View view = manager.createView(activity, folder.getPath(), 0, 0, true, null,
                    (action, value, param) -> System.out.println("ad action " + action), 0, config, 0);
            android.view.View title = manager.findView(view, "title");
            System.out.println("AdViewManager.createView gives " + view.getClass().getSimpleName()
                    + " showing " + title.getClass().getSimpleName() + " at " + title.getTranslationX() + "," + title.getTranslationY());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
