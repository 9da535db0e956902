/*
 * Logging levels from DebugLevelTrace at 0 up to DebugLevelOff at 6, each carrying its int through
 * getValue, with toString returning the constant's own name.
 */
package com.linecorp.trident.android.binding;

public enum DebugLevel {
    /**
     * Values rise in declaration order, so comparing getValue results orders levels the same way
     * as ordinal(); for example, DebugLevelWarn is 3 and DebugLevelErr is 4.
     */
    DebugLevelTrace(DebugLevel.DebugLevelTraceValue),
    DebugLevelDebug(DebugLevel.DebugLevelDebugValue),
    DebugLevelInfo(DebugLevel.DebugLevelInfoValue),
    DebugLevelWarn(DebugLevel.DebugLevelWarnValue),
    DebugLevelErr(DebugLevel.DebugLevelErrValue),
    DebugLevelCritical(DebugLevel.DebugLevelCriticalValue),
    DebugLevelOff(DebugLevel.DebugLevelOffValue);

    public int getValue() {
        return value;
    }

    @Override
    public String toString()
    {
        switch (this) {
        case DebugLevelTrace:
            return "DebugLevelTrace";

        case DebugLevelDebug:
            return "DebugLevelDebug";

        case DebugLevelInfo:
            return "DebugLevelInfo";

        case DebugLevelWarn:
            return "DebugLevelWarn";

        case DebugLevelErr:
            return "DebugLevelErr";

        case DebugLevelCritical:
            return "DebugLevelCritical";

        case DebugLevelOff:
            return "DebugLevelOff";

        default:
            break;
        }

        // Fallback for a constant not listed in the switch; with all seven listed, it is never
        // reached.
        return "DebugLevelOff";
    }

    private DebugLevel(int value) {
            this.value = value;
        }

    private final int value;

    private static final int DebugLevelTraceValue = 0;
    private static final int DebugLevelDebugValue = 1;
    private static final int DebugLevelInfoValue = 2;
    private static final int DebugLevelWarnValue = 3;
    private static final int DebugLevelErrValue = 4;
    private static final int DebugLevelCriticalValue = 5;
    private static final int DebugLevelOffValue = 6;
}
