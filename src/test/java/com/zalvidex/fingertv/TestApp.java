/*
 * Shared helpers for the Robolectric tests: they point StubServer at the port the app calls, reset
 * global state that survives a test, and step the paused main looper in small slices while drawing
 * windows, so timed work, layout and network answers happen as on a device. Tests call reset and
 * startServer first, then move time with idleFor or idleUntil, act through press and follow, and
 * read the screen with texts.
 */
package com.zalvidex.fingertv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.util.PreferenceStore;
import com.zalvidex.fingertv.util.ToastUtils;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Test helpers: the stand-in backend on the serverUrl port, a clean login state, and the main
 * looper driven as the device would drive it.
 */
public final class TestApp {
    private TestApp() {
    }

    /** The port of the app's serverUrl, where the app expects its backend. */
    public static int port() {
        // Uri.getPort returns -1 when serverUrl has no explicit port, so the URL must carry one.
        return Uri.parse(TuoApplication.instance.getString(R.string.serverUrl)).getPort();
    }

    public static StubServer startServer() throws Exception {
        return StubServer.start(port());
    }

    /** PreferenceStore, the shared toast and the login cache outlive a test: clear them. */
    public static void reset() {
        // commit writes at once; the clear comes first, so it cannot undo the firstUse value set
        // after it.
        PreferenceStore.userEditor.clear().commit();
        PreferenceStore.setDefaultBoolean("firstUse", true);
        TuoApplication.instance.logout();
        // A static field, so a toast from an earlier test would otherwise still be held.
        ToastUtils.toast = null;
    }

    /**
     * Runs the main looper, its clock moving with real time, until done or 10 s pass; answers
     * from OkHttp's threads come in meanwhile.
     */
    public static boolean idleUntil(BooleanSupplier done) {
        // Each round moves the looper clock 10 ms and sleeps 10 ms of real time, so 1000 rounds
        // give about 10 s of each; done is checked once more at the end, so a condition met in the
        // last round still returns true.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idleFor(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return done.getAsBoolean();
    }

    /**
     * Runs the main looper for that long, drawing every window after each 16 ms frame as the
     * screen would: the host draws nothing by itself, and a view never drawn ignores invalidate().
     */
    public static void idleFor(long millis) {
        // Slices of 16 ms with a shorter last one: idleFor(40) runs 16, 16 and 8 ms; 0 or less
        // runs nothing.
        for (long left = millis; left > 0; left -= 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, left)));
            for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
                // A window not yet laid out has zero size, and createBitmap rejects a zero width
                // or height.
                if (root.getWidth() > 0 && root.getHeight() > 0) {
                    root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
        }
    }

    /**
     * Presses a remote key: to the window first, then, where no view took an arrow, focus moves on
     * from the view focused then, as the device moves it. The host's getCurrentFocus() answers only
     * what was set, so it gets the window's.
     */
    public static void press(Activity activity, int keyCode) {
        View focused = activity.getWindow().getCurrentFocus();
        shadowOf(activity).setCurrentFocus(focused);
        // Only the four arrows get a direction; any other key, such as Back, gives 0 and never
        // moves focus here.
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        // dispatchKeyEvent returns false when no view consumed the down event; focus is read again
        // because handling the key may have moved it.
        if (!activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) && direction != 0
                && (focused = activity.getWindow().getCurrentFocus()) != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        // The up event is sent in every case, so each down has its up.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idleFor(10);
    }

    /** Brings up the activity that `from` started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, so the next call sees a later one
        // or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // isShown is false when the view or any ancestor is hidden, and empty texts are left out;
        // a parent's own text comes before its children's, depth first.
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
