/*
 * Drives the H5 activity, opened from a category banner or a splash banner, through Robolectric
 * against a fresh StubServer for each test. The two helpers act out what a live WebView would do:
 * js calls a method of the page's bridge object on its own thread, and pageStarts reports a page
 * start to the activity's WebViewClient. Activities are built through LoginTest, so they go on its
 * shared list and closeAll must destroy them before the server stops. The first test shows that
 * the bridge gives out the user id only after login and only to pages on the server's own host.
 */
package com.zalvidex.fingertv.ui;

import static com.zalvidex.fingertv.ui.LoginTest.base;
import static com.zalvidex.fingertv.ui.LoginTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.TestApp;
import com.zalvidex.fingertv.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** The H5 page behind the banners. */
@RunWith(RobolectricTestRunner.class)
public class H5Test {
    /**
     * Replaced in every setUp and stopped in tearDown, after the activities are gone.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The reset comes before the server starts, so this test begins without the earlier test's
        // app state.
        TestApp.reset();
        server = TestApp.startServer();
    }

    @After
    public void tearDown() {
        // Activities are destroyed while the server still runs; closeAll also empties the shared
        // list, so the next test starts with none.
        LoginTest.closeAll();
        server.stop();
    }

    /** The page's script calling the bridge; WebView runs such calls on its own thread. */
    static Object js(WebView web, String method) throws Exception {
        // The bridge is looked up by the name the activity registered it under on the WebView.
        Object bridge = shadowOf(web).getJavascriptInterface("FingerH5Ctrl");
        AtomicReference<Object> result = new AtomicReference<>();
        Thread script = new Thread(() -> {
            try {
                // Only no-argument methods can be called this way; the method's return value
                // becomes the result, and a void method gives null.
                result.set(bridge.getClass().getMethod(method).invoke(bridge));
            } catch (ReflectiveOperationException e) {
                // The exception ends only the script thread, so the caller then reads a null
                // result rather than getting an error.
                throw new IllegalStateException(e);
            }
        });
        // Starting and then joining runs the call off the main looper, as a page's call would run,
        // while the test still waits for it to end.
        script.start();
        script.join();
        // Ten ms of looper time let work the bridge posted back to the main thread run, such as
        // the overlay that bannerLogin opens.
        TestApp.idleFor(10);
        return result.get();
    }

    /** The WebView starting a page, as it reports each page it loads. */
    static void pageStarts(WebView web, String url) {
        // The favicon argument is passed as null; the url is what the bridge's later answers
        // depend on.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    @Test
    public void theCategoryBannerOpensItsPageWhoseBridgeGivesTheUserAndLogsInAGuest() throws Exception {
        Activity categories = LoginTest.categories();
        // The banner is clicked only once it is shown, so the click reaches a visible view.
        assertTrue(TestApp.idleUntil(() -> categories.findViewById(R.id.iv_banner).isShown()));
        categories.findViewById(R.id.iv_banner).performClick();
        H5Activity h5 = LoginTest.follow(categories);
        WebView web = h5.findViewById(R.id.html5);
        assertEquals(base() + "/h5/news", shadowOf(web).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the page start is reported by hand; the bridge
        // answers according to the page started last.
        pageStarts(web, base() + "/h5/news");
        // Only the end of the user agent string is compared, since the app's part is appended to
        // the WebView's own.
        assertTrue(web.getSettings().getUserAgentString().endsWith(AppUtils.getUserAgent()));
        // A guest gets an empty token.
        assertEquals("", js(web, "obtainToken"));
        js(web, "bannerLogin");
        QrCodeFragment qr = (QrCodeFragment) LoginTest.overlay(h5, android.R.id.content);
        // Scanning logs user 7001 in; the activity then shows the user under tag h5tag and reloads
        // the page once so it can read the new token.
        LoginTest.scan(LoginTest.qrOf(qr.getView().findViewById(R.id.iv_qrcode)));
        assertTrue(TestApp.idleUntil(() -> h5.getFragmentManager().findFragmentByTag("h5tag") != null));
        assertTrue(TestApp.texts(h5.getFragmentManager().findFragmentByTag("h5tag").getView()).contains("Ada"));
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // After login the token is the user id as a string.
        assertEquals("7001", js(web, "obtainToken"));
        // After 2000 ms nothing is left in the content container.
        TestApp.idleFor(2000);
        assertNull(LoginTest.overlay(h5, android.R.id.content));
        // Once logged in, bannerLogin opens no overlay.
        js(web, "bannerLogin");
        assertNull(LoginTest.overlay(h5, android.R.id.content));
        // A link to another site: its page gets nothing from the bridge.
        pageStarts(web, "http://example.com/h5/news");
        assertEquals("", js(web, "obtainToken"));
        // Back on the first page finishes the activity, and coming from a category banner it
        // starts nothing, unlike the splash case below.
        TestApp.press(h5, KeyEvent.KEYCODE_BACK);
        assertTrue(h5.isFinishing());
        assertNull(started(h5));
    }

    @Test
    public void backGoesBackThroughThePagesThenFromASplashBannerToTheCategories() throws Exception {
        Activity splash = LoginTest.start(SplashActivity.class, null);
        assertTrue(TestApp.idleUntil(() -> splash.findViewById(R.id.iv_splashBanner).isShown()));
        splash.findViewById(R.id.iv_splashBanner).performClick();
        H5Activity h5 = LoginTest.follow(splash);
        WebView web = h5.findViewById(R.id.html5);
        assertEquals(base() + "/h5/welcome", shadowOf(web).getLastLoadedUrl());
        // The user follows a link in the page.
        shadowOf(web).pushEntryToHistory(base() + "/h5/welcome");
        shadowOf(web).pushEntryToHistory(base() + "/h5/more");
        // First back steps the WebView back one page and keeps the activity open.
        TestApp.press(h5, KeyEvent.KEYCODE_BACK);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(h5.isFinishing());
        // With no earlier page, back leaves the H5 page; opened from the splash, it starts the
        // categories.
        TestApp.press(h5, KeyEvent.KEYCODE_BACK);
        assertEquals("CategoryActivity", started(h5));
        assertTrue(h5.isFinishing());
    }
}
