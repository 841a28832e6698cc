/*
 * Exercises QR-code login end to end: the app asks the StubServer for a code, shows it and polls,
 * while the test decodes the shown bitmap with ZXing and calls the scan URL as the phone would,
 * for user 7001. The static helpers here (start, follow, started, overlay, qrOf, scan, field) are
 * shared with H5Test, and every activity built through start goes on the built list so closeAll
 * can destroy it after each test. Tests cover the activity and overlay forms of login and logout,
 * the set detail's first-chapter gate, leaving screens while answers are still out, rejected
 * logouts and the stored login.
 */
package com.zalvidex.fingertv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.TestApp;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.util.PreferenceStore;
import com.zalvidex.fingertv.util.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** QR login, the first-use QR gate of the set detail, person centre, logout and relogin. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Static so that helpers called from other test classes add to the same list; closeAll empties
     * it after each test.
     */
    private static final List<ActivityController<?>> built = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        closeAll();
        server.stop();
    }

    /**
     * Built on every call, so it follows the port TestApp reports at that moment.
     */
    static String base() {
        return "http://127.0.0.1:" + TestApp.port();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible before it
        // is handed back.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        built.add(controller);
        return controller.get();
    }

    /** Brings up the activity that `from` started last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) throws Exception {
        // Needs `from` to have started an activity; getNextStartedActivity also removes that
        // intent, so each start can be followed once only.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is loaded from the intent's component name, and the same intent is passed on
        // so its extras reach the new activity.
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    /** Destroys the activities built, so their EventBus registrations end. */
    static void closeAll() {
        for (ActivityController<?> controller : built) {
            // Each controller goes through pause, stop and destroy, in the order the system uses.
            controller.pause().stop().destroy();
        }
        built.clear();
    }

    /** The activity started next (and taken off the host's list), by its simple name. */
    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // The short class name is relative to the package, e.g. ".ui.CategoryActivity", and
        // removing ".ui." leaves "CategoryActivity"; null means nothing was started.
        return next == null ? null : next.getComponent().getShortClassName().replace(".ui.", "");
    }

    /** Waits for the QR code the view shows and decodes it. */
    static String qrOf(ImageView view) throws Exception {
        // The drawable becomes a BitmapDrawable only once the code is drawn, so waiting on its
        // type waits for the code.
        assertTrue(TestApp.idleUntil(() -> view.getDrawable() instanceof BitmapDrawable));
        Bitmap qr = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        // Pixels are copied row by row, with a stride of w, into the ARGB array that
        // RGBLuminanceSource takes.
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        // PURE_BARCODE tells the reader the image holds only the code, unrotated and with nothing
        // around it, which fits a bitmap the app drew itself.
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText();
        // The decoded text is the failure message, so a wrong prefix shows what the code held.
        assertTrue(url, url.startsWith(base() + "/tv/login/scan?uuid="));
        return url;
    }

    /** The phone's scan of a QR code's content by user 7001. */
    static void scan(String url) throws Exception {
        // The uuid parameter already opens a query, so the user id is joined with "&"; the scan
        // must answer status 0.
        assertEquals(0, JSON.parseObject(get(url + "&userId=7001")).getIntValue("status"));
    }

    static String get(String url) throws Exception {
        // try-with-resources closes the stream; the whole body is read before being decoded as
        // UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Ada's login as the stand-in's check gives it. */
    static OAuthTVResponse ada() {
        // fastjson builds the login result for user 7001, with the icon URL on this server's base.
        return JSON.parseObject("{\"userOutlineResponse\":{\"userId\":7001,\"userNick\":\"Ada\",\"iconPath\":\""
                + base() + "/media/u7001.png\"}}", OAuthTVResponse.class);
    }

    /** A field the code keeps, e.g. the model of Glide's request on a view (the stand-in serves no images). */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class, not its superclasses, so the field
        // must be declared there; setAccessible lets a private one be read.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The set detail of set 101, opened as its list opens it. */
    static Activity detail() {
        // The id is put as a long, 101L, and it is the set whose first chapter clickChapter later
        // clicks.
        return start(SetLessonDetailsActivity.class, new Intent(TuoApplication.instance, SetLessonDetailsActivity.class).putExtra("id", 101L));
    }

    static Activity categories() {
        return start(CategoryActivity.class, null);
    }

    /** The fragment in the container: fl_contentContainer unless given. */
    static Fragment overlay(Activity activity, int... container) {
        // Varargs make the container optional: with none given fl_contentContainer is used,
        // otherwise the first id, and any further ids are ignored.
        return activity.getFragmentManager().findFragmentById(container.length > 0 ? container[0] : R.id.fl_contentContainer);
    }

    /** Clicks the first chapter of the set detail's grid once it has loaded. */
    static void clickChapter(Activity detail) {
        // Waits until the grid exists and has at least one child, since clicking before that has
        // no item to click.
        assertTrue(TestApp.idleUntil(() -> detail.findViewById(R.id.vgv_normal) != null
                && ((ViewGroup) detail.findViewById(R.id.vgv_normal)).getChildCount() > 0));
        ((ViewGroup) detail.findViewById(R.id.vgv_normal)).getChildAt(0).performClick();
    }

    /** Login and logout in the activity forms: log in by the code, then log out. */
    @Test
    public void scanningTheLoginScreensCodeLogsInAndLogoutBringsItBack() throws Exception {
        Activity detail = detail();
        detail.findViewById(R.id.ll_personalCenter).performClick();
        // For a guest, the person centre click starts the login screen.
        ERcodeActivity login = follow(detail);
        scan(qrOf(login.findViewById(R.id.iv_qrcode)));
        // The login screen finishes itself once a poll sees the scan.
        assertTrue(TestApp.idleUntil(login::isFinishing));
        assertEquals("Ada", PreferenceStore.getAuthToken().getUserOutlineResponse().getUserNick());
        assertEquals(7001L, (long) TuoApplication.instance.getLoginUserId());
        assertEquals("Ada", TestApp.texts(detail.findViewById(R.id.ll_personalCenter)).get(0));
        // The avatar's request model is the icon URL from the login answer.
        assertEquals(base() + "/media/u7001.png", field(detail.findViewById(R.id.iv_personIcon).getTag(), "model"));
        // After login the login screen starts the person centre.
        PersonCenterActivity centre = follow(login);
        assertEquals("[Ada]", TestApp.texts(centre.findViewById(R.id.tv_userNick)).toString());
        // The centre closes itself between 900 and 1100 ms: still open at 900 ms, finishing by
        // 1100 ms.
        TestApp.idleFor(900);
        assertFalse(centre.isFinishing());
        TestApp.idleFor(200);
        assertTrue(centre.isFinishing());
        detail.findViewById(R.id.ll_personalCenter).performClick();
        centre = follow(detail);
        centre.findViewById(R.id.tv_logOut).performClick();
        assertTrue(TestApp.idleUntil(centre::isFinishing));
        // Logout ends the server session and empties the stored user preferences.
        assertFalse(server.hasSession(7001));
        assertNull(TuoApplication.instance.getLoginUserId());
        assertTrue(PreferenceStore.userPreferences.getAll().isEmpty());
        // The nav label goes back to its guest text.
        assertEquals("个人中心", TestApp.texts(detail.findViewById(R.id.ll_personalCenter)).get(0));
        // Logging out starts the login screen again, and its new code must decode with the scan
        // prefix.
        qrOf(((Activity) follow(centre)).findViewById(R.id.iv_qrcode));
    }

    /** Login and logout in the overlay forms. */
    @Test
    public void scanningTheOverlayCodeLogsInAndLogoutBringsItBack() throws Exception {
        Activity categories = categories();
        categories.findViewById(R.id.ll_personalCenter).performClick();
        // Ten ms let the fragment transaction run.
        TestApp.idleFor(10);
        assertEquals(QrCodeFragment.class, overlay(categories).getClass());
        scan(qrOf(overlay(categories).getView().findViewById(R.id.iv_qrcode)));
        // The person centre shows in android.R.id.content, above the categories' container.
        assertTrue(TestApp.idleUntil(() -> overlay(categories, android.R.id.content) instanceof PersonCenterFragment));
        assertEquals("Ada", TestApp.texts(categories.findViewById(R.id.ll_personalCenter)).get(0));
        assertTrue(TestApp.texts(overlay(categories, android.R.id.content).getView()).contains("Ada"));
        // After 1100 ms the centre has removed itself, leaving no back-stack entry and the
        // categories in the container.
        TestApp.idleFor(1100);
        assertEquals(0, categories.getFragmentManager().getBackStackEntryCount());
        assertTrue(overlay(categories) instanceof CategoryFragment);
        // With the remote: up from the categories to the nav, open the person centre, down to Log out.
        TestApp.press(categories, KeyEvent.KEYCODE_DPAD_UP);
        TestApp.press(categories, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(overlay(categories) instanceof PersonCenterFragment);
        // Two downs from the opened centre reach the logout button.
        TestApp.press(categories, KeyEvent.KEYCODE_DPAD_DOWN);
        TestApp.press(categories, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.tv_logOut, categories.getWindow().getCurrentFocus().getId());
        TestApp.press(categories, KeyEvent.KEYCODE_DPAD_CENTER);
        // Logout brings the QR overlay back.
        assertTrue(TestApp.idleUntil(() -> overlay(categories) instanceof QrCodeFragment));
        assertFalse(server.hasSession(7001));
        assertNull(PreferenceStore.getAuthToken());
        qrOf(overlay(categories).getView().findViewById(R.id.iv_qrcode));
    }

    /** Back, with the overlay gone at once, before the answers still out come in. */
    static void backNow(Activity activity) {
        // Both down and up are sent, as a full key press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The pop runs now rather than on a later looper pass, so no answer still queued can run
        // before the overlay is gone.
        activity.getFragmentManager().executePendingTransactions();
    }

    /** Leaving the QR overlay before its code comes, or while a check is out that reports a login. */
    @Test
    public void leavingTheOverlayCodeBeforeItsAnswersKeepsTheLoginAndChangesNoScreen() throws Exception {
        Activity categories = categories();
        categories.findViewById(R.id.ll_personalCenter).performClick();
        // The transaction runs at once without idling the looper, so the code request is still out
        // when back is pressed.
        categories.getFragmentManager().executePendingTransactions();
        assertTrue(overlay(categories) instanceof QrCodeFragment);
        backNow(categories);
        // The code's answer comes: its uuid is stored first. A failing answer handler shows the system error toast.
        assertTrue(TestApp.idleUntil(() -> !PreferenceStore.getUserString("trainingQrcode").isEmpty()));
        assertNull(ToastUtils.toast);
        categories.findViewById(R.id.ll_personalCenter).performClick();
        TestApp.idleFor(10);
        QrCodeFragment qr = (QrCodeFragment) overlay(categories);
        scan(qrOf(qr.getView().findViewById(R.id.iv_qrcode)));
        // Queued tasks are run one at a time until no check (message 0) is left, so the check that
        // will report the scan is sent and its answer is still on its way.
        Handler poll = (Handler) field(qr, "pollHandler");
        while (poll.hasMessages(0)) {
            shadowOf(android.os.Looper.getMainLooper()).runOneTask();
        }
        backNow(categories);
        // That late answer still logs the user in, though the overlay was left.
        assertTrue(TestApp.idleUntil(() -> TuoApplication.instance.getLoginUserId() != null));
        TestApp.idleFor(100);
        // No person centre appears, and the categories stay in the container.
        assertNull(overlay(categories, android.R.id.content));
        assertTrue(overlay(categories) instanceof CategoryFragment);
        assertNull(ToastUtils.toast);
    }

    /** Leaving the person centre before its timed close, and before the logout answer. */
    @Test
    public void leavingThePersonCentreEarlyClosesNothingElseAndStillLogsOut() throws Exception {
        Activity categories = categories();
        categories.findViewById(R.id.ll_personalCenter).performClick();
        TestApp.idleFor(10);
        scan(qrOf(overlay(categories).getView().findViewById(R.id.iv_qrcode)));
        assertTrue(TestApp.idleUntil(() -> overlay(categories, android.R.id.content) instanceof PersonCenterFragment));
        // Back removes the person centre before its timed close.
        backNow(categories);
        // The centre's timed close is let pass, to show it closes nothing else.
        TestApp.idleFor(1100);
        categories.findViewById(R.id.ll_personalCenter).performClick();
        categories.getFragmentManager().executePendingTransactions();
        // Logout is clicked and back pressed at once, before the logout answer arrives; the logout
        // still completes.
        overlay(categories).getView().findViewById(R.id.tv_logOut).performClick();
        backNow(categories);
        assertTrue(TestApp.idleUntil(() -> TuoApplication.instance.getLoginUserId() == null));
        TestApp.idleFor(100);
        assertFalse(server.hasSession(7001));
        assertTrue(overlay(categories) instanceof CategoryFragment);
        assertNull(ToastUtils.toast);
    }

    @Test
    public void leavingTheLoginScreenStopsItsChecks() throws Exception {
        // Built directly rather than through start, so the test alone destroys it.
        ActivityController<ERcodeActivity> login = Robolectric.buildActivity(ERcodeActivity.class).setup();
        qrOf(login.get().findViewById(R.id.iv_qrcode));
        Handler poll = (Handler) field(login.get(), "pollHandler");
        // Once the code is shown, a check is queued as message 0.
        assertTrue(poll.hasMessages(0));
        // Destroying the activity removes the queued check.
        login.pause().stop().destroy();
        assertFalse(poll.hasMessages(0));
    }

    /** The stand-in restarts, so it answers the shown code's checks with status 21. */
    @Test
    public void aCodeTheServerNoLongerKnowsKeepsPollingQuietly() throws Exception {
        Activity detail = detail();
        detail.findViewById(R.id.ll_personalCenter).performClick();
        ERcodeActivity login = follow(detail);
        qrOf(login.findViewById(R.id.iv_qrcode));
        // The restarted server no longer knows the shown code's uuid.
        server.stop();
        server = TestApp.startServer();
        Handler poll = (Handler) field(login, "pollHandler");
        // Each wait reaches the pending check, so a check pending after it was scheduled anew.
        for (long wait : new long[]{4000, 2000, 2000}) {
            TestApp.idleFor(wait);
            assertTrue(TestApp.idleUntil(() -> poll.hasMessages(0)));
        }
        assertNull(ToastUtils.toast);
        assertNull(TuoApplication.instance.getLoginUserId());
    }

    @Test
    public void aGuestsFirstChapterClickShowsTheCodeWhichSkipOpensOnceOnly() throws Exception {
        Activity detail = detail();
        clickChapter(detail);
        // A guest's first chapter click hides the content and shows the QR gate instead of the
        // video.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_container).getVisibility());
        assertTrue(detail.findViewById(R.id.rl_setDetailErcode).isShown());
        qrOf(detail.findViewById(R.id.iv_qrcode));
        // Nothing is started while the gate shows.
        assertNull(started(detail));
        // Skip starts the video of chapter 1001 in set 101.
        detail.findViewById(R.id.tv_skipScan).performClick();
        Intent video = shadowOf(detail).getNextStartedActivity();
        assertEquals(TrainingVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("1001 101", video.getLongExtra("id", 0) + " " + video.getLongExtra("extraIdOne", 0));
        // A new detail of the same set shows no gate, so the first-use state is kept outside the
        // activity.
        Activity again = detail();
        clickChapter(again);
        assertEquals("TrainingVideoActivity", started(again));
        assertFalse(again.findViewById(R.id.rl_setDetailErcode).isShown());
    }

    @Test
    public void aScanAtTheGateShowsTheUser() throws Exception {
        Activity detail = detail();
        clickChapter(detail);
        // Scanning at the gate swaps the code for the user's icon and nick, keeps skip, and starts
        // nothing.
        scan(qrOf(detail.findViewById(R.id.iv_qrcode)));
        assertTrue(TestApp.idleUntil(() -> detail.findViewById(R.id.iv_userIcon).isShown()));
        assertEquals("[Ada, 跳过]", TestApp.texts(detail.findViewById(R.id.rl_setDetailErcode)).toString());
        assertFalse(detail.findViewById(R.id.iv_qrcode).isShown());
        assertEquals(base() + "/media/u7001.png", field(detail.findViewById(R.id.iv_userIcon).getTag(), "model"));
        assertEquals(7001L, (long) TuoApplication.instance.getLoginUserId());
        assertNull(started(detail));
    }

    /** The age is set back on the code's timestamp: the app reads the wall clock, not the looper's. */
    @Test
    public void aCodeOlderThanAMinuteActsAsSkip() throws Exception {
        Activity detail = detail();
        clickChapter(detail);
        qrOf(detail.findViewById(R.id.iv_qrcode));
        Field drawn = SetLessonDetailsActivity.class.getDeclaredField("qrcodeTimestamp");
        drawn.setAccessible(true);
        // The timestamp is moved back 60,001 ms, just over one minute, so the next check treats
        // the code as too old.
        drawn.setLong(detail, drawn.getLong(detail) - 60_001);
        // Within 2000 ms a check runs and acts as skip, starting chapter 1001.
        TestApp.idleFor(2000);
        assertEquals(1001L, shadowOf(detail).getNextStartedActivity().getLongExtra("id", 0));
    }

    /**
     * Relogin: the stand-in has no session for the user, whose phone scanned the stored device id;
     * then the stand-in restarts and knows neither, so the check answers status 21.
     */
    @Test
    public void aRejectedCallLogsOutAndChecksTheStoredDeviceId() throws Exception {
        // The login is only local; the server has no session for user 7001 yet.
        TuoApplication.instance.onLogin(ada());
        // The test fetches a code, has user 7001 scan it, and stores its uuid under trainingQrcode
        // as the device id the app checks.
        JSONObject code = JSON.parseObject(get(base() + "/tv/login/qrcode")).getJSONObject("res");
        scan(code.getString("url"));
        PreferenceStore.putUserString("trainingQrcode", code.getString("uuid"));
        Activity centre = start(PersonCenterActivity.class, null);
        // The logout is rejected for want of a session; checking the stored uuid finds the scan,
        // so the user stays logged in with a new session and the centre stays open.
        centre.findViewById(R.id.tv_logOut).performClick();
        assertTrue(TestApp.idleUntil(() -> server.hasSession(7001) && TuoApplication.instance.getLoginUserId() != null));
        assertFalse(centre.isFinishing());
        // After the restart the server knows neither the session nor the uuid.
        server.stop();
        server = TestApp.startServer();
        // This time the check answers 21, so the app clears the stored uuid and logs out, with no
        // toast.
        centre.findViewById(R.id.tv_logOut).performClick();
        assertTrue(TestApp.idleUntil(() -> PreferenceStore.getUserString("trainingQrcode").isEmpty()));
        assertNull(TuoApplication.instance.getLoginUserId());
        assertNull(PreferenceStore.getAuthToken());
        assertNull(ToastUtils.toast);
    }

    @Test
    public void theStoredLoginOutlivesAnAppRestart() {
        // onLogin stores the login, and a new TuoApplication reads it back.
        TuoApplication.instance.onLogin(ada());
        TuoApplication restarted = new TuoApplication();
        assertEquals(7001L, (long) restarted.getLoginUserId());
        assertEquals("Ada", restarted.getOAuthResponse().getUserOutlineResponse().getUserNick());
        // logout clears it for later instances too.
        restarted.logout();
        assertNull(new TuoApplication().getLoginUserId());
    }
}
