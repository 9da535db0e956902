package com.linecorp.trident.android.binding;

/**
 * Callback handed to native code; the native side answers through onCallback.
 */
public interface CallBackListener3<A, B, C> {
    void onCallback(A a, B b, C c);
}
