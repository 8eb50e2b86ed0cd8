/*
 * Checks that Gallery, opened through newIntent with two image paths, lists them in its
 * AutoCycleViewPager. It also checks that the pager advances one page after the given duration in
 * milliseconds, or after 2000 ms once the "duration" extra is removed. Timing uses the uptime
 * clock, which Robolectric's looper advances only when idled.
 */
package com.raltelix.advert.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import com.raltelix.advert.AppHost;
import com.raltelix.advert.R;
import com.raltelix.advert.widget.AutoCycleViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private static final String[] IMAGES = {"/static/images/attach/1.png", "/static/images/attach/2.png"};

    @Test
    public void showsTheImagesAndAdvancesEveryDurationOr2000ms() {
        AppHost.start();
        Intent intent = Gallery.newIntent(RuntimeEnvironment.getApplication(), IMAGES, 5000);
        assertAdvancesAfter(intent, 5000);
        intent.removeExtra("duration");
        assertAdvancesAfter(intent, 2000);
    }

    private static void assertAdvancesAfter(Intent intent, int ms) {
        long opened = SystemClock.uptimeMillis();
        Gallery gallery = Robolectric.buildActivity(Gallery.class, intent).setup().get();
        AutoCycleViewPager pager = (AutoCycleViewPager) ((ViewGroup) gallery.findViewById(R.id.view_pager)).getChildAt(0);
        assertEquals(Arrays.asList(IMAGES), ((AutoCycleViewPager.CyclePagerAdapter<?>) pager.getAdapter()).getList());
        shadowOf(Looper.getMainLooper()).idle();
        int first = pager.getCurrentItem();
        // The advance is due ms after the pager was set up, which lies between opened and shown.
        long shown = SystemClock.uptimeMillis();
        // Idles to one millisecond before the earliest possible due time. For example, opened 100,
        // ms 5000 and shown 130 give 4969 ms, which reaches 5099, so the page must not have moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(opened + ms - 1 - shown));
        assertEquals(first, pager.getCurrentItem());
        // Then idles up to shown + ms, the latest the advance can be due, so it must have
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(shown + ms - SystemClock.uptimeMillis()));
        assertEquals(first + 1, pager.getCurrentItem());
    }
}
