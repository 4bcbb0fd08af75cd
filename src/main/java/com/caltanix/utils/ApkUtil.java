/*
 * Hands an APK file to the system package installer from the current Unity activity. The file is
 * shared through this app's FileProvider (authority: package name + ".fileprovider") with read
 * permission granted to the installer. A failure starting the installer is printed and otherwise
 * ignored.
 */
package com.caltanix.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.caltanix.base.Unity;

import java.io.File;

/**
 * 安装apk
 */
public class ApkUtil {

    public static void installPackage(String path) {
        try {
            Activity activity = Unity.ins.getActivity();
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
