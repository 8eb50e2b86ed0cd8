/*
 * Checks how WeatherItem picks a small and a big icon for a weather text: an exact name first,
 * then a name inside the text or the text inside a name, and otherwise few_cloud.
 */
package com.raltelix.advert.widget;

import static org.junit.Assert.assertEquals;

import com.raltelix.advert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherItemTest {

    @Test
    public void iconsByExactThenContainedNameElseFewCloud() {
        assertEquals(R.drawable.big_rain_small, WeatherItem.getIconId("大雨"));
        assertEquals(R.drawable.rain_small, WeatherItem.getIconId("雷阵雨")); // a name inside the text
        assertEquals(R.drawable.haze_small, WeatherItem.getIconId("霾")); // the text inside a name
        assertEquals(R.drawable.rain_snow_small, WeatherItem.getIconId("小雨夹雪")); // longest name first
        // A text that matches no name in either direction falls back to few_cloud.
        assertEquals(R.drawable.few_cloud_small, WeatherItem.getIconId("冰雹"));
        // Empty and null texts also give the fallback, so getIconId must not throw on null.
        assertEquals(R.drawable.few_cloud_small, WeatherItem.getIconId(""));
        assertEquals(R.drawable.few_cloud_small, WeatherItem.getIconId(null));
        // getBigIconId follows the same matching as getIconId but returns the _normal drawables.
        assertEquals(R.drawable.big_rain_normal, WeatherItem.getBigIconId("大雨"));
        assertEquals(R.drawable.rain_normal, WeatherItem.getBigIconId("雷阵雨"));
        assertEquals(R.drawable.haze_normal, WeatherItem.getBigIconId("霾"));
        assertEquals(R.drawable.rain_snow_normal, WeatherItem.getBigIconId("小雨夹雪"));
        assertEquals(R.drawable.few_cloud_normal, WeatherItem.getBigIconId("冰雹"));
        assertEquals(R.drawable.few_cloud_normal, WeatherItem.getBigIconId(null));
    }
}
