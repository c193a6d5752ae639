/*
 * Turns a Baidu native ad response into a reward task and reports its result to the task listener.
 * The constructor reads the ad's "act_url" data key plus its reward time and reward text, and maps
 * the act value to a task action, a display name and an active flag. Getters build the progress,
 * reward and description strings from that state and from the ad slot. grantReward and
 * notifyNotCompleted send JSON to the listener, and the shared finished flag limits the task to
 * one completed reward; markFinished sets the same flag from outside.
 */
package com.lannevel.union.sdk.ad;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.report.AdEventReporter;

import org.json.JSONObject;

class BdTaskManager {

    private final NativeResponse nativeResponse;
    private final UnionAdSlot adSlot;
    private final UnionFeedAd.TaskRewardListener rewardListener;
    private final AdInfo taskInfo;
    private final String requestId;
    private final int actType;
    private final int rewardTime;
    private final String rewardText;
    private final String taskAction;
    private final String taskActionName;
    private final boolean active;

    private boolean finished;

    BdTaskManager(NativeResponse nativeResponse, UnionAdSlot adSlot,
                  UnionFeedAd.TaskRewardListener rewardListener, AdInfo taskInfo) {
        this.nativeResponse = nativeResponse;
        this.adSlot = adSlot;
        this.rewardListener = rewardListener;
        this.taskInfo = taskInfo;
        // A null taskInfo gives an empty request id, and every JSON payload and log line below
        // uses that empty id.
        this.requestId = taskInfo == null ? "" : taskInfo.getRequestId();
        int act = 0;
        // The act value is parsed from the "act_url" ad data, e.g. " 6 " trims to 6; a missing
        // key, non-numeric text or any thrown error leaves act at 0, which makes the task
        // inactive.
        try {
            Object actUrl = nativeResponse == null ? null : nativeResponse.getAdDataForKey("act_url");
            if (actUrl != null) {
                act = Integer.parseInt(String.valueOf(actUrl).trim());
            }
        } catch (Throwable ignored) {
        }
        this.actType = act;
        int time = 0;
        // Each SDK read is wrapped on its own, so a failure in one leaves only that value at its
        // default (0 or "") and does not stop the rest of construction.
        try {
            time = nativeResponse != null ? nativeResponse.getRewardTime() : 0;
        } catch (Throwable ignored) {
        }
        this.rewardTime = time;
        String text = "";
        try {
            text = nativeResponse != null ? nativeResponse.getRewardText() : "";
        } catch (Throwable ignored) {
        }
        this.rewardText = text;

        // Only act values 1, 6 and 7 make an active task: 1 maps to task action "1" (install),
        // while 6 and 7 both map to "3" and differ only in the display name; any other value gives
        // action "0" and an inactive task.
        switch (act) {
            case 1:
                this.taskAction = "1";
                this.taskActionName = "下载安装";
                this.active = true;
                break;
            case 6:
                this.taskAction = "3";
                this.taskActionName = "打开";
                this.active = true;
                break;
            case 7:
                this.taskAction = "3";
                this.taskActionName = "浏览";
                this.active = true;
                break;
            default:
                this.taskAction = "0";
                this.taskActionName = "";
                this.active = false;
                break;
        }
        BLogger.d("UAD_TASK_LOG", "init BD task manager: requestId=%s act=%d task_action=%s active=%b rewardTime=%d rewardText=%s",
                requestId, act, taskAction, active, rewardTime, rewardText);
    }

    boolean isActive() {
        return active;
    }

    /**
     * Install tasks show only the action name; other tasks show a prefix plus seconds, e.g. act 6
     * with reward time 0 and a slot value of 15 gives the open-browse prefix followed by "15秒".
     */
    String getProgressText() {
        if ("1".equals(taskAction)) {
            return taskActionName;
        }
        long seconds = getMinViewSeconds();
        String prefix = actType == 6 ? "打开浏览" : "浏览";
        return prefix + seconds + "秒";
    }

    String getRewardValue() {
        String value = adSlot == null ? "" : adSlot.getTaskRewardValue();
        return TextUtils.isEmpty(value) ? "" : value;
    }

    /**
     * 任务名称后接广告名称。
     */
    String getTaskDescription() {
        String name = getAdName();
        return taskActionName + (TextUtils.isEmpty(name) ? "" : name);
    }

    /**
     * Prefers the brand name, falls back to the description, and returns "" when both are empty,
     * when a call throws, or when there is no response.
     */
    String getAdName() {
        if (nativeResponse == null) {
            return "";
        }
        try {
            String brand = nativeResponse.getBrandName();
            if (!TextUtils.isEmpty(brand)) {
                return brand;
            }
        } catch (Throwable ignored) {
        }
        try {
            return TextUtils.isEmpty(nativeResponse.getDesc()) ? "" : nativeResponse.getDesc();
        } catch (Throwable ignored) {
        }
        return "";
    }

    /**
     * Uses the ad's reward time when positive; otherwise it takes the slot value as seconds, and
     * uses 10 when that is also zero or negative.
     */
    private long getMinViewSeconds() {
        if (rewardTime > 0) {
            return rewardTime;
        }
        long seconds = adSlot == null ? 0 : adSlot.getTaskMinRewardViewDurationMs();
        return seconds > 0 ? seconds : 10;
    }

    /**
     * Grants at most once: finished is set before the listener check, so with a null listener the
     * reward is still used up and no later call can grant it.
     */
    void grantReward() {
        if (!active || finished) {
            return;
        }
        finished = true;
        BLogger.d("UAD_TASK_LOG", "BD task reward success requestId=%s", requestId);
        if (rewardListener == null) {
            BLogger.d("UAD_TASK_LOG", "BD task reward skipped, listener null requestId=%s", requestId);
            return;
        }
        // The verified-reward event is reported only when a listener exists, and always before the
        // listener callback.
        AdEventReporter.reportRewardVerified(taskInfo);
        String rewardJson;
        try {
            JSONObject json = new JSONObject();
            json.put("requestId", requestId);
            json.put("cpm", taskInfo == null ? "" : taskInfo.getCpm());
            json.put("unitId", taskInfo == null ? "" : taskInfo.getUnitId());
            json.put("taskAction", taskAction);
            json.put("taskActionName", taskActionName);
            rewardJson = json.toString();
        } catch (Exception e) {
            // If building the JSON throws, the listener still gets a minimal object carrying only
            // the request id.
            rewardJson = "{\"requestId\":\"" + requestId + "\"}";
        }
        rewardListener.onTaskRewardCompleted(rewardJson);
    }

    /**
     * Logs every call, but notifies only while the task is active, not finished and has a
     * listener; it does not set finished, so it can fire more than once before a reward.
     */
    void notifyNotCompleted(int remainActTimeSeconds) {
        BLogger.d("UAD_TASK_LOG", "BD task reward not completed remainActTime=%d requestId=%s", remainActTimeSeconds, requestId);
        if (!active || finished || rewardListener == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("requestId", requestId);
            json.put("taskAction", taskAction);
            json.put("taskActionName", taskActionName);
            // The remaining seconds become milliseconds with negatives clamped to 0, e.g. 3 gives
            // 3000 and -2 gives 0.
            json.put("remainingMs", Math.max(0, remainActTimeSeconds) * 1000L);
            json.put("reason", "ACT_REWARD_NOT_COMPLETED");
            rewardListener.onTaskRewardNotCompleted(json.toString());
        } catch (Exception e) {
            rewardListener.onTaskRewardNotCompleted("{\"requestId\":\"" + requestId + "\"}");
        }
    }

    /**
     * After this call, grantReward and notifyNotCompleted both return without doing anything.
     */
    void markFinished() {
        this.finished = true;
    }
}
