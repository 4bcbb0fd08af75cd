/*
 * Checks runtime permissions and, when one is missing, starts a request whose result the activity
 * receives under the caller's permissionId. Each verify method returns true only when the
 * permission is already granted. So false means a request was started or the check failed, not
 * that the user refused. showPermissionDialog keeps one dialog in a static field and reuses it.
 */
package com.caltanix.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

/**
 * 权限工具类
 */
public class PermissionUtil {

    // Storage Permissions
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    // 需要申请的权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Storage plus phone state, requested together by verifyAdPermissions, although only
     * write-storage is checked beforehand.
     */
    private static String[] PERMISSIONS_AD = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
    };

    /**
     * 判断是否获取到广告权限,不是就申请一次
     */
    public static  boolean verifyAdPermissions(Activity activity,final int permissionId) {
        // Returns true whenever write-storage is granted, even if phone state is not, so phone
        // state is only asked for as part of a request triggered by missing storage.
        try {
            // Check if we have write permission
            int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (writePermission == PackageManager.PERMISSION_GRANTED) {
                //有就返回true
                return true;
            }
            //申请权限
            ActivityCompat.requestPermissions(activity, PERMISSIONS_AD, permissionId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 检查SD卡写权限
     * @param activity
     * @param permissionId 申请权限的Id,在onRequestPermissionsResult中响应是根据这个Id判断请求是哪一个类型的
     * @return true 有   false 无
     */
    public static boolean verifyStoragePermissions(Activity activity,final int permissionId) {
        // Same check-then-request shape as verifyAdPermissions, but the request covers only the
        // two storage permissions.
        try {
            // Check if we have write permission
            int writePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (writePermission == PackageManager.PERMISSION_GRANTED) {
                //有就返回true
                return true;
            }
            //申请权限
           ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, permissionId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 检查获取设备信息权限
     */
    public static boolean verifyPhoneStatePermissions(Activity activity,final int permissionId) {
        // Checks READ_PHONE_STATE alone and, if it is missing, requests just that permission under
        // permissionId.
        try {
            // Check if we have phone state permission
            int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

            if (permission == PackageManager.PERMISSION_GRANTED) {
                //有就返回true
                return true;
            }
            //申请权限
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, permissionId);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Holds the dialog built for the last activity. Later calls from that activity show the same
     * instance, so its message text is fixed by its first call; another activity gets a new one.
     */
    static AlertDialog mPermissionDialog = null;

    public static void showPermissionDialog(final Activity activity,String permissionName) {
        //弹出dialog,让用户去设置
        if (mPermissionDialog == null || mPermissionDialog.getOwnerActivity() != activity) {
            mPermissionDialog = new AlertDialog.Builder(activity)
                    .setMessage("已禁用["+permissionName+"]权限，请手动授予")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this app's details page in system settings, where the
                            // permission can be granted by hand.
                            Uri packageURI = Uri.parse("package:" + activity.getApplicationContext().getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            activity.startActivity(intent);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .create();
            mPermissionDialog.setOwnerActivity(activity);
        }
        mPermissionDialog.show();
    }
}
