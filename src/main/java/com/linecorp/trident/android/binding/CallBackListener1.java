package com.linecorp.trident.android.binding;

/**
 * Callback handed to native code; the native side answers through onCallback.
 */
public interface CallBackListener1<A> {
    void onCallback(A a);
}
