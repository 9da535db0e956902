/*
 * Environment phase with int values 0 to 2 for native code; toString returns the constant's own
 * name.
 */
package com.linecorp.trident.android.binding;

public enum Phase {
    SandboxPhase(Phase.SandboxPhaseValue),
    StagingPhase(Phase.StagingPhaseValue),
    ReleasePhase(Phase.ReleasePhaseValue);

    public int getValue() {
        return value;
    }

    @Override
    public String toString()
    {
        switch (this) {
        case SandboxPhase:
            return "SandboxPhase";

        case StagingPhase:
            return "StagingPhase";

        case ReleasePhase:
            return "ReleasePhase";

        default:
            break;
        }

        // Fallback for a constant not in the switch; none of the three declared constants reaches
        // it, and it names the release phase.
        return "ReleasePhase";
    }

    private Phase(int value) {
            this.value = value;
        }

    private final int value;

    private static final int SandboxPhaseValue = 0;
    private static final int StagingPhaseValue = 1;
    private static final int ReleasePhaseValue = 2;
}
