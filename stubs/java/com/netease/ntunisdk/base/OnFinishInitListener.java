/* Stand-in for the UniSDK host library (not served by any registry): the init result listener. */
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
