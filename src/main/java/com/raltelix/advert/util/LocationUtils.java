/*
 * sListener is the only state. It is set after a network update request succeeds and cleared by
 * unRegisterListener, so these methods keep at most one request active. Its callbacks are empty
 * because only the standing request matters: getNetWorkLocation reads the platform's cached fix.
 */
package com.raltelix.advert.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 网络定位：返回最近一次网络位置，并持续监听以便下次取到更新的位置
 */
public class LocationUtils {
    private static LocationListener sListener;

    public static Location getNetWorkLocation(Context context) {
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // Returns null when the service is missing or the provider is off, without registering
        // anything.
        if (manager == null || !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return null;
        }
        try {
            if (sListener == null) {
                LocationListener listener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                // At most one update every 60 seconds with no minimum distance; this runs on the
                // caller's thread, which needs a Looper.
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60 * 1000, 0, listener);
                // Set only after the request succeeds, so a SecurityException leaves it null and
                // the next call tries again.
                sListener = listener;
            }
            // May be null even here when the provider has no fix yet.
            return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static void unRegisterListener(Context context) {
        LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        if (sListener != null && manager != null) {
            manager.removeUpdates(sListener);
            sListener = null;
        }
    }
}
