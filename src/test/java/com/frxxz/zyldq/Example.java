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
    }
}
