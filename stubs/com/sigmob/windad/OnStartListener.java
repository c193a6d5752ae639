// Stand-in for Sigmob's com.sigmob.windad.OnStartListener.
package com.sigmob.windad;

public interface OnStartListener {
    void onStartSuccess();

    void onStartFail(String error);
}
