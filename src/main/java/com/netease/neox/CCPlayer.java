/*
 * Connects a native engine to an ijk media player for live and on-demand video. The native side
 * registers a handle with setHandle, drives playback through the public methods, and receives
 * events through the static native methods, each keyed by that handle. initPlayer creates the
 * player lazily and registers this object for every player event. stop, destroy, onDestroy and
 * setVbr release the player, so the next play call builds a fresh one. Every read or write of
 * m_handle is done under synchronized(this), and a zero handle means no native notification is
 * sent. Live play needs m_src, so login must be called before playLive.
 */
package com.netease.neox;

import android.app.Activity;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class CCPlayer implements IMediaPlayer.onGetVbrListListener,
        IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnRequestUpdateTexture,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.onReportStatics,
        IMediaPlayer.OnSeekCompleteListener,
        IMediaPlayer.onNotifyIsFreeStreamListener{

    /**
     * Activity used to get the telephony service and passed to the player's statistics reporter.
     */
    private Activity m_context = null;
    private IjkMediaPlayer m_player = null;
    private String m_src = null;
    private String m_urs = null;
    private int m_game_uid = 0;
    private String m_device_id = null;
    private String m_extra_info = "";
    private int m_width = 0;
    private int m_height = 0;
    /**
     * Bitrate name passed to StartPlay for live streams; it stays empty until setVbr or setVbrList
     * fills it.
     */
    private String m_curVbr = "";
    /**
     * Stays null until the player reports its bitrate list, and setVbr treats that null case
     * differently.
     */
    private List<String> m_vbrList = null;
    private String m_url = null;
    /**
     * Set by onRequestUpdateTexture and cleared by updateExternal, so each new frame is uploaded
     * once.
     */
    private boolean m_update_texture = false;
    /**
     * Zero means no native receiver; each callback checks this value under the lock before calling
     * native code.
     */
    private long m_handle = 0;
    /**
     * Once true, onRequestUpdateTexture stops sending nativeOnVideoReady; onCompletion also sets
     * it to true.
     */
    private boolean m_is_video_ready = false;
    private boolean m_is_free_flow = false;
    /**
     * Kept here so a count set before the player exists is applied when initPlayer creates it.
     */
    private int m_loop_count = 1;

    public CCPlayer(Activity context) {
        m_context = context;
    }

    /**
     * Clears the handle before releasing, so callbacks fired during release see zero and skip
     * native calls.
     */
    void destroy() {
        setHandle(0);
        if (m_player != null) {
            m_player.release();
            m_player = null;
        }
    }

    public int getTextureName() {
        if (m_player != null) {
            return m_player.getTextureName();
        }
        return 0;
    }

    /**
     * Does nothing if a player already exists. Hardware decoding is turned on only when a
     * preferred H.264 decoder name is reported and it is not empty.
     */
    private void initPlayer() {
        if (m_player == null) {
            m_player = new IjkMediaPlayer();
            m_player.setDevMode(false);
            String h264decoder = IjkMediaPlayer.getPreferH264Decoder();
            m_player.setMediaCodecEnabled(h264decoder != null && !h264decoder.isEmpty());
            m_player.setOnGetVbrListListener(this);
            m_player.setOnErrorListener(this);
            m_player.setOnReUpdateTextureListener(this);
            m_player.setOnCompletionListener(this);
            m_player.setOnReportStatics(m_context,this);
            m_player.setOnSeekCompleteListener(this);
            m_player.setNotifyIsFreeStreamListener(this);
            m_player.setLoopLocalFileNumber(m_loop_count);
        }
    }


    public void playLive(String url) {
        m_url = url;
        initPlayer();
        // The URL is still stored for setVbr restarts, but a player that is already running is not
        // restarted.
        if (m_player.isPlaying()) {
            return;
        }

        // Without a source, live play cannot start, so the failure goes to native through
        // nativeOnError.
        if (m_src == null || m_src.isEmpty()) {
            synchronized (this) {
                if (m_handle != 0)
                    nativeOnError(m_handle);
            }
            return;
        }

        String urs = m_urs;
        if (urs == null || urs.isEmpty()) {
            urs = "viewer@mail.example";
        }

        String devId = m_device_id;
        if (devId == null || devId.isEmpty()) {
            // Falls back to the system device id; any exception, such as a SecurityException when
            // the permission is missing, is caught and handled like a null result.
            try {
                TelephonyManager telephonyManager = (TelephonyManager) m_context.getSystemService(Activity.TELEPHONY_SERVICE);
                devId = telephonyManager.getDeviceId();
            } catch (Exception ex) {
                devId = null;
                Log.e("NeoXCCPlayer", "getDeviceId failed");
            }
            if (devId == null) {
                devId = "whatever";
            }
        }
        // A non-zero return from StartPlay is treated as failure and sent to native.
        if (0 != m_player.StartPlay(url, m_src, urs, m_game_uid, devId, m_curVbr, m_extra_info, m_is_free_flow)) {
            synchronized (this) {
                if (m_handle != 0)
                    nativeOnError(m_handle);
            }
        }
    }

    @SuppressWarnings("SameParameterValue")
    public void enableFreeFlow(boolean free){
        m_is_free_flow = free;
    }

    @SuppressWarnings("unused")
    public boolean isFreeFlowEnabled(){
        return m_is_free_flow;
    }

    /**
     * On-demand play passes only the URL, so login and user info are not needed.
     */
    public void playVOD(String url) {
        m_url = url;
        initPlayer();
        if (m_player.isPlaying()) {
            return;
        }
        if (0 != m_player.StartPlay(url)) {
            synchronized (this) {
                if (m_handle != 0)
                    nativeOnError(m_handle);
            }
        }
    }

    // 在播放前设置用户登录信息
    public void login(String src, String urs, String passwd) {
        m_src = src;
        m_urs = urs;
    }

    // 在播放前设置用户登录信息
    public void setUserInfo(int game_uid, String device_id) {
        m_game_uid = game_uid;
        m_device_id = device_id;
    }

    /**
     * 设置额外信息
     * @param info 额外信息
     */
    @SuppressWarnings("unused")
    public void setExtraInfo(String info){
        if (info == null)
        {
            m_extra_info = "";
        }
        else {
            m_extra_info = info;
        }
    }

    /**
     * Detaches every listener before stop and release, so no callback reaches this object
     * afterwards. Unlike destroy, it keeps the native handle.
     */
    public void stop() {
        if (m_player != null) {
            m_player.setOnGetVbrListListener(null);
            m_player.setOnErrorListener(null);
            m_player.setOnReUpdateTextureListener(null);
            m_player.setOnCompletionListener(null);
            m_player.setOnReportStatics(null,null);
            m_player.setOnSeekCompleteListener(null);
            m_player.setNotifyIsFreeStreamListener(null);
            m_player.stop();
            m_player.release();
            m_player = null;
        }
    }

    public void setVolume(float volume) {
        if (m_player != null) {
            m_player.setVolume(volume,volume);
        }
    }

    /**
     * With no list yet, any non-empty name is accepted. For example, setVbr("x") sets m_curVbr to
     * "x". Once a list exists, a name is accepted only if it differs from the current one and
     * appears in the list. Accepting a name releases the player. playLive(m_url) then runs only if
     * the player was playing, which builds a new player that starts with the new bitrate.
     * Otherwise the change takes effect on the next playLive call.
     */
    public void setVbr(String vbr) {
        if (vbr == null || vbr.isEmpty()) {
            return;
        }
        boolean need_reset = false;
        boolean need_restart = false;
        if (m_vbrList == null) {
            m_curVbr = vbr;
            need_reset = true;
            if (m_player != null && m_player.isPlaying()) {
                need_restart = true;
            }
        } else {
            if (!m_curVbr.equals(vbr) && m_vbrList.contains(vbr)) {
                m_curVbr = vbr;
                need_reset = true;
                if (m_player != null && m_player.isPlaying()) {
                    need_restart = true;
                }
            }
        }
        if (need_reset && m_player != null) {
            m_player.release();
            m_player = null;
        }
        if (need_restart) {
            playLive(m_url);
        }
    }

    public int getWidth() {
        return m_width;
    }

    public int getHeight() {
        return m_height;
    }

    /**
     * Uploads only when a frame has been flagged. The lock keeps the flag and the player reference
     * consistent with onRequestUpdateTexture.
     */
    public void updateExternal() {
        synchronized (this) {
            if (m_update_texture && m_player != null) {
                m_update_texture = false;
                m_player.updateTextureContent();
            }
        }
    }

    public void setHandle(long handle) {
        synchronized (this) {
            m_handle = handle;
        }
    }

    public long getDuration() {
        if (m_player != null) {
            return m_player.getDuration();
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (m_player != null) {
            return m_player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * An IllegalStateException from the player is sent to native as an error instead of being
     * thrown to the caller.
     */
    public void pause() {
        if (m_player != null) {
            try {
                m_player.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                synchronized (this) {
                    if (m_handle != 0)
                        nativeOnError(m_handle);
                }
            }
        }
    }

    /**
     * Resumes through start(), with the same error routing as pause.
     */
    public void resume() {
        if (m_player != null) {
            try {
                m_player.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                synchronized (this) {
                    if (m_handle != 0)
                        nativeOnError(m_handle);
                }
            }
        }
    }


    /**
     * The seek result arrives later through onSeekComplete.
     */
    public void seekTo(long position) {
        if (m_player != null) {
            try {
                m_player.seekTo(position);
            } catch (IllegalStateException e) {
                e.printStackTrace();
                synchronized (this) {
                    if (m_handle != 0)
                        nativeOnError(m_handle);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void setLoopCount(int count){
        m_loop_count = count;
        if (m_player != null){
            m_player.setLoopLocalFileNumber(count);
        }
    }

    @SuppressWarnings("unused")
    public int getLoopCount(){
        return m_loop_count;
    }

    /**
     * Restores video display and unmutes; onPause does the reverse.
     */
    public void onResume() {
        if (m_player != null) {
            m_player.resumeVideoDisplay();
            m_player.setMuted(0);
        }
    }

    public void onPause() {
        if (m_player != null) {
            m_player.pauseVideoDisplay();
            m_player.setMuted(1);
        }
    }

    public void onDestroy() {
        setHandle(0);
        if (m_player != null) {
            m_player.release();
            m_player = null;
        }
    }

    /**
     * Stores the list, then reads the current bitrate from the player rather than from the curVbr
     * argument. The list is copied into an array for the native call.
     */
    @Override
    public void setVbrList(List<String> vbrList, String curVbr) {
        m_vbrList = vbrList;
        if (m_player != null) {
            m_curVbr = m_player.getCurrentPlayVbr();
            synchronized (this) {
                if (m_handle != 0) {
                    String[] vbrArray = new String[m_vbrList.size()];
                    nativeOnGetVbrList(m_handle, m_curVbr, m_vbrList.toArray(vbrArray));
                }
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        Log.e("NeoXCCPlayer", "Error: " + what + "," + extra);
        synchronized (this) {
            if (m_handle != 0) {
                nativeOnError(m_handle);
            }
        }
        return true;
    }

    @Override
    public void onRequestUpdateTexture() {
        synchronized (this) {
            if (m_player != null) {
                m_width = m_player.getVideoWidth();
                m_height = m_player.getVideoHeight();
            }
            m_update_texture = true;
            if (!m_is_video_ready && m_player != null && m_handle != 0) {
                m_is_video_ready = true;
                nativeOnVideoReady(m_handle);
            }
        }

    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        synchronized (this) {
            if (m_player != null && m_handle != 0) {
                m_is_video_ready = true;
                nativeOnVideoComplete(m_handle);
            }
        }
    }

    @Override
    public void reportHttpStatics(String link){
        synchronized (this) {
            if (m_handle != 0) {
                nativeOnReportStat(m_handle, link);
            }
        }
    }


    @Override
    public void onSeekComplete(IMediaPlayer mp){
        synchronized (this) {
            if (m_player != null && m_handle != 0) {
                nativeOnSeekComplete(m_handle);
            }
        }
    }


    @Override
    public void notifyIsFreeStream(int is_free) {
        synchronized (this) {
            if (m_player != null && m_handle != 0) {
                boolean old = m_is_free_flow;
                m_is_free_flow = is_free != 0;
                if (old) {
                    nativeOnFreeFlow(m_handle, m_is_free_flow);
                }
            }
        }
    }


    /**
     * Native receivers for player events; each takes the handle registered through setHandle.
     */
    public native static void nativeOnGetVbrList(long handle, String curVbr, String[] vbrList);

    public native static void nativeOnError(long handle);

    public native static void nativeOnVideoReady(long handle);

    public native static void nativeOnVideoComplete(long handle);

    public native static void nativeOnReportStat(long handle,String link);

    public native static void nativeOnSeekComplete(long handle);

    public native static void nativeOnFreeFlow(long handle, boolean is_free);
}
