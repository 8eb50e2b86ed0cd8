/*
 * The start: hosts the app under Robolectric against the stand-in server (StubServer). It plays
 * the device's owner: shows the bind screen, scans its QR code and opens that URL as a phone
 * would, then shows what the main screen loads. Run by the README's start command; its name keeps
 * it out of a plain `mvn test`.
 */
package com.raltelix.advert.stub;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.RGBLuminanceSource;
import com.raltelix.advert.MainApp;
import com.raltelix.advert.R;
import com.raltelix.advert.ui.BindActivity;
import com.raltelix.advert.ui.DemoViewPagerActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okio.Okio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = MainApp.class)
public class Start {

    @Test
    public void run() throws Exception {
        System.out.println("[start] server: " + StubServer.start());
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a2e71d04b86");

        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().get();
        final ImageView code = bind.findViewById(R.id.code_view);
        idleUntil(() -> code.getDrawable() instanceof BitmapDrawable, false);
        System.out.println("[start] bind screen: " + ((TextView) bind.findViewById(R.id.bind_number)).getText());
        if (!(code.getDrawable() instanceof BitmapDrawable)) {
            System.out.println("[start] the bind screen shows no QR code");
            return;
        }
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        System.out.println("[start] the QR code reads: " + url);

        // The phone scans it and opens the URL (through the same proxy settings).
        HttpURLConnection phone = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = phone.getResponseCode() < 400 ? phone.getInputStream() : phone.getErrorStream()) {
            System.out.println("[start] the phone gets " + phone.getResponseCode() + ": " + Okio.buffer(Okio.source(in)).readUtf8());
        }

        // The bind screen checks every 10 s; its check then opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(bind).getNextStartedActivity()) != null, false);
        if (next[0] == null) {
            System.out.println("[start] the bind screen opened nothing");
            return;
        }
        System.out.println("[start] the bind screen opens " + next[0].getComponent().getShortClassName());
        final DemoViewPagerActivity main = Robolectric.buildActivity(DemoViewPagerActivity.class, next[0]).setup().get();
        idleUntil(() -> !texts(main.findViewById(R.id.text_title)).isEmpty() && !texts(main.findViewById(R.id.text_view)).isEmpty()
                && !texts(main.findViewById(R.id.application_text_view)).isEmpty(), true);
        System.out.println("[start] main screen tabs: " + texts(main.findViewById(R.id.tab_bar)));
        int[] tiles = {R.id.text_title, R.id.text_time, R.id.text_view, R.id.application_text_view};
        for (int id : tiles) {
            System.out.println("[start] home tile " + main.getResources().getResourceEntryName(id) + ": " + texts(main.findViewById(id)));
        }
    }

    /** Runs the main looper until done or about 10 s of wall time have passed. */
    private static void idleUntil(BooleanSupplier done, boolean advanceClock) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            if (advanceClock) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(50);
        }
    }

    /** The texts that a person sees in a view and its children, in order. */
    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
