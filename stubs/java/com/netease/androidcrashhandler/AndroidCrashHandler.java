/* Stand-in for the crash-report SDK (not served by any registry): catches uncaught exceptions
 * and reports them through MyNetworkUtils. */
package com.netease.androidcrashhandler;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.UUID;

public class AndroidCrashHandler {
    private static final AndroidCrashHandler sInstance = new AndroidCrashHandler();
    private final MyNetworkUtils mNetworkUtils = new MyNetworkUtils();
    private MyCrashCallBack mCallBack;
    private String mCrashIdentity = "";

    public static AndroidCrashHandler getInstance() {
        return sInstance;
    }

    public MyNetworkUtils getNetworkUtils() {
        return mNetworkUtils;
    }

    public void setCallBack(MyCrashCallBack callBack) {
        mCallBack = callBack;
    }

    public String getCrashIdentity() {
        return mCrashIdentity;
    }

    public void setResVersion(String resVersion) {
        mNetworkUtils.getDefaultPostEntity().setParam("res_version", resVersion);
    }

    /**
     * Installs the handler before the current default one. A crash gets a new identity, the
     * callback may attach files to the default entity, and the report carries the stack trace.
     */
    public void startCrashHandle(Context context) {
        File dir = new File(context.getFilesDir(), "crashhunter");
        dir.mkdirs();
        mNetworkUtils.setOutbox(dir);
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            mCrashIdentity = UUID.randomUUID().toString();
            if (mCallBack != null) {
                mCallBack.crashCallBack();
            }
            MyPostEntity entity = new MyPostEntity(mNetworkUtils.getDefaultPostEntity());
            entity.setParam("identify", mCrashIdentity);
            entity.setParam("error_type", "CRASH");
            File trace = new File(dir, mCrashIdentity + ".trace");
            try (PrintWriter writer = new PrintWriter(new FileWriter(trace))) {
                throwable.printStackTrace(writer);
                entity.setFile(trace, mCrashIdentity + ".trace", "text/plain");
            } catch (IOException e) {
                Log.e("AndroidCrashHandler", "trace not written: " + e);
            }
            mNetworkUtils.post(entity);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
