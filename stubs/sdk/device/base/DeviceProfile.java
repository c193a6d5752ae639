// Stand-in for the in-house device module (no public artifact): the device and app facts, collected once
// from the context that is set.
package sdk.device.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

public class DeviceProfile {
    public static Context context;
    private static DeviceProfile instance;
    private boolean collected;

    public String property; // cpu
    public String value; // total RAM in bytes
    public String name; // app version name
    public String code; // app version code
    public String label; // display size, "widthxheight"
    public String id; // Android ID
    public int count; // cpu cores
    public Object deviceId;
    public String simOperator; // MCC+MNC

    /** Collects the facts the first time it is called with a context set. */
    public static synchronized DeviceProfile getInstance() {
        if (instance == null || !instance.collected && context != null) {
            instance = new DeviceProfile();
        }
        return instance;
    }

    private DeviceProfile() {
        property = Build.HARDWARE + " " + Build.SUPPORTED_ABIS[0];
        count = Runtime.getRuntime().availableProcessors();
        if (context == null) {
            return;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            name = info.versionName;
            code = String.valueOf(info.versionCode);
        } catch (Exception e) {
            // package not installed: no version
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        value = String.valueOf(memory.totalMem);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        label = metrics.widthPixels + "x" + metrics.heightPixels;
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = UUID.nameUUIDFromBytes((id + Build.FINGERPRINT).getBytes());
        collected = true;
        simOperator = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
