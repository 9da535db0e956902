/* Stand-in for the UniSDK host library (not served by any registry): the game's props and channels. */
package com.netease.ntunisdk.base;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the props the game and the channel share. The channels are the props CHANNEL (the main
 * login channel) and APP_CHANNEL (the channel the app was packaged for).
 */
public class SdkMgr {
    private static final SdkMgr sInst = new SdkMgr();
    private final ConcurrentHashMap<String, String> mProps = new ConcurrentHashMap<>();

    public static SdkMgr getInst() {
        return sInst;
    }

    public String getPropStr(String key) {
        return mProps.get(key);
    }

    public void setPropStr(String key, String value) {
        if (value == null) {
            mProps.remove(key);
        } else {
            mProps.put(key, value);
        }
    }

    public int getPropInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(mProps.get(key));
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public void setPropInt(String key, int value) {
        mProps.put(key, String.valueOf(value));
    }

    public String getChannel() {
        return mProps.getOrDefault("CHANNEL", "");
    }

    public String getAppChannel() {
        return mProps.getOrDefault("APP_CHANNEL", "");
    }
}
