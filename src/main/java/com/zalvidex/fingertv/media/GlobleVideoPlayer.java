/*
 * Process-wide single video player that plays one source at a time and reports progress as Android
 * messages to the handler of whoever started the current playback. getInstance lazily builds the
 * player and attaches a listener that turns player states into message codes: 2 then 1 when
 * prepared, 6 when buffering, 4 when buffered, 7 when playback ends and 8 on error. play stops any
 * current video before starting the next. The status, handler, lock and restart flag are static,
 * so every caller shares them.
 */
package com.zalvidex.fingertv.media;

import android.os.Handler;
import android.util.Log;

import com.zalvidex.fingertv.media.player.Player;
import com.zalvidex.fingertv.media.player.VideoPlayer;

public class GlobleVideoPlayer extends VideoPlayer {
    private static final String TAG = GlobleVideoPlayer.class
            .getName();
    private static volatile GlobleVideoPlayer instance;
    private static PlaybackSource dataSource;
    private static Handler messageHandler;
    /**
     * Monitor that play waits on and the end and error callbacks notify, so a new source can wait
     * for the previous one to go idle.
     */
    private static Object lock = new Object();
    public static PLAYER_STATUS playerStatus = PLAYER_STATUS.PLAYER_IDLE;
    /**
     * Set when play interrupts a running video, so the end callback that follows the stop can be
     * dropped instead of reported as a completion.
     */
    private static boolean restartPending = false;
    public static long currentPlaybackPosition;

    public enum PLAYER_STATUS {
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED, PLAYER_EXP
    }

    public static GlobleVideoPlayer getInstance() {
        // Double-checked locking: the volatile field is read once into a local and rechecked under
        // the class lock only if it is null, so two threads cannot both build a player.
        GlobleVideoPlayer player = instance;
        if (player == null) {
            synchronized (GlobleVideoPlayer.class) {
                player = instance;
                if (player == null) {
                    instance = player = new GlobleVideoPlayer();
                    instance
                            .setListener(new Player.Listener() {

                                @Override
                                public void onStateChanged(int state) {
                                    switch (state) {
                                        // Code 2 is sent before 1, so a handler that treats 2 as a
                                        // repeating progress tick has it running by the time the
                                        // prepared notice arrives.
                                        case 2: // prepared
                                            playerStatus = PLAYER_STATUS.PLAYER_PREPARED;
                                            if (messageHandler != null) {
                                                messageHandler
                                                        .sendEmptyMessage(2);
                                                messageHandler
                                                        .sendEmptyMessage(1);
                                            }
                                            break;
                                        case 3: // buffering
                                            if (messageHandler != null) {
                                                messageHandler
                                                        .sendEmptyMessage(6);
                                            }
                                            break;
                                        case 4: // buffered
                                            if (messageHandler != null) {
                                                messageHandler
                                                        .sendEmptyMessage(4);
                                            }
                                            break;
                                        case 5: // playback ended
                                            Log.d(TAG, "-----onCompletion-----now playing path:");
                                            // Wakes a caller of play that is waiting for this
                                            // playback to go idle.
                                            synchronized (lock) {
                                                lock.notify();
                                                Log.d(TAG, "onCompletion::notify");
                                            }
                                            playerStatus = PLAYER_STATUS.PLAYER_IDLE;
                                            // A stop issued by play to switch sources ends the old
                                            // video; on a seekable player that end is dropped once
                                            // and the flag cleared, so the handler sees no
                                            // completion.
                                            if (instance != null && instance.isSeekable() && restartPending) {
                                                restartPending = false;
                                                break;
                                            }
                                            if (messageHandler != null) {
                                                // Removing pending message 2 first cancels any tick
                                                // loop before completion code 7 is posted.
                                                messageHandler
                                                        .removeMessages(2);
                                                messageHandler
                                                        .sendEmptyMessage(7);
                                            }
                                            break;
                                    }
                                }

                                @Override
                                public void onError(int what) {
                                    Log.d(TAG, "-----onError-----now playing path:,what:");
                                    synchronized (lock) {
                                        lock.notify();
                                    }
                                    playerStatus = PLAYER_STATUS.PLAYER_IDLE;
                                    if (messageHandler != null) {
                                        messageHandler
                                                .removeMessages(2);
                                        messageHandler
                                                .sendEmptyMessage(8);
                                    }
                                    // After error code 8 is posted, the player is stopped, which
                                    // sets the status idle again and resets the stored position to
                                    // -1.
                                    stopPlayback();
                                }
                            });
                }
            }
        }

        return player;
    }


    public static void play(PlaybackSource dataSource, Handler messageHandler) {
        // A running video is stopped with the restart flag set, so its end callback is not
        // forwarded as a completion.
        if (getInstance().isPlaying()) {
            restartPending = true;
            stopPlayback();
        } else if (playerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            // A prepared but paused video reports no end, so it is stopped here.
            stopPlayback();
        }
        GlobleVideoPlayer.dataSource = dataSource;
        // Wait until the previous playback has returned to idle.
        if (playerStatus != PLAYER_STATUS.PLAYER_IDLE) {
            synchronized (lock) {
                try {
                    lock.wait();
                    Log.d(TAG, "wait player status to cuidle");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The handler is replaced only after the new source reaches the player, so callbacks
        // raised before this point still go to the previous caller's handler.
        instance.play(GlobleVideoPlayer.dataSource);
        GlobleVideoPlayer.messageHandler = messageHandler;
    }

    public static void stopPlayback() {
        // The status goes idle at once, before the player reports anything, so play finds it idle
        // right after calling this.
        playerStatus = PLAYER_STATUS.PLAYER_IDLE;
        if (instance != null) {
            currentPlaybackPosition = -1L;
            if (messageHandler != null) {
                messageHandler.removeMessages(2);
            }
            instance.stop();
        }
    }

    /**
     * Drops the handler, stops and detaches the player, and clears the instance, so the next
     * getInstance builds a new player with a fresh listener.
     */
    public static void release() {
        playerStatus = PLAYER_STATUS.PLAYER_IDLE;
        if (messageHandler != null) {
            messageHandler = null;
        }
        if (instance != null) {
            instance.stop();
        }
        if (instance != null) {
            instance.detach();
            instance = null;
        }
    }
}
