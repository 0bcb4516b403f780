/*
 * Tracks the device position through a Baidu LocationClient that refreshes every ten seconds,
 * keeping the latest latitude, longitude and address in the fields of the shared instance. The
 * inner listener writes those fields on each fix and saves positive coordinates to the common
 * preferences. The getters read the saved values back while the fields are still at or below 1.0.
 * Activities call checkLocationOnResume or checkLocationEnabled, which start the client only once.
 * A direct startLocation call, or a granted permission request, rebuilds the client. getAddress
 * uses locationClient, so startLocation must have run before it.
 */
package cn.jalnotix.reward.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.jalnotix.aop.permission.PermissionItem;
import cn.jalnotix.aop.permission.PermissionCallback;
import cn.jalnotix.aop.permission.PermissionManager;
import cn.jalnotix.reward.common.manager.AppProvider;
import cn.jalnotix.reward.widget.dialog.ConfirmDialog;

import com.baidu.location.LocationClientOption;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.izuiyou.auth.ContextHolder;

public class RewardLocationManager {

    /**
     * Called by the client on each fix; every fix overwrites the outer instance's latitude,
     * longitude and address before anything is checked.
     */
    public class LocationReceiver extends BDAbstractLocationListener {

        @Override

        public void onReceiveLocation(BDLocation location) {

            latitude = location.getLatitude();

            longitude = location.getLongitude();

            address = location.getAddrStr();

            location.getLocType();
            Log.d("RewardLocationManager", "corrType " + location.getCoorType());

            // Only fixes with both values above 1.0 are saved; for example 39.9, 116.4 is stored,
            // while 0.0, 0.0 from a failed fix is not.
            if (latitude > 1.0D && longitude > 1.0D)
                saveLocation(longitude, latitude);

        }

    }


    private static RewardLocationManager instance;
    /**
     * Both start at 0.0, which the getters treat as unset and answer from preferences.
     */
    private double latitude;
    private double longitude;
    /**
     * Stays empty until a fix carries an address; TextUtils.isEmpty in getAddress treats a null
     * from getAddrStr the same as empty.
     */
    private String address = "";
    /**
     * Set by startLocation; once true, startLocationIfNeeded no longer starts the client.
     */
    private boolean started = false;

    /**
     * Null until startLocation first runs; each later run replaces it.
     */
    public LocationClient locationClient = null;

    /**
     * One listener is reused by every client that startLocation creates, so all of them write the
     * same fields.
     */
    private RewardLocationManager.LocationReceiver listener = new RewardLocationManager.LocationReceiver();

    /**
     * Creates the instance on the first call and returns that same instance on each later one.
     */
    public static RewardLocationManager getInstance() {
        if (instance == null)
            instance = new RewardLocationManager();
        return instance;
    }

    /**
     * Each call stops the client it had, builds a new one, registers the shared listener and
     * replaces locationClient.
     */
    public void startLocation() {

        // Stops the previous client so it no longer reports into the shared listener once
        // replaced.
        if (locationClient != null)
            locationClient.stop();

        locationClient = new LocationClient(ContextHolder.getContext());

        // Registered before start so the first fix already reaches the listener.
        locationClient.registerLocationListener(listener);

        LocationClientOption option = new LocationClientOption();

        // Coordinates come back in the bd09ll system, and these are what the fields and
        // preferences hold.
        option.setCoorType("bd09ll");

        // Requests a new fix every 10,000 ms, so the fields refresh about every ten seconds while
        // the client runs.
        option.setScanSpan(10 * 1000);

        // Needed for getAddrStr to return an address that the listener can copy into address.
        option.setIsNeedAddress(true);


        option.setOpenGps(true);


        option.setLocationNotify(false);


        option.setIsNeedLocationDescribe(false);


        option.setIsNeedLocationPoiList(false);

        option.setIgnoreKillProcess(true);

        locationClient.setLocOption(option);

        locationClient.start();

        started = true;

    }

    /**
     * At or below 1.0 counts as unset and falls back to the stored value. For example, a stored
     * 39.91 is written back to the field and returned as 39.91.
     */
    public double getLatitude() {

        if (latitude > 1.0D) {
            return latitude;
        } else {

            // With nothing saved, the default of 0 bits yields 0.0, so later calls keep reading
            // preferences until a fix is stored.
            latitude = Double.longBitsToDouble(AppProvider.getCommonPreferences().getLong("latitude", 0));

            return latitude;

        }

    }


    /**
     * Uses the same fallback as getLatitude and reads the "longtitude" key that saveLocation
     * writes, so the two key strings must stay identical.
     */
    public double getLongitude() {

        if (longitude > 1.0D) {

            return longitude;

        } else {

            longitude = Double.longBitsToDouble(AppProvider.getCommonPreferences().getLong("longtitude", 0));

            return longitude;

        }

    }


    /**
     * Returns the current value at once. An empty or null address only triggers a one-off request,
     * whose result reaches address later through the listener, so the first call returns the empty
     * string.
     */
    public String getAddress() {

        if (TextUtils.isEmpty(address)) {

            locationClient.requestLocation();

        }

        return address;

    }

    /**
     * Ignores a missing or finishing activity; otherwise starts the client if it has never been
     * started.
     */
    public void checkLocationOnResume(Activity activity) {

        if (activity == null || activity.isFinishing())
            return;

        startLocationIfNeeded();

    }

    /**
     * With both providers off, shows a dialog that offers the system location settings; with
     * either one on, asks for the location permission instead. In both cases the client is then
     * started if it was never started.
     */
    public void checkLocationEnabled(final Context context) {
        if (!isLocationEnabled(context)) {
            new ConfirmDialog.Builder(context, "提示", "星辰悬赏是基于LBS的服务，建议您打开位置权限")
                    .setPositiveButton("确定", new View.OnClickListener() {

                        @Override

                        public void onClick(View v) {

                            Intent intent = new Intent();

                            intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

                            // The context may not be an Activity, so the settings screen is
                            // started in a new task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {

                                context.startActivity(intent);

                            } catch (ActivityNotFoundException e) {

                                // Falls back to the general settings screen when no activity
                                // handles the location settings action.
                                intent.setAction(Settings.ACTION_SETTINGS);

                                try {

                                    context.startActivity(intent);

                                } catch (Exception ex) {

                                    ex.printStackTrace();

                                }

                            }

                        }

                    }).setNegativeButton("取消", new View.OnClickListener() {

                @Override

                public void onClick(View v) {

                }

            }).show();

        } else {

            requestLocationPermission(context);

        }

        startLocationIfNeeded();

    }

    /**
     * True when either the GPS or the network provider is on; for example, GPS off and network on
     * still returns true.
     */
    public boolean isLocationEnabled(Context context) {

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        boolean flag_network, flag_gps;

        flag_gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

        flag_network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        return flag_gps || flag_network;

    }

    public void requestLocationPermission(Context context) {

        // Asks for fine and coarse location as one item, with rationale, denial and settings texts
        // for the permission prompts.
        PermissionItem locationItem =                 new PermissionItem("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")

                .deniedMessage("开启定位权限，推荐更精准")

                .needGotoSetting(true).rationalButton("确定")

                .rationalMessage("星辰悬赏是基于LBS的服务，为了更好地为您服务，建议打开以下权限")

                .runIgnorePermission(true)

                .setShowDeniedToast(true)

                .settingText("前往");


        // A grant starts locating again with the permission in place; a denial changes nothing.
        PermissionManager.with(context).request(locationItem, new PermissionCallback() {

            @Override

            public void permissionGranted() {
                startLocation();
            }

            @Override

            public void permissionDenied() {
            }

        });

    }

    /**
     * Starts the client only when it was never started; unlike startLocation, it never rebuilds a
     * running client.
     */
    private void startLocationIfNeeded() {

        if (!started)
            startLocation();

    }

    /**
     * Values are stored whole, as the bits of the double, e.g. 116.39 is read back as 116.39. The
     * write happens only when a value differs from the stored one.
     */
    private void saveLocation(double longitude, double latitude) {

        SharedPreferences preferences = AppProvider.getCommonPreferences();

        // compare with the stored values, the fields already hold the new location
        if (Double.doubleToLongBits(longitude) != preferences.getLong("longtitude", 0) || Double.doubleToLongBits(latitude) != preferences.getLong("latitude", 0)) {

            SharedPreferences.Editor editor = preferences.edit();

            // Both values are rewritten together, under the same keys the getters read.
            editor.putLong("longtitude", Double.doubleToLongBits(longitude));

            editor.putLong("latitude", Double.doubleToLongBits(latitude));

            editor.apply();

        }

    }


}
