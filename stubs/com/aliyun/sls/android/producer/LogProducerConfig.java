// Stand-in for the Aliyun Log Service Android producer (com.aliyun.openservices:aliyun-log-android-sdk):
// keeps the destination, the persistent file and the credentials; the sender's tuning is not used here.
package com.aliyun.sls.android.producer;

import android.content.Context;
import android.text.TextUtils;

public class LogProducerConfig {
    String endpoint;
    String project;
    String logstore;
    String accessKeyId;
    String accessKeySecret;
    String securityToken;
    boolean persistent;
    String persistentFilePath;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore) throws LogProducerException {
        if (context == null || TextUtils.isEmpty(endpoint) || TextUtils.isEmpty(project) || TextUtils.isEmpty(logstore)) {
            throw new LogProducerException("context, endpoint, project and logstore are required");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setLogstore(String logstore) {
        this.logstore = logstore;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public void resetSecurityToken(String accessKeyId, String accessKeySecret, String securityToken) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
    }

    public void setPersistent(int persistent) {
        this.persistent = persistent == 1;
    }

    public void setPersistentFilePath(String path) {
        this.persistentFilePath = path;
    }

    // The real sender's packet, buffer, thread, timeout and file-rotation settings: nothing to tune here.
    public void setPacketLogBytes(int v) {}
    public void setPacketLogCount(int v) {}
    public void setPacketTimeout(int v) {}
    public void setMaxBufferLimit(int v) {}
    public void setSendThreadCount(int v) {}
    public void setConnectTimeoutSec(int v) {}
    public void setSendTimeoutSec(int v) {}
    public void setDestroyFlusherWaitSec(int v) {}
    public void setDestroySenderWaitSec(int v) {}
    public void setCompressType(int v) {}
    public void setNtpTimeOffset(int v) {}
    public void setMaxLogDelayTime(int v) {}
    public void setDropDelayLog(int v) {}
    public void setDropUnauthorizedLog(int v) {}
    public void setCallbackFromSenderThread(boolean v) {}
    public void setPersistentForceFlush(int v) {}
    public void setPersistentMaxFileCount(int v) {}
    public void setPersistentMaxFileSize(int v) {}
    public void setPersistentMaxLogCount(int v) {}
}
