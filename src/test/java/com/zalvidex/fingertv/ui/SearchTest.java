/*
 * Tests the search tab of SetLessonsActivity for category 1 against the StubServer: the keyword
 * list, searching by typed text or by keyword, Back to the keywords, and blank input. setUp builds
 * the activity through an ActivityController, so that tearDown can pause, stop and destroy it
 * before stopping the server. It then focuses the search tab and waits for its three keywords. The
 * helpers below read the views, type through virtual keyboard events and press keys as down/up
 * pairs.
 */
package com.zalvidex.fingertv.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.leanback.widget.HorizontalGridView;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.TestApp;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.util.IntentExtras;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer;

/** The search tab of the lessons screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private StubServer server;
    private ActivityController<SetLessonsActivity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        server = TestApp.startServer();
        Intent intent = new Intent(TuoApplication.instance, SetLessonsActivity.class);
        // The category id is set through IntentExtras.putCategoryId, not a raw extra.
        IntentExtras.putCategoryId(intent, 1);
        controller = Robolectric.buildActivity(SetLessonsActivity.class, intent).setup();
        activity = controller.get();
        // Giving the search tab focus, without a click, is what brings up its content. keywords()
        // is null until that content exists, hence the null check in the wait.
        activity.findViewById(R.id.tv_lessonBannerSearch).requestFocus();
        assertTrue(TestApp.idleUntil(() -> keywords() != null && keywords().getCount() == 3));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void typedTextOrKeywordShowsResultsAndBackReturnsToKeywords() {
        // A second visit of the tab, which still lists its keywords once.
        activity.findViewById(R.id.tv_lessonBannerSpecialTraining).requestFocus();
        // 300 ms let the special training tab take over before the search tab is focused again.
        TestApp.idleFor(300);
        activity.findViewById(R.id.tv_lessonBannerSearch).requestFocus();
        assertTrue(TestApp.idleUntil(() -> keywords() != null && keywords().getCount() == 3));
        assertEquals(List.of("Warm", "Scale", "Chord"), TestApp.texts(keywords()));
        // The search is case-insensitive by substring. "warm" therefore matches "Finger Warm-up"
        // and "Warm-up Stretch", which gives 共2个结果 (2 results).
        type("warm");
        View search = activity.findViewById(R.id.tv_searchAction);
        search.requestFocus();
        press(search, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(TestApp.idleUntil(() -> desc().equals("共2个结果")));
        assertEquals(List.of("Finger Warm-up", "Warm-up Stretch"), names());

        // Back restores the default description and the keyword grid. The container's texts must
        // be just the three keywords, so no result card is left in it.
        press(activity, KeyEvent.KEYCODE_BACK);
        TestApp.idleUntil(() -> keywords() != null);
        assertEquals(activity.getString(R.string.searchDesc), desc());
        assertEquals(List.of("Warm", "Scale", "Chord"), TestApp.texts(activity.findViewById(R.id.fl_searchContainer)));

        GridView keywords = keywords();
        keywords.requestFocus();
        // RIGHT moves from the first keyword, "Warm", to "Scale". Centre then searches it and also
        // puts it into the input.
        press(keywords, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(keywords, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(TestApp.idleUntil(() -> desc().equals("共3个结果")));
        assertEquals("Scale", input().getText().toString());
        assertEquals(List.of("Major Scale", "Minor Scale", "Scale Runs"), names());
        // The three results are laid out on two distinct tops.
        assertEquals(2, rows());
    }

    @Test
    public void blankTextDoesNothing() {
        // Two spaces count as blank. After the click, the text, the three keywords and the default
        // description are all unchanged.
        type("  ");
        activity.findViewById(R.id.tv_searchAction).performClick();
        TestApp.idleFor(300);
        assertEquals("  ", input().getText().toString());
        assertEquals(3, keywords().getCount());
        assertEquals(activity.getString(R.string.searchDesc), desc());
    }

    private GridView keywords() {
        return (GridView) activity.findViewById(R.id.gv_keywords);
    }

    private HorizontalGridView results() {
        return (HorizontalGridView) activity.findViewById(R.id.horizontalGridView);
    }

    /** The rows the result cards are laid out in. */
    private int rows() {
        // Rows are counted as distinct getTop() values among the attached cards. Two cards at one
        // top and one at another give 2.
        Set<Integer> tops = new HashSet<>();
        for (int i = 0; i < results().getChildCount(); i++) {
            tops.add(results().getChildAt(i).getTop());
        }
        return tops.size();
    }

    /** The names on the result cards. */
    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < results().getChildCount(); i++) {
            // A card without the name view makes findViewById return null, and the cast then
            // throws.
            names.add(((TextView) results().getChildAt(i).findViewById(R.id.tv_chapterLessonName)).getText().toString());
        }
        return names;
    }

    private EditText input() {
        return (EditText) activity.findViewById(R.id.et_searchKeyword);
    }

    private String desc() {
        return ((TextView) activity.findViewById(R.id.tv_searchDesc)).getText().toString();
    }

    private void type(String text) {
        EditText input = input();
        input.requestFocus();
        // getEvents turns each character into its key events, with shift for capitals. It returns
        // null for a character the keyboard can't type, and the loop would then throw.
        for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents(text.toCharArray())) {
            input.dispatchKeyEvent(key);
        }
    }

    /**
     * target must be an Activity or a View; anything else fails the cast. Sending through the
     * activity lets Back reach the activity's own handling.
     */
    private static void press(Object target, int code) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent key = new KeyEvent(action, code);
            if (target instanceof Activity) {
                ((Activity) target).dispatchKeyEvent(key);
            } else {
                ((View) target).dispatchKeyEvent(key);
            }
        }
        // After both events, 50 ms give posted work time to run.
        TestApp.idleFor(50);
    }
}
