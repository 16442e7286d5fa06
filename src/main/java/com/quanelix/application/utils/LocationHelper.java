/*
 * Gets one location fix from whichever of the GPS and network providers is enabled and reports it
 * through a LocationResultListener. requestLocation registers a listener per provider and starts a
 * timeout. The first fix from either provider stops all updates and the timer; if the timer fires
 * first, it reports the newest last-known location, or null. The listener, manager, timer and
 * provider flags are instance state shared by these paths, so a second call replaces the listener
 * of the first.
 */
package com.quanelix.application.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

public class LocationHelper {

    LocationResultListener listener;
    LocationManager locationManager;
    Timer timer;
    boolean gpsEnabled=false;
    boolean networkEnabled=false;

    /**
     * Timeout in milliseconds before falling back to last-known locations.
     */
    private long timeoutMillis = 20000;

    /**
     * Returns false without registering anything when neither provider is enabled, and the
     * listener is then never called. Otherwise it returns true and the result arrives later
     * through the listener.
     */
    public boolean requestLocation(Context context, LocationResultListener locationListener) {
        listener=locationListener;
        // The manager is looked up once and reused on later calls.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        //exceptions will be thrown if provider is not permitted.
        try {
            // If the check throws, the flag keeps its previous value, which is false on the first
            // call.
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }
        try {
            networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }
        //don't start listeners if no provider is enabled
        if(!gpsEnabled && !networkEnabled) {
            return false;
        }
        try {
            if (gpsEnabled){
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
            }
            if (networkEnabled){
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
            }
            timer=new Timer();
            timer.schedule(new LocationHelper.LocationTimeoutTask(), timeoutMillis);
        }catch(Exception exception) {
            HttpUtils.logError(exception);
            if (gpsEnabled){
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener, Looper.getMainLooper());
            }
            if (networkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener, Looper.getMainLooper());
            }
            timer=new Timer();
            timer.schedule(new LocationHelper.LocationTimeoutTask(), timeoutMillis);
        }
        return true;
    }

    private void stopUpdates() {
        if (timer != null) {
            timer.cancel();
        }
        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(networkListener);
    }

    /**
     * Each provider listener stops both providers and the timer before reporting, so a fix from
     * one also ends the wait on the other.
     */
    LocationListener gpsListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            stopUpdates();
            listener.onLocationResult(location);
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    LocationListener networkListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            stopUpdates();
            listener.onLocationResult(location);
        }
        public void onProviderDisabled(String provider) {}
        public void onProviderEnabled(String provider) {}
        public void onStatusChanged(String provider, int status, Bundle extras) {}
    };

    class LocationTimeoutTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer's background thread, so on this path the result listener is called
            // off the main thread.
            stopUpdates();
            Location netLocation=null, gpsLocation=null;
            if (gpsEnabled) {
                gpsLocation=locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (networkEnabled) {
                netLocation=locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            //if there are both values use the latest one
            if (gpsLocation != null && netLocation != null) {
                // The fix with the later timestamp wins. GPS at 1000 ms against network at 2000 ms
                // reports the network fix; equal times also report the network fix.
                if (gpsLocation.getTime() > netLocation.getTime()) {
                    listener.onLocationResult(gpsLocation);
                } else {
                    listener.onLocationResult(netLocation);
                }
                return;
            }
            if (gpsLocation != null) {
                listener.onLocationResult(gpsLocation);
                return;
            }
            if (netLocation != null) {
                listener.onLocationResult(netLocation);
                return;
            }
            // no location found
            listener.onLocationResult(null);
        }
    }

    public static abstract class LocationResultListener {
        public abstract void onLocationResult(Location location);
    }
}
