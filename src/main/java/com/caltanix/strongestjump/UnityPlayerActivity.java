/*
 * Hosts the Unity player as the game's only content view and forwards every lifecycle, focus,
 * configuration, memory and input callback to it. onCreate also asks for ad permissions and starts
 * a device id lookup whose callback fills GetDeviceId.SP_DEVICES_ID. It then registers with WeChat
 * using a manifest meta-data app id, records the channel entrance and the emulator result in
 * PlatformUtil, and sets up the ad layer. Permission results for codes 123 and 124 come back
 * through onRequestPermissionsResult, which either shows a reward video or explains the denial.
 * mUnityPlayer is created in onCreate, so every other callback relies on onCreate having run
 * first.
 */
package com.caltanix.strongestjump;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.caltanix.ad.AdInfterace;
import com.caltanix.adsdk.BaseActivity;
import com.caltanix.adsdk.mgr.AdMgr;
import com.caltanix.base.PlatformUtil;
import com.caltanix.base.Unity;
import com.caltanix.utils.AppSigning;
import com.caltanix.utils.GetDeviceId;
import com.caltanix.utils.MiitHelper;
import com.caltanix.utils.PermissionUtil;
import com.caltanix.weChat.WeChatSDK;
import com.lahm.library.EasyProtectorLib;
import com.lahm.library.EmulatorCheckCallback;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends BaseActivity{
    /**
     * Created in onCreate and used as both the content view and the root view. Every forwarding
     * callback below dereferences it, so it is expected to stay set after onCreate.
     */
    protected UnityPlayer mUnityPlayer;

    // Setup activity layout  启动入口
    @Override protected void onCreate (Bundle savedInstanceState)
    {
        // The no-title feature has to be requested before the window content is set, which is why
        // it comes ahead of super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        //申请权限
        PermissionUtil.verifyAdPermissions(this,2);

        // The lambda stores whatever id string the helper hands back into
        // GetDeviceId.SP_DEVICES_ID. Once that value is non-empty, getDeviceId1 and getIMIEStatus
        // return it in preference to their own lookups.
        MiitHelper miitHelper = new MiitHelper(ids -> {
            System.out.println("SP_DEVICES_ID:"+ids);
            GetDeviceId.SP_DEVICES_ID=ids;
        });
        miitHelper.getDeviceIds(getApplicationContext());


        // The player is built, set as content and given focus before the WeChat, ad and signing
        // steps, so those steps run with the game view already in place.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();

        // The app id comes from the manifest meta-data key wx.appid.
        WeChatSDK.registerToWX(this,getMetaDataFromApp("wx.appid"));    //注册进微信
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);    //保持屏幕常亮


        // Also read from manifest meta-data and kept in a static field, so other code can branch
        // on the channel.
        PlatformUtil.AppEntrance = getMetaDataFromApp("app.entrance");  //三方渠道区分

        AdInfterace.initParam(this);    //加载广告初始信息
        // The signing hash is fetched through Unity.ins.getActivity() and only printed; nothing in
        // this class uses it afterwards.
        String sha1 = AppSigning.getSha1(Unity.ins.getActivity());
        System.out.println("package sha1:"+sha1);

        //模拟器监测
        PlatformUtil.isEmulator = EasyProtectorLib.checkIsRunningInEmulator(this, new EmulatorCheckCallback() {
            @Override
            public void findEmulator(String value) {
                // The callback receives a detail string from the check, kept in
                // PlatformUtil.sysPropertyInfo alongside the boolean result assigned above.
                PlatformUtil.sysPropertyInfo = value;
            }
        });
    }

    /**
     * Returns the Bundle value for key, which is null when the key is absent. It falls back to an
     * empty string only when the package lookup throws NameNotFoundException.
     */
    private String getMetaDataFromApp(String key) {
        ApplicationInfo appInfo = null;
        String msg = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            msg = appInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            msg = "";
        }
        return msg;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only codes 123 (labelled storage) and 124 (labelled phone) are handled. Just the first
        // grant result is checked, so with several permissions the first one decides. An empty
        // result array, as from a cancelled request, is ignored.
        if((requestCode == 123||requestCode==124) && grantResults.length > 0){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                // A grant goes straight to showing the reward video, so the permission prompt acts
                // as a gate in front of the ad.
                AdInfterace.showRewardVideoAd();
            }else if(grantResults[0] == PackageManager.PERMISSION_DENIED){
                String permissionName;
                if(requestCode == 123){
                    permissionName = "存储";
                }else {
                    permissionName = "电话";
                }
                // On denial the user gets a short toast and also the shared settings dialog from
                // PermissionUtil, which reuses one dialog instance across calls.
                Toast.makeText(this,"无法观看广告,请到设置开启["+permissionName+"]权限",Toast.LENGTH_SHORT).show();
                PermissionUtil.showPermissionDialog(this,permissionName);
            }

        }
    }



    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged (boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // Keeps the player's focus state in step with the window's.
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override public boolean dispatchKeyEvent (KeyEvent event)
    {
        // Only ACTION_MULTIPLE events are injected here. Single down and up events continue to the
        // superclass and reach the player through onKeyDown and onKeyUp below.
        if ( event.getAction() == KeyEvent.ACTION_MULTIPLE ) {
            return mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Only replaces the stored intent; nothing else in this activity reacts to a new intent.
     */
    @Override protected void onNewIntent(Intent intent) {
        // Keep the latest intent so that getIntent() returns it.
        setIntent(intent);
    }


    // Quit Unity
    @Override protected void onDestroy ()
    {
        // The ad manager is shut down before the player is destroyed, and super.onDestroy runs
        // last, after both.
        AdMgr.getInstance().shutdown();
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
    }

    // Pass configuration changes to Unity.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    // Start Unity
    @Override protected void onStart()
    {
        super.onStart();
        mUnityPlayer.start();
    }

    // Stop Unity
    @Override protected void onStop()
    {
        super.onStop();
        mUnityPlayer.stop();
    }

    @Override public void onLowMemory()
    {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the running-critical trim level is passed on, as a low-memory signal; every other
        // level is ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    /**
     * Key and touch results come solely from the player; these handlers never fall back to the
     * superclass.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }


    /**
     * Supplies the Unity player itself as the root frame that BaseActivity asks for.
     */
    @Override
    public FrameLayout getRootView() {
        return mUnityPlayer;
    }
}
