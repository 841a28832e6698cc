// Stand-in for ExoPlayer v1's player interface (not served by any registry): only the member
// ChengWaExoPlayerVideoView reads.
package com.google.android.exoplayer;

public interface ExoPlayer {

    /** Playback position in milliseconds. */
    long getCurrentPosition();
}
