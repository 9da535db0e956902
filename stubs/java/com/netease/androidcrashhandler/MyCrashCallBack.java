/* Stand-in for the crash-report SDK (not served by any registry): called when a crash is caught. */
package com.netease.androidcrashhandler;

public interface MyCrashCallBack {
    void crashCallBack();
}
