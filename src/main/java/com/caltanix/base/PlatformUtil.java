/*
 * Gathers the static entry points the Unity player calls for platform services: clipboard,
 * vibration, device and package info, battery, SIM state, app restart, payments, sharing, mini
 * programs and reward ads. Each method gets the Activity and cached system services from the
 * Unity.ins singleton. Getters return their answer at once as a String or int. Methods that touch
 * UI or payment flows are posted to the UI thread with runOnUiThread and return before that work
 * runs. The public static fields hold values assigned outside this class and read back by their
 * getters; until then they stay "" or false.
 */
package com.caltanix.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.caltanix.ad.AdInfterace;
import com.caltanix.ali.AliPaySdk;
import com.caltanix.utils.ApkUtil;
import com.caltanix.utils.AppSigning;
import com.caltanix.utils.DeviceIdUtils;
import com.caltanix.utils.GetDeviceId;
import com.caltanix.utils.MiitHelper;
import com.caltanix.weChat.WeChatSDK;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;

import java.util.List;

public class PlatformUtil {

    /**
     * Returned as is by getSysPropertyInfo; no method here assigns it.
     */
    public static String sysPropertyInfo="";
    /**
     * Read by checkIsRunningInEmulator, which maps true to 1 and false to 0.
     */
    public static boolean isEmulator=false;
    /**
     * getEntrance removes every "app" from this value before returning it.
     */
    public static String AppEntrance="";
    //用来标识该apk来自于哪个sdk
    public static String PlatformTag="";
    //用来标识该apk服务哪一个游戏
    public static String GamtTag="";

    /**
     * Changes the target object for every later single-argument Unity.call, payment callbacks
     * included.
     */
    public static void setDefaultCallUnityObjectName(String name) {
        Unity.defaultGameObgectName = name;
    }

    public static void copy2Clipboard(final String msg) {
        // Gives a calling thread that has no Looper one, so clipboard setup that needs a Looper
        // does not throw. A thread that already has one is skipped, because Looper.prepare throws
        // if it is called twice on the same thread.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        // The new clip replaces whatever the primary clip was.
        ClipData clip = ClipData.newPlainText("data", msg);
        Unity.ins.getClipboard().setPrimaryClip(clip);
    }

    public static String pasteByClipboard() {
        ClipboardManager clipboardManager = Unity.ins.getClipboard();

        // An empty string stands for "nothing to paste", both here and for non-plain-text clips
        // below.
        if (clipboardManager == null || !clipboardManager.hasPrimaryClip()) {
            return "";
        }

        // Gets the clipboard as text.
        if (!(clipboardManager.getPrimaryClipDescription().hasMimeType(
                ClipDescription.MIMETYPE_TEXT_PLAIN))) {
            return "";
        }

        // Only the first item of the clip is read.
        ClipData.Item item =clipboardManager.getPrimaryClip().getItemAt(0);
        return item.getText().toString();
    }

    /**
     * 震动milliseconds毫秒
     */
    public static void vibrate(final int milliseconds) {
        Vibrator vibrator = Unity.ins.getVibrator();

        // The Vibrator lookup may yield null, in which case the call does nothing.
        if (null != vibrator) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * 取消震动
     */
    public static void cancelVibrate(){
        Vibrator vibrator = Unity.ins.getVibrator();
        if (null != vibrator) {
            vibrator.cancel();
        }
    }

    public static String getBuildTime() {
        try {
            Activity act = Unity.ins.getActivity();
            PackageManager manager = act.getPackageManager();
            // Reads the manifest meta-data key "build.time". When there is no meta-data at all,
            // metaData is null and the resulting exception is caught, so the caller gets "".
            ApplicationInfo info = manager.getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            return  info.metaData.getString("build.time");
        } catch (Exception ex) {
            return "";
        }
    }


    // 微信相关
    public static void wxLogin() {
        WeChatSDK.login();
    }
    //获取设备标识码
    public static String getDeviceId(){
        String deviceId = "";
        // Below Android Q the id comes from DeviceIdUtils. From Q on it is whatever
        // MiitHelper.OAID_DEVICES_ID holds at the time of the call.
        if (isLowVersion()) {
            deviceId = DeviceIdUtils.getFirstDeviceId(Unity.ins.getActivity());
        }else{
            deviceId = MiitHelper.OAID_DEVICES_ID;
        }
        // On Android, System.out output goes to logcat.
        System.out.println("getDeviceId:"+deviceId);
        return deviceId;
    }
    //获取imei
    public static String getImei(){
        String imei = DeviceIdUtils.getImei(Unity.ins.getActivity());
        System.out.println("getImei:"+imei);
        return imei;
    }
    //获取mac地址
    public static String getLocalMac() {
        String mac = GetDeviceId.getLocalMac(Unity.ins.getActivity());
        System.out.println("getLocalMac:"+mac);
        return mac;
    }
    //获取android id
    public static String getAndroidId(){
        String androidId = DeviceIdUtils.getAndroidId(Unity.ins.getActivity());
        System.out.println("getAndroidId:"+androidId);
        return androidId;
    }
    //获取渠道标识
    public static String getChannel(){
        // Walle reads the channel written into the APK signing block. When none is found it
        // returns null, and "guanfang" is used.
        ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(Unity.ins.getActivity());
        if(channelInfo != null){
            return channelInfo.getChannel();
        }else{
            return "guanfang";
        }
    }

    public static void toast(final String msg){
        final Activity activity = Unity.ins.getActivity();
        // A Toast needs a Looper thread, so the work hops to the UI thread and the method can be
        // called from any thread.
        activity.runOnUiThread(new Runnable(){
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static String isAlipayAppInstall(String str){
        String returnString="0";
        Activity activity=Unity.ins.getActivity();
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Returns "1" when some installed activity can handle the alipays scheme URI, otherwise
        // "0".
        ComponentName componentName = intent.resolveActivity(activity.getPackageManager());
        if (null != componentName) {
            returnString="1";
        }
        return returnString;
    }

    public static String getEntrance(){
        // A null field gives "Deploy". Otherwise every "app" is removed, so "appMain" gives "Main"
        // and "" stays "".
        if(AppEntrance!=null){
            return AppEntrance.replace("app","");
        }
        return "Deploy";
    }

    public static boolean isAvilible(String packageName){
        final PackageManager packageManager = Unity.ins.getActivity().getPackageManager();
        // Scans every installed package and compares names exactly, case included.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if(pinfo != null){
            for(int i = 0; i < pinfo.size(); i++){
                String pn = pinfo.get(i).packageName;
                if(pn.equals(packageName)){
                    return true;
                }
            }
        }
        return false;
    }

    public static void jumpApp(String intentUrl){
        final Activity activity=Unity.ins.getActivity();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUrl));
        // If no app handles the URL, startActivity throws ActivityNotFoundException back to the
        // caller.
        activity.startActivity(intent);
    }

    //判断安卓版本是否是Q以下
    public static boolean isLowVersion() {
        // Android Q is API level 29.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        } else {
            return false;
        }
    }


    /**
	 * 重启应用
	 */
	public static String restartApplication(String param){
		// When called off the UI thread, this returns "" before the restart happens. When called
		// on the UI thread, runOnUiThread runs the block at once and the process exits before the
		// return.
		final Activity activity=Unity.ins.getActivity();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				System.out.println("restart");
				Intent intent =activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
				// FLAG_ONE_SHOT lets the launch intent fire only once, and FLAG_IMMUTABLE is
				// required for PendingIntents on Android 12 and later targets.
				PendingIntent restartIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
				AlarmManager mgr = (AlarmManager)activity.getSystemService(Context.ALARM_SERVICE);
				// The alarm is set before the process dies, so the system relaunches the app about
				// one second after System.exit.
				mgr.set(AlarmManager.RTC,System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
				activity.finish();
				System.exit(0);

			}
		});
		return "";
	}


    public static void aliAppPay(final String payConfig){
        final Activity activity=Unity.ins.getActivity();
        // If this is the first use of AliPaySdk, running it on the UI thread also loads that class
        // there. Its Handler then binds to the main Looper, and payment results arrive on the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AliPaySdk.aliAppPay(payConfig);
            }
        });
    }


    public static void wxAppPay(final String payConfig){
        final Activity activity=Unity.ins.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                WeChatSDK.wxAppPay(payConfig);
            }
        });
    }


//    小游戏相关


    public static void jumpWeChatMiniProgram(final String miniAppId ,final String path){
        final Activity activity=Unity.ins.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                WeChatSDK.jumpMiniProgram(miniAppId,path);
            }
        });
    }

//    分享
    public static void wechatShare(String shareInfo,int shareType){
        // Unlike wxAppPay and jumpWeChatMiniProgram, sharing and pay here run on the caller's
        // thread.
        WeChatSDK.wechatShare(shareInfo,shareType);
    }
//    支付
    public static void wechatPay(String payContent,String payType){
        WeChatSDK.wechatPay(payContent,payType);
    }

    public static int getVersionCode() {
        Activity activity = Unity.ins.getActivity();
        int versionCode = 0;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0);
            // Android P is API 28. getLongVersionCode keeps the major part in its upper 32 bits,
            // and the int cast keeps only the lower 32, which is the plain versionCode.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P){
                versionCode = (int) packageInfo.getLongVersionCode();
            }else {
                versionCode = packageInfo.versionCode;
            }
        } catch (Exception e) {
            // A failed lookup reports version 0.
            versionCode = 0;
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName() {
        Activity activity = Unity.ins.getActivity();
        // "1.0.0" is returned only if the package lookup throws.
        String versionName = "1.0.0";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
//    激励视频
    public static void rewardVideoPlay(String arg1,String arg2) {
        AdInfterace.showRewardVideoAd(arg1, arg2);
    }
//    启动激励视频
    public static void rewardVideoPlayV2(String adConfig,String unitName, String iapid, String extra) {
        // All four arguments go to AdInfterace unchanged, with no thread switch.
        AdInfterace.showRewardVideoAd(adConfig, unitName, iapid, extra);

    }


    //安装包
    public static  void installPackage(String path){
        final Activity activity=Unity.ins.getActivity();
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // 安装apk
                ApkUtil.installPackage(path);
            }
        });
    }


    public static String getPackageSha1(){
        // Logs and returns whatever AppSigning.getSha1 yields for the current activity.
        String sign = AppSigning.getSha1(Unity.ins.getActivity());
        System.out.println("package sha1:"+sign);
        return sign;
    }

    public static int getBattery() {
        Activity activity = Unity.ins.getActivity();
        int battery;
        try {
            BatteryManager batteryManager = (BatteryManager)activity.getSystemService(Context.BATTERY_SERVICE);
            // Capacity is a percentage. Any failure, such as a missing service, reports 0.
            battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } catch (Exception e) {
            battery = 0;
            e.printStackTrace();
        }
        return battery;
    }

    public static int getBatteryCharge() {
        int batteryCharge = 0;
        Activity activity = Unity.ins.getActivity();
        try {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver does not subscribe to anything. It only returns the last
            // sticky battery broadcast.
            Intent batteryStatus = activity.registerReceiver(null, intentFilter);

            //获取充电状态
            int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            boolean isCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL);

            //获取充电类型
            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            // The result is 1 for USB, 2 for AC, and 0 otherwise. For example, FULL with AC gives
            // 2, charging wirelessly gives 0, and DISCHARGING on USB gives 0.
            if (isCharging) {
                if (usbCharge) {
                    batteryCharge = 1;  //USB充电
                } else if (acCharge) {
                    batteryCharge = 2;  //AC充电
                }
            }
        } catch (Exception e) {
            batteryCharge = 0;
            e.printStackTrace();
        }
        return batteryCharge;
    }

    public static int checkIsRunningInEmulator() {
        return isEmulator ? 1 : 0;
    }

    public static String getSysPropertyInfo() {
        return sysPropertyInfo;
    }

    public static String getSimInfo() {
        Activity activity = Unity.ins.getActivity();
        TelephonyManager telephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyMgr.getSimState();
        // Only absent or unknown maps to "0". Any other state, such as a PIN-locked card, counts
        // as present.
        return simState == TelephonyManager.SIM_STATE_ABSENT
                || simState == TelephonyManager.SIM_STATE_UNKNOWN
                ? "0" : "1";
    }

    public static String getPhoneModel(){
        // The device model string reported by the build.
        return Build.MODEL;
    }

}
