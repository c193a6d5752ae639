// Stand-in for GDT's com.qq.e.ads.nativ.ADSize: the requested width and height of a template ad.
package com.qq.e.ads.nativ;

public class ADSize {
    public final int width, height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
