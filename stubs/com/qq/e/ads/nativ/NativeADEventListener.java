// Stand-in for GDT's com.qq.e.ads.nativ.NativeADEventListener: what a bound self-rendered ad tells.
package com.qq.e.ads.nativ;

public interface NativeADEventListener {
    void onADExposed();

    void onADClicked();
}
