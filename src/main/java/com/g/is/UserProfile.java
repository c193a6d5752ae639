/*
 * Holds the host's user identity, which the SDK reads ids from and sends its error reports
 * through; getExtra may return null, so its fields need a null check first.
 */
package com.g.is;

/**
 * The host's user, handed in through ReportConfig.setUserInfo: its ids go with every event, and
 * SDK errors are sent through the host's own channel.
 */
public interface UserProfile {
    String getOaid();

    String getSmId();

    /** Null when the host has no signed-in user. */
    Extra getExtra();

    void sendErrorLog(int code, int logBytes, String errorMessage, String debugInfo);

    interface Extra {
        String getUserId();

        String getGender();

        String getCreateTime();

        String getYid();

        boolean getIsTravel();

        String getAge();
    }
}
