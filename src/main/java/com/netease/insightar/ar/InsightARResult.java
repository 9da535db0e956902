package com.netease.insightar.ar;

/**
 * One tracking update from the AR engine, filled by native code.
 */
public class InsightARResult {
    public int sceneType;
    public int state;
    public int reason;
    public double timestamp;
    public Camera camera = new Camera();
    public Param param = new Param();

    /**
     * The camera pose in the engine's (Unity-style) coordinates.
     */
    public static class Camera {
        public float[] center_u3d = new float[3];
        public float[] quaternion_u3d = new float[4];
    }

    /**
     * The background size and the camera's intrinsics.
     */
    public static class Param {
        public int width;
        public int height;
        public int orientation;
        public float[] focalLength = new float[2];
        public float[] fov = new float[2];
        public float[] projectionMatrix = new float[16];
    }
}
