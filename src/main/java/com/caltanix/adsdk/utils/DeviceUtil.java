/*
 * Static reads of app, build, SIM, identifier, screen, network and location facts, taken from the
 * given context or from Build, with no state kept between calls. Several getters catch failures
 * and return "" or 0, so a caller can put the results into a request as they are. The identifier
 * getters pass the work on to DeviceIdUtils and GetDeviceId.
 */
package com.caltanix.adsdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import androidx.core.app.ActivityCompat;

import com.caltanix.utils.DeviceIdUtils;
import com.caltanix.utils.GetDeviceId;

/**
 * Device and app facts for the ad server and the ad views. Each getter gives "" (or 0, or null
 * for the location) when the fact can't be read.
 */
public class DeviceUtil {

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getVersionCode(Context context) {
        try {
            // versionCode is the older int field; a package lookup failure falls through to 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * Operator code of the SIM (MCC+MNC, e.g. 46000).
     */
    public static String getCarrierCode(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only a missing telephony service falls back to ""; the operator code is returned as the
        // system gives it.
        return telephonyManager == null ? "" : telephonyManager.getSimOperator();
    }

    @SuppressLint("MissingPermission")
    public static String getImsi(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone state permission this can throw a SecurityException, which the
            // catch below turns into "".
            String imsi = telephonyManager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getIMEI(Context context) {
        return DeviceIdUtils.getImei(context);
    }

    public static String getAndroidId(Context context) {
        return DeviceIdUtils.getAndroidId(context);
    }

    public static String getMacMoreThanM(Context context) {
        return GetDeviceId.getLocalMac(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }

    public static String loadUserAgent(Context context) {
        try {
            // Any exception while building the WebView user agent gives "" instead of reaching the
            // caller.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 0 no network, 1 wifi, 2 mobile, 3 any other connection.
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager is treated the same as having no active network, so the result is 0.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is known but not yet connected also counts as 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return 2;
        }
        // Ethernet, for example, lands here as 3.
        return 3;
    }

    /**
     * Last known location of the network or gps provider; null without location permission.
     */
    @SuppressLint("MissingPermission")
    public static Location getLocation(Context context) {
        // Either permission is enough; null comes back only when both are denied.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The network provider's last fix is tried first and gps only when that is null. Both can
        // be null, and then null is returned.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        return location;
    }
}
