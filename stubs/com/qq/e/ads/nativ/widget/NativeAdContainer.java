// Stand-in for GDT's com.qq.e.ads.nativ.widget.NativeAdContainer: the layout that holds a bound self-rendered ad.
package com.qq.e.ads.nativ.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdContainer extends FrameLayout {
    public NativeAdContainer(Context context) {
        super(context);
    }
}
