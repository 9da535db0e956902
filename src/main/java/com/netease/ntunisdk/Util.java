package com.netease.ntunisdk;

import com.linecorp.trident.android.binding.Phase;

public class Util {
    /**
     * Maps the manifest's phase text to the Phase whose toString it equals, e.g. "SandboxPhase".
     * Null or any other text gives ReleasePhase.
     */
    public static Phase convertToPhase(String phaseText) {
        for (Phase phase : Phase.values()) {
            if (phase.toString().equals(phaseText)) {
                return phase;
            }
        }
        return Phase.ReleasePhase;
    }
}
