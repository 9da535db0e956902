package com.netease.cc.org.webrtc.voiceengine;

/**
 * Audio routing of the voice engine; it may follow phone calls only with the phone-state permission.
 */
public class WebRtcAudioRouting {
  public static volatile boolean phoneStatePermission = false;
}
