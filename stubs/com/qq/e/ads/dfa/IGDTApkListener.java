// Stand-in for GDT's com.qq.e.ads.dfa.IGDTApkListener.
package com.qq.e.ads.dfa;

import com.qq.e.comm.util.AdError;

public interface IGDTApkListener {
    void onApkLoad(GDTApk apk);

    void onError(AdError adError);
}
