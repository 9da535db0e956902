/*
 * Stand-in for the ijkplayer library of the live-video SDK (not served by any registry): a plain
 * player with no decoder. It keeps the play state and fires the listeners a real player would.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.os.SystemClock;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * A local file plays as a clip of CLIP_DURATION_MS; a live stream (http, https, rtmp) has no
 * duration and offers the VBR_LIST qualities. Either starts at VIDEO_WIDTH x VIDEO_HEIGHT.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    /**
     * In this stub every local file reports this fixed length, whereas a real player takes the
     * duration from the media it opened.
     */
    public static final long CLIP_DURATION_MS = 60000;
    /**
     * The reported frame size is this fixed 1280 x 720 once started, not the size of the decoded
     * stream as a real player gives it.
     */
    public static final int VIDEO_WIDTH = 1280;
    public static final int VIDEO_HEIGHT = 720;
    public static final List<String> VBR_LIST = Arrays.asList("high", "standard", "low");
    private static int sTextureCount = 0;

    private onGetVbrListListener mVbrListener;
    private OnRequestUpdateTexture mTextureListener;
    private OnCompletionListener mCompletionListener;
    private onReportStatics mReportListener;
    private OnSeekCompleteListener mSeekListener;
    private onNotifyIsFreeStreamListener mFreeStreamListener;

    private boolean mStarted = false;
    private boolean mPlaying = false;
    private boolean mLive = false;
    private boolean mDisplayed = true;
    private int mMuted = 0;
    private float mVolume = 1.0f;
    private int mLoops = 1;
    private int mLoopsLeft = 1;
    private long mPosition = 0;
    private long mResumedAt = 0;
    private String mVbr = "";
    private int mTexture = 0;
    private int mFrames = 0;

    public static String getPreferH264Decoder() {
        return "";
    }

    public void setDevMode(boolean devMode) {
    }

    public void setMediaCodecEnabled(boolean enabled) {
    }

    public void setOnGetVbrListListener(onGetVbrListListener listener) {
        mVbrListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        // A failed start is reported by StartPlay's result only; this player has no later errors.
    }

    public void setOnReUpdateTextureListener(OnRequestUpdateTexture listener) {
        mTextureListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnReportStatics(Context context, onReportStatics listener) {
        mReportListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mSeekListener = listener;
    }

    public void setNotifyIsFreeStreamListener(onNotifyIsFreeStreamListener listener) {
        mFreeStreamListener = listener;
    }

    public void setLoopLocalFileNumber(int count) {
        mLoops = count;
        mLoopsLeft = count;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * Plays a local file; -1 when it does not exist.
     */
    public int StartPlay(String url) {
        String path = url.startsWith("file://") ? url.substring(7) : url;
        if (!new File(path).isFile()) {
            return -1;
        }
        mLive = false;
        mLoopsLeft = mLoops;
        begin();
        return 0;
    }

    /**
     * Plays a live stream in the given quality (the first of VBR_LIST when empty or unknown).
     */
    public int StartPlay(String url, String src, String urs, int gameUid, String devId, String vbr,
                         String extraInfo, boolean freeFlow) {
        if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("rtmp://")) {
            return -1;
        }
        mLive = true;
        mVbr = VBR_LIST.contains(vbr) ? vbr : VBR_LIST.get(0);
        begin();
        if (mVbrListener != null) {
            mVbrListener.setVbrList(VBR_LIST, mVbr);
        }
        if (mReportListener != null) {
            mReportListener.reportHttpStatics(url + "?src=" + src + "&uid=" + gameUid + "&vbr=" + mVbr);
        }
        if (mFreeStreamListener != null) {
            mFreeStreamListener.notifyIsFreeStream(freeFlow ? 1 : 0);
        }
        return 0;
    }

    private void begin() {
        mStarted = true;
        mPlaying = true;
        mPosition = 0;
        mResumedAt = SystemClock.uptimeMillis();
        mTexture = ++sTextureCount;
        if (mTextureListener != null) {
            mTextureListener.onRequestUpdateTexture();
        }
    }

    public String getCurrentPlayVbr() {
        return mVbr;
    }

    public int getTextureName() {
        return mTexture;
    }

    public void updateTextureContent() {
        mFrames++;
    }

    public int getVideoWidth() {
        return mStarted ? VIDEO_WIDTH : 0;
    }

    public int getVideoHeight() {
        return mStarted ? VIDEO_HEIGHT : 0;
    }

    public long getDuration() {
        return mStarted && !mLive ? CLIP_DURATION_MS : 0;
    }

    public long getCurrentPosition() {
        // Position is uptime elapsed since the last start or seek, capped at CLIP_DURATION_MS for
        // files, not a decoded position as in a real player.
        long position = mPosition + (mPlaying ? SystemClock.uptimeMillis() - mResumedAt : 0);
        return mLive ? position : Math.min(position, CLIP_DURATION_MS);
    }

    public void pause() {
        checkStarted();
        mPosition = getCurrentPosition();
        mPlaying = false;
    }

    public void start() {
        checkStarted();
        if (!mPlaying) {
            mResumedAt = SystemClock.uptimeMillis();
            mPlaying = true;
        }
    }

    /**
     * Seeking to the end of a clip plays it again while loops are left, else completes it.
     */
    public void seekTo(long position) {
        checkStarted();
        mPosition = mLive ? position : Math.max(0, Math.min(position, CLIP_DURATION_MS));
        mResumedAt = SystemClock.uptimeMillis();
        if (mSeekListener != null) {
            mSeekListener.onSeekComplete(this);
        }
        // In this stub time passing never ends a clip; only a seek to the end loops or fires
        // onCompletion, unlike a real player, which completes when playback reaches the end.
        if (!mLive && mPosition >= CLIP_DURATION_MS) {
            if (--mLoopsLeft > 0) {
                mPosition = 0;
            } else {
                mPlaying = false;
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion(this);
                }
            }
        }
    }

    private void checkStarted() {
        if (!mStarted) {
            throw new IllegalStateException("not started");
        }
    }

    public void setVolume(float left, float right) {
        // Only the louder of the two channel volumes is kept, so any left/right balance is lost.
        mVolume = Math.max(left, right);
    }

    public float getVolume() {
        return mMuted != 0 ? 0 : mVolume;
    }

    public void setMuted(int muted) {
        mMuted = muted;
    }

    public void pauseVideoDisplay() {
        mDisplayed = false;
    }

    public void resumeVideoDisplay() {
        mDisplayed = true;
    }

    public boolean isVideoDisplayed() {
        return mDisplayed;
    }

    public int getFrameCount() {
        return mFrames;
    }

    public void stop() {
        mPlaying = false;
    }

    public void release() {
        mPlaying = false;
        mStarted = false;
    }
}
