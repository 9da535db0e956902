package com.linecorp.trident.android.binding;

/**
 * Marker type of the optional services that ServiceManager.getService looks up by class name.
 */
public interface IService {
}
