/*
 * Serves as a test double: it builds dynamic proxies for any union listener or fallback-handler
 * interface, and all of them write into one shared record. Loaded ads go into ads (a list argument
 * is flattened), every call goes into calls as its name plus first argument, and exhausted
 * supplies the answer to isExhausted. await blocks through UnionRun.until until any call arrives,
 * info reads an ad's AdInfo by reflection, and slot and set prepare slots and static flags.
 */
package com.lannevel.union.sdk.anythink;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRun;
import com.lannevel.union.sdk.ad.AdInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records what a load answers to any union listener, and stands as the waterfall's fallback handler. */
public class Heard {
    public final List<Object> ads = new CopyOnWriteArrayList<>();
    /** "onError code", "start net", "handleError code", "onAdLoaded", in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Returned for isExhausted; set it true so the fallback reports that nothing is left and
     * errors go on to the listener.
     */
    public boolean exhausted;

    public <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            String name = method.getName();
            if (name.equals("isExhausted")) {
                return exhausted;
            }
            // Object methods are answered by identity so a proxy can be compared and hashed.
            if (name.equals("hashCode") || name.equals("equals")) {
                return name.equals("equals") ? proxy == args[0] : System.identityHashCode(proxy);
            }
            if (name.equals("onLoad") || name.equals("onAdLoaded")) {
                if (args[0] instanceof List) {
                    ads.addAll((List<?>) args[0]);
                } else {
                    ads.add(args[0]);
                }
            }
            // Load callbacks are logged without their argument, since it is an ad or a list; calls
            // with no arguments log only the name.
            calls.add(name + (args == null || name.startsWith("onLoad") || name.equals("onAdLoaded") ? "" : " " + args[0]));
            // handleError answers false and toString answers "heard"; every other method returns
            // null.
            return name.equals("handleError") ? false : name.equals("toString") ? "heard" : null;
        }));
    }

    public void await() {
        UnionRun.until(() -> !calls.isEmpty());
    }

    public AdInfo info(int i) {
        try {
            Object ad = ads.get(i);
            // getAdInfo is looked up on the runtime class, so any delivered kind works; any
            // failure becomes an AssertionError.
            return (AdInfo) ad.getClass().getMethod("getAdInfo").invoke(ad);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A bidding slot (price from the network) of the run's slot 101. */
    public static UnionAdSlot slot(String unitId) {
        UnionAdSlot slot = UnionRun.slot(101);
        slot.setUnitId(unitId);
        slot.setWf_switch("2");
        slot.setCpm("3");
        slot.setAdCount(1);
        return slot;
    }

    /** Sets a network helper's static flag, as a process that has not started it yet would have it. */
    public static void set(Class<?> type, String field, boolean value) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.setBoolean(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
