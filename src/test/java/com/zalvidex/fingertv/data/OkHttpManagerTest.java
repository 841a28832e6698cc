/*
 * Starts a MockWebServer on TestApp.port before each test, fires real API calls at it and reads
 * the recorded requests to see how the request layer encodes bodies. A Map body goes out as a
 * form-encoded POST, and any other body goes as JSON. A null callback is accepted on both a
 * success and a failure answer.
 */
package com.zalvidex.fingertv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;
import com.zalvidex.fingertv.TestApp;
import com.zalvidex.fingertv.api.TrainingApi;
import com.zalvidex.fingertv.api.UserApi;
import com.zalvidex.fingertv.application.TuoApplication;
import com.zalvidex.fingertv.model.TrainingFeedBackRequest;
import com.zalvidex.fingertv.model.TrainingInfoSyncRequest;
import com.zalvidex.fingertv.util.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The request rules the app's API calls rest on, seen from the server side. */
@RunWith(RobolectricTestRunner.class)
public class OkHttpManagerTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        server.start(TestApp.port());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void aMapGoesAsFormFields() throws Exception {
        // Status 21 is queued so the login check gets the answer it handles without a callback or
        // toast.
        server.enqueue(new MockResponse().setBody("{\"status\":21}"));
        PreferenceStore.putUserString("trainingQrcode", "uuid-1");
        // The stored device id becomes the form field deviceId, and a null callback is passed.
        UserApi.getInstance().checkLogin(TuoApplication.instance, null);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", request.getMethod());
        assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
        // Exactly one field, encoded as key=value.
        assertEquals("deviceId=uuid-1", request.getBody().readUtf8());
    }

    @Test
    public void otherBodiesGoAsJsonAndANullCallbackIsAccepted() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"status\":0,\"res\":1}"));
        TrainingInfoSyncRequest sync = new TrainingInfoSyncRequest();
        sync.setCourseId(1001L);
        ArrayList<TrainingInfoSyncRequest> syncs = new ArrayList<>();
        syncs.add(sync);
        // A list body is serialised as a JSON array of the request objects, here holding one entry
        // with courseId 1001.
        TrainingApi.getInstance().uploadTrainingProgress(TuoApplication.instance, syncs, null);
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
        assertEquals(1001L, (long) JSON.parseArray(request.getBody().readUtf8()).getJSONObject(0).getLong("courseId"));

        // A 500 sent to a call with no callback, so the failure path must cope with the null.
        server.enqueue(new MockResponse().setResponseCode(500));
        TrainingFeedBackRequest feedBack = new TrainingFeedBackRequest();
        feedBack.setContent("done");
        TrainingApi.getInstance().submitFeedBack(TuoApplication.instance, feedBack, null);
        request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("done", JSON.parseObject(request.getBody().readUtf8()).getString("content"));
        // Runs the main looper for 100 ms so the failure handling for the 500 happens inside the
        // test, where an exception from the null callback would end it.
        TestApp.idleFor(100);
    }
}
