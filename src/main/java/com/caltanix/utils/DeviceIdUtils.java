/*
 * Looks up a phone identifier through TelephonyManager, trying several variants and finally the
 * Android id. Each getter swallows exceptions and returns an empty string, so getFirstDeviceId can
 * just test each result for emptiness and move on to the next source.
 */
package com.caltanix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Method;

public class DeviceIdUtils {


    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context, int index){
        try {
            TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            return (String) telManager.getClass().getMethod("getDeviceId",int.class).invoke(telManager,index);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public static String getImei(Context context, int index){
        try{
            TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            return (String) telManager.getClass().getMethod("getImei",int.class).invoke(telManager,index);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备id,需要申请系统权限
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public static String getDeviceId(Context context){
        try {
            TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telManager.getDeviceId();
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取Imei,需要申请系统权限
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    public static String getImei(Context context){
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> telClass = telephonyManager.getClass();
            Method method = telClass.getMethod("getImei");
            return (String) method.invoke(telephonyManager);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Sources are tried in this order: device id, IMEI, then slot 0 and slot 1 of each, and the
     * first non-empty value wins. For example, if both plain calls give "" and slot 0's device id
     * is empty but its IMEI is set, the slot 0 IMEI is returned. If all six are empty the Android
     * id is returned.
     */
    public static String getFirstDeviceId(Context context){
        try {
            //先获取一个设备id，获取到就返回
            String deviceId = getDeviceId(context);
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
            //尝试获取imei
            String imei = getImei(context);
            if (!TextUtils.isEmpty(imei)) {
                return imei;
            }

            //获取双卡的imeid和deviceId
            String sim1DeviceId = getDeviceId(context, 0);
            if (!TextUtils.isEmpty(sim1DeviceId)) {
                return sim1DeviceId;
            }

            String sim1Imei = getImei(context, 0);
            if (!TextUtils.isEmpty(sim1Imei)) {
                return sim1Imei;
            }

            String sim2DeviceId = getDeviceId(context, 1);
            if (!TextUtils.isEmpty(sim2DeviceId)) {
                return sim2DeviceId;
            }

            String sim2Imei = getImei(context, 1);
            if (!TextUtils.isEmpty(sim2Imei)) {
                return sim2Imei;
            }

            //返回androidid
            return getAndroidId(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }


    public static String getAndroidId(Context context){
        try{
            // Reads ANDROID_ID through Settings.System; an exception gives "".
            return  Settings.System.getString(context.getContentResolver(),Settings.System.ANDROID_ID);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

}
