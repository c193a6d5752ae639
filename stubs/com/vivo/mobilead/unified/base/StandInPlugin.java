// Part of the vivo ad SDK stand-in, with no counterpart in the SDK: what the stand-in plugins share.
// They append each call they get to calls, and answer price and priceLevel, which a run sets.
package com.vivo.mobilead.unified.base;

import java.util.ArrayList;
import java.util.List;

public class StandInPlugin {
    public static final List<String> calls = new ArrayList<>();
    public static int price;
    public static String priceLevel = "";

    protected void record(String call) {
        calls.add(getClass().getSimpleName() + "." + call);
    }
}
