package com.raltelix.advert;

import android.provider.Settings;

import com.raltelix.advert.stub.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The host's part in tests: the stand-in server, the device's ANDROID_ID, and waiting on the main
 * looper for work that comes back from the IO threads.
 */
public final class AppHost {
    public static final String ANDROID_ID = "a1b2c3d4e5f60718";

    private AppHost() {
    }

    public static void start() {
        StubServer.start();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, ANDROID_ID);
    }

    /** Idles the main looper until the condition holds; fails after 15 s of wall time. */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
