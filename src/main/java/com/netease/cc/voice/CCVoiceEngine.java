/*
 * Java entry point for a native voice engine: a static initializer loads four native libraries,
 * and each public static wrapper forwards to a matching native method. Most wrappers catch
 * UnsatisfiedLinkError and report failure as a return value instead: -2 from StartCCMini and
 * CloseCCMini, -1 from SetAudioFormat, and a newly constructed JNIRetObject from ControlMini and
 * GetJsonData.
 */
package com.netease.cc.voice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.netease.cc.org.webrtc.voiceengine.WebRtcAudioRouting;
import com.netease.cc.org.webrtc.voiceengine.music.CCMiniMusicPlayer;

import java.io.File;

/*
* CCVoiceEngine封装的API是CCVoice引擎的入口。
* 使用流程：Load()、StartCCMini()、CloseCCMini()、GetJsonData()。
 */
public class CCVoiceEngine {
  public static final int PERMISSION_READ_PHONE_STATE = 1;

  /*
  * 加载库。
   */

  static {
    // Each library loads in its own try, so a library that fails to load is only logged and the
    // rest are still attempted. Calls into a missing library then fail at call time inside the
    // wrappers below.
    try {
      System.loadLibrary("AudioCommon");
    } catch (UnsatisfiedLinkError e) {
      System.err.println("native code library failed to load AudioCommon\n" + e);
    }

    try {
      System.loadLibrary("AudioCore");
    } catch (UnsatisfiedLinkError e) {
      System.err.println("native code library failed to load AudioCore\n" + e);
    }

    try {
      System.loadLibrary("AudioCCReName");
    } catch (UnsatisfiedLinkError e) {
      System.err.println("native code library failed to load AudioCC\n" + e);
    }

    try {
      System.loadLibrary("AudioEngine");
    } catch (UnsatisfiedLinkError e) {
      System.err.println("native code library failed to load AudioEngine\n" + e);
    }
  }

  public static void Load() {
    // Passes a null Context on to the native loader.
    Load(null);
  }

  /*
  * 初始化CCVoice模块。
   */
  public static void Load(Context context) {
    // Unlike the other wrappers, this one has no catch, so an UnsatisfiedLinkError reaches the
    // caller.
    LoadJNI(context);
  }

  /*
  * 开启CCMini
   */
  public static int StartCCMini(Context context, boolean bType) {
    try {
      // Stays empty when external storage gives no directory or the lookup throws; the inner catch
      // keeps that from aborting the start.
      String cachePath = "";
      try {
        File dir = context.getExternalFilesDir("ccmini");
        if (dir != null) {
          cachePath = dir.getAbsolutePath();
        }
      } catch (Throwable t) {
      }
      // A missing Bluetooth permission throws here, and the outer catch turns that into -2 before
      // the native start runs.
      CheckPermissions(context);
      return StartCCMiniJNI(context, bType, cachePath);
    } catch (UnsatisfiedLinkError | Exception e) {
      System.err.println("StartCCMini\n" + e);
    }
    return -2;
  }

  /*
  * 关闭CCMini
   */
  public static int CloseCCMini() {
    try {
      return CloseCCMiniJNI();
    } catch (UnsatisfiedLinkError e) {
      System.err.println("CloseCCMini\n" + e);
    }
    return -2;
  }

  /*
  * 控制声音相关进行。
   */
  public static JNIRetObject ControlMini(String subCmd, int param) {
    try {
      return ControlMiniJNI(subCmd, param);
    } catch (UnsatisfiedLinkError e) {
      System.err.println("ControlMini\n" + e);
    }
    return new JNIRetObject();
  }

  /*
  * 获取声音相关json信息。
   */
  public static JNIRetObject GetJsonData() {
    try {
      JNIRetObject ret = GetJsonDataJNI();
      // A null native result is replaced by a new JNIRetObject, so callers never receive null.
      return ret == null ? new JNIRetObject() : ret;
    } catch (UnsatisfiedLinkError e) {
      System.err.println("GetJsonData\n" + e);
    }
    return new JNIRetObject();
  }

  public static int SetAudioFormat(int format) {
    try {
      return SetAudioFormatJNI(format);
    } catch (UnsatisfiedLinkError e) {
      System.err.println("SetAudioFormat\n" + e);
    }
    return -1;
  }

  /*
* 加载库
 */
  public static native int LoadJNI(Context context);

  /*
  * 开启CCMini
   */
  public static native int StartCCMiniJNI(Context context, boolean bType, String cachePath);

  /*
  * 关闭CCMini
   */
  public static native int CloseCCMiniJNI();

  /*
  * 控制声音相关进行。
   */
  public static native JNIRetObject ControlMiniJNI(String subCmd, int param);

  /*
  * 获取声音相关json信息。
   */
  public static native JNIRetObject GetJsonDataJNI();

  /*
* SetAudioFormatJNI
 */
  public static native int SetAudioFormatJNI(int format);

  private static void CheckPermissions(Context context) throws Exception {
    // Runtime checks apply only from API 23, where BLUETOOTH and BLUETOOTH_ADMIN must both be
    // granted; earlier versions pass without checking.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (context.checkSelfPermission(android.Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED ||
          context.checkSelfPermission(android.Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
        String error = "bluetooth permission error";
        System.err.println(error);
        throw new Exception(error);
      }
    }
  }

  public static void EnablePermissions(int permission, boolean enable) {
    // Only PERMISSION_READ_PHONE_STATE (1) is handled, and it sets the same static flag on both
    // audio classes; any other value is ignored.
    switch (permission) {
      case PERMISSION_READ_PHONE_STATE:
        WebRtcAudioRouting.phoneStatePermission = enable;
        CCMiniMusicPlayer.phoneStatePermission = enable;
        break;
      default:
    }
  }
}
