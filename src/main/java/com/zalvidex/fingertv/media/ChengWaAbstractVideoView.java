/*
 * Base surface view for video playback that holds a playlist of training resources, a player
 * listener, and the playing index and offset. Subclasses supply the play-when-ready flag, the
 * playback state and the current position.
 */
package com.zalvidex.fingertv.media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.zalvidex.fingertv.model.TrainingResource;

import java.util.ArrayList;

public abstract class ChengWaAbstractVideoView extends SurfaceView {

    protected Context context;

    /**
     * Starts with a default listener, so the field has a value before any caller sets one.
     */
    protected ChengWaPlayerListener playerListener = new DefaultChengWaPlayerListener();

    protected ArrayList<TrainingResource> playlist = new ArrayList<TrainingResource>();

    protected int currentPlayingIndex = 0;

    protected int playlistOffset = 0;

    public ChengWaAbstractVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setChengWaPlayerListener(ChengWaPlayerListener chengWaPlayerListener) {
        this.playerListener = chengWaPlayerListener;
    }

    public int getCurrentPlayingIndex() {
        return currentPlayingIndex;
    }

    /**
     * Replacing the playlist resets the index and offset to zero, so positions from the old list
     * are not carried over to the new one.
     */
    public void setPlaylist(ArrayList<TrainingResource> playlist) {
        this.currentPlayingIndex = 0;
        this.playlistOffset = 0;
        this.playlist = playlist;
    }

    public ArrayList<TrainingResource> getPlaylist() {
        return this.playlist;
    }

    abstract public boolean getPlayWhenReady();

    abstract public int getPlaybackState();

    abstract public long getCurrentPosition();
}
