/*
 * Starts UpdateService with an APK name and a download URL, runs its create and one start command,
 * and checks that the service stopped itself on that first command.
 */
package com.raltelix.advert;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

    @Test
    public void stopsItselfWithoutDownloadingOnSdk26AndAbove() {
        AppHost.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class)
                .putExtra("name", "advert-1.0.3")
                .putExtra("url", "http://www.advert-server.example/static/apk/advert-1.0.3.apk");
        UpdateService service = Robolectric.buildService(UpdateService.class, intent).create().startCommand(0, 1).get();
        // Stopped on its first start command: the download branch was not taken.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
