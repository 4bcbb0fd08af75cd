/*
 * Drives the ad entry points the way Unity does and checks what reaches Unity, which permissions
 * are asked for, and which views are added. Each test gets a fresh activity and a local AdServer;
 * the server's constructor repoints the ad API URL at itself, and tearDown stops it. Reward
 * videos, the permission gate with its request codes, the denial toast and settings dialog,
 * banners with their trackers, and interstitial callbacks each get one test. The assertions on
 * Unity messages depend on the order of the shadow log.
 */
package com.caltanix.ad;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caltanix.TestApp;
import com.caltanix.adsdk.AdServer;
import com.caltanix.adsdk.inft.base.BaseBannerView;
import com.caltanix.base.PlatformUtil;
import com.caltanix.strongestjump.UnityPlayerActivity;
import com.caltanix.utils.PermissionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdInfteraceTest {

    /**
     * The three permissions, in the order the first request must list them.
     */
    private static final String[] AD_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    private UnityPlayerActivity activity;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared before start, so the denial test cannot find a dialog bound to an earlier test's
        // activity.
        TestApp.setStatic(PermissionUtil.class, "mPermissionDialog", null);
        activity = TestApp.start().get();
        server = new AdServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the exact Unity line for a reward callback. For example, reward("tt", 1, "WM") ends
     * in "videoTag":"tt","code":1,"adPlatformType":"WM"}. Codes seen below: 1 played, 102 while
     * another video loads, 101 for an unhandled source, -1 for a failed load.
     */
    private static String reward(String tag, int code, String platform) {
        return "Canvas.PlatformCallback: {\"action\":\"OnVideoRewardCallback\",\"videoTag\":\"" + tag
                + "\",\"code\":" + code + ",\"adPlatformType\":\"" + platform + "\"}";
    }

    @Test
    public void rewardVideoFromUnityWithTouTiaoAndGdt() throws Exception {
        // Granted first, so the show passes the permission gate and returns true.
        TestApp.grantAdPermissions();
        assertTrue(AdInfterace.showRewardVideoAd("tt", "u1"));
        // Sent while the tt video still loads, so it is answered at once with 102 and becomes
        // message 0, ahead of the tt result.
        PlatformUtil.rewardVideoPlayV2("gdt", "pos", "busy", "u1");
        assertEquals(reward("busy", 102, "NONE"), TestApp.unityMessages().get(0));
        assertEquals(reward("tt", 1, "WM"), TestApp.awaitUnityMessages(2).get(1));

        PlatformUtil.rewardVideoPlayV2("gdt", "pos", "gd", "u2");
        assertEquals(reward("gd", 1, "GDT"), TestApp.awaitUnityMessages(3).get(2));

        // csj is not handled, so it is answered at once with 101 and needs no wait.
        PlatformUtil.rewardVideoPlayV2("csj", "pos", "bad", "u3");
        assertEquals(reward("bad", 101, "NONE"), TestApp.unityMessages().get(3));
        // a TouTiao load that fails still answers, and frees the next show
        PlatformUtil.rewardVideoPlayV2("toutiao", "", "none", "u4");
        assertEquals(reward("none", -1, "WM"), TestApp.awaitUnityMessages(5).get(4));
        PlatformUtil.rewardVideoPlayV2("gdt", "pos", "next", "u5");
        assertEquals(reward("next", 1, "GDT"), TestApp.awaitUnityMessages(6).get(5));
        // settle gives late callbacks time to arrive; the count staying at 6 shows that no show
        // was answered twice.
        AdServer.settle();
        assertEquals(6, TestApp.unityMessages().size());
    }

    @Test
    public void permissionGateThenGrantedAnswerPlaysTheVideo() throws Exception {
        // With no permissions the show returns false and asks for all three under code 123.
        assertFalse(AdInfterace.showRewardVideoAd("perm", "u"));
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(123, asked.requestCode);
        assertEquals(Arrays.asList(AD_PERMISSIONS), Arrays.asList(asked.requestedPermissions));

        // With write storage granted, the second try asks only for the phone-state permission,
        // under code 124.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(AdInfterace.showRewardVideoAd("perm", "u"));
        asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(124, asked.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(asked.requestedPermissions));

        TestApp.grantAdPermissions();
        // the start-up request (code 2) answered: no video
        activity.onRequestPermissionsResult(2, AD_PERMISSIONS, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        AdServer.settle();
        // An empty list after settle shows that answering code 2 starts no video, even with every
        // permission granted.
        assertTrue(TestApp.unityMessages().isEmpty());

        // A grant under code 124 plays the pending show, and its tag perm reaches Unity with code
        // 1.
        activity.onRequestPermissionsResult(124, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PERMISSION_GRANTED});
        assertEquals(Arrays.asList(reward("perm", 1, "WM")), TestApp.awaitUnityMessages(1));
    }

    @Test
    public void deniedAnswerShowsToastAndSettingsDialog() {
        // A denial under 123 brings a toast and an AlertDialog; their texts are compared verbatim.
        activity.onRequestPermissionsResult(123, AD_PERMISSIONS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED});
        assertEquals("无法观看广告,请到设置开启[存储]权限", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("已禁用[存储]权限，请手动授予", shadowOf(dialog).getMessage().toString());

        // The positive button opens the app details settings for this package. Idling runs any
        // work the click posted before the started intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.caltanix.strongestjump"), settings.getData());
        // Neither the denial nor the settings jump sends anything to Unity.
        assertTrue(TestApp.unityMessages().isEmpty());

        // once that activity is finished, a new one's denial shows a dialog in the new one's window
        activity.finish();
        UnityPlayerActivity next = TestApp.start().get();
        next.onRequestPermissionsResult(123, AD_PERMISSIONS, new int[]{PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED});
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog's context wraps an activity, so its base context shows which window the
        // dialog belongs to.
        assertSame(next, ((ContextWrapper) dialog.getContext()).getBaseContext());
    }

    @Test
    public void bannerFromAdServerAtTopOfRootWithTrackers() throws Exception {
        // children is the child count before any banner; each banner must add exactly one view, at
        // index children.
        FrameLayout root = activity.getRootView();
        int children = root.getChildCount();
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        for (String source : new String[]{"toutiao", "gdt"}) {
            // The entry's source and id are both the loop's source, so the trackers are
            // /imp/toutiao, /click/toutiao and so on.
            server.answer(source, source);
            AdInfterace.showBannerAd();
            assertEquals(children, root.getChildCount()); // an earlier banner is gone
            // The impression hit marks the banner as shown; await pumps the looper meanwhile.
            AdServer.await(() -> server.hits("/imp/" + source) == 1);
            assertEquals(children + 1, root.getChildCount());
            BaseBannerView banner = (BaseBannerView) root.getChildAt(children);
            assertEquals(source, banner.getSdkName());
            // The height keeps a 320:50 ratio to the screen width. For example, width 320 gives
            // 50, and width 1080 gives 168.75, truncated to 168.
            assertEquals(Arrays.asList(0, width, (int) (width * 50.0f / 320.0f)),
                    Arrays.asList(banner.getTop(), banner.getWidth(), banner.getHeight())); // laid out

            ((ViewGroup) banner).getChildAt(0).performClick();
            ((ViewGroup) banner).getChildAt(0).performClick();
            // The two clicks above must give exactly one click hit and no second impression;
            // settle leaves time for any extra hit to show up.
            AdServer.await(() -> server.hits("/click/" + source) == 1);
            AdServer.settle();
            assertEquals(1, server.hits("/imp/" + source));
            assertEquals(1, server.hits("/click/" + source));
        }
        // a second show before the first banner arrives still leaves one banner
        int posts = server.posts.size();
        AdInfterace.showBannerAd();
        AdInfterace.showBannerAd();
        // Waits for both ad requests to reach the server, then settles so that both answers are
        // handled before the views are counted.
        AdServer.await(() -> server.posts.size() == posts + 2);
        AdServer.settle();
        assertEquals(children + 1, root.getChildCount());
        // hideBannerAd removes the banner without any looper idling.
        AdInfterace.hideBannerAd();
        assertEquals(children, root.getChildCount());
    }

    @Test
    public void interstitialTellsUnityItsTag() throws Exception {
        // Each row is a source and a tag. The tag is also the ad id, so its impression path is
        // /imp/tag; two gdt rows check that a show works after an earlier gdt show.
        String[][] shows = {{"toutiao", "t1"}, {"gdt", "g1"}, {"gdt", "g2"}};
        for (String[] show : shows) {
            server.answer(show[0], show[1]);
            int before = TestApp.unityMessages().size();
            assertTrue(AdInfterace.showInteractionVideoAd(show[1]));
            // A second show while the first is in flight is refused.
            assertFalse(AdInfterace.showInteractionVideoAd("busy"));
            // Waits for the first callback, then settle lets a second one arrive before all new
            // messages are checked.
            TestApp.awaitUnityMessages(before + 1);
            AdServer.settle();
            List<String> got = TestApp.unityMessages();
            // GDT tells on receipt and again on close, TouTiao on close: each time with this show's tag
            for (String message : got.subList(before, got.size())) {
                assertEquals("Canvas.PlatformCallback: {\"action\":\"OnInteractionAdCallback\",\"interactionTag\":\""
                        + show[1] + "\"}", message);
            }
            // One impression per tag shows that each show was reported once.
            assertEquals(1, server.hits("/imp/" + show[1]));
        }
    }
}
