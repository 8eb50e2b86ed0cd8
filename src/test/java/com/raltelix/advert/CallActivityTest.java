/*
 * Checks the call screen against the server started by AppHost.start. The screen shows a QR code
 * for the take-number URL and a list of called numbers, refreshes that list while it lives, and
 * stops changing it once destroyed. Numbers are taken and called through plain HTTP GETs to the
 * same server, as a customer and a clerk would.
 */
package com.raltelix.advert;

import static org.junit.Assert.assertEquals;

import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.net.URL;
import java.util.concurrent.TimeUnit;

import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class CallActivityTest {
    private static final String SERVER = "http://www.advert-server.example";

    /** What a customer's or clerk's GET answers: the envelope's data. */
    private static Object get(String path) throws Exception {
        // Reads the whole body as UTF-8, parses the JSON envelope and returns its data member, so
        // each caller casts to the type its path answers with.
        return JSON.parseObject(Okio.buffer(Okio.source(new URL(SERVER + path).openStream())).readUtf8()).get("data");
    }

    /** Takes a number and lets the clerk call the oldest waiting one; returns the called number. */
    private static String takeAndCall() throws Exception {
        get("/waitline/take");
        return (String) get("/waitline/call");
    }

    @Test
    public void showsTheTakeNumberQrAndRefreshesCalledNumbersUntilDestroyed() throws Exception {
        AppHost.start();
        takeAndCall(); // so that the first answer shows something
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class).setup();
        ImageView qr = (ImageView) controller.get().findViewById(R.id.code_view);
        TextView numbers = (TextView) controller.get().findViewById(R.id.call_number);
        String shown = String.join("\n", JSON.parseArray(get("/api/application/call?identification=waitline&ctrl=number&act=current").toString(), String.class));
        // The wait covers both the QR bitmap and the number list, because both answers come back
        // from IO threads onto the main looper.
        AppHost.idleUntil(() -> qr.getDrawable() != null && numbers.getText().toString().equals(shown));
        assertEquals(SERVER + "/waitline/take", AppHost.readQrCode(qr));

        String called = takeAndCall();
        // Moves the main looper clock 10 s on so a queued refresh comes due; its answer arrives
        // later from an IO thread, hence the wait below.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The newly called number must head the list or be its only entry.
        AppHost.idleUntil(() -> numbers.getText().toString().startsWith(called + "\n") || numbers.getText().toString().equals(called));

        String before = numbers.getText().toString();
        controller.pause().stop().destroy();
        // A number called after destroy must never reach the text: a refresh still queued or in
        // flight would land during the 10 s jump or the 25 waits of about 20 ms each.
        takeAndCall();
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        for (int i = 0; i < 25; i++) { // time for an answer that should not come
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(before, numbers.getText().toString());
    }
}
