/*
 * Shows one day of a weather forecast: date, condition text, temperature range and an icon chosen
 * from the condition. Two static maps link condition words to small and large drawables. getIconId
 * and getBigIconId first try an exact match, then the first key that contains the condition or is
 * contained in it, and otherwise fall back to a default cloud icon.
 */
package com.raltelix.advert.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltelix.advert.R;
import com.raltelix.advert.mode.Weather;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeatherItem extends RelativeLayout {
    private AppCompatTextView mDateText;
    private AppCompatTextView mWeatherText;
    private AppCompatTextView mValueText;
    private ImageView mImageView;
    private static Map<String, Integer> sWeatherIcons = new LinkedHashMap<>();
    private static Map<String, Integer> sBigWeatherIcons = new LinkedHashMap<>();

    private final static String[] WEATHERS = {"阴", "晴", "多云", "大雨", "雨", "雪", "风", "雾霾", "雨夹雪"};
    private final static int[] ICONS_ID = {R.drawable.few_cloud_small, R.drawable.sun_small, R.drawable.cloud_small
            , R.drawable.big_rain_small, R.drawable.rain_small, R.drawable.snow_small, R.drawable.wind_small,
            R.drawable.haze_small, R.drawable.rain_snow_small};
    private final static int[] BIG_ICONS_ID = {R.drawable.few_cloud_normal, R.drawable.sun_normal, R.drawable.cloud_normal
            , R.drawable.big_rain_normal, R.drawable.rain_normal, R.drawable.snow_normal, R.drawable.wind_normal,
            R.drawable.haze_normal, R.drawable.rain_snow_normal};

    static {
        // Filling from the last word backwards makes the LinkedHashMap iterate in reverse order,
        // so a longer word such as 雨夹雪 is tested before 雨 in the substring search. For example, 小雨
        // has no exact key, so it skips 雨夹雪, 雾霾, 风 and 雪, then matches 雨 and gives rain_small.
        for (int i = WEATHERS.length - 1; i >= 0; i--) {
            sWeatherIcons.put(WEATHERS[i], ICONS_ID[i]);
        }
    }

    public WeatherItem(Context context) {
        super(context);
    }

    public WeatherItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeatherItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Views are looked up after inflation, so setData must only be called on an instance inflated
     * from a layout that holds these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDateText = findViewById(R.id.item_date);
        mWeatherText = findViewById(R.id.item_weather);
        mValueText = findViewById(R.id.item_value);
        mImageView = findViewById(R.id.item_icon);
    }


    public void setData(Weather.DataBean dataBean) {
        mDateText.setText(dataBean.getWeek());
        mWeatherText.setText(dataBean.getWea());
        // Shows tem1 and tem2 joined by a slash, in that order.
        mValueText.setText(dataBean.getTem1() + "/" + dataBean.getTem2());
        mImageView.setImageResource(getIconId(dataBean.getWea()));
    }

    /**
     * Null or empty weather returns the default small cloud icon, and so does text that matches no
     * key.
     */
    public static int getIconId(String weather) {
        int iconId = R.drawable.few_cloud_small;
        if (!TextUtils.isEmpty(weather)) {
            if (sWeatherIcons.get(weather) == null) {
                for (String key : sWeatherIcons.keySet()) {
                    if (key.contains(weather) || weather.contains(key)) {
                        return sWeatherIcons.get(key);
                    }
                }
            } else {
                iconId = sWeatherIcons.get(weather);
            }
        }
        return iconId;
    }

    public static int getBigIconId(String weather) {
        int iconId = R.drawable.few_cloud_normal;

        // The large-icon map is filled on first use, in the same reverse order as the small one,
        // so its substring search tests words in the same order.
        if (sBigWeatherIcons.isEmpty()) {
            for (int i = BIG_ICONS_ID.length - 1; i >= 0; i--) {
                sBigWeatherIcons.put(WEATHERS[i], BIG_ICONS_ID[i]);
            }
        }


        if (!TextUtils.isEmpty(weather)) {
            if (sBigWeatherIcons.get(weather) == null) {
                for (String key : sBigWeatherIcons.keySet()) {
                    if (key.contains(weather) || weather.contains(key)) {
                        return sBigWeatherIcons.get(key);
                    }
                }
            } else {
                iconId = sBigWeatherIcons.get(weather);
            }
        }
        return iconId;
    }
}
