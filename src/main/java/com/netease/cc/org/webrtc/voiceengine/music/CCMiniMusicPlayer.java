package com.netease.cc.org.webrtc.voiceengine.music;

/**
 * Background music of the voice engine; it may pause for phone calls only with the phone-state
 * permission.
 */
public class CCMiniMusicPlayer {
  public static volatile boolean phoneStatePermission = false;
}
