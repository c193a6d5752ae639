/*
 * Checks that DeviceInfo reports this Robolectric device's and app's facts, and tests its
 * random-id and hex helpers. It also checks how getOperator maps the SIM operator code held in
 * DeviceProfile to a short carrier name.
 */
package com.g.is;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.device.base.DeviceProfile;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void factsAreThisDevicesAndApps() {
        DeviceInfo.setAppContext(app);
        // Four getters are checked together in one concatenation against the matching Build
        // fields.
        assertEquals(Build.MODEL + Build.BRAND + Build.MANUFACTURER + Build.VERSION.RELEASE,
                DeviceInfo.getModel() + DeviceInfo.getBrand() + DeviceInfo.getManufacturer() + DeviceInfo.getOsVersion());
        assertEquals(Runtime.getRuntime().availableProcessors(), DeviceInfo.getCpuCoreNum());
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        assertEquals(metrics.widthPixels + "x" + metrics.heightPixels, DeviceInfo.getDisplayMetrics());
        assertEquals(app.getPackageName(), DeviceInfo.getPackageName());
        // Only checks that the id differs from the "device_id_not_init" value.
        assertNotEquals("device_id_not_init", DeviceInfo.getDeviceId());
        assertFalse(DeviceInfo.getTotalStorage(app).isEmpty());
        assertFalse(DeviceInfo.getAvailableStorage(app).isEmpty());
        assertFalse(DeviceInfo.getUserAgent(app).isEmpty());
        // The id is 32 lowercase hex digits, and the next line shows that two calls give different
        // ids.
        assertTrue(DeviceInfo.generateRandomId().matches("[0-9a-f]{32}"));
        assertNotEquals(DeviceInfo.generateRandomId(), DeviceInfo.generateRandomId());
        // Digit pairs are read in either case: "4a" is 74, "0F" is 15, and "fF" is 255, stored as
        // the signed byte -1.
        assertArrayEquals(new byte[] {74, 15, -1}, DeviceInfo.hexToBytes("4a0FfF"));
    }

    @Test
    public void operatorCodesMapToCarriers() {
        // Codes 46000, 46002 and 46007 give "yd"; 46001 and 46006 give "lt"; 46003 gives "dx"; an
        // unlisted code or null gives "".
        String[][] cases = {{"46000", "yd"}, {"46002", "yd"}, {"46007", "yd"}, {"46001", "lt"}, {"46006", "lt"},
                {"46003", "dx"}, {"46011", ""}, {null, ""}};
        for (String[] c : cases) {
            // getOperator reads the shared DeviceProfile instance's simOperator field, which is
            // set directly for each case.
            DeviceProfile.getInstance().simOperator = c[0];
            // The code serves as the failure message, naming the case that broke.
            assertEquals(c[0], c[1], DeviceInfo.getOperator());
        }
    }
}
