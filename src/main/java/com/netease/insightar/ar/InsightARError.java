/*
 * Maps the engine's integer error codes 0 to 4 to fixed English messages through one static
 * switch; no state is kept.
 */
package com.netease.insightar.ar;

/**
 * Messages for the error codes the AR engine reports.
 */
public class InsightARError {
    public static final int ERROR_NONE = 0;
    public static final int ERROR_NOT_REGISTERED = 1;
    public static final int ERROR_INVALID_CONFIG = 2;
    public static final int ERROR_CAMERA_UNAVAILABLE = 3;
    public static final int ERROR_NOT_SUPPORTED = 4;

    public static String getErrorMessage(int error) {
        switch (error) {
            case ERROR_NONE:
                return "no error";
            case ERROR_NOT_REGISTERED:
                return "app key not registered";
            case ERROR_INVALID_CONFIG:
                return "invalid config or assets path";
            case ERROR_CAMERA_UNAVAILABLE:
                return "camera unavailable";
            case ERROR_NOT_SUPPORTED:
                return "AR not supported on this device";
            // Any other code, negative ones included, gets a generic message with the number, e.g.
            // 7 gives "unknown error 7".
            default:
                return "unknown error " + error;
        }
    }
}
