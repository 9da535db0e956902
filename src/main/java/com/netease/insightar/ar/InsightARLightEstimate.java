package com.netease.insightar.ar;

/**
 * The scene's estimated light.
 */
public class InsightARLightEstimate {
    public float pixelIntensity;
}
