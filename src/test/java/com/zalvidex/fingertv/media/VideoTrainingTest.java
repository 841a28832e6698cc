/*
 * Opens TrainingVideoActivity on chapter 1001 of set 101 against the StubServer. It drives
 * playback by simulating device completions on GlobleVideoPlayer and remote keys through
 * TestApp.press, then checks the bar, dialogs, uploads and the closing of the screen. A logged-in
 * user's records are uploaded when the screen closes or the chapter ends. A guest's records stay
 * in PreferenceStore until the QR login hands them to the scanning user, or are dropped on close.
 * LongEvents posted on the default EventBus are collected by onEvent, registered in setUp and
 * unregistered in tearDown.
 */
package com.zalvidex.fingertv.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.TestApp;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.event.LongEvent;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.TrainingInfoSyncRequest;
import com.zalvidex.fingertv.model.UserOutlineResponse;
import com.zalvidex.fingertv.ui.ErrorFragment;
import com.zalvidex.fingertv.ui.QrCodeFragment;
import com.zalvidex.fingertv.ui.TrainingVideoActivity;
import com.zalvidex.fingertv.ui.selfWidget.SubProgress;
import com.zalvidex.fingertv.util.IntentExtras;
import com.zalvidex.fingertv.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** Video training from a chapter click, and the watch time it records and uploads. */
@RunWith(RobolectricTestRunner.class)
public class VideoTrainingTest {
    /**
     * Restarted in the media test's finally block, so tearDown always has a running server to
     * stop.
     */
    private StubServer server;
    private ActivityController<TrainingVideoActivity> controller;
    private TrainingVideoActivity activity;
    /**
     * Every LongEvent delivered while the test is registered.
     */
    private final List<LongEvent> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // The player is shared across screens, so it is released to drop the previous test's
        // playback.
        GlobleVideoPlayer.release();
        server = TestApp.startServer();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Only closes a screen still alive, since several tests close it themselves.
        if (activity != null && !activity.isDestroyed()) {
            close();
        }
        EventBus.getDefault().unregister(this);
        server.stop();
    }

    /**
     * EventBus finds this subscriber method by its onEvent name and its LongEvent parameter.
     */
    public void onEvent(LongEvent event) {
        events.add(event);
    }

    /**
     * Logs user 7001 in both in the app and on the server, so authenticated uploads succeed
     * instead of taking the 401 path.
     */
    private void login() {
        UserOutlineResponse user = new UserOutlineResponse();
        user.setUserId(7001L);
        OAuthTVResponse oauth = new OAuthTVResponse();
        oauth.setUserOutlineResponse(user);
        TuoApplication.instance.onLogin(oauth);
        server.login(7001);
    }

    /** Opens chapter 1001 as a chapter click of set 101 does, and waits until its first video plays or a toast shows. */
    private void open() {
        Intent intent = new Intent(TuoApplication.instance, TrainingVideoActivity.class);
        // Chapter 1001 as the id and set 101 as the extra id, the same pair a chapter click puts
        // in the intent.
        IntentExtras.putIdAndExtraId(intent, 1001, 101L);
        controller = Robolectric.buildActivity(TrainingVideoActivity.class, intent).setup();
        activity = controller.get();
        // Either outcome ends the wait: playback started, or a toast reported a load error.
        TestApp.idleUntil(() -> GlobleVideoPlayer.getInstance().isPlaying() || ShadowToast.getLatestToast() != null);
        // A few more ms so the work posted after playback starts has run.
        TestApp.idleFor(10);
    }

    private void close() {
        // Runs the lifecycle to destroy, which is where records are uploaded or dropped.
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The device reports the end of the video playing. */
    private void deviceEnds(int times) {
        for (int i = 0; i < times; i++) {
            GlobleVideoPlayer.getInstance().onCompletion();
            // 10 ms after each end lets the controller start the next resource before the next end
            // is reported.
            TestApp.idleFor(10);
        }
    }

    /** The chapter time the progress bar shows as watched, read off its drawn pixels (1001: 85 s). */
    private long barMs() {
        // The fill is read from the bar's drawing rather than from its state.
        SubProgress bar = activity.findViewById(R.id.sp_trainingVideoProgress);
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        int filled = bitmap.getWidth();
        // Scans the top row from the right for the last pixel in the fill colour; everything left
        // of it counts as watched.
        while (filled > 0 && bitmap.getPixel(filled - 1, 0) != 0xFFFFC107) {
            filled--;
        }
        // Scales the filled width to the 85 s chapter. On an 850 px bar, 365 px gives 365 * 85000
        // / 850 = 36500 ms.
        return filled * 85000L / bitmap.getWidth();
    }

    private Dialog backDialog() {
        // Back during playback asks for confirmation in a dialog rather than leaving at once.
        TestApp.press(activity, KeyEvent.KEYCODE_BACK);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private Object content() {
        // The fragment placed over the whole screen, such as the QR login or the error screen. It
        // is null when only the player shows.
        return activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void aUserSkipsPausesAndWatchesTheChapterToTheEndClip() {
        login();
        open();
        SubProgress bar = activity.findViewById(R.id.sp_trainingVideoProgress);
        // The bar's sub-points are the three lesson lengths.
        assertEquals(Arrays.asList(35000L, 30000L, 20000L), bar.getSubPoints());
        assertFalse(shown(R.id.tv_trainingVideoName));
        // The bar moves every 1.5 s.
        TestApp.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        TestApp.idleFor(2200);
        // Right skips to lesson 2 at 35000. 2200 ms holds one 1500 ms tick, giving 36500, with 200
        // ms allowed for pixel rounding.
        assertEquals(36500, barMs(), 200);
        TestApp.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        TestApp.idleFor(2200);
        // Left goes back to lesson 1: 0 + 1500.
        assertEquals(1500, barMs(), 200);

        TestApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        // Centre pauses and shows the current lesson's name and the pause icon. The next Centre
        // resumes playback and hides both.
        assertEquals("Finger Warm-up", text(R.id.tv_trainingVideoName));
        assertTrue(shown(R.id.tv_trainingVideoName) && shown(R.id.iv_trainingVideoPause));
        TestApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(shown(R.id.tv_trainingVideoName) || shown(R.id.iv_trainingVideoPause));
        // Cancel closes the dialog and keeps the screen open.
        backDialog().findViewById(R.id.tv_dialogCancle).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        // A third Centre. The device ends below still move playback on, as the checks after them
        // show.
        TestApp.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);

        // Six ends cover the chapter's resources. The chapter's end then posts feedback for
        // chapter 1001, hides the bar and starts the closing clip, so the player is still playing.
        deviceEnds(6);
        assertTrue(TestApp.idleUntil(() -> server.feedbackOf(7001).size() == 1));
        assertEquals(1001L, (long) server.feedbackOf(7001).get(0).getLevelTypeId());
        assertFalse(shown(R.id.sp_trainingVideoProgress));
        assertTrue(GlobleVideoPlayer.getInstance().isPlaying());
        assertFalse(activity.isFinishing());
        // The end of that clip finishes the screen.
        deviceEnds(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aUserLeavingUploadsTheWatchTimeAndFinishesTheChapter() {
        login();
        open();
        // Two ends finish lesson 1, and about a second of lesson 2 is watched before leaving.
        deviceEnds(2);
        TestApp.idleFor(1000);
        // Confirming Back finishes the screen. The upload happens when close destroys it.
        backDialog().findViewById(R.id.tv_dialogConfirm).performClick();
        assertTrue(activity.isFinishing());
        close();
        assertTrue(TestApp.idleUntil(() -> !events.isEmpty()));
        // The finish event that the set detail screen reloads on, as BrowseTest checks.
        assertEquals(LongEvent.EventType.FINISH_CHAPTER_TRAIN, events.get(0).getType());
        List<TrainingInfoSyncRequest> kept = server.progressOf(7001);
        assertEquals(2, kept.size());
        // Lesson 1's record is finished and carries course 101 and category 1.
        assertEquals(Arrays.asList(10011L, 1, 101L, 1L), Arrays.asList(kept.get(0).getLevelTypeId(),
                kept.get(0).getIsFinished(), kept.get(0).getCourseId(), kept.get(0).getCategoryId()));
        // Lesson 2 was left part-way, so its record is kept unfinished.
        assertEquals(Arrays.asList(10012L, 0), Arrays.asList(kept.get(1).getLevelTypeId(), kept.get(1).getIsFinished()));
        // Uploaded records are removed from local storage.
        assertTrue(PreferenceStore.getTrainingInfoSyncs().isEmpty());
    }

    @Test
    public void aGuestFinishingGetsTheQrLoginWhichUploadsTheRecords() throws Exception {
        // With no login, records can only be kept locally.
        open();
        // Six resource ends plus the closing clip's end. A guest then gets the QR login screen
        // instead of the screen finishing.
        deviceEnds(7);
        assertTrue(content() instanceof QrCodeFragment);
        // One record per lesson is kept locally, and no feedback has been sent.
        assertEquals(3, PreferenceStore.getTrainingInfoSyncs().size());
        assertTrue(server.feedbackOf(7001).isEmpty());

        ImageView code = activity.findViewById(R.id.iv_qrcode);
        // The code image arrives only after the QR content request, so the test waits for the
        // bitmap.
        assertTrue(TestApp.idleUntil(() -> code.getDrawable() instanceof BitmapDrawable));
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Reads the URL back out of the drawn code with ZXing.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // Opening the URL with userId 7001 plays a phone scan. The app then uploads the three
        // records for that user, sends the feedback and finishes.
        new URL(url + "&userId=7001").openStream().close();
        assertTrue(TestApp.idleUntil(() -> server.progressOf(7001).size() == 3));
        assertTrue(TestApp.idleUntil(activity::isFinishing));
        assertEquals(1, server.feedbackOf(7001).size());
    }

    @Test
    public void aGuestsRecordsAreDroppedWhenTheScreenCloses() {
        open();
        deviceEnds(2);
        backDialog().findViewById(R.id.tv_dialogConfirm).performClick();
        // A guest's records survive Back's confirm but are cleared once the screen is destroyed.
        assertEquals(2, PreferenceStore.getTrainingInfoSyncs().size());
        close();
        assertTrue(PreferenceStore.getTrainingInfoSyncs().isEmpty());
    }

    @Test
    public void mediaWithoutLessonsShowsTheErrorToast() throws Exception {
        // The StubServer is stopped so the MockWebServer can bind the same port.
        server.stop();
        MockWebServer media = new MockWebServer();
        // A success answer whose lesson list is empty.
        media.enqueue(new MockResponse().setBody("{\"status\":0,\"res\":{\"chapterId\":1001,\"name\":\"Empty\",\"trainingLessonTvResponseList\":[]}}"));
        media.start(TestApp.port());
        try {
            open();
            assertTrue(TestApp.idleUntil(() -> ShadowToast.getLatestToast() != null));
            // The toast carries this message for media without lessons.
            assertEquals("课程资源内容错误", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_msg)).getText().toString());
        } finally {
            media.shutdown();
            // Restarted so tearDown has a server to stop.
            server = TestApp.startServer();
        }
    }

    @Test
    public void aPlayerErrorShowsTheErrorScreen() {
        open();
        // A player error replaces playback with the ErrorFragment. Its reload removes the fragment
        // and plays again.
        GlobleVideoPlayer.getInstance().onError(1, 0);
        TestApp.idleFor(10);
        assertTrue(content() instanceof ErrorFragment);
        activity.findViewById(R.id.tv_errorReload).performClick();
        TestApp.idleFor(10);
        assertEquals(null, content());
        assertTrue(GlobleVideoPlayer.getInstance().isPlaying());
    }
}
