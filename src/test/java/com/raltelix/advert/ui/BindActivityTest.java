/*
 * Checks that the bind screen labels the device, after a fixed prefix, with the MD5 of the
 * ANDROID_ID that AppHost.start puts in the secure settings.
 */
package com.raltelix.advert.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.raltelix.advert.R;
import com.raltelix.advert.util.CommonTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.raltelix.advert.AppHost;

@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {

    @Test
    public void showsTheDeviceIdAsTheMd5OfAndroidId() {
        AppHost.start();
        BindActivity activity = Robolectric.buildActivity(BindActivity.class).setup().get();
        TextView number = activity.findViewById(R.id.bind_number);
        assertEquals("设备ID：" + CommonTool.MD5(AppHost.ANDROID_ID), number.getText().toString());
    }
}
