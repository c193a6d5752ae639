/*
 * Displays one layout in onCreate, while the remaining members stand alone and touch no fields.
 * The date methods return the time of the call, the failure methods always end in a
 * RuntimeException, the time comparisons print one of three messages, the static hello variants
 * print Hello, and the loop methods count to ten with no body. Nothing in the class calls these
 * helpers.
 */
package org.cocos2dx.zyldq.bcgfbh7;

import android.app.Activity;
import android.os.Bundle;

import com.frxxz.zyldq.R;

import java.util.Date;

public class Azieoi8Activity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs after super.onCreate so the activity is initialised before the
        // layout is inflated.
        this.setContentView(R.layout.zyldq_org_cocos2dx_zyldq_bcgfbh7_activity_azieoi8);
    }

    /**
     * Returns a new Date set to the current time in milliseconds, and no value is cached between
     * calls.
     */
    Date currentDate() {
        return new Date();
    }

    /**
     * Ignores args entirely, so a null or empty array still prints Hello.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The clock is read once into before and up to twice more in the tests. Example: reads of 500,
     * 499 print the time-travel line, reads of 500, 500 print "Time stood still!", and reads of
     * 500, 501, 502 print the forward line.
     */
    void checkTimeOrder() {
        long before = System.currentTimeMillis();

        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * Can never return normally: the thrown Exception is caught by its own catch and rethrown as
     * an unchecked RuntimeException carrying it as the cause.
     */
    void failNow() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Has the same body as checkTimeOrder, so its output depends only on the clock reads.
     */
    void checkTimeFlow() {
        long before = System.currentTimeMillis();

        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * The wrapping lets a checked failure leave a method that declares no throws clause.
     */
    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Every date method here, including this one, returns an independent Date, so changing one
     * does not affect another.
     */
    Date nowDate() {
        return new Date();
    }

    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void hello(String[] args) {
        System.out.println("Hello");
    }

    void wrapFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void logHello(String[] args) {
        System.out.println("Hello");
    }

    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void showHello(String[] args) {
        System.out.println("Hello");
    }

    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    public static void sayGreeting(String[] args) {
        System.out.println("Hello");
    }

    void failWrapped() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    Date todayDate() {
        return new Date();
    }

    Date dateNow() {
        return new Date();
    }

    /**
     * Because each test reads the clock again, a tick between the second and third read can skip
     * both the earlier branches and print the forward line.
     */
    void compareTimes() {
        long before = System.currentTimeMillis();

        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void greetConsole(String[] args) {
        System.out.println("Hello");
    }

    void checkClock() {
        long before = System.currentTimeMillis();

        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    void printTimeDirection() {
        long before = System.currentTimeMillis();

        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    /**
     * The loop variable is local and the body empty, so the call has no visible effect whatever
     * the state of the activity.
     */
    void emptyLoop() {

        for (int i = 0; i < 10; i++) {

        }



    }


    void idleLoop() {

        for (int i = 0; i < 10; i++) {

        }



    }


    void busyLoop() {

        for (int i = 0; i < 10; i++) {

        }



    }


    void countToTen() {

        for (int i = 0; i < 10; i++) {

        }



    }


    void loopTenTimes() {

        for (int i = 0; i < 10; i++) {

        }



    }


    void spinLoop() {

        for (int i = 0; i < 10; i++) {

        }



    }


    /**
     * Returns the time of the call as a Date, matching the other date methods in this class.
     */
    Date dateValue() {
        return new Date();
    }
}
