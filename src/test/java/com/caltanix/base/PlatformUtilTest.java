/*
 * Checks, against a fresh activity per test, each device or platform fact that PlatformUtil
 * reports to Unity and each action it takes for Unity. Robolectric shadows set the telephony,
 * battery, vibrator, package manager and alarm state that each fact is read from. onUnityThread
 * makes calls from a separate thread, as Unity does. The test then idles the main looper to run
 * whatever those calls posted to it.
 */
package com.caltanix.base;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.caltanix.TestApp;
import com.caltanix.strongestjump.UnityPlayerActivity;
import com.caltanix.utils.GetDeviceId;
import com.caltanix.utils.MiitHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.Permission;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HexFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static android.os.BatteryManager.*;
import static android.telephony.TelephonyManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The device and platform facts and actions Unity asks PlatformUtil for. */
@RunWith(RobolectricTestRunner.class)
public class PlatformUtilTest {
    private Activity act;

    @Before
    public void setUp() {
        // Emptied before start, so the device id is not taken from an earlier test's OAID value.
        MiitHelper.OAID_DEVICES_ID = "";
        act = TestApp.start().get();
    }

    /** Unity calls from its own thread, not the UI thread. */
    private static void onUnityThread(Runnable r) throws InterruptedException {
        // join lets the call's own work finish before the test goes on; anything it posted to the
        // main looper still waits for an idle.
        Thread t = new Thread(r);
        t.start();
        t.join();
    }

    @Test
    public void clipboard() throws Exception {
        // An empty clipboard reads as an empty string.
        assertEquals("", PlatformUtil.pasteByClipboard());
        onUnityThread(() -> PlatformUtil.copy2Clipboard("invite 42"));
        assertEquals("invite 42", PlatformUtil.pasteByClipboard());
        // A clip that holds a URI and no text also reads as empty.
        Unity.ins.getClipboard().setPrimaryClip(ClipData.newRawUri("u", Uri.parse("content://a/1")));
        assertEquals("", PlatformUtil.pasteByClipboard());
    }

    @Test
    public void deviceFacts() {
        // The permissions are granted first, since Android needs phone state for IMEI and SIM
        // reads.
        TestApp.grantAdPermissions();
        ShadowTelephonyManager tm = shadowOf(act.getSystemService(TelephonyManager.class));
        tm.setImei("861234567890123");
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // Android answers System.ANDROID_ID from Secure; Robolectric keeps System apart
        Settings.System.putString(act.getContentResolver(), Settings.System.ANDROID_ID, "a1b2c3");
        ShadowBuild.setModel("MI 9");

        assertFalse(PlatformUtil.getDeviceId().isEmpty());
        // getDeviceId must equal the value held in GetDeviceId.SP_DEVICES_ID.
        assertEquals(GetDeviceId.SP_DEVICES_ID, PlatformUtil.getDeviceId());
        assertEquals("861234567890123", PlatformUtil.getImei());
        // The MAC may be empty or colon-separated upper-case hex pairs, such as 02:00:00:00:00:00;
        // the empty first alternative of the regex accepts the empty string.
        assertTrue(PlatformUtil.getLocalMac().matches("|[0-9A-F]{2}(:[0-9A-F]{2})*"));
        assertEquals("a1b2c3", PlatformUtil.getAndroidId());
        assertEquals("MI 9", PlatformUtil.getPhoneModel());
        assertEquals(0, PlatformUtil.checkIsRunningInEmulator());
        assertTrue(PlatformUtil.getSysPropertyInfo().contains("emulator=false"));
        // Only SIM_STATE_READY gives "1"; absent and unknown both give "0".
        int[] states = {SIM_STATE_READY, SIM_STATE_ABSENT, SIM_STATE_UNKNOWN};
        String[] sim = {"1", "0", "0"};
        for (int i = 0; i < states.length; i++) {
            tm.setSimState(states[i]);
            assertEquals(sim[i], PlatformUtil.getSimInfo());
        }
    }

    @Test
    public void emulatorFoundAtStart() {
        // The fingerprint is set before a second start, so the emulator check sees it. The check
        // must then report 1 and list FINGERPRINT among its suspects.
        ShadowBuild.setFingerprint("generic/sdk_gphone64_arm64/emu64a:15/AE3A/1:user/release-keys");
        TestApp.start();
        assertEquals(1, PlatformUtil.checkIsRunningInEmulator());
        assertTrue(PlatformUtil.getSysPropertyInfo().contains("suspect=[FINGERPRINT"));
    }

    @Test
    public void appFacts() throws Exception {
        assertEquals(1, PlatformUtil.getVersionCode());
        assertEquals("1.0.0", PlatformUtil.getVersionName());
        // parse throws when the build time does not match yyyy-MM-dd HH:mm:ss, and that fails the
        // test.
        LocalDateTime.parse(PlatformUtil.getBuildTime(), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        assertEquals("Deploy", PlatformUtil.getEntrance());

        // With no signing info the digest is empty. Once one signature is set, the result must be
        // the upper-case hex SHA-1 of its bytes, which is 40 digits for 20 bytes.
        assertEquals("", PlatformUtil.getPackageSha1());
        Signature sig = new Signature("3082010a0282010100c3a1f00d");
        PackageInfo pi = shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName());
        pi.signingInfo = new SigningInfo();
        shadowOf(pi.signingInfo).setSignatures(new Signature[] {sig});
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(sig.toByteArray());
        assertEquals(HexFormat.of().withUpperCase().formatHex(sha1), PlatformUtil.getPackageSha1());
    }

    @Test
    public void channel() throws Exception {
        // With no channel block, both the installed APK and a plain zip give the default guanfang.
        assertEquals("guanfang", PlatformUtil.getChannel());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes());
        }
        byte[] apk = bytes.toByteArray();
        act.getApplicationInfo().sourceDir = write("plain.apk", apk);
        assertEquals("guanfang", PlatformUtil.getChannel());
        act.getApplicationInfo().sourceDir = write("xyz.apk", withChannel(apk, "{\"channel\":\"xyz\"}"));
        assertEquals("xyz", PlatformUtil.getChannel());
    }

    /**
     * Writes data into the cache dir and returns the path used as sourceDir.
     */
    private String write(String name, byte[] data) throws Exception {
        File f = new File(act.getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f.getPath();
    }

    /** The APK with an APK Signing Block holding {id 0x71777777: json} before its central directory. */
    private static byte[] withChannel(byte[] zip, String json) {
        ByteBuffer in = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
        // Takes the end-of-central-directory record as the last 22 bytes, which holds only when
        // the zip has no comment, as here. Offset 16 in that record is where the central directory
        // starts.
        int eocd = zip.length - 22;
        int cd = in.getInt(eocd + 16);
        byte[] value = json.getBytes();
        // size counts everything after the leading size field: pair length 8, id 4, value,
        // trailing size 8 and a 16-byte magic. For example, the 17-byte json used here gives 53,
        // so the block takes 61 bytes.
        long size = 8 + 4 + value.length + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        // The pair length 4 + value.length covers the id and the value.
        block.putLong(size).putLong(4 + value.length).putInt(0x71777777).put(value);
        block.putLong(size).put("APK Sig Block 42".getBytes());
        ByteBuffer out = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        // The block goes between the last entry and the central directory, where APK signing block
        // readers look for it.
        out.put(zip, 0, cd).put(block.array()).put(zip, cd, zip.length - cd);
        // The record moved by the block's length, so its central directory offset is rewritten at
        // the new place as cd plus that length.
        out.putInt(eocd + block.capacity() + 16, cd + block.capacity());
        return out.array();
    }

    @Test
    public void battery() {
        // Capacity comes from the BatteryManager property; charge state is 0 before any battery
        // intent has been sent.
        shadowOf(act.getSystemService(BatteryManager.class)).setIntProperty(BATTERY_PROPERTY_CAPACITY, 57);
        assertEquals(57, PlatformUtil.getBattery());
        assertEquals(0, PlatformUtil.getBatteryCharge());
        // Each row is status, plug type and expected result. Charging or full on USB gives 1 and
        // charging on AC gives 2. Not charging gives 0 even on AC, and wireless gives 0 even while
        // charging.
        int[][] cases = {{BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_USB, 1}, {BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_AC, 2},
                {BATTERY_STATUS_FULL, BATTERY_PLUGGED_USB, 1}, {BATTERY_STATUS_NOT_CHARGING, BATTERY_PLUGGED_AC, 0},
                {BATTERY_STATUS_CHARGING, BATTERY_PLUGGED_WIRELESS, 0}};
        for (int[] c : cases) {
            act.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                    .putExtra(EXTRA_STATUS, c[0]).putExtra(EXTRA_PLUGGED, c[1]));
            assertEquals(c[2], PlatformUtil.getBatteryCharge());
        }
    }

    @Test
    public void vibrate() {
        ShadowVibrator vibrator = shadowOf(act.getSystemService(Vibrator.class));
        PlatformUtil.vibrate(300);
        assertTrue(vibrator.isVibrating());
        assertEquals(300, vibrator.getMilliseconds());
        PlatformUtil.cancelVibrate();
        assertTrue(vibrator.isCancelled());
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void toast() throws Exception {
        // The call from another thread leaves the toast on the main looper, and idling it shows
        // the toast.
        onUnityThread(() -> PlatformUtil.toast("saved"));
        shadowOf(act.getMainLooper()).idle();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherApps() {
        // jumpApp starts an ACTION_VIEW intent with the given URI as its data.
        PlatformUtil.jumpApp("weixin://dl/business");
        Intent view = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("weixin://dl/business", view.getDataString());

        ShadowPackageManager pm = shadowOf(act.getPackageManager());
        // False until a package of that name is installed in the shadow package manager.
        assertFalse(PlatformUtil.isAvilible("com.tencent.mm"));
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        pm.installPackage(wx);
        assertTrue(PlatformUtil.isAvilible("com.tencent.mm"));

        // "1" only once some activity handles VIEW with the alipays scheme and the default
        // category; the argument is empty here.
        assertEquals("0", PlatformUtil.isAlipayAppInstall(""));
        ComponentName ali = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.Scheme");
        pm.addActivityIfNotPresent(ali);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        pm.addIntentFilterForActivity(ali, filter);
        assertEquals("1", PlatformUtil.isAlipayAppInstall(""));
    }

    @Test
    public void installPackage() throws Exception {
        // Drains every started intent, so that the next read returns only what installPackage
        // starts.
        while (shadowOf(act).getNextStartedActivity() != null) { } // the start's permission request
        String apk = new File(act.getFilesDir(), "update.apk").getPath();
        // Idling afterwards runs any part of the call that was posted to the main thread.
        onUnityThread(() -> PlatformUtil.installPackage(apk));
        shadowOf(act.getMainLooper()).idle();
        Intent install = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // A file under getFilesDir maps to a content URI of the file provider under files/. The
        // intent must grant read access to it.
        assertEquals("content://com.caltanix.strongestjump.fileprovider/files/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // a file outside the provider's paths starts nothing
        PlatformUtil.installPackage("/proc/update.apk");
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void restartApplication() throws Exception {
        // The work posted by restartApplication runs only at the idle below, after the security
        // manager is in place.
        onUnityThread(() -> PlatformUtil.restartApplication(""));
        // the posted runnable ends in System.exit(0): stop it there
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so installing the manager does not fail; only
            // exit throws.
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
        });
        try {
            shadowOf(act.getMainLooper()).idle();
            // Reaching fail means idle finished without any exit call.
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removed in finally, so no later code runs under it.
            System.setSecurityManager(null);
        }
        // Before the exit, an RTC alarm was set whose intent relaunches UnityPlayerActivity, and
        // the activity was left finishing.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(act.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertTrue(shadowOf(alarm.operation).isImmutable()); // required from Android 12 on
        Intent launch = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(new ComponentName(act, UnityPlayerActivity.class), launch.getComponent());
        assertTrue(act.isFinishing());
    }
}
