/*
 * Plays a course chapter's lessons in order through the shared player, where each lesson is a list
 * of video resources. It drives a progress bar and watch-time records from the player's messages.
 * The constructor starts at the first resource of the first lesson. playCurrentResource sends that
 * resource to the player with this object's handler, and the handler moves to the next resource or
 * lesson when a completion arrives. While a video plays, a self-reposting tick updates the bound
 * progress view with the position across the whole chapter.
 */
package com.zalvidex.fingertv.media;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalvidex.fingertv.model.TrainingChapterMediaResponse;
import com.zalvidex.fingertv.model.TrainingInfoSyncRequest;
import com.zalvidex.fingertv.model.TrainingLessonResponse;
import com.zalvidex.fingertv.model.TrainingResource;
import com.zalvidex.fingertv.ui.selfWidget.SubProgress;
import com.zalvidex.fingertv.util.CollectionUtils;
import com.zalvidex.fingertv.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Date;

public class TrainingVideoController {

    private Context context;

    private SubProgress progressView;

    private TrainingChapterMediaResponse mediaResponse;

    private PlaybackSource videoSource;

    private TrainingLessonResponse currentLesson;

    private ArrayList<TrainingResource> resources;

    private ArrayList<TrainingLessonResponse> lessons;

    private final long progressIntervalMs = 1500;

    private int lessonIndex = 0;

    private int lessonCount = 0;

    private int resourceIndex = 0;

    /**
     * Checked by the completion handler so each end is processed once; it is set back to INIT when
     * a new video is prepared.
     */
    private PlayerState playerState = PlayerState.INIT;

    public static enum PlayerState {
        INIT, LOADING, LOADED, PLAYING, PAUSE, PLAY_END, PLAY_EXP
    }

    /**
     * When false and the player is seekable, a completion restarts the same video instead of
     * advancing.
     */
    private boolean endEffect = true;

    public interface PlayerStateListener {
        void onPlayerStateChanged(PlayerState state);
    }

    private PlayerStateListener stateListener;

    /**
     * Position in seconds recorded when the end effect is turned off; it is cleared to zero when
     * the next video is prepared.
     */
    private double startOffsetSeconds = 0;

    // Store lastWatchedTime when errors occoured.
    private long errorPosition = 0;

    private long totalDuration = 0;

    public TrainingVideoController(
            Context context,
            TrainingChapterMediaResponse mediaResponse) {
        this.context = context;
        this.mediaResponse = mediaResponse;

        videoSource = new PlaybackSource();
        videoSource.setContext(context);

        this.totalDuration = mediaResponse.getTotalTime();
        this.lessons = mediaResponse.getTrainingLessonTvResponseList();

        // The list must hold at least one lesson, because the first one is read directly.
        lessonCount = lessons.size();

        currentLesson = lessons.get(0);
        resources = currentLesson.getPlayableResourceResponseList();
        resourceIndex = 0;
        lessonIndex = 0;
    }

    private Handler progressHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Resetting the state to INIT lets the next completion through. Tracking starts
                // only on a lesson's first resource, so one record spans the whole lesson. Ticks
                // are already running, because the player posts 2 just before 1.
                case 1: // prepared
                    startOffsetSeconds = 0;
                    if (stateListener != null) {
                        stateListener.onPlayerStateChanged(PlayerState.PLAYING);
                    }
                    playerState = PlayerState.INIT;
                    if (resourceIndex == 0) {
                        beginTracking();
                    }
                    break;
                case 2: // progress timer tick
                    // Each tick reposts itself, so updates continue until message 2 is removed by
                    // a stop, a new play or an end.
                    progressView.setProgress(computeWatchedPosition());
                    Message m = progressHandler.obtainMessage();
                    m.what = 2;
                    progressHandler.sendMessageDelayed(m, progressIntervalMs);

                    break;
                case 7: // playback completed
                    // With the end effect off, the finished video starts again on the same player
                    // and nothing advances.
                    if (GlobleVideoPlayer.getInstance().isSeekable()
                            && !endEffect) {
                        GlobleVideoPlayer.getInstance().start();
                    } else {
                        if (playerState != PlayerState.PLAY_END) {
                            playerState = PlayerState.PLAY_END;

                            // Example with three lessons: after the last resource of lesson index
                            // 2, skipToNextLesson moves the index to 3, equal to the count, so no
                            // video starts and PLAY_END is reported. An empty resource list also
                            // lands in this branch and skips its lesson.
                            resourceIndex++;
                            if (CollectionUtils.isNotEmpty(resources) && resourceIndex < resources.size()) {
                                playCurrentResource();
                            } else {
                                // The lesson is marked finished and synced before moving on,
                                // because fillSyncRequest reads the current lesson's id at call
                                // time.
                                finishedFlag = TrainingInfoSyncRequest.FINISH;
                                syncWatchTime();
                                skipToNextLesson(false);
                                if (lessonIndex >= lessonCount) {
                                    // Finished playing all lessons.
                                    stopProgressUpdates();
                                    if (stateListener != null) {
                                        stateListener
                                                .onPlayerStateChanged(PlayerState.PLAY_END);
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 6: // loading
                    if (stateListener != null) {
                        stateListener
                                .onPlayerStateChanged(PlayerState.LOADING);
                    }
                    playerState = PlayerState.LOADING;
                    break;
                case 4: // buffering finished
                    if (stateListener != null) {
                        stateListener.onPlayerStateChanged(PlayerState.LOADED);
                    }
                    playerState = PlayerState.LOADED;
                    break;
                case 8:
                    //  Player error.
                    errorPosition = GlobleVideoPlayer.getInstance()
                            .getCurrentPosition();
                    if (stateListener != null) {
                        stateListener.onPlayerStateChanged(PlayerState.PLAY_EXP);
                    }
                    break;
            }
            return true;
        }
    });

    public void playCurrentResource() {
        // Pending ticks are dropped before switching videos; the player's prepared message starts
        // them again.
        progressHandler.removeMessages(2);

        // A null or empty resource list posts a completion straight away instead of playing; the
        // state is reset so the completion handler accepts it.
        if (CollectionUtils.isNullOrEmpty(resources)) {
            playerState = PlayerState.INIT;
            progressHandler.sendEmptyMessage(7);
        } else {
            TrainingResource resource = resources.get(resourceIndex);
            videoSource.setId(resource.getId());
            videoSource.setRemoteUrl(resource.getRemoteLocation());
            videoSource.setBackupUrl(resource.getRemoteBackupLocation());

            GlobleVideoPlayer.play(
                    videoSource,
                    progressHandler);
        }
    }

    public void skipToNextLesson(boolean tracking) {
        // Going past the last lesson leaves the index equal to the lesson count, which the
        // completion handler reads as all lessons done.
        lessonIndex += 1;
        if (lessonIndex >= lessonCount) {
            // exceed;
            lessonIndex = lessonCount;
        } else {
            if (lessonIndex < 0) {
                lessonIndex = 0;
            }

            if (hasValidLesson()) {
                // The current lesson is swapped under the same lock the position calculation holds
                // while it reads that lesson.
                synchronized (lessons) {
                    currentLesson = lessons.get(lessonIndex);
                    resources = currentLesson.getPlayableResourceResponseList();
                }
                resourceIndex = 0;
                playCurrentResource();
            }
        }
    }

    public void previousLesson(boolean tracking) {
        // At the first lesson the index stays at zero and nothing is replayed; otherwise the
        // previous lesson starts from its first resource.
        lessonIndex -= 1;
        if (lessonIndex < 0) {
            lessonIndex = 0;
        } else {
            if (lessonIndex >= lessonCount) {
                lessonIndex = lessonCount - 1;
            }

            currentLesson = lessons.get(lessonIndex);
            resources = currentLesson.getPlayableResourceResponseList();
            resourceIndex = 0;
            playCurrentResource();
        }
    }

    private boolean hasValidLesson() {
        return (lessonIndex > -1 && lessonIndex < lessonCount);
    }

    public void setStateListener(PlayerStateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * The bar's maximum is the chapter's total time, and its sub points are each lesson's total
     * time in lesson order.
     */
    public void bindProgress(SubProgress progressView) {
        this.progressView = progressView;

        progressView.setMax(totalDuration);
        progressView.setSubPoints(buildLessonTimes());
    }

    private void stopProgressUpdates() {
        progressHandler.removeMessages(2);
    }

    private void startProgressUpdates() {
        progressHandler.removeMessages(2);
        progressHandler.sendEmptyMessage(2);
    }

    public void resume() {
        // Acts as a toggle: when not playing, it resumes, restarts ticks, reports PLAYING and
        // opens a new watch-time record; when playing, it pauses.
        if (!GlobleVideoPlayer.getInstance().isPlaying()) {
            GlobleVideoPlayer.getInstance().resume();
            startProgressUpdates();
            if (stateListener != null) {
                stateListener.onPlayerStateChanged(PlayerState.PLAYING);
            }

            beginTracking();
        } else {
            pause(false);
        }
    }

    public void pause(boolean force) {
        // force pauses even when the player does not report playing; each pause stops the ticks
        // and saves the watch time since tracking began.
        if (force || GlobleVideoPlayer.getInstance().isPlaying()) {
            GlobleVideoPlayer.getInstance().pause();
            stopProgressUpdates();
            if (stateListener != null) {
                stateListener.onPlayerStateChanged(PlayerState.PAUSE);
            }

            syncWatchTime();
        }
    }

    // Compute the current playback position across all lessons.
    private long computeWatchedPosition() {
        // Adds the totals of the lessons before the current one (matched by id), then the current
        // lesson's resource times before the playing source's id, then the player's position in
        // milliseconds. Example: lesson totals 60000 and 90000, second lesson current, resources
        // 30000, 40000 and 20000, third playing at 5000 gives 60000 + 30000 + 40000 + 5000 =
        // 135000.
        long watched = 0;

        synchronized (lessons) {
            int len = lessons.size();

            for (int i = 0; i < len; i++) {
                TrainingLessonResponse lesson = lessons.get(i);
                if (lesson.getId().equals(currentLesson.getId())) {
                    ArrayList<TrainingResource> resourceList = lesson
                            .getPlayableResourceResponseList();
                    int resourceLen = resourceList.size();
                    for (int j = 0; j < resourceLen; j++) {
                        TrainingResource resource = resourceList.get(j);
                        if (resource.getId().equals(videoSource.getId())) {
                            break;
                        } else {
                            watched += resourceList.get(j).getTime();
                        }
                    }
                    break;
                } else {
                    watched += lesson.getTotalTime();
                }
            }

            watched = watched
                    + GlobleVideoPlayer.getInstance().getCurrentPositionInMsec();
        }
        return watched;
    }

    // tail effect
    public void setEndEffect(boolean endEffect) {
        this.endEffect = endEffect;
        // Turning the effect off records the current position in seconds; for example, 12500 ms
        // becomes 12.5.
        if (!endEffect) {
            startOffsetSeconds = (double) (GlobleVideoPlayer.getInstance()
                    .getCurrentPositionInMsec()) / 1000;
        }
    }

    /**
     * Build lesson time points.
     */
    private ArrayList<Long> buildLessonTimes() {
        ArrayList<Long> lessonTimes = new ArrayList<Long>();

        int len = lessons.size();

        for (int i = 0; i < len; i++) {
            TrainingLessonResponse lesson = lessons.get(i);
            lessonTimes.add(lesson.getTotalTime());
        }

        return lessonTimes;
    }

    // watch time synchronize box
    private long watchedTime;
    private Integer finishedFlag;
    private Date beginTime;
    private TrainingInfoSyncRequest syncRequest;

    private boolean syncCompleted = true;

    private void syncWatchTime() {
        // Returning early means repeated pauses save a record only once per tracking period, and
        // nothing is saved before tracking has begun.
        if (syncCompleted || beginTime == null) {
            return;
        }

        // Adds the wall-clock time since beginTime; a record begun 40 seconds before this call
        // adds 40000 ms.
        watchedTime += (new Date().getTime() - beginTime.getTime());

        fillSyncRequest();

        PreferenceStore.addTrainingInfoSync(syncRequest);

        syncCompleted = true;
    }

    private void fillSyncRequest() {
        // Relies on the request built by beginTracking, which is set together with the beginTime
        // that syncWatchTime checks.
        syncRequest.setCourseId(mediaResponse.getCourseId());
        syncRequest.setCategoryId(mediaResponse.getCategoryId());
        syncRequest.setLevelType(3);
        syncRequest.setLevelTypeId(currentLesson.getId());

        syncRequest.setTotalTime(watchedTime);
        syncRequest.setIsFinished(finishedFlag);
    }

    private void beginTracking() {
        // Each call discards any unsynced record and starts counting from now, with zero watched
        // time and the unfinished flag.
        syncRequest = new TrainingInfoSyncRequest();
        syncCompleted = false;

        beginTime = new Date();
        watchedTime = 0L;
        finishedFlag = TrainingInfoSyncRequest.UNFINISH;

        syncRequest.setBeginTime(beginTime);
    }

}
