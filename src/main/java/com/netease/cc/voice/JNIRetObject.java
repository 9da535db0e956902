package com.netease.cc.voice;

/**
 * What the voice engine answers to ControlMini and GetJsonData: a result code and its JSON text.
 * An empty object (code -1, no data) stands for no answer.
 */
public class JNIRetObject {
  public int code = -1;
  public String data = "";
}
