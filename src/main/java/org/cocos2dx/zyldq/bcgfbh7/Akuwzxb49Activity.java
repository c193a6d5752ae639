/*
 * Shows a layout when the activity is created. Its other members share no state and none is called
 * from onCreate: the Date methods return the current time, the fail methods always throw, the two
 * clock checks print one of three lines, the static greet methods print Hello, and the spin
 * methods run an empty ten-step loop.
 */
package org.cocos2dx.zyldq.bcgfbh7;

import android.app.Activity;
import android.os.Bundle;

import com.frxxz.zyldq.R;

import java.util.Date;

public class Akuwzxb49Activity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls super.onCreate first, as Android requires, then inflates this activity's layout
        // resource.
        this.setContentView(R.layout.zyldq_org_cocos2dx_zyldq_bcgfbh7_activity_akuwzxb49);
    }

    /**
     * Returns a new Date holding the time of the call in milliseconds, and two calls in the same
     * millisecond give equal values.
     */
    Date dateOne() {
        return new Date();
    }

    Date dateTwo() {
        return new Date();
    }

    Date dateThree() {
        return new Date();
    }

    Date dateFour() {
        return new Date();
    }

    Date dateFive() {
        return new Date();
    }

    Date dateSix() {
        return new Date();
    }

    /**
     * Always throws, because the checked Exception is caught at once and rethrown wrapped in an
     * unchecked RuntimeException whose message, taken from the cause, is "java.lang.Exception:
     * Failed".
     */
    void failOne() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void failTwo() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void failThree() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void failFour() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void failFive() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Reads the clock up to three times. Example: before is 1000 and the second read, 1000, is not
     * less; the third read, 1001, is not equal, so the forward message prints.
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
     * args is never read, so null or any array prints the same Hello line.
     */
    public static void greetFive(String[] args) {
        System.out.println("Hello");
    }

    /**
     * Runs i from 0 to 9 with an empty body; it ends when i reaches 10 and changes nothing.
     */
    void spinA() {

        for (int i = 0; i < 10; i++) {

        }



    }


    public static void greetThree(String[] args) {
        System.out.println("Hello");
    }

    void spinB() {

        for (int i = 0; i < 10; i++) {

        }



    }


    public static void greetSix(String[] args) {
        System.out.println("Hello");
    }

    public static void greetOne(String[] args) {
        System.out.println("Hello");
    }

    void spinC() {

        for (int i = 0; i < 10; i++) {

        }



    }


    public static void greetFour(String[] args) {
        System.out.println("Hello");
    }

    public static void greetTwo(String[] args) {
        System.out.println("Hello");
    }

    void spinD() {

        for (int i = 0; i < 10; i++) {

        }



    }


    void spinE() {

        for (int i = 0; i < 10; i++) {

        }



    }


    void spinF() {

        for (int i = 0; i < 10; i++) {

        }



    }


    /**
     * Uses the same three-read comparison as checkTimeOrder, with the same outputs.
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

    void spinG() {

        for (int i = 0; i < 10; i++) {

        }



    }


    /**
     * Like the numbered date methods, it builds a fresh Date on each call, so no instance is
     * reused.
     */
    Date todayDate() {
        return new Date();
    }

    Date currentDate() {
        return new Date();
    }

    Date nowDate() {
        return new Date();
    }

    Date dateValue() {
        return new Date();
    }

    Date dateNow() {
        return new Date();
    }
}
