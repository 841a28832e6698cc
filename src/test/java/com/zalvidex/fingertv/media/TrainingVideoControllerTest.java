/*
 * Drives TrainingVideoController directly over a parsed TrainingChapterMediaResponse, using a
 * SubProgress that records the last progress value and a listener that records every PlayerState.
 * The shared GlobleVideoPlayer is released before each test, and device ends are simulated through
 * its onCompletion. Time is moved by idling the main looper, where the controller's progress ticks
 * run. The last test calls GlobleVideoPlayer.play directly to see which messages it posts to a
 * handler.
 */
package com.zalvidex.fingertv.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.zalvidex.fingertv.TestApp;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.media.TrainingVideoController.PlayerState;
import com.zalvidex.fingertv.model.TrainingChapterMediaResponse;
import com.zalvidex.fingertv.model.TrainingInfoSyncRequest;
import com.zalvidex.fingertv.ui.selfWidget.SubProgress;
import com.zalvidex.fingertv.util.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules video training rests on: playlist order, lesson skips, the swallowed restart, the watched position. */
@RunWith(RobolectricTestRunner.class)
public class TrainingVideoControllerTest {
    // Lessons 1-3 of resources 11, 12 / 21, 22 / 31, 32: 20+15, 18+12 and 10+10 s.
    private static final String MEDIA = "{totalTime:85000,trainingLessonTvResponseList:["
            + "{id:1,totalTime:35000,playableResourceResponseList:[{id:11,time:20000,remoteLocation:'a'},{id:12,time:15000,remoteLocation:'b'}]},"
            + "{id:2,totalTime:30000,playableResourceResponseList:[{id:21,time:18000,remoteLocation:'c'},{id:22,time:12000,remoteLocation:'d'}]},"
            + "{id:3,totalTime:20000,playableResourceResponseList:[{id:31,time:10000,remoteLocation:'e'},{id:32,time:10000,remoteLocation:'f'}]}]}";

    /**
     * Every state the controller reported, in order. PLAY_END as the last entry means the chapter
     * has ended.
     */
    private final List<PlayerState> states = new ArrayList<>();
    /**
     * The last value given to the bar, in ms of chapter time watched.
     */
    private long shown;
    private TrainingVideoController controller;

    @Before
    public void setUp() {
        TestApp.reset();
        GlobleVideoPlayer.release();
        play(MEDIA);
    }

    private void play(String media) {
        // Builds a fresh controller on each call, so a test can replace the one from setUp with
        // other media.
        controller = new TrainingVideoController(TuoApplication.instance, JSON.parseObject(media, TrainingChapterMediaResponse.class));
        controller.bindProgress(new SubProgress(TuoApplication.instance) {
            @Override
            public void setProgress(long progress) {
                shown = progress;
            }
        });
        controller.setStateListener(states::add);
        controller.playCurrentResource();
        // Lets the playback start posted to the main looper run before the test goes on.
        idle(0);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void deviceEnds() {
        GlobleVideoPlayer.getInstance().onCompletion();
        idle(0);
    }

    @Test
    public void resourcesPlayInOrderAndTheBarAddsUpTheTimeWatchedAcrossLessons() {
        // The chapter offsets where each of the six resources starts: 0, then +20000, lesson 2 at
        // 35000, +18000 = 53000, lesson 3 at 35000 + 30000 = 65000, then +10000 = 75000.
        for (long start : new long[] {0, 20000, 35000, 53000, 65000, 75000}) {
            assertEquals(start, shown);
            // 3100 ms holds two 1500 ms ticks, so the bar reads start + 3000.
            idle(3100);
            assertEquals(start + 3000, shown);
            assertFalse(states.contains(PlayerState.PLAY_END));
            deviceEnds();
        }
        assertEquals(PlayerState.PLAY_END, states.get(states.size() - 1));
        List<Long> finished = new ArrayList<>();
        // One finished record per lesson, keyed by lesson id, is kept locally as each lesson's
        // last resource ends.
        for (TrainingInfoSyncRequest record : PreferenceStore.getTrainingInfoSyncs()) {
            assertEquals(1, (int) record.getIsFinished());
            finished.add(record.getLevelTypeId());
        }
        assertEquals(Arrays.asList(1L, 2L, 3L), finished);
    }

    @Test
    public void skipsMoveByLessonAndTheStepPastTheLastEndsWithItsEnd() {
        // Previous on the first lesson restarts it: one tick later the bar reads 0 + 1500.
        controller.previousLesson(true);
        idle(1600);
        assertEquals(1500, shown);
        controller.skipToNextLesson(true);
        // Two steps from lesson 1 reach lesson 3 at 65000, and one tick later the bar reads 66500.
        controller.skipToNextLesson(true);
        idle(1600);
        assertEquals(66500, shown);
        // A step past the last lesson does not end playback. The current resource goes on: 66500 +
        // 1500 = 68000.
        controller.skipToNextLesson(true);
        idle(1500);
        assertEquals(68000, shown);
        // The device end moves to lesson 3's second resource at 75000, and only that resource's
        // end gives PLAY_END.
        deviceEnds();
        assertEquals(75000, shown);
        assertFalse(states.contains(PlayerState.PLAY_END));
        deviceEnds();
        assertEquals(PlayerState.PLAY_END, states.get(states.size() - 1));
    }

    @Test
    public void lessonsWithNoResourcesAreSteppedOverToTheEnd() {
        // Lesson 2 has an empty resource list, and lesson 3 has none at all.
        play("{totalTime:20000,trainingLessonTvResponseList:[{id:1,totalTime:20000,playableResourceResponseList:[{id:11,time:20000,"
                + "remoteLocation:'a'}]},{id:2,totalTime:0,playableResourceResponseList:[]},{id:3,totalTime:0}]}");
        states.clear();
        // Ending lesson 1's only resource reports PLAY_END alone, with no state reported for the
        // empty lessons.
        deviceEnds();
        assertEquals(Arrays.asList(PlayerState.PLAY_END), states);
    }

    /** Centre pauses, then Right: the paused video reports no end, so nothing may wait for one. */
    @Test
    public void aLessonSkipWhilePausedPlaysTheNextLesson() throws Exception {
        controller.pause(false);
        // The skip runs off the main thread, so a skip that waited for an end event would hang
        // that thread rather than the test. The daemon flag keeps a hung thread from holding the
        // JVM open.
        Thread skip = new Thread(() -> controller.skipToNextLesson(true));
        skip.setDaemon(true);
        skip.start();
        skip.join(5000);
        assertFalse(skip.isAlive());
        idle(1600);
        // One tick into lesson 2: 35000 + 1500.
        assertEquals(36500, shown);
    }

    @Test
    public void theEndThatARestartCausesIsSwallowedButTheDevicesEndIsNot() {
        List<Integer> codes = new ArrayList<>();
        // Records the what of each message the player posts.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> codes.add(msg.what));
        PlaybackSource source = new PlaybackSource();
        source.setRemoteUrl("a");
        GlobleVideoPlayer.play(source, handler);
        idle(0);
        // Playing the same source again restarts it, and each play posts the pair 2, 1 and no 7.
        GlobleVideoPlayer.play(source, handler);
        idle(0);
        assertEquals(Arrays.asList(2, 1, 2, 1), codes);
        // Only the device's own completion posts 7.
        deviceEnds();
        assertEquals(Arrays.asList(2, 1, 2, 1, 7), codes);
    }
}
