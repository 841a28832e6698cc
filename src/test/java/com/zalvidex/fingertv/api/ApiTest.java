/*
 * Runs the app's API singletons, UserApi and TrainingApi, against the StubServer from
 * TestApp.startServer, and checks what reaches an ApiCallback. When a test needs a raw status or
 * body, it uses a MockWebServer bound to the same TestApp.port instead. Each test builds an
 * Answer, fires a call, then idles the main looper through TestApp.idleUntil until the Answer or
 * the app's stored state shows the outcome. TestApp.reset runs before every test so preferences,
 * the logged-in user and ToastUtils.toast start empty, and tearDown stops whichever server the
 * test started.
 */
package com.zalvidex.fingertv.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.zalvidex.fingertv.R;
import com.zalvidex.fingertv.TestApp;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.data.ApiCallback;
import com.zalvidex.fingertv.data.constants.ErrorInfo;
import com.zalvidex.fingertv.model.OAuthTVResponse;
import com.zalvidex.fingertv.model.TVClientResopnse;
import com.zalvidex.fingertv.model.TrainingInfoSyncRequest;
import com.zalvidex.fingertv.model.TrainingSetBaseResponse;
import com.zalvidex.fingertv.model.TrainingSetDetailMiniResponse;
import com.zalvidex.fingertv.model.UserOutlineResponse;
import com.zalvidex.fingertv.model.common.CourseBaseQuery;
import com.zalvidex.fingertv.model.common.PaginationResult;
import com.zalvidex.fingertv.util.PreferenceStore;
import com.zalvidex.fingertv.util.ToastUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The app's API calls and ApiCallback's rules: against the stand-in backend, and against a mock
 * server for the answers the stand-in never gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * The application object passed as context to every call, and whose login state the 401 test
     * reads back.
     */
    private final TuoApplication app = TuoApplication.instance;
    /**
     * Null unless the test started it, so tearDown only stops what was actually started.
     */
    private StubServer server;
    private MockWebServer mock;

    /** Keeps what reached onSuccess; done once any outcome has been handled. */
    private static class Answer<T> extends ApiCallback<T> {
        /**
         * Stays null when onSuccess never runs.
         */
        T data;
        boolean success;
        /**
         * Set by the after-callback listener. The non-200 test shows it stays false when an error
         * listener took the failure, so done is not set on every outcome.
         */
        boolean done;

        /**
         * Registered here so an Answer counts as done once ApiCallback runs its after-callback
         * listeners, which the failure-status test shows happen after handleFailure as well as
         * after success.
         */
        Answer() {
            addAfterCallbackListener(() -> done = true);
        }

        /**
         * Keeps the parsed data. The success flag separates this path from a failure that also
         * ends in done.
         */
        @Override
        public void onSuccess(T data) {
            this.data = data;
            success = true;
        }
    }

    @Before
    public void setUp() {
        // ToastUtils.toast must start null for the assertNull checks on toasts to mean anything.
        TestApp.reset();
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        if (mock != null) {
            mock.shutdown();
        }
    }

    // The stand-in backend.

    @Test
    public void pagesFollowPageIndexAndPageSize() throws Exception {
        server = TestApp.startServer();
        // Both pages are requested before either answer is awaited, so the two calls are in flight
        // together and their results must not mix.
        Answer<PaginationResult<ArrayList<TrainingSetBaseResponse>>> first = systemLessons(1);
        Answer<PaginationResult<ArrayList<TrainingSetBaseResponse>>> last = systemLessons(3);
        assertTrue(TestApp.idleUntil(() -> first.done && last.done));
        // The default page size is 20. Page 1 of 45 sets is full, and its currentTotalCount of 20
        // counts the sets up to and including this page.
        assertEquals(20, first.data.getPageData().size());
        assertEquals("Piano Foundations", first.data.getPageData().get(0).getName());
        assertEquals(20, first.data.getPagination().getCurrentTotalCount());
        // Page 3 holds 45 - 2 * 20 = 5 sets, the last being set 45. Its currentTotalCount stops at
        // the full 45 rather than 3 * 20 = 60.
        assertEquals(5, last.data.getPageData().size());
        assertEquals("Practice Set 45", last.data.getPageData().get(4).getName());
        assertEquals(3, last.data.getPagination().getPageIndex());
        assertEquals(20, last.data.getPagination().getPageSize());
        assertEquals(45, last.data.getPagination().getTotalCount());
        assertEquals(45, last.data.getPagination().getCurrentTotalCount());
    }

    @Test
    public void status21DropsTheStoredDeviceIdQuietly() throws Exception {
        server = TestApp.startServer();
        // A device id the server never issued, so the login check's answer takes the quiet drop
        // path.
        PreferenceStore.putUserString("trainingQrcode", "never-issued");
        // A null callback: the drop is handled inside the API layer without one.
        UserApi.getInstance().checkLogin(app, null);
        // The id is removed from preferences, with no toast shown and no user logged in.
        assertTrue(TestApp.idleUntil(() -> PreferenceStore.getUserString("trainingQrcode").isEmpty()));
        assertNull(ToastUtils.toast);
        assertNull(app.getLoginUserId());
    }

    @Test
    public void aFailureStatusTakesHandleFailure() throws Exception {
        server = TestApp.startServer();
        CourseBaseQuery query = new CourseBaseQuery();
        // Category 999 has no set on the server, which answers with a failure status carrying the
        // message shown in the toast.
        query.categoryId = 999L;
        Answer<TrainingSetDetailMiniResponse> answer = new Answer<>();
        TrainingApi.getInstance().loadSetDetail(app, query, answer);
        assertTrue(TestApp.idleUntil(() -> answer.done));
        // done with success false proves handleFailure ran and the after-callback listeners still
        // fired.
        assertFalse(answer.success);
        assertEquals("no such set", toast());
    }

    @Test
    public void a401LogsOutAndChecksTheStoredDeviceId() throws Exception {
        server = TestApp.startServer();
        // Ben scans the device's code on his phone; Ada is logged in on the TV without a session.
        Answer<TVClientResopnse> code = new Answer<>();
        // The QR content gives a URL and a uuid. Opening the URL with userId 7002 plays the phone
        // that scans it, so the server ties that uuid to user 7002.
        UserApi.getInstance().loadQrcodeContent(app, code);
        assertTrue(TestApp.idleUntil(() -> code.done));
        new URL(code.data.getUrl() + "&userId=7002").openStream().close();
        // Stored as the device id that the app checks after a 401.
        PreferenceStore.putUserString("trainingQrcode", code.data.getUuid());
        // Logs user 7001 in locally only. The server holds no session for it, so the next
        // authenticated call gets a 401.
        app.onLogin(login(7001L));

        ArrayList<TrainingInfoSyncRequest> syncs = new ArrayList<>();
        syncs.add(new TrainingInfoSyncRequest());
        Answer<Long> upload = new Answer<>();
        // The 401 logs 7001 out and re-runs the login check on the stored device id, which logs in
        // 7002 from the scanned code.
        TrainingApi.getInstance().uploadTrainingProgress(app, syncs, upload);
        assertTrue(TestApp.idleUntil(() -> Long.valueOf(7002L).equals(app.getLoginUserId())));
        assertTrue(server.hasSession(7002L));
        // Nothing was saved for 7001, and the upload's onSuccess never ran.
        assertTrue(server.progressOf(7001L).isEmpty());
        assertFalse(upload.success);
    }

    // A mock server, for answers the stand-in never gives.

    @Test
    public void aNon200GoesToTheErrorListenerOrElseTheNetworkToast() throws Exception {
        mock = new MockWebServer();
        mock.start(TestApp.port());
        // Responses are served in queue order: the first call takes the 500, the second the 404.
        mock.enqueue(new MockResponse().setResponseCode(500));
        mock.enqueue(new MockResponse().setResponseCode(404));
        boolean[] listened = {false};
        Answer<ArrayList<String>> withListener = new Answer<>();
        // With an error listener set, a non-200 goes to the listener alone: no toast and, per the
        // check further down, no after-callback listener either.
        withListener.setErrorListener(() -> listened[0] = true);
        TrainingApi.getInstance().loadCourseKeywords(app, 1L, withListener);
        // Waits until the first request has taken the 500 off the queue before the second call is
        // made.
        assertNotNull(mock.takeRequest(5, TimeUnit.SECONDS));
        assertTrue(TestApp.idleUntil(() -> listened[0]));
        assertNull(ToastUtils.toast);

        Answer<ArrayList<String>> without = new Answer<>();
        TrainingApi.getInstance().loadCourseKeywords(app, 1L, without);
        assertTrue(TestApp.idleUntil(() -> without.done));
        assertFalse(withListener.done || withListener.success || without.success);
        // Without a listener, the 404 shows the generic network-error toast and still ends the
        // Answer.
        assertEquals(ErrorInfo.NET_WORK_EXCEPTION.getErrorMessage(), toast());
    }

    @Test
    public void aPagedAnswerWithoutResGivesAnEmptyPaginationResult() throws Exception {
        mock = new MockWebServer();
        mock.start(TestApp.port());
        // A success status with no res field.
        mock.enqueue(new MockResponse().setBody("{\"status\":0}"));
        Answer<PaginationResult<ArrayList<TrainingSetBaseResponse>>> answer = systemLessons(1);
        assertTrue(TestApp.idleUntil(() -> answer.done));
        // onSuccess still receives a non-null PaginationResult, holding null page data and a
        // pagination whose total is 0.
        assertNull(answer.data.getPageData());
        assertEquals(0, answer.data.getPagination().getTotalCount());
    }

    /**
     * Loads category 1 at the given page with the query's default page size, and returns the
     * Answer before any reply has arrived.
     */
    private Answer<PaginationResult<ArrayList<TrainingSetBaseResponse>>> systemLessons(int pageIndex) {
        CourseBaseQuery query = new CourseBaseQuery();
        query.categoryId = 1L;
        query.pageIndex = pageIndex;
        Answer<PaginationResult<ArrayList<TrainingSetBaseResponse>>> answer = new Answer<>();
        TrainingApi.getInstance().loadSystemLessons(app, query, answer);
        return answer;
    }

    /**
     * A login response with only a user id set, enough for TuoApplication.onLogin to record that
     * user.
     */
    private static OAuthTVResponse login(Long userId) {
        UserOutlineResponse user = new UserOutlineResponse();
        user.setUserId(userId);
        OAuthTVResponse response = new OAuthTVResponse();
        response.setUserOutlineResponse(user);
        return response;
    }

    /**
     * Reads the message from the toast's custom view. This throws if no toast has been shown, so
     * call it only after an outcome that shows one.
     */
    private static String toast() {
        return ((TextView) ToastUtils.toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }
}
