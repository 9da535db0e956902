/* Stand-in for the crash-report SDK (not served by any registry): where reports are sent. */
package com.netease.androidcrashhandler;

public class NTCrashHunterKit {
    private static final NTCrashHunterKit sKit = new NTCrashHunterKit();
    private String mUrl = "";

    public static NTCrashHunterKit sharedKit() {
        return sKit;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }
}
