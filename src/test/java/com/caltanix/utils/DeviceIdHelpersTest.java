/*
 * Robolectric tests of the device id helpers GetDeviceId, GetImei and DeviceIdUtils. setUp starts
 * the app, writes the Android id "aid7" into both settings tables and withholds the phone-state
 * permission, so each test begins with telephony unreadable until grantPhoneState lifts that. The
 * tests check that an id file on external storage is created, read back and cached in
 * GetDeviceId.SP_DEVICES_ID. They also check that each helper falls back to the Android id when
 * its telephony sources give nothing.
 */
package com.caltanix.utils;

import android.app.Activity;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.caltanix.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The id helpers as public calls. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdHelpersTest {
    private Activity act;
    /**
     * Shadow of the activity's TelephonyManager; the tests set its ids and its permission flag
     * through it.
     */
    private ShadowTelephonyManager tm;

    @Before
    public void setUp() {
        act = TestApp.start().get();
        tm = shadowOf(act.getSystemService(TelephonyManager.class));
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "aid7");
        // Android answers System.ANDROID_ID from Secure; Robolectric keeps System apart
        Settings.System.putString(act.getContentResolver(), Settings.System.ANDROID_ID, "aid7");
        // Every test starts with telephony reads failing until grantPhoneState is called.
        tm.setReadPhoneStatePermission(false);
    }

    private void grantPhoneState() {
        // Sets both the app-level permissions and the shadow's own phone-state flag before
        // telephony ids are expected to be readable.
        TestApp.grantAdPermissions();
        tm.setReadPhoneStatePermission(true);
    }

    @Test
    public void getDeviceId1MakesSavesAndReadsBackTheIdFile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file is deleted first so the helper has to create it rather than read an old one.
        File file = new File(Environment.getExternalStorageDirectory(), ".devicesyhxk");
        file.delete();
        // An empty cache makes the next call go to the file instead of returning a value held in
        // memory.
        GetDeviceId.SP_DEVICES_ID = "";
        // without storage permission: nothing yet, the permission is asked with code 1
        assertEquals("", GetDeviceId.getDeviceId1(act));
        // Request code 1 identifies the permission request getDeviceId1 made while storage
        // permission was missing.
        assertEquals(1, shadowOf(act).getLastRequestedPermission().requestCode);

        TestApp.grantAdPermissions();
        String id = GetDeviceId.getDeviceId1(act);
        // 32 lowercase hex digits; the id itself is the failure message.
        assertTrue(id, id.matches("[0-9a-f]{32}"));
        // The file holds exactly the id, with nothing added around it.
        assertEquals(id, Files.readString(file.toPath()));
        // With the cache cleared again, the same id must come back from the file and be stored in
        // SP_DEVICES_ID.
        GetDeviceId.SP_DEVICES_ID = "";
        assertEquals(id, GetDeviceId.getDeviceId1(act));
        assertEquals(id, GetDeviceId.SP_DEVICES_ID);

        // storage gone: no file to keep an id in
        GetDeviceId.SP_DEVICES_ID = "";
        // The cache was just cleared, so an empty result comes from the storage state, not from a
        // stale cached id.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals("", GetDeviceId.getDeviceId1(act));
    }

    @Test
    public void idsFallBackToTheAndroidId() {
        // The telephony id is already set, so only the permission decides which id comes back.
        tm.setDeviceId("355001");
        // no phone-state permission: the telephony id can't be read
        assertEquals("aid7", GetImei.getUniqueId(act));
        grantPhoneState();
        assertEquals("355001", GetImei.getUniqueId(act));
        // Even with permission, a null telephony id falls back to the Android id.
        tm.setDeviceId(null);
        assertEquals("aid7", GetImei.getUniqueId(act));

        // GetDeviceId.getDeviceId on Android Q+: the saved OAID, else the Android id
        GetDeviceId.SP_DEVICES_ID = "oaid1";
        assertEquals("oaid1", GetDeviceId.getDeviceId(act));
        GetDeviceId.SP_DEVICES_ID = "";
        assertEquals("aid7", GetDeviceId.getDeviceId(act));
    }

    @Test
    public void getFirstDeviceIdTakesTheSourcesInOrder() {
        tm.setDeviceId("d");
        tm.setImei("i");
        tm.setDeviceId(0, "d0");
        tm.setImei(0, "i0");
        tm.setDeviceId(1, "d1");
        tm.setImei(1, "i1");
        // no phone-state permission: every telephony source fails
        assertEquals("aid7", DeviceIdUtils.getFirstDeviceId(act));

        grantPhoneState();
        // Expected winner after each drop: the default slot's two ids, then slot 0, then slot 1,
        // and the Android id once all six are gone.
        String[] order = {"d", "i", "d0", "i0", "d1", "i1", "aid7"};
        // Drops mix null and empty strings, so each source must be skipped in either case.
        Runnable[] drop = {() -> tm.setDeviceId(null), () -> tm.setImei(""), () -> tm.setDeviceId(0, null),
                () -> tm.setImei(0, ""), () -> tm.setDeviceId(1, null), () -> tm.setImei(1, null)};
        // Each pass checks the current first source, then removes it, so the next pass expects the
        // following one; the last pass drops nothing.
        for (int k = 0; k < order.length; k++) {
            assertEquals(order[k], DeviceIdUtils.getFirstDeviceId(act));
            if (k < drop.length) drop[k].run();
        }
    }
}
