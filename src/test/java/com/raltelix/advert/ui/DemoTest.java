/*
 * Checks that the Demo screen gives its player a title and an mp4 URL, starts playing on setup,
 * and stops playing once the activity is destroyed.
 */
package com.raltelix.advert.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.raltelix.advert.R;
import com.raltelix.androidtvwidget.my.JzvdStd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @Test
    public void playsTheDemoVideoAndReleasesItOnDestroy() {
        ActivityController<Demo> demo = Robolectric.buildActivity(Demo.class).setup();
        JzvdStd player = (JzvdStd) demo.get().findViewById(R.id.jiaozi);
        assertEquals("饺子闭眼睛", player.getDataSource().title);
        // The URL is passed as the assertion message, so a failed match prints the actual URL.
        assertTrue(player.getDataSource().url, player.getDataSource().url.matches("http://video\\.example/.+\\.mp4"));
        assertTrue(player.isPlaying());
        demo.destroy();
        assertFalse(player.isPlaying());
    }
}
