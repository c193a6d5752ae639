/*
 * Checks that the channel is read from an id-value pair inside an APK signing block, located
 * through the end-of-central-directory record. It also checks that "no_sign" comes back for the
 * application's own source file, which has no such pair.
 */
package com.g.is;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelHelperTest {

    @Test
    public void channelFromTheApkSigningBlockElseNoSign() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("no_sign", ChannelHelper.getChannel(app));

        // An APK with no entries: a signing block holding the channel pair, then the end of central directory.
        byte[] json = "{\"channel\":\"huawei\"}".getBytes(StandardCharsets.UTF_8);
        // The block size counts everything after its leading size field: pair length (8), pair id
        // (4), the 20 JSON bytes, the trailing size (8) and the 16-byte magic, giving 56.
        long size = 8 + 4 + json.length + 8 + 16;
        ByteBuffer apk = ByteBuffer.allocate((int) (8 + size + 22)).order(ByteOrder.LITTLE_ENDIAN);
        apk.putLong(size).putLong(4 + json.length).putInt(0x71777777).put(json)
                .putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The 22-byte end record: signature, eight zero bytes of disk and entry counts, a zero
        // central directory size, the offset 8 + 56 = 64 that points just past the block, and a
        // zero comment length.
        apk.putInt(0x06054b50).putLong(0).putInt(0).putInt((int) (8 + size)).putShort((short) 0);
        File file = File.createTempFile("channel", ".apk");
        Files.write(file.toPath(), apk.array());
        app.getApplicationInfo().sourceDir = file.getPath();
        assertEquals("huawei", ChannelHelper.getChannel(app));
    }
}
