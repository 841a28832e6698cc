/*
 * Plays a single closing video for a training resource on the shared player and turns the player's
 * messages into end-state changes. The constructor fills a playback source from the resource's
 * primary and backup locations with a fixed id. play hands that source to the shared player
 * together with this object's handler.
 */
package com.zalvidex.fingertv.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalvidex.fingertv.model.TrainingResource;

public class TrainingEndVideoController {

    public static enum TrainingEndState {
        LOADING, LOADED, TAIL_PLAY_END, PLAY_EXP
    }

    private PlaybackSource dataSource;
    private Context context;
    private EndStateListener listener;
    private TrainingEndState state;

    /**
     * Message 2, sent when the player is prepared, and message 4, sent when it has buffered, only
     * update the stored state. The listener hears only about the end (7) and about errors (8).
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    state = TrainingEndState.LOADING;
                    break;
                case 4:
                    state = TrainingEndState.LOADED;
                    break;
                case 7:
                    // The state check reports the end once, even if code 7 arrives more than once.
                    if (state != TrainingEndState.TAIL_PLAY_END) {
                        state = TrainingEndState.TAIL_PLAY_END;
                        if (listener != null) {
                            listener.onStateChanged(TrainingEndState.TAIL_PLAY_END);
                        }
                    }
                    break;

                case 8:
                    if (listener != null) {
                        listener.onStateChanged(TrainingEndState.PLAY_EXP);
                    }
                    break;
            }
            return true;
        }
    });

    public interface EndStateListener {
        void onStateChanged(TrainingEndState state);
    }

    public TrainingEndVideoController(Context context, TrainingResource trainingResource, EndStateListener listener) {
        this.context = context;
        this.listener = listener;
        dataSource = new PlaybackSource();
        dataSource.setId(38923221L);
        dataSource.setRemoteUrl(trainingResource.getRemoteLocation());
        dataSource.setBackupUrl(trainingResource.getRemoteBackupLocation());
        dataSource.setContext(context);
    }

    public void play() {
        GlobleVideoPlayer.play(dataSource, handler);
    }
}
