// Stand-in for the Aliyun Log Service Android producer (com.aliyun.openservices:aliyun-log-android-sdk):
// addLog appends the log as one JSON line to the config's persistent file and answers the callback at
// once: unauthorized while no access key is set, OK once one is; a destroyed client takes no more logs.
package com.aliyun.sls.android.producer;

import android.text.TextUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONObject;

public class LogProducerClient {
    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private boolean destroyed;

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is required");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        return addLog(log, 0);
    }

    public void destroyLogProducer() {
        destroyed = true;
    }

    public LogProducerResult addLog(Log log, int flush) {
        if (destroyed) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        LogProducerResult result;
        String message = "";
        byte[] line = new byte[0];
        if (log == null || log.contents.isEmpty()) {
            result = LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID;
            message = "empty log";
        } else {
            line = (new JSONObject(log.contents) + "\n").getBytes(StandardCharsets.UTF_8);
            result = TextUtils.isEmpty(config.accessKeyId)
                    ? LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED : LogProducerResult.LOG_PRODUCER_OK;
            if (result != LogProducerResult.LOG_PRODUCER_OK) {
                message = "no access key";
            }
            if (config.persistent) {
                try (OutputStream out = new FileOutputStream(config.persistentFilePath, true)) {
                    out.write(line);
                } catch (IOException e) {
                    result = LogProducerResult.LOG_PRODUCER_PERSISTENT_ERROR;
                    message = e.getMessage();
                }
            }
        }
        if (callback != null) {
            // Here both byte counts are the uncompressed JSON line and reqId is a fresh random
            // UUID, whereas the real producer reports the compressed size and the server's request
            // id once its sender has tried the upload.
            callback.onCall(result.ordinal(), UUID.randomUUID().toString(), message, line.length, line.length);
        }
        return result;
    }
}
