/*
 * Starts the browse screens (categories, a category's set lessons, a set's detail, a banner)
 * against the StubServer and walks them with remote keys. It checks what loads, what a click
 * starts and how failures are shown. Every activity goes through start, which records its
 * controller so tearDown can run it to destroy. Keys go through TestApp.press followed by 290 ms
 * of main-looper time, and grid texts are read with TestApp.texts once TestApp.idleUntil has seen
 * the data arrive. Two tests build widgets directly, to check a paged grid's row count and a title
 * drawn at zero width.
 */
package com.zalvidex.fingertv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.TestApp;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.dialog.ProgressDialog;
import com.zalvidex.fingertv.event.LongEvent;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.UserOutlineResponse;
import com.zalvidex.fingertv.ui.selfWidget.FocusHorizontalView;
import com.zalvidex.fingertv.ui.selfWidget.TrainingTotalTimeWidget;
import com.zalvidex.fingertv.util.IntentExtras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

/** Browsing categories, lessons and a set; the error and banner screens. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private StubServer server;
    /**
     * Every controller started, destroyed in tearDown. The error test removes and destroys its own
     * as it goes.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        server.stop();
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup runs the activity through create, start and resume, so the screen has issued its
        // first requests by the time it returns.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** A remote key, and the screen a moment later. */
    private static void press(Activity activity, int keyCode) {
        TestApp.press(activity, keyCode);
        // 290 ms of main-looper time for the key's posted focus and loading work to run.
        TestApp.idleFor(290);
    }

    /** The card view the presenter bound for that position. */
    private static View card(BaseGridView grid, int position) {
        // ItemBridgeAdapter wraps the presenter's holder, and the card is that inner holder's
        // view. This only works for a position the grid has laid out.
        return ((ItemBridgeAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(position)).getViewHolder().view;
    }

    private static Intent next(Activity from, Class<?> expected) {
        // The intent the screen last started, which Robolectric records without launching it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void categoriesFromTheServerAndAClickOpensThatCategorysLessons() {
        CategoryActivity activity = start(CategoryActivity.class, new Intent(TuoApplication.instance, CategoryActivity.class));
        BaseGridView grid = activity.findViewById(R.id.horizontalGridView);
        // Waits for the three categories from the server.
        assertTrue(TestApp.idleUntil(() -> TestApp.texts(grid).size() == 3));
        assertEquals(Arrays.asList("Piano Basics", "Guitar", "Percussion"), TestApp.texts(grid));
        card(grid, 1).performClick();
        // The second card opens SetLessonsActivity with that category's id, 2.
        assertEquals(2L, next(activity, SetLessonsActivity.class).getLongExtra("id", 0));
    }

    private SetLessonsActivity lessons(long categoryId) {
        Intent intent = new Intent(TuoApplication.instance, SetLessonsActivity.class);
        IntentExtras.putCategoryId(intent, categoryId);
        return start(SetLessonsActivity.class, intent);
    }

    private static BaseGridView tabGrid(Activity activity) {
        // The tab content sits inside the banner container, so the grid is looked up there and is
        // null until the tab has loaded.
        return activity.findViewById(R.id.fl_lessonBannerContainer).findViewById(R.id.horizontalGridView);
    }

    @Test
    public void systemTabPagesOnRightFromTheLastRowAndASetClickOpensItsDetail() {
        SetLessonsActivity activity = lessons(1);
        assertTrue(TestApp.idleUntil(() -> tabGrid(activity) != null && TestApp.texts(tabGrid(activity)).size() == 3));
        BaseGridView grid = tabGrid(activity);
        assertEquals(Arrays.asList("Start here", "Ten minutes a day", "From page to keys"), TestApp.texts(grid));
        // From the top navigation down into the grid's third column, then right to the last loaded column.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // The grid has two rows, with position = column * 2 + row. Entering at the third column's
        // top row gives 2 * 2 + 0 = 4.
        assertEquals(4, grid.getSelectedPosition());
        for (int i = 0; i < 7; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        // Seven Rights move seven columns: 4 + 7 * 2 = 18, the top of the tenth and last loaded
        // column, since the first page holds 20 sets.
        assertEquals(18, grid.getSelectedPosition());
        assertEquals(20, grid.getAdapter().getItemCount());
        // The grid takes the Right that loads the next page for itself.
        assertTrue(grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT)));
        // The next page loads behind a ProgressDialog, which is dismissed once 20 more sets
        // arrive.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ProgressDialog);
        assertTrue(TestApp.idleUntil(() -> grid.getAdapter().getItemCount() == 40 && !dialog.isShowing()));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Right now reaches column 11: 10 * 2 = 20.
        assertEquals(20, grid.getSelectedPosition());
        card(grid, 20).performClick();
        // The first set of the second page opens its detail with id 121.
        assertEquals(121L, next(activity, SetLessonDetailsActivity.class).getLongExtra("id", 0));
        // Left back past the columns scrolled out of view, to the first one, still in the grid.
        for (int i = 0; i < 10; i++) {
            press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        }
        // Ten Lefts take the selection from 20 back to 0, two positions per column.
        assertEquals(0, grid.getSelectedPosition());
        assertTrue(grid.hasFocus());
    }

    /** A paged grid whose layout gives it two rows pages and keys by two rows. */
    @Test
    public void aPagedGridKeepsTheRowCountOfItsLayout() {
        // Built from an attribute set, so numberOfRows comes from layout attributes as it would
        // from a layout file.
        FocusHorizontalView grid = new FocusHorizontalView(TuoApplication.instance,
                Robolectric.buildAttributeSet().addAttribute(androidx.leanback.R.attr.numberOfRows, "2").build());
        grid.setTotalPageInCount(10);
        // Ten items at two rows give 10 / 2 = 5 pages.
        assertEquals(5, grid.getTotalPage());
        // Position 0 is on the top row, so Down is not held there.
        assertFalse(grid.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
    }

    /** A set name in a card not yet laid out (width 0) still draws, in the smallest size. */
    @Test
    public void aSetNameWiderThanItsCardStillDraws() throws Exception {
        TrainingTotalTimeWidget title = new TrainingTotalTimeWidget(TuoApplication.instance);
        title.setText("Ten minutes a day");
        // Drawn on its own thread, so a draw that never returns fails the test after 5 s instead
        // of hanging it. The daemon flag keeps such a thread from holding the JVM open.
        Thread draw = new Thread(() -> title.draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))));
        draw.setDaemon(true);
        draw.start();
        draw.join(5000);
        assertFalse(draw.isAlive());
    }

    @Test
    public void specialTabShowsChaptersWithThePageTextAndAClickOpensTheVideo() {
        SetLessonsActivity activity = lessons(1);
        assertTrue(TestApp.idleUntil(() -> tabGrid(activity) != null && !TestApp.texts(tabGrid(activity)).isEmpty()));
        // Into the sets, up out of the grid's top row to the tabs, down to the special tab.
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        // Down from the tabs lands on the special tab, checked by the id of the focused view.
        assertEquals(R.id.tv_lessonBannerSpecialTraining, activity.getWindow().getDecorView().findFocus().getId());
        TextView pageInfo = activity.findViewById(R.id.tv_pageInfo);
        assertTrue(TestApp.idleUntil(() -> pageInfo != null && pageInfo.getText().length() > 0));
        BaseGridView grid = tabGrid(activity);
        // The special tab's grid has eight chapters loaded.
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("第1/3页", pageInfo.getText().toString());
        assertEquals("Finger Warm-up", TestApp.texts(card(grid, 0)).get(0));
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Two Rights move to a chapter on the next page, and the page text follows.
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("第2/3页", pageInfo.getText().toString());
        card(grid, grid.getSelectedPosition()).performClick();
        Intent video = next(activity, TrainingVideoActivity.class);
        // A chapter click passes chapter 1005 as the id and its set 102 as extraIdOne, the pair
        // TrainingVideoActivity reads.
        assertEquals(1005L, video.getLongExtra("id", 0));
        assertEquals(102L, video.getLongExtra("extraIdOne", 0));
    }

    @Test
    public void setDetailForAUserOpensTheChapterAndReloadsWhenAChapterIsFinished() {
        OAuthTVResponse oauth = new OAuthTVResponse();
        UserOutlineResponse user = new UserOutlineResponse();
        user.setUserId(7001L);
        user.setUserNick("Ada");
        oauth.setUserOutlineResponse(user);
        TuoApplication.instance.onLogin(oauth);
        // Logged in both in the app and on the server, so the detail loads as it does for a user.
        server.login(7001L);
        SetLessonDetailsActivity activity = start(SetLessonDetailsActivity.class,
                new Intent(TuoApplication.instance, SetLessonDetailsActivity.class).putExtra("id", 101L));
        // Waits for the chapter grid to hold its four chapters.
        assertTrue(TestApp.idleUntil(() -> activity.findViewById(R.id.vgv_normal) != null
                && ((BaseGridView) activity.findViewById(R.id.vgv_normal)).getChildCount() == 4));
        BaseGridView grid = activity.findViewById(R.id.vgv_normal);
        assertEquals("Piano Foundations", ((TextView) activity.findViewById(R.id.tv_setName)).getText().toString());
        assertEquals("Relaxed hand posture\nBoth major and minor scales\nBasic chord shapes",
                ((TextView) activity.findViewById(R.id.tv_setDescription)).getText().toString());
        // The rating bar's star count follows the set's level: 2 here.
        assertEquals(2, ((RatingBar) activity.findViewById(R.id.rb_setHardLevel)).getNumStars());
        assertEquals("420人参与", ((TextView) activity.findViewById(R.id.tv_setParticipant)).getText().toString());
        assertEquals("Major Scale", TestApp.texts(card(grid, 1)).get(0));
        card(grid, 1).performClick();
        Intent video = next(activity, TrainingVideoActivity.class);
        assertEquals(1002L, video.getLongExtra("id", 0));
        assertEquals(101L, video.getLongExtra("extraIdOne", 0));

        // Kept so the test can see it replaced after the finish event.
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.fl_fragmentContainer);
        // The event a video screen posts when a chapter is finished. The detail screen answers by
        // loading a new fragment and grid.
        EventBus.getDefault().post(new LongEvent(LongEvent.EventType.FINISH_CHAPTER_TRAIN, 1002L));
        assertTrue(TestApp.idleUntil(() -> activity.getFragmentManager().findFragmentById(R.id.fl_fragmentContainer) != shown));
        assertNotSame(grid, activity.findViewById(R.id.vgv_normal));
    }

    @Test
    public void aFailedRequestShowsTheErrorScreenWhoseReloadTheRemoteReaches() throws Exception {
        // Each screen takes its own error path: a content fragment, a tab's paged list, the set detail.
        Intent sets = new Intent(TuoApplication.instance, SetLessonsActivity.class);
        IntentExtras.putCategoryId(sets, 1);
        // Each entry pairs a screen's intent with a text that only shows once that screen's
        // content has loaded.
        Object[][] screens = {{new Intent(TuoApplication.instance, CategoryActivity.class), "Piano Basics"}, {sets, "Start here"},
                {new Intent(TuoApplication.instance, SetLessonDetailsActivity.class).putExtra("id", 101L), "Piano Foundations"}};
        for (Object[] screen : screens) {
            // The StubServer is stopped to free the port for the socket below.
            server.stop();
            Intent intent = (Intent) screen[0];
            Activity activity;
            // A network that fails late, once the screen shows: the requests wait on a port that
            // takes no calls until it closes.
            try (ServerSocket late = new ServerSocket(TestApp.port(), 50, InetAddress.getByName("127.0.0.1"))) {
                // Started while the socket holds the port. Its requests connect into the socket's
                // backlog and get no answer.
                activity = start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                // Closing the socket at the end of the try block makes the waiting requests fail,
                // after the screen is already showing.
                TestApp.idleFor(100);
            }
            View root = activity.getWindow().getDecorView();
            // The error screen appears once the failure arrives.
            assertTrue(TestApp.idleUntil(() -> root.findViewById(R.id.tv_errorReload) != null));
            // Restarted before the reload, so the reload's requests succeed.
            server = TestApp.startServer();
            // The reload button holds focus, so the remote's Centre reaches it.
            assertEquals(R.id.tv_errorReload, activity.getWindow().getCurrentFocus().getId());
            press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
            assertTrue(TestApp.idleUntil(() -> TestApp.texts(root).contains(screen[1]) && root.findViewById(R.id.tv_errorReload) == null));
            // The screen just tested is always first in started. Removing it here also keeps
            // tearDown from destroying it again.
            started.remove(0).pause().stop().destroy();
        }
    }

    @Test
    public void bannerScreenLoadsTheImageOfItsExtra() throws Exception {
        // The check only reads the URL Glide was asked to load; it does not wait for the image.
        String url = "http://127.0.0.1:" + TestApp.port() + "/media/banner2.jpg";
        BannerActivity activity = start(BannerActivity.class,
                new Intent(TuoApplication.instance, BannerActivity.class).putExtra("strContent", url));
        ImageView image = activity.findViewById(R.id.iv_bannerContent);
        // Glide keeps its request on the view.
        Object request = image.getTag();
        // model is a private field of the request object, so it is reached by reflection.
        java.lang.reflect.Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        assertEquals(url, model.get(request));
    }
}
