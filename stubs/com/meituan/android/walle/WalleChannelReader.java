// Stand-in for Walle's channel reader (com.meituan.android.walle:library, not on Maven Central): reads the
// channel JSON that the app's APK carries as pair 0x71777777 of its APK Signing Block.
package com.meituan.android.walle;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class WalleChannelReader {
    private static final int CHANNEL_ID = 0x71777777;

    /** The channel, or null when the APK has none (or cannot be read). */
    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            int tail = (int) Math.min(apk.length(), 22 + 0xffff);
            ByteBuffer end = read(apk, apk.length() - tail, tail);
            int eocd = tail - 22;
            while (eocd >= 0 && end.getInt(eocd) != 0x06054b50) {
                eocd--;
            }
            long cdOffset = end.getInt(eocd + 16) & 0xffffffffL;
            ByteBuffer footer = read(apk, cdOffset - 24, 24);
            if (footer.getLong(8) != 0x20676953204b5041L || footer.getLong(16) != 0x3234206b636f6c42L) {
                return null; // no "APK Sig Block 42"
            }
            long size = footer.getLong(0);
            ByteBuffer pairs = read(apk, cdOffset - size, (int) (size - 24));
            while (pairs.remaining() >= 12) {
                int length = (int) pairs.getLong();
                int next = pairs.position() + length;
                if (pairs.getInt() == CHANNEL_ID) {
                    byte[] value = new byte[length - 4];
                    pairs.get(value);
                    return new JSONObject(new String(value, StandardCharsets.UTF_8)).optString("channel", null);
                }
                pairs.position(next);
            }
        } catch (Exception e) {
            // unreadable or unsigned APK: no channel
        }
        return null;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int length) throws java.io.IOException {
        byte[] bytes = new byte[length];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
