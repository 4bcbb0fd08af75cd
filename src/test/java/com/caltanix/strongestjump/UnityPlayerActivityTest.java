package com.caltanix.strongestjump;

import android.view.WindowManager;

import com.caltanix.TestApp;
import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.mgr.AdFactory;
import com.caltanix.base.PlatformUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Test
    public void start() {
        ActivityController<UnityPlayerActivity> controller = TestApp.start();
        UnityPlayerActivity activity = controller.get();

        assertTrue(activity.getRootView() instanceof UnityPlayer);
        assertSame(activity.getRootView(), activity.findViewById(android.R.id.content) == null ? null
                : ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("appDeploy", PlatformUtil.AppEntrance);
        assertNotNull(AdFactory.getInstance().getAdInterface(AdConstants.SDK_NAME_GDT));
        assertNotNull(AdFactory.getInstance().getAdInterface(AdConstants.SDK_NAME_TOUTIAO));
        assertTrue(PlatformUtil.getSysPropertyInfo().length() > 0);
        System.out.println("start: entrance=" + PlatformUtil.getEntrance() + " emulator=" + PlatformUtil.isEmulator
                + " build.time=" + PlatformUtil.getBuildTime() + " Unity received " + TestApp.unityMessages());
    }
}
