/* Stand-in for the Kuaishou ad SDK's KsVideoPlayConfig (how a video ad plays). */
package com.kwad.sdk.api;

public interface KsVideoPlayConfig {
    void setShowLandscape(boolean showLandscape);

    boolean isShowLandscape();

    void setVideoSoundEnable(boolean enable);

    boolean isVideoSoundEnable();

    String getShowScene();

    void setShowScene(String showScene);

    boolean isSkipThirtySecond();

    void setSkipThirtySecond(boolean skip);
}
