// Stand-in for Sigmob's com.sigmob.windad.rewardVideo.WindRewardInfo: whether the play earned the reward.
package com.sigmob.windad.rewardVideo;

public class WindRewardInfo {
    private final boolean reward;

    public WindRewardInfo(boolean reward) {
        this.reward = reward;
    }

    public boolean isReward() {
        return reward;
    }
}
