/*
 * Robolectric tests for PreferenceUtils with a null context. Strings and longs round-trip through
 * one store, and getSsoid answers "0" when the value is unset or empty. A non-numeric long is
 * logged under MemoryPreference and the caller's default comes back.
 */
package com.oplus.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PreferenceUtilsTest {

    @Test
    public void putAndGetStringsAndLongs() {
        assertEquals("0", PreferenceUtils.getSsoid(null));
        PreferenceUtils.putString(null, "ssoid", "abc");
        assertEquals("abc", PreferenceUtils.getSsoid(null));
        PreferenceUtils.putLong(null, "n", 42L);
        assertEquals(42L, PreferenceUtils.getLong(null, "n", -1L));
        // A long stored under "n" reads back as the string "42".
        assertEquals("42", PreferenceUtils.getString(null, "n", "x"));
        PreferenceUtils.putString(null, "ssoid", "");
        assertEquals("0", PreferenceUtils.getSsoid(null));
    }

    @Test
    public void nonNumericLongLogsAndGivesTheDefault() {
        PreferenceUtils.putString(null, "bad", "twelve");
        // "twelve" cannot be parsed, so the default 7 comes back and the log line names the bad
        // value.
        assertEquals(7L, PreferenceUtils.getLong(null, "bad", 7L));
        assertEquals(-1L, PreferenceUtils.getLong(null, "missing", -1L));
        assertTrue(ShadowLog.getLogsForTag("MemoryPreference").get(0).msg.contains("value=twelve"));
    }
}
