/*
 * Reads the certificate this app was signed with and gives its SHA-1 as an upper-case hex string
 * without separators, for example "3A9F...". Any failure, including a null context or a package
 * with no signature, gives "" so callers can print it or hand it to Unity as it is.
 */
package com.caltanix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.security.MessageDigest;

/**
 * 获取应用签名
 */
public class AppSigning {

    /**
     * 获取签名证书的SHA1值
     */
    @SuppressWarnings("deprecation")
    public static String getSha1(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            Signature[] signatures;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES);
                // signingInfo is null when the package carries no signature.
                signatures = info.signingInfo == null ? null : info.signingInfo.getApkContentsSigners();
            } else {
                PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
                signatures = info.signatures;
            }
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(signatures[0].toByteArray());
            return GetDeviceId.bytesToHex(digest, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
