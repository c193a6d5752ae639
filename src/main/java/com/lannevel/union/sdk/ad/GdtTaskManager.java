/*
 * Runs a reward task for a GDT native ad. It sorts the ad's "task_action_name" extra into a
 * download ("1"), install ("2") or browse ("3") task. Lifecycle callbacks drive the task:
 * onExposed and onAppResume start browse timing or mark an install as pending, and onPause and
 * onResume switch the foreground flag and decide whether to grant the reward or report it
 * unfinished. A main-thread Handler timer, the accumulated view time and the pending flags all
 * lead into grantReward, which fires once per manager. A bound TextView gets a label that states
 * the required seconds and the reward value.
 */
package com.lannevel.union.sdk.ad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.TextView;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.report.AdEventReporter;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.Map;

import org.json.JSONObject;

class GdtTaskManager {

    private static final long DEFAULT_MIN_VIEW_DURATION_MS = 10_000L;

    private final String requestId;
    private final String taskAction;
    private final String taskActionName;
    private final boolean installTask;
    private final boolean active;
    private final long minViewDurationMs;
    private final NativeUnifiedADData adData;
    private final UnionAdSlot adSlot;
    private final UnionFeedAd.TaskRewardListener rewardListener;
    private final AdInfo adInfo;

    /**
     * Set on exposure for download and install tasks; if onResume still sees it set, the install
     * counts as cancelled.
     */
    private boolean installPending = false;
    /**
     * Start time from elapsedRealtime of the current browse stretch; 0 means no stretch is being
     * timed.
     */
    private long viewStartMs;
    /**
     * Total browse time already counted from earlier stretches; it is cleared only by reset.
     */
    private long accumulatedViewMs;
    private boolean finished;
    private boolean foreground = true;
    /**
     * A download or install reward earned while in the background, held until onResume grants it.
     */
    private boolean pendingReward;
    private boolean timerFiredInBackground = false;
    private TextView rewardTextView;
    /**
     * Bound to the main looper, so the view timer always runs on the UI thread and shares that
     * thread with the lifecycle callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * When the browse timer runs out in the foreground it grants at once; in the background it
     * only sets a flag, and onResume then grants.
     */
    private final Runnable viewTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (!active || finished || !"3".equals(taskAction)) {
                return;
            }
            if (foreground) {
                grantReward();
            } else {
                timerFiredInBackground = true;
                BLogger.d("UAD_TASK_LOG", "VIEW task timer fired in background, pending reward. requestId=%s", requestId);
            }
        }
    };

    GdtTaskManager(NativeUnifiedADData adData, UnionAdSlot adSlot, UnionFeedAd.TaskRewardListener rewardListener, AdInfo adInfo) {
        this.adData = adData;
        this.adSlot = adSlot;
        this.rewardListener = rewardListener;
        this.adInfo = adInfo;
        this.requestId = adInfo == null ? "" : adInfo.getRequestId();
        Map<String, Object> ext = adData == null ? null : adData.getExtraInfo();
        String taskActionNameRaw = getExtraString(ext, "task_action_name", "");
        String rawNavigationAction = getExtraString(ext, "navigation_action", "");
        BLogger.d("UAD_TASK_LOG", "GDT task parse raw: requestId=%s task_action_name=%s navigation_action=%s appStatus=%d",
                requestId, taskActionNameRaw, rawNavigationAction, adData == null ? 0 : adData.getAppStatus());
        // parseTaskAction yields type "1", "2" or "3", so the active flag here is decided by that
        // result.
        TaskActionInfo parsed = parseTaskAction(taskActionNameRaw);
        this.taskAction = parsed.taskType;
        this.taskActionName = parsed.displayName;
        this.installTask = parsed.installAndDownload;
        this.active = !"0".equals(taskAction);
        // The slot value is read as seconds, e.g. 15 gives 15000 ms; zero, negative or a missing
        // slot gives the 10000 ms default.
        long minSeconds = adSlot == null ? 0 : adSlot.getTaskMinRewardViewDurationMs();
        this.minViewDurationMs = minSeconds > 0 ? minSeconds * 1000L : DEFAULT_MIN_VIEW_DURATION_MS;
        BLogger.d("UAD_TASK_LOG", "init GDT task manager: requestId=%s task_action=%s task_action_name=%s active=%b minViewMs=%d",
                requestId, taskAction, taskActionName, active, minViewDurationMs);
    }

    boolean isActive() {
        return active;
    }

    boolean isFinished() {
        return finished;
    }

    String getTaskActionName() {
        return taskActionName;
    }

    /**
     * Non-browse tasks show their action name; browse tasks show a prefix picked from the name
     * (mini-game, short drama or live stream words change it) plus the required seconds.
     */
    String getProgressText() {
        if (!isBrowseTask()) {
            return TextUtils.isEmpty(taskActionName) ? "" : taskActionName;
        }
        long remaining = getRemainingSeconds();
        String prefix = "浏览";
        if (taskActionName != null) {
            if (taskActionName.contains("试玩小游戏")) {
                prefix = "试玩";
            } else if (taskActionName.contains("观看短剧") || taskActionName.contains("观看直播")) {
                prefix = "观看";
            }
        }
        return prefix + remaining + "秒";
    }

    String getRewardValue() {
        String value = adSlot == null ? "" : adSlot.getTaskRewardValue();
        return !TextUtils.isEmpty(value) ? value : "";
    }

    /**
     * 任务名称后接广告文案：浏览类任务优先使用描述，否则使用标题。
     */
    String getTaskDescription() {
        String title = adData == null ? "" : adData.getTitle();
        if (isBrowseTask()) {
            String desc = adData == null ? "" : adData.getDesc();
            String value = !TextUtils.isEmpty(desc) ? desc : title;
            return taskActionName + (TextUtils.isEmpty(value) ? "" : value);
        }
        return taskActionName + (TextUtils.isEmpty(title) ? "" : title);
    }

    /**
     * The label is written at once and again on each onAppResume and each early return during a
     * browse task.
     */
    void bindTextView(TextView textView) {
        this.rewardTextView = textView;
        refreshText();
    }

    /**
     * E.g. a browse task with 15000 ms and reward value "0.5" gives "浏览15秒可获取最高0.5红包奖励".
     */
    CharSequence getLabel() {
        return getProgressLabel() + getRewardSuffix();
    }

    private String getProgressLabel() {
        if (isBrowseTask()) {
            long remaining = getRemainingSeconds();
            String prefix = "浏览";
            if (taskActionName != null) {
                if (taskActionName.contains("试玩小游戏")) {
                    prefix = "试玩";
                } else if (taskActionName.contains("观看短剧") || taskActionName.contains("观看直播")) {
                    prefix = "观看";
                }
            }
            return prefix + remaining + "秒可获取最高";
        }
        return "完成任务最高";
    }

    /**
     * An empty name or one that contains neither the download nor the install word counts as a
     * browse task.
     */
    private boolean isBrowseTask() {
        return TextUtils.isEmpty(taskActionName) || (!taskActionName.contains("下载") && !taskActionName.contains("安装"));
    }

    /**
     * Built from the full minimum duration, not from the time left, and rounded up with a floor of
     * 1, e.g. 1500 ms gives 2 and 400 ms gives 1.
     */
    private long getRemainingSeconds() {
        return Math.max(1, (long) Math.ceil(minViewDurationMs / 1000d));
    }

    private String getRewardSuffix() {
        String rewardValue = adSlot == null ? "" : adSlot.getTaskRewardValue();
        return !TextUtils.isEmpty(rewardValue) ? rewardValue + "红包奖励" : "红包奖励";
    }

    /**
     * Browse timing starts only if no stretch is open, but the timer is always restarted with the
     * full minimum duration.
     */
    void onExposed() {
        if (!active || finished) {
            return;
        }
        if ("1".equals(taskAction)) {
            installPending = true;
        } else if ("2".equals(taskAction)) {
            installPending = true;
        } else if ("3".equals(taskAction)) {
            if (viewStartMs <= 0) {
                viewStartMs = SystemClock.elapsedRealtime();
            }
            startViewTimer();
        }
    }

    /**
     * Reads navigation_action and app status again each time; browse tasks start timing only when
     * the action is "NAVIGATE".
     */
    void onAppResume() {
        if (!active || finished) {
            return;
        }
        refreshText();
        String navigationAction = getExtraString(adData.getExtraInfo(), "navigation_action", "");
        int appStatus = adData.getAppStatus();
        if ("3".equals(taskAction)) {
            if ("NAVIGATE".equals(navigationAction)) {
                if (viewStartMs <= 0) {
                    viewStartMs = SystemClock.elapsedRealtime();
                }
                startViewTimer();
            }
            return;
        }
        if ("1".equals(taskAction)) {
            // App status 1 grants the download or install reward, or defers it to onResume when
            // the host is in the background; only the download branch clears installPending.
            if (appStatus == 1) {
                installPending = false;
                if (foreground) {
                    grantReward();
                } else {
                    pendingReward = true;
                }
            }
            return;
        }
        if ("2".equals(taskAction)) {
            if (appStatus == 1) {
                if (foreground) {
                    grantReward();
                } else {
                    pendingReward = true;
                }
            }
        }
    }

    void onPause() {
        foreground = false;
    }

    /**
     * The checks run in order: a timer that fired in the background, a deferred install reward, a
     * pending install reported as cancelled, then browse time accounting; a deferred reward wins
     * over the cancel report because it is checked first.
     */
    void onResume() {
        foreground = true;
        if (active && !finished && timerFiredInBackground) {
            timerFiredInBackground = false;
            grantReward();
            return;
        }
        boolean isInstallOrDownloadTask = "1".equals(taskAction) || "2".equals(taskAction);
        if (active && !finished && isInstallOrDownloadTask && pendingReward) {
            pendingReward = false;
            grantReward();
            return;
        }
        if (active && !finished && isInstallOrDownloadTask && installPending) {
            installPending = false;
            notifyNotCompleted("INSTALL_CANCELLED");
            return;
        }
        if (active && !finished && "3".equals(taskAction)) {
            if (viewStartMs <= 0) {
                return;
            }
            // The open stretch is added to the total and closed, e.g. a 10000 ms minimum with 4000
            // ms viewed reports RETURN_BEFORE_MIN_DURATION with remainingMs 6000.
            long elapsed = Math.max(0, SystemClock.elapsedRealtime() - viewStartMs);
            accumulatedViewMs += elapsed;
            viewStartMs = 0;
            stopViewTimer();
            if (accumulatedViewMs >= minViewDurationMs) {
                grantReward();
            } else {
                notifyNotCompleted("RETURN_BEFORE_MIN_DURATION");
                refreshText();
            }
        }
    }

    /**
     * Sets finished, so after a reset the manager grants and notifies nothing; every other flag
     * goes back to its starting value.
     */
    void reset() {
        finished = true;
        stopViewTimer();
        viewStartMs = 0;
        accumulatedViewMs = 0;
        pendingReward = false;
        timerFiredInBackground = false;
        installPending = false;
        foreground = true;
    }

    /**
     * finished is set and the timer stopped before the listener check, so a null listener still
     * uses up the single reward.
     */
    private void grantReward() {
        if (finished) {
            return;
        }
        finished = true;
        stopViewTimer();
        if (rewardListener == null) {
            BLogger.d("UAD_TASK_LOG", "GDT task reward skipped, listener null requestId=%s", requestId);
            return;
        }
        AdEventReporter.reportRewardVerified(adInfo);
        String rewardJson;
        try {
            JSONObject json = new JSONObject();
            json.put("requestId", requestId);
            json.put("cpm", adInfo == null ? "" : adInfo.getCpm());
            json.put("unitId", adInfo == null ? "" : adInfo.getUnitId());
            json.put("taskAction", taskAction);
            json.put("taskActionName", taskActionName);
            rewardJson = json.toString();
        } catch (Exception e) {
            rewardJson = "{\"requestId\":\"" + requestId + "\"}";
        }
        rewardListener.onTaskRewardCompleted(rewardJson);
    }

    /**
     * Removing first keeps at most one timer callback queued.
     */
    private void startViewTimer() {
        stopViewTimer();
        handler.postDelayed(viewTimerRunnable, minViewDurationMs);
    }

    private void stopViewTimer() {
        handler.removeCallbacks(viewTimerRunnable);
    }

    private void notifyNotCompleted(String reason) {
        if (rewardListener == null || finished) {
            return;
        }
        try {
            // Based on accumulated browse time, so an install cancel with no browse time reports
            // the whole minimum duration.
            long remainingMs = Math.max(0, minViewDurationMs - accumulatedViewMs);
            JSONObject json = new JSONObject();
            json.put("requestId", requestId);
            json.put("taskAction", taskAction);
            json.put("taskActionName", taskActionName);
            json.put("remainingMs", remainingMs);
            json.put("reason", TextUtils.isEmpty(reason) ? "NOT_COMPLETED" : reason);
            rewardListener.onTaskRewardNotCompleted(json.toString());
        } catch (Exception e) {
            rewardListener.onTaskRewardNotCompleted("{\"requestId\":\"" + requestId + "\"}");
        }
    }

    /**
     * Does nothing until a TextView is bound.
     */
    private void refreshText() {
        if (rewardTextView == null) {
            return;
        }
        CharSequence label = getLabel();
        if (label != null && label.length() > 0) {
            rewardTextView.setText(label);
        }
    }

    /**
     * Non-string values are turned into strings with String.valueOf; a null map or a missing key
     * gives the default.
     */
    private String getExtraString(Map<String, Object> extraInfo, String key, String defaultValue) {
        if (extraInfo == null || TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        Object value = extraInfo.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    /**
     * 任务类型："1" 下载，"2" 安装，"3" 浏览。
     */
    private TaskActionInfo parseTaskAction(String rawTaskAction) {
        String raw = TextUtils.isEmpty(rawTaskAction) ? "浏览" : rawTaskAction;
        String type = "3";
        boolean installAndDownload = false;
        if (raw != null) {
            if (raw.contains("下载") && raw.contains("安装")) {
                type = "1";
                installAndDownload = true;
            } else if (raw.contains("下载")) {
                type = "1";
            } else if (raw.contains("安装")) {
                type = "2";
            }
        }
        String displayName = TextUtils.isEmpty(raw) ?
                ("1".equals(type) ? "下载/浏览" : ("2".equals(type) ? "安装" : "浏览")) : raw;
        return new TaskActionInfo(type, displayName, installAndDownload);
    }

    /**
     * Holds the parsed type, display name and combined download-and-install flag as one result.
     */
    private static class TaskActionInfo {
        final String taskType;
        final String displayName;
        final boolean installAndDownload;

        TaskActionInfo(String taskType, String displayName, boolean installAndDownload) {
            this.taskType = taskType;
            this.displayName = displayName;
            this.installAndDownload = installAndDownload;
        }
    }
}
