package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu location's LocationClient (library not served). There is no Baidu location
 * service: once started, on each requestLocation and whenever a test sets a new one, a client that
 * is not stopped hands its listeners (on the main thread) the location a test set through
 * setTestLocation; when none is set no fix is ever found and the listeners hear nothing.
 */
public final class LocationClient {

    private static double testLatitude;
    private static double testLongitude;
    private static String testAddress;
    private static boolean hasTestLocation;
    private static final List<LocationClient> running = new ArrayList<>();

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    /** Test hook: the fix every client hands out from now on. */
    public static synchronized void setTestLocation(double latitude, double longitude, String address) {
        testLatitude = latitude;
        testLongitude = longitude;
        testAddress = address;
        hasTestLocation = true;
        for (LocationClient client : running) {
            client.deliver();
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        synchronized (LocationClient.class) {
            running.add(this);
        }
        deliver();
    }

    public void stop() {
        started = false;
        synchronized (LocationClient.class) {
            running.remove(this);
        }
    }

    /** @return 0 when a request went out, 1 when the client is not started */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        deliver();
        return 0;
    }

    private void deliver() {
        final BDLocation location;
        synchronized (LocationClient.class) {
            if (!hasTestLocation) {
                return;
            }
            // Only coorType and isNeedAddress of the option are read here, and every fix says
            // TypeNetWorkLocation; Baidu's service also reports GPS fixes and failure types and
            // repeats fixes at the scan span.
            location = new BDLocation(testLatitude, testLongitude, option.isNeedAddress ? testAddress : null,
                    BDLocation.TypeNetWorkLocation, option.coorType);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
