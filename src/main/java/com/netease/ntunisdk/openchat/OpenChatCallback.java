package com.netease.ntunisdk.openchat;

public interface OpenChatCallback {
    void onSuccess(String body);

    /**
     * code is the HTTP status with the response body as msg, or 3 (bad input or I/O failure) and 4
     * (missing permission) with a message.
     */
    void onFailed(int code, String msg);
}
