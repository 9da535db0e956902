package com.linecorp.trident.android.graph.binding;

import com.linecorp.trident.android.binding.CallBackListener2;
import com.linecorp.trident.android.binding.CallBackListener3;
import com.linecorp.trident.android.binding.Error;
import com.linecorp.trident.android.binding.IService;

import java.util.Vector;

/**
 * Singleton over the native graph service handle; ServiceManager finds it by class name and calls
 * the static getInstance. Each method passes the handle straight to native code.
 */
public class GraphService implements IService {
    private static final String TAG = GraphService.class.getSimpleName();

    private static long mNativeHandler;
    private static GraphService mInstance;
    //ensure multi-thread safe
    private static final Object sInstanceLock = new Object();

    private GraphService() {
        mNativeHandler = nativeGetGraphService();
    }

    /**
     * Same rule as AuthManager: a 0 handle gives null, and the next call asks native code again.
     */
    public static GraphService getInstance() {
        synchronized (sInstanceLock) {
            if (null == mInstance) {
                mInstance = new GraphService();
            }

            if (0 == mNativeHandler) {
                mInstance = null;
                return null;
            }

            return mInstance;
        }
    }

    public void getProfile(CallBackListener3<Boolean, UserProfile, Error> listener) {
        nativeGetProfile(mNativeHandler, listener);
    }

    public void getGameFriends(int offset, int limit, CallBackListener3<Boolean, FriendsResponse, Error> listener) {
        nativeGetGameFriends(mNativeHandler, offset, limit, listener);
    }

    public void getNonGameFriends(int offset, int limit, CallBackListener3<Boolean, FriendsResponse, Error> listener) {
        nativeGetNonGameFriends(mNativeHandler, offset, limit, listener);
    }

    /**
     * Sends the message JSON to each receiver's user key.
     */
    public void sendMessage(Vector<String> receivers, String message, CallBackListener2<Boolean, Error> listener) {
        nativeSendMessage(mNativeHandler, receivers, message, listener);
    }

    static native long nativeGetGraphService();
    native void nativeGetProfile(long handle, CallBackListener3 callback);
    native void nativeGetGameFriends(long handle, int offset, int limit, CallBackListener3 callback);
    native void nativeGetNonGameFriends(long handle, int offset, int limit, CallBackListener3 callback);
    native void nativeSendMessage(long handle, Vector<String> receivers, String message, CallBackListener2 callback);
}
