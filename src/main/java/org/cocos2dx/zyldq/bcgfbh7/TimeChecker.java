/*
 * Groups small standalone helpers with no fields and no Android dependency. Clock-check methods
 * compare successive millisecond readings and print which way time appeared to move, date methods
 * return the current time, failure methods always throw an unchecked exception, static greeting
 * methods print Hello, and spin methods run an empty ten-step loop. No method calls another, so
 * they can be invoked in any order.
 */
package org.cocos2dx.zyldq.bcgfbh7;

import java.util.Date;

/**
 * There are no fields, so an instance carries no state, and the instance methods behave the same
 * on any object.
 */
public class TimeChecker {

    /**
     * The reading is in milliseconds. Each branch test reads the clock again, so == compares
     * against a later reading than <. currentTimeMillis follows the wall clock, so the
     * first branch runs only when the system time is set back between reads.
     */
    void checkClockFirst() {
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
     * Uses the same branches as checkClockFirst. Example: readings 3000, 3000, 3000 stop at the
     * second test and print "Time stood still!".
     */
    void checkClockSecond() {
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
     * Returns a fresh Date for the current instant; the ordinal names do not change the result,
     * and every date method here returns new Date().
     */
    Date fifthDate() {
        return new Date();
    }

    /**
     * The output depends only on when the two or three reads happen, never on arguments or fields.
     */
    void checkClockThird() {
        long before = System.currentTimeMillis();

        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date sixthDate() {
        return new Date();
    }

    void checkClockFourth() {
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
     * Iterates i from 0 through 9 with no statements in the body, so it returns having changed
     * nothing.
     */
    void spinOne() {

        for (int i = 0; i < 10; i++) {

        }



    }


    /**
     * A static method that ignores args, so even null prints Hello.
     */
    public static void greetFirst(String[] args) {
        System.out.println("Hello");
    }

    Date firstDate() {
        return new Date();
    }

    void spinTwo() {

        for (int i = 0; i < 10; i++) {

        }



    }


    public static void greetFifth(String[] args) {
        System.out.println("Hello");
    }

    Date secondDate() {
        return new Date();
    }

    Date eighthDate() {
        return new Date();
    }

    /**
     * The first test reads the clock a second time. Example: before 7000 and a read of 7000 fall
     * to the equality test, whose third read decides between the stood-still line and the forward
     * line.
     */
    void checkClockSeventh() {
        long before = System.currentTimeMillis();

        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void greetFourth(String[] args) {
        System.out.println("Hello");
    }

    void checkClockSixth() {
        long before = System.currentTimeMillis();

        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    public static void greetThird(String[] args) {
        System.out.println("Hello");
    }

    Date thirdDate() {
        return new Date();
    }

    void spinThree() {

        for (int i = 0; i < 10; i++) {

        }



    }


    /**
     * Two calls within one millisecond give Dates that are equal but distinct objects.
     */
    Date fourthDate() {
        return new Date();
    }

    public static void greetSecond(String[] args) {
        System.out.println("Hello");
    }

    void checkClockFifth() {
        long before = System.currentTimeMillis();

        if (System.currentTimeMillis() < before) {
            System.out.println("Time travelling, woo hoo!");
        } else if (System.currentTimeMillis() == before) {
            System.out.println("Time stood still!");
        } else {
            System.out.println("Ok, time still moving forward");
        }
    }

    Date seventhDate() {
        return new Date();
    }

    void spinFour() {

        for (int i = 0; i < 10; i++) {

        }



    }


    /**
     * Always throws, rethrowing the caught checked Exception inside a RuntimeException whose
     * getCause() returns it.
     */
    void failThird() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Has the same body as checkClockFirst, so a single call prints exactly one of the three
     * messages.
     */
    void checkClockEighth() {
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
     * Like failThird, it never returns normally, and the message of the thrown exception comes
     * from its cause: "java.lang.Exception: Failed".
     */
    void failSecond() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void greetSixth(String[] args) {
        System.out.println("Hello");
    }

    /**
     * The try block only throws, so control always reaches the catch and leaves through the
     * RuntimeException.
     */
    void firstFail() {
        try {
            throw new Exception("Failed");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the current time as a new Date object on each call.
     */
    Date ninthDate() {
        return new Date();
    }

    /**
     * Prints Hello once per call and ignores its argument array.
     */
    public static void greetSeventh(String[] args) {
        System.out.println("Hello");
    }
}
