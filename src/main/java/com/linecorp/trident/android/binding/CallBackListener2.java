package com.linecorp.trident.android.binding;

/**
 * Callback handed to native code; the native side answers through onCallback.
 */
public interface CallBackListener2<A, B> {
    void onCallback(A a, B b);
}
