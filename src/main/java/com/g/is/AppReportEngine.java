/*
 * Sends analytic events, each filled with device, app and user fields, to a log store through one
 * SLS LogProducerClient held by a singleton. initialize creates or reuses the singleton and runs
 * init. init sets the shared contexts and the AES key, checks the ReportConfig, builds the
 * producer config and client, then applies cached credentials or asks SlsReporter for new ones.
 * sendEvent and sendEventCounted each build one log and hand it to the client. The client's
 * callback passes failed sends to SlsReporter and to the user profile's error log. Credentials
 * reach the producer only through updateCredentials, which needs the config built first.
 */
package com.g.is;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.lannevel.adx.sdk.ReportEngine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

import report.common.util.InstallIdProvider;
import report.common.util.SpUtil;
import settings.GlobalSettings;

/**
 * Fields are set by init, not by the constructor, so an instance taken from getInstance alone has
 * no client, config or builder.
 */
public class AppReportEngine implements ReportEngine {

    private static final String TAG = "AppReportEngine";
    /**
     * volatile lets the double-checked creation in getInstance and initialize publish a fully
     * constructed instance to other threads.
     */
    private static volatile AppReportEngine instance;
    /**
     * This is replaced on each init. Before the first init it is null, so the static accessors
     * throw NullPointerException, which the send methods' outer catch swallows.
     */
    public ReportConfig  builder;
    private Context context;
    /**
     * Built by configureProducer, and it stays null if construction throws first. The send methods
     * check it before building a log.
     */
    private LogProducerClient producerClient;
    /**
     * Kept after the client is built so updateCredentials can set keys and the token on it. It is
     * null until configureProducer runs.
     */
    private LogProducerConfig config;

    public  static  String  getTag() {
        return TAG;
    }

    /**
     * Builder-style settings handed to initialize; each setter returns this so calls can chain.
     * project and logstore are private and read through the static accessors, while channel and
     * sdkVersion are public fields that the send methods read directly.
     */
    public static class ReportConfig {
        private String project;
        private String logstore;
        public String channel;
        public String sdkVersion;
        private boolean debug;

        private UserProfile userInfo;

        /**
         * The accessors take the config as an argument, so passing null throws
         * NullPointerException rather than returning null.
         */
        public static UserProfile userInfoOf(ReportConfig config) {
            return config.userInfo;
        }

        public static String projectOf(ReportConfig config) {
            return config.project;
        }

        public static String logstoreOf(ReportConfig config) {
            return config.logstore;
        }

        public ReportConfig setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public ReportConfig setProject(String project) {
            this.project = project;
            return this;
        }

        public ReportConfig setLogstore(String logstore) {
            this.logstore = logstore;
            return this;
        }

        public ReportConfig setUserInfo(UserProfile userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public  ReportConfig setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public ReportConfig setDebug(boolean isDebug) {
            this.debug = isDebug;
            return this;
        }


        public UserProfile getUserInfo() {
            return userInfo;
        }
    }

    /**
     * 初始化。
     */
    private  void init(Context context, ReportConfig builder) {
        // Both arguments are checked before any shared state changes, so a null argument throws
        // without side effects.
        if (context == null) {
            throw new RuntimeException("context is not null");
        }
        if (builder == null) {
            throw new RuntimeException("cBuilder is not null");
        }
        // The AES key is reloaded from the context's resources on every init, which replaces the
        // key for all AesUtils callers.
        AesUtils.getInstance().init(context);
        Log.i(TAG,"context :"+context.hashCode());
        this.context = context;
        // ContextHolder keeps the application context, which ApiClient reads to build the config
        // server URL.
        ContextHolder.setContext(context);
        Log.i(TAG,"mContext :"+this.context.hashCode());
        // 先把当前context交给SpUtil，为空时再退回到全局context
        if((SpUtil.context = this.context) == null){
            Log.d("Tobin","SPUtil.context="+SpUtil.context);
            SpUtil.context = ContextHolder.getContext();
            Log.d("Tobin","SPUtil.context2="+SpUtil.context.hashCode());
        }
        // DeviceInfo receives the argument as given, not the application context stored in
        // ContextHolder.
        DeviceInfo.setAppContext(context);

        // The builder must be stored before configureProducer, which reads project and logstore
        // from this.builder rather than from the argument.
        this.builder = builder;
        // 校验参数
        if (TextUtils.isEmpty(builder.channel)) {
            // An empty channel is only logged and init carries on, so events can later carry an
            // empty or null channel_name.
            Log.i(TAG, "channel is null");
        }
        // Project and logstore are required because the producer cannot be configured without
        // them. An empty value throws before any producer is created.
        if (TextUtils.isEmpty(AppReportEngine.ReportConfig.projectOf(builder))) {
            throw new RuntimeException("project is not null");
        }
        if (TextUtils.isEmpty(AppReportEngine.ReportConfig.logstoreOf(builder))) {
            throw new RuntimeException("logStoreName is not null");
        }
        //初始化阿里sls
        configureProducer(context);

        // Token刷新
        refreshTokenIfNeeded();

        Log.i(TAG, "AppReportEngine init successfully");
    }

    private void configureProducer(Context context) {
        // The endpoint is fixed in code. It is set in the constructor and again with setEndpoint
        // below, and project and logstore are set twice the same way.
        String endpoint = "cn-beijing.log.aliyuncs.com";
        String project = AppReportEngine.ReportConfig.projectOf(this.builder);
        String logStoreName = AppReportEngine.ReportConfig.logstoreOf(this.builder);
        try {
            config = new LogProducerConfig(this.context, endpoint, project, logStoreName);
            // A packet is sent at 1 MiB, 1024 logs or 3000 ms, whichever comes first. Up to 64 MiB
            // may sit in the memory buffer.
            config.setPacketLogBytes(1024 * 1024);
            config.setPacketLogCount(1024);
            config.setPacketTimeout(3000);
            config.setMaxBufferLimit(64 * 1024 * 1024);
            config.setSendThreadCount(1);
            config.setConnectTimeoutSec(10);
            config.setSendTimeoutSec(10);
            config.setDestroyFlusherWaitSec(2);
            config.setDestroySenderWaitSec(2);
            config.setCompressType(1);
            config.setNtpTimeOffset(3);
            config.setMaxLogDelayTime(604800); // 7 days, in seconds
            config.setDropDelayLog(0);
            config.setDropUnauthorizedLog(0);
            // The callback is delivered on the producer's sender thread, so onCall must not touch
            // UI state.
            config.setCallbackFromSenderThread(true);
            config.setPersistent(1); //  persistence switch
            // This gives a path such as <filesDir>/log_data.dat. It uses the context argument,
            // while the config above uses this.context, which is the same object after init.
            config.setPersistentFilePath(context.getFilesDir() + String.format("%slog_data.dat", File.separator));
            config.setPersistentForceFlush(0);
            // With 10 files of at most 1 MiB each, persisted logs take up to about 10 MiB on disk.
            // Each file holds at most 65536 logs.
            config.setPersistentMaxFileCount(10); // max file count
            config.setPersistentMaxFileSize(1024 * 1024); // max size for every local file
            config.setPersistentMaxLogCount(1024 * 64); // maximum log count for every local file

            config.setEndpoint(endpoint);
            config.setProject(project);
            config.setLogstore(logStoreName);
            //创建带回调的客户端
            if (producerClient != null) producerClient.destroyLogProducer();
            producerClient = new LogProducerClient(config, new LogProducerCallback() {
                @Override
                public void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressBytes) {
                    Log.d(TAG, String.format("resultCode: %s, reqId: %s, errorMessage: %s, logBytes：%d, compressBytes: %d",
                            LogProducerResult.fromInt(resultCode), reqId, errorMessage, logBytes, compressBytes));
                    // Unauthorized and invalid-parameter results also go to reportSlsError. Any
                    // non-OK result, these included, goes to sendErrorLog too, but only when a
                    // user profile is set.
                    if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED.equals(LogProducerResult.fromInt(resultCode))
                            || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID.equals(LogProducerResult.fromInt(resultCode)
                    )) {
                        SlsReporter.reportSlsError(LogProducerResult.fromInt(resultCode),reqId,errorMessage);
                    }
                    if (!LogProducerResult.LOG_PRODUCER_OK.equals(LogProducerResult.fromInt(resultCode))) {
                        // builder here is the field, read when the callback fires and not when it
                        // was created, so the profile in use at the time of the result is the one
                        // asked.
                        if (AppReportEngine.ReportConfig.userInfoOf(builder) != null) {
                            try {
                                // A new JSONObject is built from debugInfo for each report, and
                                // only its string form is passed on.
                                JSONObject json = new JSONObject(SlsReporter.debugInfo);
                                String debugInfo = json.toString();
                                AppReportEngine.ReportConfig.userInfoOf(builder).sendErrorLog(resultCode, logBytes, errorMessage, debugInfo);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });

        } catch (LogProducerException e) {
            // Only LogProducerException is caught. It is reported once with -1 as both code and
            // size, unlike the -2 that sendEvent uses, and only when a user profile is set.
            if (AppReportEngine.ReportConfig.userInfoOf(builder) != null) {
                try {
                    JSONObject json = new JSONObject(SlsReporter.debugInfo);
                    String debugInfo = json.toString();
                    AppReportEngine.ReportConfig.userInfoOf(builder).sendErrorLog(-1, -1, e.getMessage(), debugInfo);
                } catch (Exception je) {
                    je.printStackTrace();
                }
            }
            e.printStackTrace();
        }
        // This is logged after a caught LogProducerException as well, so the message does not
        // prove that a client exists.
        Log.i(TAG, "init aliyun SLS successfully");
    }
    /**
     * Returns true when the cache is missing, the token is expired, any credential field is empty,
     * or parsing throws. Otherwise it returns false and, as a side effect, loads the cached
     * credentials into the live config. It also overwrites SlsReporter.serverTimeOffset and
     * tokenExpireTime in either case once the JSON parses.
     */
    public boolean needsTokenRefresh() {
        boolean ifExpire = false;
        try {
            String accessKeyId ;
            String accessKeySecret;
            String token ;
            SpUtil.ensureInitialized();
            // The cache is JSON under key report_sdk_sls_config in prefs file d_data, with fields
            // access_key_id, access_key_secret, token, current_time and token_expire_time.
            String json = SpUtil.context.getSharedPreferences("d_data", Context.MODE_PRIVATE).getString("report_sdk_sls_config", "");
            if (TextUtils.isEmpty(json)) {
                return true;
            }
            JSONObject cached = new JSONObject(json);
            accessKeyId = cached.optString("access_key_id");
            accessKeySecret = cached.optString("access_key_secret");
            token = cached.optString("token");
            // optLong yields 0 for a missing field, so a cache without current_time or
            // token_expire_time passes 0 into the expiry check below.
            SlsReporter.serverTimeOffset = cached.optLong("current_time");
            SlsReporter.tokenExpireTime = cached.optLong("token_expire_time");
            Log.d(SlsReporter.logTag,"token_expire_time:"+ SlsReporter.tokenExpireTime+" current_time:"+ SlsReporter.serverTimeOffset);
            // Expiry is checked on the sum of the two cached times, before the credential fields
            // are looked at.
            if (SlsReporter.isExpired( SlsReporter.serverTimeOffset+ SlsReporter.tokenExpireTime)) {
                return true;
            }
            // These checks come after the expiry check, so an expired cache asks for a refresh
            // without looking at them. Each empty field also asks for one.
            if(TextUtils.isEmpty(accessKeyId)) {return true;}
            if(TextUtils.isEmpty(accessKeySecret)) {return true;}
            if(TextUtils.isEmpty(token)) {return true;}
            ifExpire = false;
            try {
                // The cached key id is recorded in debugInfo, so later error reports built from
                // debugInfo carry it under slsCache.
                SlsReporter.debugInfo.put("slsCache", accessKeyId);
                // During initialize the instance is assigned before init runs, so this is non-null
                // on the first init. The cached credentials go straight into the producer config.
                if (AppReportEngine.peekInstance() != null) {
                    AppReportEngine.peekInstance().updateCredentials(accessKeyId,accessKeySecret,token);
                }
            }catch (Exception e){ifExpire = false;}
        } catch (Exception e) {
            // Malformed cache JSON throws before any field is read and lands here, which asks for
            // a refresh.
            ifExpire = true;
        }
        return ifExpire;
    }
    /**
     * An expired token is refreshed before building the event. A missing client or empty event
     * name produces no event, only a -2 error log, and that only when a user profile is set. All
     * exceptions are swallowed.
     */
    public void sendEvent(String eventName, Map<String, String> eventData) {
        try {
            SlsReporter.refreshIfExpired();
        if(producerClient == null || TextUtils.isEmpty(eventName)) {
            if(AppReportEngine.ReportConfig.userInfoOf(builder) == null) return;
            try {
                JSONObject json = new JSONObject(SlsReporter.debugInfo);
                json.put("is_logclient_null", (producerClient == null));
                json.put("is_eventname_null", TextUtils.isEmpty(eventName));
                String debugInfo = json.toString();
                // -2 in both numeric slots marks this case. The message is the text "true" or
                // "false" for whether the client is missing, so an empty event name with a live
                // client sends "false".
                AppReportEngine.ReportConfig.userInfoOf(builder).sendErrorLog(-2, -2, "" + (producerClient == null), debugInfo);
            }catch (Exception e){e.printStackTrace();}
            return;
        }
        // The full package name is needed because android.util.Log is imported for logcat output.
        com.aliyun.sls.android.producer.Log logProducerLog = new com.aliyun.sls.android.producer.Log();
        logProducerLog.putContent("event_name", eventName);
        if (eventData != null) {
            for (Map.Entry<String, String> entry : eventData.entrySet()) {
                // A null map value is sent as the string "null", because of the concatenation.
                logProducerLog.putContent(entry.getKey(), "" + entry.getValue());
            }
        }
        // report_id here and event_id below come from separate generateRandomId calls.
        logProducerLog.putContent("report_id", DeviceInfo.generateRandomId());
        String madr = DeviceInfo.getMadr();
        try {
            // NO_WRAP keeps the output on one line, e.g. "ab" becomes "YWI=". If getMadr returns
            // null, getBytes throws and null is put as the value.
            madr = Base64.encodeToString(madr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
            // 编码失败时保留原值
        }
        logProducerLog.putContent("madr", madr);
        logProducerLog.putContent("ii", InstallIdProvider.getInstallId());
        String aid = DeviceInfo.getAid();
        try {
            // aid is handled like madr: it is Base64 on success, and the raw value, null included,
            // when encoding throws.
            aid = Base64.encodeToString(aid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
            // 编码失败时保留原值
        }
        logProducerLog.putContent("aid", aid);
        logProducerLog.putContent("device_id", DeviceInfo.getDeviceId());
        logProducerLog.putContent("version_name", DeviceInfo.getVersionName());
        logProducerLog.putContent("version_code", DeviceInfo.getVersionCode());
        logProducerLog.putContent("phone_model", DeviceInfo.getModel());
        logProducerLog.putContent("phone_brand", DeviceInfo.getBrand());
        logProducerLog.putContent("phone_manufacturer", DeviceInfo.getManufacturer());
        logProducerLog.putContent("system_version", DeviceInfo.getOsVersion());
        logProducerLog.putContent("cpu_info", DeviceInfo.getCpuInfo());
        logProducerLog.putContent("cpu_core_num", DeviceInfo.getCpuCoreNum());
        logProducerLog.putContent("total_ram", DeviceInfo.getTotalRam());
        logProducerLog.putContent("display_metrics", DeviceInfo.getDisplayMetrics());

        String wmr = DeviceInfo.getWmr();
        try {
            // wmr follows the same rule as madr and aid.
            wmr = Base64.encodeToString(wmr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
            // 编码失败时保留原值
        }
        logProducerLog.putContent("wmr", wmr);

        logProducerLog.putContent("device_serial", DeviceInfo.getDeviceSerial());
        logProducerLog.putContent("network_operator", DeviceInfo.getOperator());
        // network_type is a label from NetworkUtils such as "wifi", "4g" or "none". This and the
        // capacity fields read this.context, which init has always set by the time producerClient
        // exists.
        logProducerLog.putContent("network_type", NetworkUtils.getNetworkType(this.context));
        logProducerLog.putContent("remain_capacity", DeviceInfo.getAvailableStorage(this.context));
        logProducerLog.putContent("total_capacity", DeviceInfo.getTotalStorage(this.context));
        // channel and sdkVersion are read from the current builder on every event, so a
        // re-initialize changes them for later events.
        logProducerLog.putContent("channel_name", this.builder.channel);

        logProducerLog.putContent("package_name", this.context.getPackageName());
        logProducerLog.putContent("sdk_version", this.builder.sdkVersion);
        // Wall-clock milliseconds since the epoch, as a decimal string.
        logProducerLog.putContent("timestamp", String.valueOf(System.currentTimeMillis()));
        logProducerLog.putContent("event_id", DeviceInfo.generateRandomId());
        // Only the extra fields sit in their own try. An exception from getOaid or getSmId reaches
        // the outer catch, and the whole event is dropped.
        if(AppReportEngine.ReportConfig.userInfoOf(builder) != null) {
            logProducerLog.putContent("oaid", AppReportEngine.ReportConfig.userInfoOf(builder).getOaid() );
            logProducerLog.putContent("sm_id", AppReportEngine.ReportConfig.userInfoOf(builder).getSmId());
            if (AppReportEngine.ReportConfig.userInfoOf(builder).getExtra() != null) {
                try {
                    logProducerLog.putContent("user_id", AppReportEngine.ReportConfig.userInfoOf(builder).getExtra().getUserId());
                    logProducerLog.putContent("gender", AppReportEngine.ReportConfig.userInfoOf(builder).getExtra().getGender());
                    logProducerLog.putContent("create_time", AppReportEngine.ReportConfig.userInfoOf(builder).getExtra().getCreateTime());
                    logProducerLog.putContent("yid", AppReportEngine.ReportConfig.userInfoOf(builder).getExtra().getYid());
                    // The concatenation turns whatever getIsTravel returns into text, and a null
                    // becomes "null".
                    logProducerLog.putContent("is_travel", "" + AppReportEngine.ReportConfig.userInfoOf(builder).getExtra().getIsTravel());
                    logProducerLog.putContent("age", AppReportEngine.ReportConfig.userInfoOf(builder).getExtra().getAge());
                } catch (Exception e) {
                    // 用户信息不完整时忽略剩余字段
                }
            }
        }

        // This is a fixed literal, independent of the caller-supplied sdkVersion sent above as
        // sdk_version.
        logProducerLog.putContent("report_sdk_ver", "1.2.3");

        // Nothing is queued unless every step above completed. The producer then batches and sends
        // the log within the limits set in configureProducer.
        producerClient.addLog(logProducerLog);
        } catch (Exception e) {
            // Exceptions from any lookup or from addLog are printed and dropped, so a caller never
            // learns that an event was lost.
            e.printStackTrace();
        }
    }

    /**
     * This builds the same fields as sendEvent and must be kept in step with it. Unlike sendEvent,
     * it returns silently on a missing client or empty event name, and it passes 1 as the second
     * argument to addLog.
     */
    public void sendEventCounted(String eventName, Map<String, String> eventData) {
        try {
        SlsReporter.refreshIfExpired();
        if(producerClient == null || TextUtils.isEmpty(eventName)) return;
        com.aliyun.sls.android.producer.Log logProducerLog = new com.aliyun.sls.android.producer.Log();
        logProducerLog.putContent("event_name", eventName);
        if (eventData != null) {
            for (Map.Entry<String, String> entry : eventData.entrySet()) {
                logProducerLog.putContent(entry.getKey(), "" + entry.getValue());
            }
        }
        logProducerLog.putContent("report_id", DeviceInfo.generateRandomId());
        // madr, aid and wmr get the same Base64 handling as in sendEvent, and each keeps its raw
        // value when encoding throws.
        String madr = DeviceInfo.getMadr();
        try {
            madr = Base64.encodeToString(madr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
            // 编码失败时保留原值
        }
        logProducerLog.putContent("madr", madr);
        logProducerLog.putContent("ii", InstallIdProvider.getInstallId());
        String aid = DeviceInfo.getAid();
        try {
            aid = Base64.encodeToString(aid.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
            // 编码失败时保留原值
        }
        logProducerLog.putContent("aid", aid);
        logProducerLog.putContent("device_id", DeviceInfo.getDeviceId());
        logProducerLog.putContent("version_name", DeviceInfo.getVersionName());
        logProducerLog.putContent("version_code", DeviceInfo.getVersionCode());
        logProducerLog.putContent("phone_model", DeviceInfo.getModel());
        logProducerLog.putContent("phone_brand", DeviceInfo.getBrand());
        logProducerLog.putContent("phone_manufacturer", DeviceInfo.getManufacturer());
        logProducerLog.putContent("system_version", DeviceInfo.getOsVersion());
        logProducerLog.putContent("cpu_info", DeviceInfo.getCpuInfo());
        logProducerLog.putContent("cpu_core_num", DeviceInfo.getCpuCoreNum());
        logProducerLog.putContent("total_ram", DeviceInfo.getTotalRam());
        logProducerLog.putContent("display_metrics", DeviceInfo.getDisplayMetrics());

        String wmr = DeviceInfo.getWmr();
        try {
            wmr = Base64.encodeToString(wmr.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (Exception e) {
            // 编码失败时保留原值
        }
        logProducerLog.putContent("wmr", wmr);

        logProducerLog.putContent("device_serial", DeviceInfo.getDeviceSerial());
        logProducerLog.putContent("network_operator", DeviceInfo.getOperator());
        logProducerLog.putContent("network_type", NetworkUtils.getNetworkType(this.context));
        logProducerLog.putContent("remain_capacity", DeviceInfo.getAvailableStorage(this.context));
        logProducerLog.putContent("total_capacity", DeviceInfo.getTotalStorage(this.context));
        logProducerLog.putContent("channel_name", this.builder.channel);

        logProducerLog.putContent("package_name", this.context.getPackageName());
        logProducerLog.putContent("sdk_version", this.builder.sdkVersion);
        logProducerLog.putContent("timestamp", String.valueOf(System.currentTimeMillis()));
        logProducerLog.putContent("event_id", DeviceInfo.generateRandomId());
        // As in sendEvent, a throw from getOaid or getSmId drops the whole event, while one in the
        // extra block only skips the remaining extra fields.
        if(AppReportEngine.ReportConfig.userInfoOf(builder) != null) {
            logProducerLog.putContent("oaid", AppReportEngine.ReportConfig.userInfoOf(builder).getOaid() );
        logProducerLog.putContent("sm_id", AppReportEngine.ReportConfig.userInfoOf(builder).getSmId());
        if (AppReportEngine.ReportConfig.userInfoOf(builder).getExtra() != null) {
            try {
                logProducerLog.putContent("user_id", AppReportEngine.ReportConfig.userInfoOf(builder).getExtra().getUserId());
                logProducerLog.putContent("gender", AppReportEngine.ReportConfig.userInfoOf(builder).getExtra().getGender());
                logProducerLog.putContent("create_time", AppReportEngine.ReportConfig.userInfoOf(builder).getExtra().getCreateTime());
                logProducerLog.putContent("yid", AppReportEngine.ReportConfig.userInfoOf(builder).getExtra().getYid());
                logProducerLog.putContent("is_travel", "" + AppReportEngine.ReportConfig.userInfoOf(builder).getExtra().getIsTravel());
                logProducerLog.putContent("age", AppReportEngine.ReportConfig.userInfoOf(builder).getExtra().getAge());
            } catch (Exception e) {
                // 用户信息不完整时忽略剩余字段
            }
        }
        }

        // This is the same fixed literal as in sendEvent, so keep the two in step.
        logProducerLog.putContent("report_sdk_ver", "1.2.3");

        producerClient.addLog(logProducerLog,1);
        } catch (Exception e) {
            // Failures are swallowed exactly as in sendEvent.
            e.printStackTrace();
        }
    }



    /**
     * Returns null until initialize or getInstance has run, and never creates an instance.
     */
    public static AppReportEngine peekInstance() {
        return instance;
    }

    /**
     * This creates the instance without running init, so producerClient and config stay null.
     * sendEvent then only files a -2 error log, and updateCredentials does nothing, until
     * initialize is called.
     */
    public static AppReportEngine getInstance() {
        // The unlocked test skips the lock once the instance exists. The second test inside the
        // lock stops two threads from both creating one.
        if (instance == null) {
            synchronized (AppReportEngine.class) {
                if (instance == null) {
                    instance = new AppReportEngine();
                }
            }
        }
        return instance;
    }

    /**
     * This uses the same locked creation as getInstance, so an instance obtained earlier from
     * getInstance is the one that gets initialized.
     */
    public static void initialize(Context context, AppReportEngine.ReportConfig builder) {
        if (instance == null) {
            synchronized (AppReportEngine.class) {
                if (instance == null) {
                    instance = new AppReportEngine();
                }
            }
        }
        // init runs on every call, even when the instance already exists. A second call replaces
        // the builder, the producer config and the producer client; the old client is destroyed.
        instance.init(context, builder);
    }
    /**
     * 设置用户ID
     */
    public static void setUserId(String userId) {
        // This only sets the global field. The user_id sent with events comes from the user
        // profile's extra data, not from here.
        GlobalSettings.userId = userId;
    }

    /**
     * 缓存的SLS凭证无效时重新获取
     */
    public void refreshTokenIfNeeded() {
        // Valid cached credentials are reused. Otherwise a fresh set is requested from the server.
        if(!needsTokenRefresh()) {Log.d(SlsReporter.logTag,"缓存中的sls token有效,复用缓存");return;}
        // Reached only when needsTokenRefresh returns true, so no cached credentials were applied
        // to the config.
        requestTokenRefresh ();
    }

    /**
     * 重新获取SLS凭证
     */
    public void requestTokenRefresh() {
        // The reply's three values go only to updateCredentials. Nothing in this callback writes
        // the d_data cache that needsTokenRefresh reads.
        SlsReporter.requestSlsConfig(new SlsReporter.SlsConfigCallback() {
            @Override
            public void onConfigReceived(String accessKeyId, String accessKeySecret, String token) {
                // 更新配置
                Log.d(SlsReporter.logTag,"refreshSLSToken...");
                // New credentials are applied through the current singleton, so a re-initialize
                // before the reply arrives still updates the live config.
                if (AppReportEngine.peekInstance() != null) {
                    AppReportEngine.peekInstance().updateCredentials(accessKeyId,accessKeySecret,token);
                }
            }
        });
    }

    /**
     * This does nothing while config is null. So in init, configureProducer has to run before
     * refreshTokenIfNeeded, or cached or fetched credentials never reach the producer.
     */
    public void updateCredentials(String accessKeyId, String accessKeySecret, String token) {
        if (config != null) {
            config.setAccessKeyId(accessKeyId);
            config.setAccessKeySecret(accessKeySecret);
            // The key id and secret are also passed here together with the token, so all three are
            // reset as one set.
            config.resetSecurityToken(accessKeyId, accessKeySecret, token);
        }
    }

}
