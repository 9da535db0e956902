package com.netease.insightar.ar;

/**
 * A camera frame: its size, pixel format and bytes.
 */
public class Image {
    public int width;
    public int height;
    public int format;
    public byte[] data;
}
