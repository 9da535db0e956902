package com.netease.mpay.oversea.thirdapi;

/**
 * Third-party sign-in state.
 */
public class r {
    /**
     * Receives the TikTok authorization outcome and keeps it for the login that asked for it: an
     * auth code on success, else the error code.
     */
    public static class c {
        private static final c sInstance = new c();
        private String authCode;
        private int errorCode;

        public static c a() {
            return sInstance;
        }

        public synchronized void a(int code) {
            this.authCode = null;
            this.errorCode = code;
        }

        public synchronized void a(String authCode) {
            this.authCode = authCode;
            this.errorCode = 0;
        }

        public synchronized String getAuthCode() {
            return authCode;
        }

        public synchronized int getErrorCode() {
            return errorCode;
        }
    }
}
