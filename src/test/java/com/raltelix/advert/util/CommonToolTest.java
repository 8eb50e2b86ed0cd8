/*
 * Checks CommonTool's lower-case MD5 hex output against fixed digests. It also checks how init
 * derives the device ID from ANDROID_ID, and that after setDeviceID a changed ANDROID_ID no longer
 * changes it.
 */
package com.raltelix.advert.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommonToolTest {

    @Test
    public void md5IsLowerCaseHexOfAllBytes() {
        // "abc" and the empty string have fixed, well-known MD5 digests, so the exact hex strings
        // can be compared.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonTool.MD5("abc"));
        // Digest bytes at or above 0x80 (here the leading 0xd4) keep both nibbles.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", CommonTool.MD5(""));
    }

    @Test
    public void deviceIdIsTheMd5OfAndroidIdUntilOneIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "first");
        CommonTool.init(app);
        assertEquals(CommonTool.MD5("first"), CommonTool.getDeviceID());

        CommonTool.setDeviceID(app);
        // The main looper is flushed so the stored ID is in place before ANDROID_ID changes and
        // init runs again.
        ShadowLooper.idleMainLooper();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "second");
        CommonTool.init(app);
        assertEquals(CommonTool.MD5("first"), CommonTool.getDeviceID());
    }
}
