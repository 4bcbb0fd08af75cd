/*
 * Produces a device identifier from several sources that share the static SP_DEVICES_ID.
 * getDeviceId1 prefers that cached value, then an id file under external storage; otherwise it
 * makes a new MD5 hex id from a random UUID plus the current time and writes it to that file, so
 * later calls read the same id back. getIMIEStatus, behind getDeviceId, uses the telephony device
 * id on low-version systems that have phone-state permission, then SP_DEVICES_ID, then the secure
 * Android id. The MD5 and hex helpers are public and can be used on their own.
 */
package com.caltanix.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.caltanix.base.PlatformUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * 取设备信息
 */
public class GetDeviceId {

    /**
     * Dot-prefixed file name inside the device directory; readDeviceID and saveDeviceID both
     * resolve it through getDevicesDir.
     */
    private static final String DEVICES_FILE_NAME = ".devicesyhxk";

    private static final String DEVICES_DIR_NAME = "";

    /**
     * Shared cache written by the activity's id callback and by getDeviceId1, where an empty
     * string means no id yet. getIMIEStatus calls equals on it directly, so it is expected to stay
     * non-null.
     */
    public  static  String SP_DEVICES_ID = "";

    /**
     * Wraps getIMIEStatus so that any exception, including one thrown from its catch block, ends
     * as "".
     */
    public static  String getDeviceId(Activity context){
        try {
            return getIMIEStatus(context);
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备id
     */
    public static String getDeviceId1(Activity context) {
        // Once an id is cached it is returned without touching storage or permissions.
        if(SP_DEVICES_ID!=null && !"".equals(SP_DEVICES_ID)){
            return SP_DEVICES_ID;
        }
        // Without write-storage permission this starts a request with code 1 and returns "" at
        // once, so the caller has to ask again after the grant.
        if(!PermissionUtil.verifyStoragePermissions(context,1)){
            return "";
        }
        String deviceId = readDeviceID(context);

        System.out.println("deviceId:"+deviceId);
        // A null (read error) or an empty file falls through to generating a new id.
        if(deviceId  != null  && !"".equals(deviceId)){
            SP_DEVICES_ID = deviceId;
            return deviceId;
        }

        // sb is always empty at this point, so the UUID and timestamp are always appended. For
        // example, a 36-character UUID followed by a millisecond count is hashed into a
        // 32-character lowercase hex string.
        StringBuffer sb = new StringBuffer();
        if(sb.length()<=0) {
            sb.append(UUID.randomUUID().toString());
            sb.append(System.currentTimeMillis() + "");
        }
        String md5Str = getMD5(sb.toString(),false);

        //保存
        if(!saveDeviceID(md5Str,context)){
            return "";
        }

        //写入成功
        SP_DEVICES_ID = md5Str;
        System.out.println("deviceId md5:"+SP_DEVICES_ID);
        return md5Str;
    }

    /**
     * Reads the whole file character by character as UTF-8. Returns "" when external storage is
     * not mounted or the file does not exist, and null on an I/O error.
     */
    public static String readDeviceID(Context context) {
        try {
            File deviceID = getDevicesDir(context);
            if(null == deviceID){
                return "";
            }
            StringBuffer strBuffer = new StringBuffer();

            if (!deviceID.exists()) {
                return "";
            } else {
                FileInputStream fis = new FileInputStream(deviceID);
                InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
                try (BufferedReader br = new BufferedReader(isr)) {
                    int ch = 0;
                    while ((ch = br.read()) > -1) {
                        strBuffer.append((char) ch);
                    }
                }
                return strBuffer.toString();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    @SuppressLint("MissingPermission")
    private static String getIMIEStatus(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager ==null){
            return  "";
        }
        try {

            String deviceId = "";
            if(PlatformUtil.isLowVersion()) {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                    deviceId =  telephonyManager.getDeviceId();
                }
                if ((deviceId != null) && !"".equals(deviceId))
                 return deviceId;
            }
            //先试试SP_DEVICES_ID
            if(!SP_DEVICES_ID.equals("")){
                return SP_DEVICES_ID;
            }
            return   Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }catch (Exception e){
            System.out.println("========================teleph"+e.getMessage());
            e.printStackTrace();
            //先试试SP_DEVICES_ID
            if(!SP_DEVICES_ID.equals("")){
                return SP_DEVICES_ID;
            }
            return   Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID);

        }
    }


    /**
     * Builds a colon-separated upper-case hex address; for example, bytes 0x0a and 0xff give
     * "0A:FF:", and the trailing colon is then removed to leave "0A:FF". eth1 is tried before
     * wlan0, and "" is returned if neither interface exists.
     */
    public static String getLocalMac(Context context) {
        StringBuffer buf = new StringBuffer();
        try {
            NetworkInterface iF = NetworkInterface.getByName("eth1");
            if (iF == null) {
                iF = NetworkInterface.getByName("wlan0");
            }
            if (iF == null) {
                return "";
            }
            byte[] addr = iF.getHardwareAddress();
            if (addr == null) {
                return "";
            }
            for (byte b : addr) {
                buf.append(String.format("%02X:", b));
            }
            if (buf.length() > 0) {
                buf.deleteCharAt(buf.length() - 1);
            }
            return buf.toString();
        } catch (SocketException e1) {
            e1.printStackTrace();
            return "";


        }
    }

    /**
     * Creates the file if needed and overwrites any previous content with the id in UTF-8. Returns
     * false when storage is not mounted or on an I/O error.
     */
    public static boolean saveDeviceID(String devicesid,Context context) {
        try {
            File deviceID = getDevicesDir(context);
            if(null == deviceID){
                return false;
            }
            if(!deviceID.exists()){
                deviceID.createNewFile();
            }
            FileOutputStream out = new FileOutputStream(deviceID);

            try (OutputStreamWriter osw = new OutputStreamWriter(out, "UTF-8")) {
                osw.write(devicesid);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * MD5加密
     *
     * @param plainText  明文
     * @param toUpperCase  是否全部大写
     * @return 32位密文
     */
    public static String getMD5(String plainText, boolean toUpperCase) {
        String encodeStrs = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(plainText.getBytes());
            encodeStrs = bytesToHex(array,toUpperCase);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeStrs;
    }

    public static String bytesToHex(byte[] bytes,boolean toUpperCase) {
        StringBuffer md5str = new StringBuffer();
        // 把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];
            // Java bytes are signed, so adding 256 maps -128..-1 to 128..255; byte -1 becomes 255
            // and prints as "ff". A value below 16, such as 10, gets a leading "0" to give "0a",
            // which keeps exactly two characters per byte.
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        if(toUpperCase)
            return md5str.toString().toUpperCase();
        return md5str.toString().toLowerCase();
    }
    /**
     * Returns the id file under external storage, creating its directory if it is missing, or null
     * when storage is not mounted; callers treat null as no file.
     */
    private static File getDevicesDir(Context context) {

        // 判断SD卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED);
        File devicesFile = null;
        if (sdCardExist) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            System.out.println("使用外部存储");
            File fileDir = new File(sdcardDir, DEVICES_DIR_NAME);
            if (!fileDir.exists()) {
                boolean isCreate =  fileDir.mkdirs();
                System.out.println("文件目录不存在，开始创建："+isCreate);
            }
            devicesFile = new File(fileDir, DEVICES_FILE_NAME);
        }else {
            // 不存在SD卡
            System.out.println("不存在外部存储");
        }
        return devicesFile;
    }

}
