package com.raltelix.advert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ImageView;

import com.raltelix.advert.AppHost;
import com.raltelix.advert.R;
import com.raltelix.advert.util.CommonTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BindActivityFlowTest {

    @Test
    public void checksUntilThePhoneOpensTheQrUrlThenOpensTheMainScreen() throws Exception {
        AppHost.start();
        // A device of its own: the server's bound devices last for the JVM.
        String androidId = "flow" + System.nanoTime();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // Turned once: the new screen checks as the first one would.
        BindActivity bind = Robolectric.buildActivity(BindActivity.class).setup().recreate().get();
        ImageView code = bind.findViewById(R.id.code_view);
        AppHost.idleUntil(() -> code.getDrawable() instanceof BitmapDrawable);
        String url = AppHost.readQrCode(code);
        assertEquals("http://www.advert-server.example/bind?sn=" + CommonTool.MD5(androidId), url);

        // First check after 10 s: not bound, so the next one is queued 10 s on, without a toast.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofSeconds(10));
        AppHost.idleUntil(() -> looper.getNextScheduledTaskTime().toMillis() > 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertFalse(bind.isFinishing());

        HttpURLConnection phone = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, phone.getResponseCode());
        looper.idleFor(Duration.ofSeconds(10));
        AppHost.idleUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        assertEquals(DemoViewPagerActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bind.isFinishing());

        // Back right after opening (oldTime is the creation time): exits at once, no hint.
        BindActivity again = Robolectric.buildActivity(BindActivity.class).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
