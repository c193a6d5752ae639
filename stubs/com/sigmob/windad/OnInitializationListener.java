// Stand-in for Sigmob's com.sigmob.windad.OnInitializationListener.
package com.sigmob.windad;

public interface OnInitializationListener {
    void onInitializationSuccess();

    void onInitializationFail(String error);
}
