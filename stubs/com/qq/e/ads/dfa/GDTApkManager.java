// Stand-in for GDT's com.qq.e.ads.dfa.GDTApkManager: hands the downloaded APKs a run lists in `downloaded` to the
// listener on the main looper and records install requests.
package com.qq.e.ads.dfa;

import android.content.Context;

import com.qq.e.comm.StubControl;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class GDTApkManager {
    public static final List<GDTApk> downloaded = new ArrayList<>();
    public final List<GDTApk> installed = new ArrayList<>();
    private final IGDTApkListener listener;

    public GDTApkManager(Context context, IGDTApkListener listener) {
        this.listener = listener;
    }

    public void loadGDTApk() {
        AdError error = StubControl.error();
        List<GDTApk> apks = new ArrayList<>(downloaded);
        StubControl.post(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            for (GDTApk apk : apks) {
                listener.onApkLoad(apk);
            }
        });
    }

    /**
     * This only records the APK in installed, whereas GDT's manager starts installing it.
     */
    public void startInstall(GDTApk apk) {
        installed.add(apk);
    }
}
