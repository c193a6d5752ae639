// Stand-in for the PTG SDK's com.ptg.adsdk.lib.interf.PtgAppDownloadListener (the app registers it with no callbacks).
package com.ptg.adsdk.lib.interf;

public interface PtgAppDownloadListener {
}
