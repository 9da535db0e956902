package com.netease.insightar.ar;

/**
 * An anchor the AR engine tracks, filled by native code. isValid is 0 for an anchor that no longer
 * holds.
 */
public class InsightARAnchorData {
    public String identifier;
    public int type;
    public int isValid;
    public float[] rotation = new float[4];
    public float[] center = new float[3];
    public float[] scale = new float[3];
}
