// Part of the vivo ad SDK stand-in, with no counterpart in the SDK: what the stand-in plugins share.
// They append each call they get to calls, and answer price and priceLevel, which a run sets; a video load fails
// with errorCode/errorMsg when a run sets errorMsg, and a show clicks when it sets click.
package com.vivo.mobilead.unified.base;

import java.util.ArrayList;
import java.util.List;

public class StandInPlugin {
    public static final List<String> calls = new ArrayList<>();
    public static int price;
    public static String priceLevel = "";
    public static int errorCode;
    public static String errorMsg;
    public static boolean click;

    protected void record(String call) {
        calls.add(getClass().getSimpleName() + "." + call);
    }
}
