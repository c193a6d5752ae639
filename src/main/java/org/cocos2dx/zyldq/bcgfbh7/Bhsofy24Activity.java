/*
 * Sets one layout when the activity starts and otherwise carries independent helpers with no
 * shared state. Clock-check methods compare fresh millisecond readings and print a message,
 * failure methods always throw a RuntimeException, date methods return the current time, static
 * greeting methods print Hello, and loop methods iterate ten times doing nothing. onCreate calls
 * none of these helpers.
 */
package org.cocos2dx.zyldq.bcgfbh7;

import android.app.Activity;
import android.os.Bundle;

import com.frxxz.zyldq.R;

import java.util.Date;

public class Bhsofy24Activity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates this activity's own layout resource once super.onCreate has set up the
        // activity.
        this.setContentView(R.layout.zyldq_org_cocos2dx_zyldq_bcgfbh7_activity_bhsofy24);
    }

    /**
     * Reads the clock into before, then reads it again for each test. Example: readings 2000, 2000
     * hit the "Time stood still!" branch, while 2000, 2000, 2001 fall through to the forward
     * message.
     */
    void checkClockA() {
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
     * Repeats checkClockA exactly, so both print the same line for the same readings.
     */
    void checkClockB() {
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
     * The catch always runs, since the try only throws, and the caller receives a RuntimeException
     * whose getCause() is the original Exception with message "Failed".
     */
    void failNow() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The args parameter is unused, so any array, empty or null, gives one Hello line.
     */
    public static void sayHello(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Each call returns a distinct Date object stamped with the millisecond of the call.
     */
    Date currentDate() {
        return new Date();
    }

    Date nowDate() {
        return new Date();
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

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

    public static void greet(String[] args) {
        System.out.println("Hello");
    }

    Date todayDate() {
        return new Date();
    }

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

    public static void hello(String[] args) {
        System.out.println("Hello");
    }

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

    void raiseFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void logHello(String[] args) {
        System.out.println("Hello");
    }

    Date dateNow() {
        return new Date();
    }

    Date dateValue() {
        return new Date();
    }

    public static void showHello(String[] args) {
        System.out.println("Hello");
    }

    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The loop runs ten times with an empty body, leaving no state behind once it returns.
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


    void wrapFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns new Date(), so its value reflects only when it is called.
     */
    Date freshDate() {
        return new Date();
    }

    void countToTen() {

        for (int i = 0; i < 10; i++) {

        }



    }


    void loopTenTimes() {

        for (int i = 0; i < 10; i++) {

        }



    }


    /**
     * The checked-to-unchecked wrap is the same as in failNow, so callers need no try or throws
     * clause.
     */
    void rethrowFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void spinLoop() {

        for (int i = 0; i < 10; i++) {

        }



    }


    void tightLoop() {

        for (int i = 0; i < 10; i++) {

        }



    }


    /**
     * Like the other loop methods, it ends as soon as i reaches 10 and produces no output.
     */
    void waitLoop() {

        for (int i = 0; i < 10; i++) {

        }



    }


}
