/*
 * Opens WeatherActivity and checks the location, today's date, the current temperature, the
 * condition and its icon. It then checks the seven forecast rows in weather_container against
 * expected values for the city, starting from today. The helpers read a TextView's text, or the
 * resource id an ImageView's drawable was created from through Robolectric's drawable shadow.
 */
package com.raltelix.advert.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltelix.advert.AppHost;
import com.raltelix.advert.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int icon(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsThePlaceDateAndTheWeekForItsCity() {
        AppHost.start();
        View activity = Robolectric.buildActivity(WeatherActivity.class).setup().get().getWindow().getDecorView();
        // The weather arrives asynchronously, so the test waits until the location text is filled
        // in.
        AppHost.idleUntil(() -> text(activity, R.id.weather_location).length() > 0);
        assertEquals("广东广州", text(activity, R.id.weather_location));
        Calendar day = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("yyyy/MM/dd EEEE").format(day.getTime()), text(activity, R.id.weather_data));
        assertEquals("29℃", text(activity, R.id.weather_value));
        assertEquals("多云", text(activity, R.id.weather_wea));
        // The main icon comes from the normal-size drawables, while the rows use the small ones.
        assertEquals(R.drawable.cloud_normal, icon(activity, R.id.weather_image));
        // 广州's 7 days in the stand-in, from today.
        String[] wea = {"多云", "晴", "小雨", "大雨", "阴", "多云", "晴"};
        String[] tem = {"29℃/22℃", "31℃/23℃", "27℃/22℃", "25℃/21℃", "26℃/21℃", "28℃/22℃", "30℃/23℃"};
        int[] icons = {R.drawable.cloud_small, R.drawable.sun_small, R.drawable.rain_small, R.drawable.big_rain_small,
                R.drawable.few_cloud_small, R.drawable.cloud_small, R.drawable.sun_small};
        ViewGroup items = activity.findViewById(R.id.weather_container);
        assertEquals(7, items.getChildCount());
        // Each row moves the expected day on by one. DAY_OF_WEEK is 1 for Sunday, so subtracting 1
        // indexes the seven-character string that starts at Sunday; Wednesday gives 4 - 1 = 3.
        for (int i = 0; i < 7; i++, day.add(Calendar.DATE, 1)) {
            View item = items.getChildAt(i);
            assertEquals("星期" + "日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1), text(item, R.id.item_date));
            assertEquals(wea[i], text(item, R.id.item_weather));
            assertEquals(tem[i], text(item, R.id.item_value));
            assertEquals(icons[i], icon(item, R.id.item_icon));
        }
    }
}
