/*
 * Checks the splash screen's timing against StubServer: with no input it opens the categories
 * after about three seconds, Back cancels that, and a banner click opens its H5 page instead. Each
 * test clears stored state and starts the server first, and stops it afterwards so the next test
 * can take the same port.
 */
package com.zalvidex.fingertv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.zalvidex.fingertv.ui.CategoryActivity;
import com.zalvidex.fingertv.ui.H5Activity;
import com.zalvidex.fingertv.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

/** Start and splash. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashWithoutAClickOpensTheCategoriesAfterThreeSeconds() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Together with the 200 ms below, this places the splash delay between 2.9 s and 3.1 s.
        TestApp.idleFor(2900);
        assertEquals(null, shadowOf(splash).peekNextStartedActivity());
        TestApp.idleFor(200);
        // peekNextStartedActivity leaves the intent in place, unlike getNextStartedActivity.
        Intent next = shadowOf(splash).peekNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        TestApp.idleFor(1000);
        TestApp.press(splash.get(), KeyEvent.KEYCODE_BACK);
        assertTrue(splash.get().isFinishing());
        // The splash is destroyed first, then 2.5 s more (3.5 s in all) pass, so a delayed start
        // that outlived the activity would show up here.
        splash.pause().stop().destroy();
        TestApp.idleFor(2500);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void splashBannerClickOpensItsPageAndNotTheCategories() {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        View banner = splash.get().findViewById(R.id.iv_splashBanner);
        // Polls for up to 10 s until the banner is shown, rather than waiting a fixed time.
        assertTrue(TestApp.idleUntil(banner::isShown));
        banner.performClick();
        assertTrue(splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        ActivityController<H5Activity> h5 = Robolectric.buildActivity(H5Activity.class, next).setup();
        assertEquals(1, next.getIntExtra("TYPE", 0));
        assertEquals("http://127.0.0.1:" + TestApp.port() + "/h5/welcome",
                shadowOf((WebView) h5.get().findViewById(R.id.html5)).getLastLoadedUrl());
        // getNextStartedActivity above already took the H5 intent, so null here after 3.1 s more
        // means no categories start followed the click.
        TestApp.idleFor(3100);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        h5.pause().stop().destroy();
        splash.pause().stop().destroy();
    }
}
