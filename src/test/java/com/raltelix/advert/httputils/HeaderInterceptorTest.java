/*
 * Checks HeaderInterceptor against a MockWebServer. Every request gets a close Connection header
 * and the device ID. For GET queries and form bodies, the interceptor logs a sign line built from
 * the URL and the parameters sorted by name. Each test sends one request through send, which
 * checks the headers, then reads the sign lines back from the captured log.
 */
package com.raltelix.advert.httputils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.util.Log;

import com.raltelix.advert.util.CommonTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HeaderInterceptorTest {
    private MockWebServer server = new MockWebServer();
    /**
     * NO_PROXY keeps requests to the local mock server from going through any system proxy.
     */
    private OkHttpClient client = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY)
            .addInterceptor(new HeaderInterceptor()).build();

    @Before
    public void setUp() throws Exception {
        // Gives the device a fixed ANDROID_ID before any request is sent.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        server.start();
        // Clears earlier log lines so that signs only sees what this test's request produced.
        ShadowLog.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private RecordedRequest send(Request request) throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // Closing the response releases the connection; takeRequest then returns the one request
        // the server received.
        client.newCall(request).execute().close();
        RecordedRequest recorded = server.takeRequest();
        assertEquals("close", recorded.getHeader("Connection"));
        assertEquals(CommonTool.getDeviceID(), recorded.getHeader("devcice"));
        return recorded;
    }

    private List<String> signs() {
        List<String> signs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("test")) {
            // Only ERROR-level lines under tag test that start with url= count as sign lines.
            if (item.type == Log.ERROR && item.msg.startsWith("url=")) {
                signs.add(item.msg);
            }
        }
        return signs;
    }

    @Test
    public void getQueryIsSortedByName() throws Exception {
        String url = server.url("/api/list?page=2&act=screen").toString();
        send(new Request.Builder().url(url).build());
        assertEquals(1, signs().size());
        // Sorted by name, act comes before page, and the pairs follow the full URL after an
        // ampersand because the URL already has a query.
        assertEquals("url=" + url + "&act=screen&page=2", signs().get(0));
    }

    @Test
    public void aQueryValueWithAPercentSignIsSignedAsItReads() throws Exception {
        String url = server.url("/api/list?name=50%25").toString();
        send(new Request.Builder().url(url).build());
        // The encoded %25 is logged as a plain percent sign.
        assertEquals("url=" + url + "&name=50%", signs().get(0));
    }

    @Test
    public void formFieldsAndQueryAreSortedTogether() throws Exception {
        String url = server.url("/api/update").toString();
        send(new Request.Builder().url(url)
                .post(new FormBody.Builder().add("version", "3").add("sn", "a b").build()).build());
        // Form fields are logged decoded, so a b keeps its space, and with no query in the URL
        // they follow a question mark.
        assertEquals("url=" + url + "?sn=a b&version=3", signs().get(0));
    }

    @Test
    public void multipartPassesWithHeadersAndNoSign() throws Exception {
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "x").build();
        RecordedRequest recorded = send(new Request.Builder()
                .url(server.url("/api/upload?b=1")).post(body).build());
        assertTrue(recorded.getBody().readUtf8().contains("name=\"file\""));
        // A multipart body is sent as built and leaves no sign line, while send has still checked
        // both headers.
        assertTrue(signs().isEmpty());
    }
}
