package com.caltanix.adsdk.utils;

import com.caltanix.utils.GetDeviceId;

public class MD5Util {

    /**
     * 32 lower-case hex digits of the MD5 of s.
     */
    public static String getMD5String(String s) {
        return GetDeviceId.getMD5(s, false);
    }
}
