package com.raltelix.advert.ui;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import android.widget.TextView;

import com.raltelix.advert.R;
import com.raltelix.advert.util.CommonTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindActivityTest {

    @Test
    public void showsTheDeviceIdAsTheMd5OfAndroidId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        BindActivity activity = Robolectric.buildActivity(BindActivity.class).setup().get();
        TextView number = (TextView) activity.findViewById(R.id.bind_number);
        assertEquals("设备ID：" + CommonTool.MD5("a1b2c3d4e5f60718"), number.getText().toString());
    }
}
