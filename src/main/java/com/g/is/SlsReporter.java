/*
 * Fetches encrypted SLS credentials from the "confme" config service and hands them to a
 * caller-supplied callback. It also tracks when the token expires and sends a single error report
 * once enough log failures have been seen. All state is static and shared across calls:
 * requestInProgress, retryAttempts and requestCount together stop overlapping fetches and cap the
 * number of retries. Each fetch posts a ten-second timeout, and failed requests retry with
 * exponential delay; both run on the main-looper handler. A successful response is decrypted,
 * cached in SharedPreferences, and its time fields update the expiry state read by
 * refreshIfExpired and isExpired.
 */
package com.g.is;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerResult;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.base.base.AppContextHolder;

public class SlsReporter {
    public static String logTag = "sls_report_tag"; // 日志标签

    /**
     * tokenExpireTime and serverTimeOffset both come from the config response. Their sum is
     * compared with the device clock in seconds by isExpired.
     */
    public static long tokenExpireTime = 0; // token过期时间
    public static long serverTimeOffset = 0; // 服务器返回的当前时间
    public static boolean refreshing = false; // 正在刷新
    public static boolean requestDone = false; // 请求完成
    public static boolean requestInProgress = false; // 请求中
    /**
     * Set to false when a freshly received token already looks expired against the device clock;
     * the value is included in error reports.
     */
    public static boolean timeValid = true; // 时间有效
    /**
     * Incremented once per requestSlsConfig send. It is reset to 0 only after a successful config
     * with a non-null callback.
     */
    private static int retryAttempts = 0; // 重试次数
    /**
     * Each request captures its own number so that its timeout can tell whether a newer request
     * has replaced it.
     */
    private static int requestCount = 0; // 请求序号

    public static HashMap<String, String> debugInfo = new HashMap<>();

    public static int setRetryAttempts(int attempts) {
        retryAttempts = attempts;
        return attempts;
    }

    /**
     * Runnables posted here, the timeouts and retry delays, run on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public static int getRetryAttempts() {
        return retryAttempts;
    }

    /**
     * The refreshing flag stops repeated refresh requests while the token stays expired. It is
     * cleared only when a later check finds the token valid.
     */
    public static void refreshIfExpired() {
        if (SlsReporter.isExpired(tokenExpireTime + serverTimeOffset)) {
            if (refreshing) return;
            refreshing = true;
            AppReportEngine.getInstance().requestTokenRefresh();
        } else {
            refreshing = false;
        }
    }

    private static volatile boolean errorReported = false;

    private static int errorCount = 0;

    /**
     * Calls 1–9 only count the error. The 10th call builds and sends the report, and every call
     * after that returns early. checkTimeSync still runs on every call, before those checks.
     */
    public static void reportSlsError(LogProducerResult result, String reqId, String errorMessage) {
        try {
            // 每分钟最多触发一次刷新
            checkTimeSync();

            // 注意如果已经上报了错误，则不再上报
            if (errorReported) return;

            // 错误累计达到10次才上报
            errorCount++;
            if (errorCount < 10) return;
            errorReported = true;

            // 调试日志
            Log.d(logTag, "reportSlsErrorInfo");

            // 错误的明细
            JSONObject payload = new JSONObject();
            JSONObject errorInfo = new JSONObject();
            errorInfo.put("sls_type", "own");
            errorInfo.put("rq_s", "app");
            errorInfo.put("errorMessage", errorMessage);
            errorInfo.put("resultCode", result);
            errorInfo.put("reqId", reqId);
            errorInfo.put("error_time", System.currentTimeMillis());
            errorInfo.put("isSystemTimeOk", timeValid);
            // 数据
            payload.put("data", AesUtils.encrypt(errorInfo.toString()));

            // 请求API
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), payload.toString());
            ((ConfigApi) ApiClient.getInstance().getService("confme")).reportError(body).enqueue(new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // 调试日志
                    Log.d(logTag, "reportErrorInfo OnSucceed result=" + result);
                }

                @Override
                public void onFailure(int code, String result) {
                    // 调试日志
                    Log.d(logTag, "reportErrorInfo OnFailed result=" + result);
                }
            });
        } catch (JSONException ex) {
            // Only JSONException is caught here; other exceptions propagate to the caller.
            ex.printStackTrace();
        }
    }

    public interface SlsConfigCallback {
        void onConfigReceived(String accesskeyID, String accesskeySecret, String accesskeyToken);
    }

    public static void requestSlsConfig(SlsConfigCallback slsConfigCallback) {
        try {
            // Starting from 0, the counter passes this check at values 0 through 5, so at most six
            // sends happen before a reset. Calls made while a request is pending are dropped.
            if (retryAttempts > 5 || requestInProgress) return;
            requestInProgress = true;
            retryAttempts++;
            final int request = ++requestCount;

            // 请求参数
            JSONObject payload = new JSONObject();
            JSONObject params = new JSONObject();
            params.put("sls_type", "own");
            params.put("rq_s", "app");
            payload.put("data", AesUtils.encrypt(params.toString()));

            // 请求API
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), payload.toString());
            // 调试信息
            debugInfo.put("slsReq", "" + retryAttempts);
            ((ConfigApi) ApiClient.getInstance().getService("confme")).fetchSlsConfig(body).enqueue(new HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // 调试信息
                    debugInfo.put("slsReqS", result);
                    try {
                        // 复原
                        requestInProgress = false;
                        requestDone = true;
                        // 结果JSON对象
                        JSONObject response = new JSONObject(result);
                        int code = response.optInt("code"); // 结果代码
                        // 判断结果代码
                        if (code == 1) {
                            // 解密数据
                            String configJson = AesUtils.decrypt(response.optString("data"));
                            // 保存数据
                            AppContextHolder.getInstance();
                            // The decrypted config is cached under "report_sdk_sls_config" in the
                            // private "d_data" preferences before its fields are read.
                            SharedPreferences.Editor edit = AppContextHolder.context.getSharedPreferences("d_data",
                                    Context.MODE_PRIVATE).edit();
                            edit.putString("report_sdk_sls_config", configJson);
                            edit.apply();

                            // 数据JSON对象
                            JSONObject config = new JSONObject(configJson);
                            String accessKeyId = config.optString("access_key_id"); // 密钥ID
                            String accessKeySecret = config.optString("access_key_secret"); // 秘密ID
                            String token = config.optString("token"); // 实时TokenID
                            serverTimeOffset = config.optLong("current_time"); // 服务器当前时间
                            tokenExpireTime = config.optLong("token_expire_time"); // tokenID过期时间
                            // This uses the same expiry sum as refreshIfExpired. A token that is
                            // already expired on arrival means the device clock is judged wrong.
                            if (isExpired(tokenExpireTime + serverTimeOffset)) {
                                // 调试信息
                                Log.e(logTag, "系统时间不准确");
                                timeValid = false;
                            } else {
                                timeValid = true;
                            }
                            // 回调
                            if (slsConfigCallback != null) {
                                // 复原
                                setRetryAttempts(0);
                                slsConfigCallback.onConfigReceived(accessKeyId, accessKeySecret, token);
                            }
                        } else {
                            // 调试信息
                            Log.d(logTag, "重试1 requestSlsConfig");
                            // A code other than 1 retries immediately, with no delay; only the
                            // retryAttempts cap limits it.
                            requestSlsConfig(slsConfigCallback); // 递归调用
                        }
                    } catch (Exception e) {
                        // 调试信息
                        Log.d(logTag, "重试2 requestSlsConfig:" + e.getMessage());
                        requestSlsConfig(slsConfigCallback); // 递归调用
                    }
                }

                @Override
                public void onFailure(int code, String result) {
                    // 调试信息
                    debugInfo.put("slsReqF", code + result);
                    // 复原
                    requestInProgress = false;
                    requestDone = true;
                    // 调试信息
                    Log.d(logTag, "重试3 requestSlsConfig OnFailed:" + code + " : " + result);
                    // 计算延迟时间
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, getRetryAttempts())));
                    // 延迟
                    getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (SlsReporter.getRetryAttempts() >= 5) return;
                            requestSlsConfig(slsConfigCallback); // 递归调用
                        }
                    }, delayMillis);
                }
            });
            // 超时
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This timer is posted for every request. After 10 s a still-pending request
                    // is abandoned and reissued; a finished or newer one makes it a no-op.
                    if (requestInProgress && request == requestCount) {
                        // Clearing the flag lets the reissued call pass the requestInProgress
                        // guard.
                        requestInProgress = false;
                        requestSlsConfig(slsConfigCallback);
                    }
                }
            }, 10000);
        } catch (Exception e) {
            // Resetting the flag keeps a failure while building the request from blocking every
            // later call.
            requestInProgress = false;
            // 调试信息
            Log.d(logTag, "requestSlsConfig Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * expirationDate is in seconds. For example, if the current time is 1000 s, an expiry of 999
     * counts as expired and an expiry of 1000 does not.
     */
    public static boolean isExpired(long expirationDate) {
        long currentTime = System.currentTimeMillis() / 1000;
        return expirationDate < currentTime;
    }

    private static long lastCheckTime = 0;

    /**
     * lastCheckTime starts at 0, so the first call always triggers a refresh. A second call 30,000
     * ms later is skipped, and one 60,000 ms after the first triggers again.
     */
    public static void checkTimeSync() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastCheckTime >= 60000) {
            lastCheckTime = currentTime;
            AppReportEngine.getInstance().requestTokenRefresh();
        }
    }
}
