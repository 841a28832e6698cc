/*
 * Robolectric tests drive the top navigation of each screen through its tabs and the D-pad, and
 * check where focus moves and which fragment or activity each tab brings up. Before each test the
 * app state is reset and a fresh StubServer is started; after it, LoginTest.closeAll closes the
 * screens and the server stops. The screen builders and readers (categories, start, overlay,
 * started, scan) come from LoginTest. On the categories and lessons screens the tabs open
 * overlays; on the set detail and the nav screens they start activities. look() lets a screen draw
 * before keys are pressed.
 */
package com.zalvidex.fingertv.ui;

import static com.zalvidex.fingertv.ui.LoginTest.ada;
import static com.zalvidex.fingertv.ui.LoginTest.categories;
import static com.zalvidex.fingertv.ui.LoginTest.overlay;
import static com.zalvidex.fingertv.ui.LoginTest.qrOf;
import static com.zalvidex.fingertv.ui.LoginTest.scan;
import static com.zalvidex.fingertv.ui.LoginTest.start;
import static com.zalvidex.fingertv.ui.LoginTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.TestApp;
import com.zalvidex.fingertv.application.TuoApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The top navigation, about and download. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    /**
     * Index i of TABS pairs with index i of the screens arrays in the tests below, so the order
     * person centre, download, about must match theirs.
     */
    private static final int[] TABS = {R.id.ll_personalCenter, R.id.tv_appDownload, R.id.tv_aboutFinger};
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        LoginTest.closeAll();
        server.stop();
    }

    /**
     * getCurrentFocus() gives null when nothing in the window holds focus, so this throws
     * NullPointerException instead of returning an id.
     */
    static int focused(Activity activity) {
        return activity.getWindow().getCurrentFocus().getId();
    }

    /** A second of the screen, drawn every 10 ms: an undrawn view's invalidate() asks for no frame. */
    static void look() {
        // 100 steps of 10 ms add up to 1000 ms of uptime; each step gives a pending frame its
        // chance to draw.
        for (int i = 0; i < 100; i++) {
            TestApp.idleFor(10);
        }
    }

    /** Clicks a tab of the top navigation a moment after the screen shows; returns the overlay. */
    static Fragment open(Activity activity, int tab) {
        // The screen is drawn before the click; the 10 ms afterwards give posted work, such as a
        // fragment commit, time to run before the overlay is read.
        look();
        activity.findViewById(tab).performClick();
        TestApp.idleFor(10);
        return overlay(activity);
    }

    static Activity lessons() {
        // The lessons screen gets its id as the long extra "id", set to 1.
        return start(SetLessonsActivity.class, new Intent(TuoApplication.instance, SetLessonsActivity.class).putExtra("id", 1L));
    }

    @Test
    public void theCategoriesAndLessonsScreensOpenOverlaysThatBackCloses() {
        // Both screens run the same steps. content is the overlay shown before any tab is opened,
        // and each Back must bring it back. A fourth Back, with no overlay left open, finishes the
        // activity.
        for (Activity screen : new Activity[]{categories(), lessons()}) {
            Fragment content = overlay(screen);
            assertEquals(QrCodeFragment.class, open(screen, R.id.ll_personalCenter).getClass());
            TestApp.press(screen, KeyEvent.KEYCODE_BACK);
            assertEquals(content, overlay(screen));
            assertEquals(DownloadFragment.class, open(screen, R.id.tv_appDownload).getClass());
            TestApp.press(screen, KeyEvent.KEYCODE_BACK);
            assertEquals(AboutFragment.class, open(screen, R.id.tv_aboutFinger).getClass());
            TestApp.press(screen, KeyEvent.KEYCODE_BACK);
            assertEquals(content, overlay(screen));
            assertFalse(screen.isFinishing());
            TestApp.press(screen, KeyEvent.KEYCODE_BACK);
            assertTrue(screen.isFinishing());
        }
        // Once a user is logged in, the person centre tab gives PersonCenterFragment instead of
        // the QR login fragment.
        TuoApplication.instance.onLogin(ada());
        assertTrue(open(categories(), R.id.ll_personalCenter) instanceof PersonCenterFragment);
    }

    @Test
    public void upFromACategoryCardOrTheLessonsReachesTheNavAndTheLessonsBannerOpensItsPage() {
        Activity categories = categories();
        // Waits until the category cards exist, then lets them draw, so that DOWN has a card to
        // reach.
        assertTrue(TestApp.idleUntil(() -> categories.findViewById(R.id.ll_cpContainer) != null));
        look();
        TestApp.press(categories, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(R.id.ll_cpContainer, focused(categories));
        TestApp.press(categories, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.ll_personalCenter, focused(categories));
        // With the type-3 banner shown: up from the grid's top row to the tabs, then to the nav.
        Activity lessons = lessons();
        // The wait needs the type-3 banner to be shown and the grid to hold something focusable,
        // or DOWN would find no card.
        assertTrue(TestApp.idleUntil(() -> lessons.findViewById(R.id.fl_detailBanner).isShown()
                && lessons.findViewById(R.id.horizontalGridView).hasFocusable()));
        look();
        TestApp.press(lessons, KeyEvent.KEYCODE_DPAD_DOWN);
        // Focus lands on a card inside the grid, so the id checked is that of the card's parent.
        assertEquals(R.id.horizontalGridView, ((View) lessons.getWindow().getCurrentFocus().getParent()).getId());
        TestApp.press(lessons, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.tv_lessonBannerSystemTraining, focused(lessons));
        TestApp.press(lessons, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.ll_personalCenter, focused(lessons));
        // Down from the nav returns to the tab it came from; the banner stands below the tabs.
        for (int i = 0; i < 4; i++) {
            TestApp.press(lessons, KeyEvent.KEYCODE_DPAD_DOWN);
            look();
        }
        assertEquals(R.id.fl_detailBanner, focused(lessons));
        TestApp.press(lessons, KeyEvent.KEYCODE_DPAD_CENTER);
        // Centre on the banner starts a page whose html5Url extra is the server base followed by
        // /h5/offer.
        assertEquals(LoginTest.base() + "/h5/offer", shadowOf(lessons).getNextStartedActivity().getStringExtra("html5Url"));
    }

    /** Back from an overlay brings the system lessons back: the list holds the focus itself while its cards come in. */
    @Test
    public void upRightAfterTheSystemLessonsComeBackMovesOn() {
        Activity lessons = lessons();
        look();
        // On a fresh lessons screen, with no one logged in, centre opens the QR login overlay, so
        // focus starts on the person centre tab.
        TestApp.press(lessons, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(QrCodeFragment.class, overlay(lessons).getClass());
        TestApp.press(lessons, KeyEvent.KEYCODE_BACK);
        ViewGroup grid = lessons.findViewById(R.id.horizontalGridView);
        // Until cards arrive the grid is checked to hold focus itself, and UP from there must
        // still reach the system training tab.
        assertTrue(TestApp.idleUntil(() -> grid.getChildCount() > 0));
        assertTrue(grid.isFocused());
        TestApp.press(lessons, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.tv_lessonBannerSystemTraining, focused(lessons));
    }

    @Test
    public void theSetDetailOpensTheNavScreensAsActivitiesAndUpFromTheFirstChapterReachesTheNav() {
        Activity detail = LoginTest.detail();
        String[] screens = {"ERcodeActivity", "DownloadFingerActivity", "AboutActivity"};
        // Each tab click starts the matching screen named in screens, and the detail screen stays
        // open.
        for (int i = 0; i < 3; i++) {
            detail.findViewById(TABS[i]).performClick();
            assertEquals(screens[i], started(detail));
        }
        TuoApplication.instance.onLogin(ada());
        detail.findViewById(R.id.ll_personalCenter).performClick();
        assertEquals("PersonCenterActivity", started(detail));
        // Waits until focus sits on a card of the first chapter list (vgv_normal) before pressing
        // UP.
        assertTrue(TestApp.idleUntil(() -> ((View) detail.getWindow().getCurrentFocus().getParent()).getId() == R.id.vgv_normal));
        TestApp.press(detail, KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(R.id.ll_personalCenter, focused(detail));
        assertFalse(detail.isFinishing());
        TestApp.press(detail, KeyEvent.KEYCODE_BACK);
        assertTrue(detail.isFinishing());
    }

    /** Each nav screen opens on its own tab; the others replace it, its own does nothing, Back closes it. */
    @Test
    public void theNavScreensMarkTheirTabAndSwitchToEachOther() throws Exception {
        // Logging in first makes the person centre tab lead to PersonCenterActivity.
        TuoApplication.instance.onLogin(ada());
        Class<?>[] screens = {PersonCenterActivity.class, DownloadFingerActivity.class, AboutActivity.class};
        // Nine runs, each on a fresh screen. When i equals j the click starts nothing and the
        // screen stays open. Otherwise the other screen starts and this one finishes. For example,
        // i=0 and j=1 start DownloadFingerActivity and finish PersonCenterActivity. Back then
        // leaves every screen finishing.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                Activity screen = start(screens[i].asSubclass(Activity.class), null);
                assertEquals(TABS[i], focused(screen));
                screen.findViewById(TABS[j]).performClick();
                assertEquals(i == j ? null : screens[j].getSimpleName(), started(screen));
                assertEquals(i != j, screen.isFinishing());
                TestApp.press(screen, KeyEvent.KEYCODE_BACK);
                assertTrue(screen.isFinishing());
            }
        }
        // After logout, the person centre tab of About leads to ERcodeActivity. Its about tab
        // starts About again and finishes the login screen.
        TuoApplication.instance.logout();
        Activity about = start(AboutActivity.class, null);
        about.findViewById(R.id.ll_personalCenter).performClick();
        ERcodeActivity login = LoginTest.follow(about);
        login.findViewById(R.id.tv_aboutFinger).performClick();
        assertEquals("AboutActivity", started(login));
        assertTrue(login.isFinishing());
    }

    @Test
    public void aboutShowsTheVersionAndTheContacts() {
        // Two %s slots, the business address and the site. The About activity and the About
        // overlay are expected to fill them with different values.
        String contacts = "Finger TV交流群(QQ群)：123456789   商务合作：%s\n更多信息访问Finger官网 %s";
        assertEquals("[版本 1.0.0, " + String.format(contacts, "contact@corp.example", "www.site.example") + "]",
                TestApp.texts((View) start(AboutActivity.class, null).findViewById(R.id.tv_aboutVersion).getParent()).toString());
        assertEquals("[版本 1.0.0, " + String.format(contacts, "business@mail.example", "www.website.example") + "]",
                TestApp.texts(open(categories(), R.id.tv_aboutFinger).getView()).toString());
    }

    @Test
    public void theDownloadCodeIsNotPolled() throws Exception {
        // Both download QR codes are scanned, from the activity and from the overlay. A screen
        // that polled its code would then log the user in.
        Activity download = start(DownloadFingerActivity.class, null);
        scan(qrOf(download.findViewById(R.id.iv_qrcode)));
        scan(qrOf(open(categories(), R.id.tv_appDownload).getView().findViewById(R.id.iv_qrcode)));
        // end is fixed before the 4000 ms idle, so idleUntil waits at most about 1000 ms more. Its
        // result is ignored because the assertion below decides.
        long end = SystemClock.uptimeMillis() + 5000;
        TestApp.idleFor(4000);
        TestApp.idleUntil(() -> TuoApplication.instance.getLoginUserId() != null || SystemClock.uptimeMillis() > end);
        assertNull(TuoApplication.instance.getLoginUserId());
    }
}
