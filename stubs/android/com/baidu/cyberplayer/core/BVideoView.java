// Stand-in for the Baidu cyberplayer SDK's video view (not served by any registry): renders
// nothing; it keeps the path, reports prepared after start() on the main looper, and counts the
// wall-clock time played as the position. The natural end of a video is left to the device.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

public class BVideoView extends View {

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    private static String accessKey;
    private static String secretKey;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private String videoPath;
    private int decodeMode;
    private boolean showCacheInfo;
    private boolean playing;
    // Time played before the current run, and the uptime when the current run began.
    private long playedMs;
    private long runStartMs;

    private final Runnable reportPrepared = new Runnable() {
        @Override
        public void run() {
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        }
    };

    public BVideoView(Context context) {
        super(context);
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the keys as given; none is checked. */
    public static void setAKSK(String ak, String sk) {
        accessKey = ak;
        secretKey = sk;
    }

    public void showCacheInfo(boolean show) {
        showCacheInfo = show;
    }

    /**
     * Only stored, and nothing in this stub reads the mode, whereas the SDK's view uses it to
     * choose how video is decoded.
     */
    public void setDecodeMode(int mode) {
        decodeMode = mode;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /** Only stored: the stand-in raises no errors. */
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    /** Plays the kept path from its start; prepared is reported on the main looper. */
    public void start() {
        mainHandler.removeCallbacks(reportPrepared);
        playedMs = 0;
        runStartMs = SystemClock.uptimeMillis();
        playing = true;
        mainHandler.post(reportPrepared);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void pause() {
        if (playing) {
            playedMs += SystemClock.uptimeMillis() - runStartMs;
            playing = false;
        }
    }

    public void resume() {
        if (!playing) {
            runStartMs = SystemClock.uptimeMillis();
            playing = true;
        }
    }

    /** Stops; a playback that was running reports its completion. */
    public void stopPlayback() {
        mainHandler.removeCallbacks(reportPrepared);
        boolean wasPlaying = playing;
        pause();
        if (wasPlaying && completionListener != null) {
            completionListener.onCompletion();
        }
    }

    /** Time played, in seconds. */
    public int getCurrentPosition() {
        return getCurrentPositionInMsec() / 1000;
    }

    /** Time played, in milliseconds. */
    public int getCurrentPositionInMsec() {
        long ms = playedMs;
        if (playing) {
            ms += SystemClock.uptimeMillis() - runStartMs;
        }
        return (int) ms;
    }
}
