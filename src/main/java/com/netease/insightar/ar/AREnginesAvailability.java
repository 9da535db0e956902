package com.netease.insightar.ar;

/**
 * Availability of an AR engine on this device; getValue() is what the checks return, 0 meaning
 * available.
 */
public enum AREnginesAvailability {
    Available(0),
    Unknown_Error(1),
    Device_OS_NotSupport(2),
    Device_Arch_NotSupport(3),
    Device_Camere_Disable(4),
    AREngine_NotInstalled(5),
    AREngine_Too_Old(6),
    Check_Timeout(7),
    JVM_Error(8);

    private final int value;

    AREnginesAvailability(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
