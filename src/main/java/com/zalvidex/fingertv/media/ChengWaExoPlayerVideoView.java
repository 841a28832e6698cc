/*
 * Surface view subclass that reports the playback state and position from an ExoPlayer held in a
 * field, tracking the state as an int that starts idle.
 */
package com.zalvidex.fingertv.media;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer.ExoPlayer;

public class ChengWaExoPlayerVideoView extends ChengWaAbstractVideoView {

    private boolean playWhenReady;

    // 1 is the idle state
    private int playbackState = 1;

    private ExoPlayer exoPlayer;

    public ChengWaExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public int getCurrentPlayingIndex() {
        return currentPlayingIndex;
    }

    /**
     * While the state is idle (1), this returns -1 instead of asking the player for a position.
     */
    @Override
    public long getCurrentPosition() {
        return (playbackState != 1) ? exoPlayer.getCurrentPosition()
                : -1L;
    }

}
