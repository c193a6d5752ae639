/*
 * Runs three activities and one helper class under Robolectric. Each activity must come up with a
 * single FrameLayout as its content. Every other declared method is called by reflection, with
 * either no arguments or one empty String array. A method that returns a Date must give a time no
 * earlier than the test's start. A method that throws passes only if it throws a RuntimeException
 * whose cause has the message Failed.
 */
package org.cocos2dx.zyldq.bcgfbh7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void eachScreenShowsItsLayout() {
        for (Class<? extends Activity> type : new Class[] {
                Akuwzxb49Activity.class, Azieoi8Activity.class, Bhsofy24Activity.class}) {
            // setupActivity takes the activity through create, start and resume, so the view tree
            // built in onCreate is in place.
            Activity activity = Robolectric.setupActivity(type);
            ViewGroup content = activity.findViewById(android.R.id.content);
            assertEquals(1, content.getChildCount());
            assertTrue(content.getChildAt(0) instanceof FrameLayout);
        }
    }

    @Test
    public void fillerHelpersRunAsWritten() throws Exception {
        long before = System.currentTimeMillis();
        for (Class<?> type : new Class[] {TimeChecker.class, Akuwzxb49Activity.class,
                Azieoi8Activity.class, Bhsofy24Activity.class}) {
            // Activities here are only built, not created, so their helpers run on an instance
            // whose onCreate was never called.
            Object target = type == TimeChecker.class ? new TimeChecker()
                    : Robolectric.buildActivity(type.asSubclass(Activity.class)).get();
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals("onCreate") || method.isSynthetic()) {
                    continue;
                }
                method.setAccessible(true);
                // Each method is assumed to take nothing or a single String[]; any other parameter
                // list makes invoke throw an exception that the catch below does not handle.
                Object[] args = method.getParameterCount() == 0 ? new Object[0]
                        : new Object[] {new String[0]};
                try {
                    // Static methods get a null receiver.
                    Object result = method.invoke(Modifier.isStatic(method.getModifiers())
                            ? null : target, args);
                    if (method.getReturnType() == Date.class) {
                        assertTrue(((Date) result).getTime() >= before);
                    }
                } catch (InvocationTargetException e) {
                    // InvocationTargetException wraps what the method threw; the method's name
                    // labels the assertion if the cause is not a RuntimeException.
                    assertTrue(method.getName(), e.getCause() instanceof RuntimeException);
                    assertEquals("Failed", e.getCause().getCause().getMessage());
                }
            }
        }
    }
}
