/*
 * Picks one identifier for the device: the telephony device id when it can be read, otherwise the
 * secure Android id. getUniqueId wraps getIMEI so that an exception and an empty result both fall
 * back to getAndroidId.
 */
package com.caltanix.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

public class GetImei {
    /**
     * 获取唯一标识： 有IMEI用IMEI，如果没IMEI就去获取该机器的android id
     */
    public static  String getUniqueId(Activity context){
        String imei = null;
        try{
            //先获取IMEI号
            imei = getIMEI(context);
        }catch (Exception e){
            //如果没有IMEI;，就用安卓id
            imei = getAndroidId(context);
        }finally {
            //如果imei为空就用安卓id
            if(imei==null || "".equals(imei)){
                // The finally block runs on both paths, so a null or empty IMEI is replaced even
                // when no exception was thrown.
                imei = getAndroidId(context);
            }
        }
        return imei;
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public static String getIMEI(Activity context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try{
            int permissionCheck= ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                return telephonyManager.getDeviceId();
            }
            //没获取到READ_PHONE_STATE权限，在重新获取一次
            ActivityCompat.requestPermissions(context, new String[] {Manifest.permission.READ_PHONE_STATE },1);
        }catch (Exception e){
            e.printStackTrace();
        }

        return telephonyManager.getDeviceId();
    }

    public static String getAndroidId(Activity context){
        return  Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
