/*
 * Shows a weather screen: a city from an IP-location lookup feeds a weather request. The reply
 * fills a header (temperature, condition, big icon, place, date) and one WeatherItem row per child
 * of the container. Both requests run as one RxJava chain on the IO scheduler, with results
 * delivered on the main thread. The subscription is kept so that onDestroy can cancel it. A second
 * path, getNetworkLocation, takes the device's network location, names the place through Geocoder
 * and asks a reverse-geocoding service for the city before requesting weather; getAddress supports
 * it.
 */
package com.raltelix.advert.ui;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.raltelix.advert.R;
import com.raltelix.advert.httputils.HttpManager;
import com.raltelix.advert.httputils.HttpSubscriber;
import com.raltelix.advert.mode.LocationBean;
import com.raltelix.advert.mode.Weather;
import com.raltelix.advert.util.LocationUtils;
import com.raltelix.advert.util.ToastTool;
import com.raltelix.advert.widget.WeatherItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class WeatherActivity extends BaseActivity {
    private LinearLayout mWeatherContainer;
    private AppCompatTextView mWeatherLocation;
    private ImageView mImageView;
    private AppCompatTextView mWeatherData;
    private AppCompatTextView mWeatherValue;
    private AppCompatTextView mWeatherWea;
    /**
     * Set inside the flatMap, then read on the main thread to build the place label.
     */
    private LocationBean locationBean;
    private Subscription mSubscription;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        mWeatherContainer = findViewById(R.id.weather_container);
        mWeatherLocation = findViewById(R.id.weather_location);
        mImageView = findViewById(R.id.weather_image);
        mWeatherData = findViewById(R.id.weather_data);
        mWeatherValue = findViewById(R.id.weather_value);
        mWeatherWea = findViewById(R.id.weather_wea);

        getLocation();
    }

    private void getLocation() {
        final String locationUrl = "http://whois.pconline.com.cn/ipJson.jsp?json=true";
        Observable<LocationBean> observable = HttpManager.getService().getLocationBean(locationUrl);

        // Resolve the city from the IP location, then query its weather
        mSubscription = observable.flatMap(new Func1<LocationBean, Observable<Weather>>() {
            @Override
            public Observable<Weather> call(LocationBean locationBeanIn) {
                // Keeping the lookup reply here lets the subscriber show province and city once
                // the weather arrives.
                locationBean = locationBeanIn;
                String city = locationBeanIn.getCity();
                Log.e("test", "城市地址为：" + city);

                Observable<Weather> weatherObservable = Observable.just(null);
                // No weather request is built when the city is empty; the null weather gets the
                // toast.
                if (!TextUtils.isEmpty(city)) {
                    // Cuts the name at its first 市, so a name like X市 becomes X; names without it
                    // pass unchanged.
                    if (city.contains("市")) {
                        city = city.substring(0, city.indexOf("市"));
                    }
                    // The city goes into the query string as is, without URL encoding.
                    String weatherUrl = "https://www.tianqiapi.com/api?city=" + city + "&version=v1";
                    weatherObservable = HttpManager.getService().getWeather(weatherUrl);
                }
                return weatherObservable;
            }
        })
                .subscribeOn(Schedulers.io()) //在IO线程执行
                .observeOn(AndroidSchedulers.mainThread())  //在主线程回调
                .subscribe(new Action1<Weather>() {
                    @Override
                    public void call(Weather weather) {
                        if (weather != null) {
                            List<Weather.DataBean> weatherList = weather.getData();
                            int count = mWeatherContainer.getChildCount();
                            // The i-th child gets the i-th day, so the reply must hold at least as
                            // many days as the container has children.
                            for (int i = 0; i < count; i++) {
                                WeatherItem weatherItem = (WeatherItem) mWeatherContainer.getChildAt(i);
                                weatherItem.setData(weatherList.get(i));
                            }
                            // Entry 0 is treated as today for the header.
                            mWeatherValue.setText(weatherList.get(0).getTem1());
                            mWeatherWea.setText(weatherList.get(0).getWea());
                            mImageView.setImageResource(WeatherItem.getBigIconId(weatherList.get(0).getWea()));
                            String city = locationBean.getCity().replace("市", "");
                            // The place label is the province without 省, followed by the city
                            // without 市.
                            mWeatherLocation.setText(locationBean.getPro().replace("省", "") + city);
                            long now = System.currentTimeMillis();
                            // The date line is yyyy/MM/dd plus the full weekday name, both in the
                            // default locale.
                            mWeatherData.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date(now)) + " " + new SimpleDateFormat("EEEE").format(new Date(now)));
                        } else {
                            ToastTool.toast(WeatherActivity.this, "抱歉，未取到城市信息！");
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure in either request lands here and shows the same message as a
                        // missing city.
                        Log.e("test", "WeatherActivity:" + throwable.getMessage());
                        ToastTool.toast(WeatherActivity.this, "抱歉，未取到城市信息！");
                    }
                });
    }

    /**
     * Alternative lookup from the device's network fix. It returns early with a toast when there
     * is no fix. Otherwise it shows the Geocoder place name and the date, then chains the
     * reverse-geocoding and weather requests through toSubscribeString.
     */
    private void getNetworkLocation() {
        Location network = LocationUtils.getNetWorkLocation(this);
        if (network == null) {
            Toast.makeText(this, "net location is null", Toast.LENGTH_SHORT).show();
            return;
        }
        // A fix is in hand, so the location listener is no longer needed.
        LocationUtils.unRegisterListener(this);
        Toast.makeText(this, "network location: lat==" + network.getLatitude() + "  lng==" + network.getLongitude(), Toast.LENGTH_SHORT).show();
        Log.e("test", network.getLatitude() + "  " + network.getLongitude());

        List<Address> list = getAddress(network);

        // getAddress asks for at most one result, so index 0 is the only candidate.
        Address address = list.get(0);
        Log.e("test", address.toString());
        mWeatherLocation.setText(address.getAdminArea() + address.getLocality());

        long now = System.currentTimeMillis();
        mWeatherData.setText(new SimpleDateFormat("yyyy/MM/dd").format(new Date(now)) + " " + new SimpleDateFormat("EEEE").format(new Date(now)));

        Observable<com.raltelix.advert.mode.Location> observableLocation = HttpManager.getService()
                .getLocation("http://api.map.baidu.com/geocoder?output=json&location=" + network.getLatitude() + "," + network.getLongitude() + "&ak=YOUR_BAIDU_AK");
        toSubscribeString(observableLocation, new HttpSubscriber<com.raltelix.advert.mode.Location>(this) {
            @Override
            public void onNext(com.raltelix.advert.mode.Location location) {
                // The city from the geocoder reply has every 市 removed before it goes into the
                // weather query.
                if (location != null) {
                    String city = location.getResult().getAddressComponent().getCity();
                    Observable<Weather> weatherObservable = HttpManager.getService()
                            .getWeather("https://www.tianqiapi.com/api?city=" + city.replace("市", "") + "&version=v1");
                    WeatherActivity.this.toSubscribeString(weatherObservable, new HttpSubscriber<Weather>(getContext()) {
                        @Override
                        public void onNext(Weather weather) {
                            // Fills the rows and header as getLocation does, but keeps the place
                            // and date already set above.
                            if (weather != null) {
                                List<Weather.DataBean> weatherList = weather.getData();
                                int count = mWeatherContainer.getChildCount();
                                for (int i = 0; i < count; i++) {
                                    WeatherItem weatherItem = (WeatherItem) mWeatherContainer.getChildAt(i);
                                    weatherItem.setData(weatherList.get(i));
                                }
                                mWeatherValue.setText(weatherList.get(0).getTem1());
                                mWeatherWea.setText(weatherList.get(0).getWea());
                                mImageView.setImageResource(WeatherItem.getBigIconId(weatherList.get(0).getWea()));
                            }
                        }
                    });

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A reply that comes after the screen is gone updates nothing.
        mSubscription.unsubscribe();
    }

    /**
     * Returns at most one Geocoder address for the fix, or null when the location is null or the
     * lookup throws.
     */
    private List<Address> getAddress(Location location) {
        List<Address> result = null;
        if (location != null) {
            try {
                Geocoder gc = new Geocoder(this, Locale.getDefault());
                result = gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
