/*
 * Static helpers that report device and app properties as strings. Some read fields of the shared
 * DeviceProfile singleton, while others come from Build, StatFs, WebView settings or a fresh UUID.
 * The storage helpers add the data partition to external storage when DeviceProfile reports that
 * external storage exists, then format the byte total with Formatter. getEscapedUserAgent calls
 * getUserAgent, which calls readUserAgent and its chain of fallbacks. getPackageName reads the
 * static context stored by setAppContext, so that call has to come first.
 */
package com.g.is;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.UUID;

import sdk.device.base.DeviceProfile;

public class DeviceInfo {
    public static String getCpuInfo() {
        return DeviceProfile.getInstance().property;
    }

    public static String getTotalRam() {
        return DeviceProfile.getInstance().value;
    }

    public static String getVersionName() {
        return DeviceProfile.getInstance().name;
    }

    public static String getManufacturer() {
        DeviceProfile.getInstance();
        return Build.MANUFACTURER;
    }

    public static String getDeviceId() {
        DeviceProfile profile = DeviceProfile.getInstance();
        // This placeholder is returned when deviceId is null, because toString then throws and the
        // exception is swallowed, or when reading it fails in any other way.
        String deviceId = "device_id_not_init";
        try {
            deviceId = profile.deviceId.toString();
        } catch (Exception e) {
        }
        return deviceId;
    }

    // 运营商：yd=移动, lt=联通, dx=电信
    public static String getOperator() {
        DeviceProfile profile = DeviceProfile.getInstance();
        String operator = "";
        // A null simOperator, or one matching none of the prefixes below, yields the empty string.
        if (profile.simOperator != null) {
            // startsWith is used, so any longer operator code that begins with one of these
            // prefixes also matches.
            if (profile.simOperator.startsWith("46000") || profile.simOperator.startsWith("46002")
                    || profile.simOperator.startsWith("46007")) {
                operator = "yd";
            } else if (profile.simOperator.startsWith("46001") || profile.simOperator.startsWith("46006")) {
                operator = "lt";
            } else if (profile.simOperator.startsWith("46003")) {
                operator = "dx";
            }
        }
        return operator;
    }

    public static String getBrand() {
        DeviceProfile.getInstance();
        return Build.BRAND;
    }

    // 内部存储与外部存储的可用空间之和，失败时返回空串
    public static String getAvailableStorage(Context context) {
        String size = "";
        try {
            StatFs dataStat = new StatFs(Environment.getDataDirectory().getPath());
            // Block count and block size are read as longs, so their product cannot overflow int.
            // For example, 1,000,000 blocks of 4096 bytes is 4,096,000,000 bytes, which is above
            // the int range.
            long availableBlocks = dataStat.getAvailableBlocksLong();
            long blockSize = dataStat.getBlockSizeLong();
            long externalAvailable = 0L;
            // Without external storage, externalAvailable stays 0 and only the data partition is
            // counted.
            if (DeviceProfile.hasExternalStorage()) {
                File externalDir = Environment.getExternalStorageDirectory();
                StatFs externalStat = new StatFs(externalDir.getPath());
                long externalBlocks = externalStat.getAvailableBlocksLong();
                externalAvailable = externalStat.getBlockSizeLong() * externalBlocks;
            }
            size = Formatter.formatFileSize(context, availableBlocks * blockSize + externalAvailable);
        } catch (Exception e) {
        }
        return size;
    }

    public static String getVersionCode() {
        return DeviceProfile.getInstance().code;
    }

    public static String getDisplayMetrics() {
        return DeviceProfile.getInstance().label;
    }

    public static String getAid() {
        return DeviceProfile.getInstance().id;
    }

    public static String getOsVersion() {
        DeviceProfile.getInstance();
        return Build.VERSION.RELEASE;
    }

    public static void setAppContext(Context context) {
        // Stores the application context rather than the context passed in, so an Activity passed
        // here is not kept in a static field.
        DeviceProfile.context = context.getApplicationContext();
    }

    public static String getPackageName() {
        DeviceProfile.getInstance();
        return DeviceProfile.context.getPackageName();
    }

    public static String getModel() {
        DeviceProfile.getInstance();
        return Build.MODEL;
    }

    // 内部存储与外部存储的总空间之和
    public static String getTotalStorage(Context context) {
        // There is no try block here, unlike getAvailableStorage, so a StatFs failure propagates
        // to the caller instead of producing an empty string.
        StatFs dataStat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = dataStat.getBlockSizeLong();
        long dataTotal = dataStat.getBlockCountLong() * blockSize;
        long externalTotal;
        if (DeviceProfile.hasExternalStorage()) {
            File externalDir = Environment.getExternalStorageDirectory();
            StatFs externalStat = new StatFs(externalDir.getPath());
            long externalBlockSize = externalStat.getBlockSizeLong();
            externalTotal = externalStat.getBlockCountLong() * externalBlockSize;
        } else {
            externalTotal = 0L;
        }
        return Formatter.formatFileSize(context, dataTotal + externalTotal);
    }

    public static int getCpuCoreNum() {
        return DeviceProfile.getInstance().count;
    }

    public static String generateRandomId() {
        DeviceProfile.getInstance();
        // A UUID string has 36 characters with four hyphens; removing the hyphens leaves 32 hex
        // characters.
        return UUID.randomUUID().toString().trim().replaceAll("-", "");
    }

    // 将非可打印 ASCII 字符转义为 Unicode 转义序列
    public static String getEscapedUserAgent(Context context) {
        String userAgent = getUserAgent(context);
        try {
            // If getUserAgent returned null, length() throws inside this try, and the null is
            // returned unchanged.
            StringBuffer buffer = new StringBuffer();
            int length = userAgent.length();
            for (int i = 0; i < length; i++) {
                char ch = userAgent.charAt(i);
                if (ch > '\u001f' && ch < '\u007f') {
                    buffer.append(ch);
                } else {
                    buffer.append(String.format("\\u%04x", (int) ch));
                }
            }
            userAgent = buffer.toString();
        } catch (Exception e) {
        }
        return userAgent;
    }

    public static String getMadr() {
        DeviceProfile.getInstance();
        return "";
    }

    public static String getUserAgent(Context context) {
        return readUserAgent(context);
    }

    public static String getWmr() {
        DeviceProfile.getInstance();
        return "unknow";
    }

    public static String getDeviceSerial() {
        DeviceProfile.getInstance();
        return "unknow";
    }

    public static String readUserAgent(Context context) {
        try {
            // On API 17 and later the static default agent is returned directly. If that call
            // throws, the fixed fallback string is returned at once and the older paths below are
            // not tried.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                return UserAgentHelper.getDefaultUserAgent(context);
            }
        } catch (Exception e) {
            return "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";
        }
        // 低版本通过反射构造 WebSettings 获取 UA
        try {
            // Path for releases before API 17: the hidden WebSettings(Context, WebView)
            // constructor is called by reflection with a null WebView.
            Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
            constructor.setAccessible(true);
            try {
                return constructor.newInstance(context, null).getUserAgentString();
            } finally {
                // The finally block resets the accessible flag whether newInstance succeeds or
                // throws.
                constructor.setAccessible(false);
            }
        } catch (Exception e) {
        }
        try {
            // Last attempt before the fixed string: build a real WebView and read its settings.
            return new WebView(context).getSettings().getUserAgentString();
        } catch (Exception e) {
        }
        return "Mozilla/5.0 (compatible; MSIE 10.0; Windows NT 6.1; WOW64; Trident/6.0)";
    }

    // 十六进制字符串转字节数组
    public static byte[] hexToBytes(String str) {
        // Two hex characters make one byte. An odd-length string makes the loop index past the
        // last character, which throws ArrayIndexOutOfBoundsException.
        byte[] bytes = new byte[str.length() / 2];
        char[] chars = str.toCharArray();
        int[] nibbles = new int[2];
        int charIndex = 0;
        int byteIndex = 0;
        while (charIndex < chars.length) {
            for (int j = 0; j < 2; j++) {
                int pos = charIndex + j;
                // '0', 'A' and 'a' are 48, 65 and 97, so digits map to 0–9 and letters of either
                // case map to 10–15.
                if (chars[pos] >= '0' && chars[pos] <= '9') {
                    nibbles[j] = chars[pos] - 48;
                } else if (chars[pos] >= 'A' && chars[pos] <= 'F') {
                    nibbles[j] = chars[pos] - 65 + 10;
                } else if (chars[pos] >= 'a' && chars[pos] <= 'f') {
                    nibbles[j] = chars[pos] - 97 + 10;
                }
            }
            // For example, "A3" gives nibbles 10 and 3: 10 << 4 is 0xA0, OR 3 gives 0xA3, and the
            // cast to byte stores -93.
            nibbles[0] = (nibbles[0] & 0xf) << 4;
            nibbles[1] &= 0xf;
            bytes[byteIndex] = (byte) (nibbles[0] | nibbles[1]);
            charIndex += 2;
            byteIndex++;
        }
        return bytes;
    }

    public static String getNullValue() {
        DeviceProfile.getInstance();
        return null;
    }

    public static class UserAgentHelper {
        public static String getDefaultUserAgent(Context context) {
            // WebSettings.getDefaultUserAgent exists only from API 17, so readUserAgent calls it
            // only after checking the SDK level.
            return WebSettings.getDefaultUserAgent(context);
        }
    }
}
