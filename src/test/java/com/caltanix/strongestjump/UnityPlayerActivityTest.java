/*
 * Robolectric tests of UnityPlayerActivity. The first test launches it through TestApp.start and
 * checks the view tree, the keep-screen-on flag, the entrance value, the WeChat registration
 * broadcast, both ad interfaces and the device property info. The second test swaps in a
 * RecordingPlayer right after creation, then drives lifecycle, focus, configuration, memory, input
 * and new-intent calls. It compares the recorded names with one exact ordered list, so any extra,
 * missing or reordered call to the player fails it.
 */
package com.caltanix.strongestjump;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.caltanix.TestApp;
import com.caltanix.ad.AdInfterace;
import com.caltanix.adsdk.AdConstants;
import com.caltanix.adsdk.AdServer;
import com.caltanix.adsdk.mgr.AdFactory;
import com.caltanix.base.PlatformUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    /** The Unity player with the calls it received written down. */
    static class RecordingPlayer extends UnityPlayer {
        /**
         * Call names in arrival order; the lifecycle test compares the whole list, so a duplicate
         * or missing call fails.
         */
        final List<String> calls = new ArrayList<>();

        RecordingPlayer(Activity activity) {
            super(activity);
        }

        /**
         * Returns true so the activity treats the event as handled; key and touch input alike are
         * recorded as one "event" entry.
         */
        @Override public boolean injectEvent(InputEvent event) { calls.add("event"); return true; }
        @Override public void windowFocusChanged(boolean hasFocus) { calls.add("focus " + hasFocus); }
        @Override public void configurationChanged(Configuration newConfig) { calls.add("configuration"); }
        @Override public void pause() { calls.add("pause"); }
        @Override public void resume() { calls.add("resume"); }
        @Override public void start() { calls.add("start"); }
        @Override public void stop() { calls.add("stop"); }
        @Override public void lowMemory() { calls.add("lowMemory"); }
        @Override public void destroy() { calls.add("destroy"); }
    }

    @Test
    public void startShowsUnityAndSetsUpWeChatAdsAndDeviceChecks() {
        UnityPlayerActivity activity = TestApp.start().get();

        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(activity.getRootView() instanceof UnityPlayer);
        // The Unity view must be the first child of the content frame, not merely somewhere in the
        // tree.
        assertSame(activity.getRootView(), content.getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);
        // FLAG_KEEP_SCREEN_ON is one bit of the flags mask, so it is tested with a bitwise and
        // rather than equality.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("appDeploy", PlatformUtil.AppEntrance);
        // Index 0: the registration must be the first broadcast the app sent while starting.
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("weixin://registerapp?appid=YOUR_WX_APP_ID", register.getStringExtra("_mmessage_content"));
        assertNotNull(AdFactory.getInstance().getAdInterface(AdConstants.SDK_NAME_GDT));
        assertNotNull(AdFactory.getInstance().getAdInterface(AdConstants.SDK_NAME_TOUTIAO));
        // Only a non-empty result is required; the content itself is printed below, not asserted.
        assertTrue(PlatformUtil.getSysPropertyInfo().length() > 0);
        // Prints the values for someone reading the test log; nothing on this line is asserted.
        System.out.println("start: content=" + content.getChildAt(0).getClass().getSimpleName()
                + " wechat=" + register.getStringExtra("_mmessage_content")
                + " entrance=" + PlatformUtil.getEntrance() + " build.time=" + PlatformUtil.getBuildTime()
                + " emulator=" + PlatformUtil.isEmulator + " (" + PlatformUtil.getSysPropertyInfo() + ")"
                + " Unity received " + TestApp.unityMessages());
    }

    @Test
    public void lifecycleAndInputReachThePlayer() throws Exception {
        ActivityController<UnityPlayerActivity> controller = TestApp.start();
        UnityPlayerActivity activity = controller.get();
        RecordingPlayer player = new RecordingPlayer(activity);
        // The recorder replaces the player after creation, so it sees only calls from pause
        // onward; calls made during start are not expected.
        activity.mUnityPlayer = player;

        // Gives the first four recorded entries, in this order.
        controller.pause().stop().start().resume();
        activity.onWindowFocusChanged(true);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // If the activity were recreated, get() would return a new instance and the recorder would
        // miss every later call.
        assertSame(activity, controller.configurationChange(landscape).get()); // not recreated
        // Counting children before showing the banner lets the wait below detect exactly one added
        // view.
        int children = activity.getRootView().getChildCount();
        AdInfterace.showBannerAd(); // the ad pools still run
        // The banner is added later, so the check waits on the condition instead of reading the
        // count at once.
        AdServer.await(() -> activity.getRootView().getChildCount() == children + 1);
        activity.onLowMemory();
        // Together with onLowMemory, these two trim levels must give exactly two "lowMemory"
        // entries, so one level reaches the player and the other does not.
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        // The back key, a plain key event and a touch each count as one "event", three in all.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(0, "x", 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent intent = new Intent("again");
        controller.newIntent(intent);
        controller.destroy();

        // Twelve entries: four lifecycle steps, focus, configuration, two lowMemory, three events,
        // then destroy.
        assertEquals(Arrays.asList("pause", "stop", "start", "resume", "focus true", "configuration",
                "lowMemory", "lowMemory", "event", "event", "event", "destroy"), player.calls);
        assertSame(intent, activity.getIntent());
    }
}
