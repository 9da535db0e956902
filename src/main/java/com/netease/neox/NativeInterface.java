package com.netease.neox;

/**
 * Calls into the game engine that are not tied to one plug-in.
 */
public class NativeInterface {
	public static native void NativeOnThermalStatusChange(int status);
}
