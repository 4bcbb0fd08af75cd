/*
 * Boots the game activity for Robolectric tests from a fresh state and reads what reached the
 * Unity side. start resets static singletons and flags by reflection, clears the shadow log, then
 * builds the activity through its lifecycle. Messages to Unity are read back from log lines tagged
 * "Unity". awaitUnityMessages pumps the main looper so that callbacks posted from pool threads
 * land. Call start before the other helpers in a test, because it clears the log they read.
 */
package com.caltanix;

import android.Manifest;
import android.app.Application;


import com.caltanix.ad.AdInfterace;
import com.caltanix.adsdk.mgr.AdMgr;
import com.caltanix.adsdk.mgr.BoringApi;
import com.caltanix.base.Unity;
import com.caltanix.strongestjump.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does, with the singletons of an earlier test in this JVM cleared,
 * and reads what the Unity side received.
 */
public class TestApp {

    /**
     * Statics outlive a test within one JVM, so they are reset before setup(). setup() runs
     * create, start and resume, so onCreate work has already happened when this returns.
     */
    public static ActivityController<UnityPlayerActivity> start() {
        try {
            // The no-arg constructor is not public, so it is opened by reflection, and a new Unity
            // replaces the static ins.
            Constructor<Unity> unity = Unity.class.getDeclaredConstructor();
            unity.setAccessible(true);
            Unity.ins = unity.newInstance();
            setStatic(AdMgr.class, "instance", null);
            // Both loading flags start false, so that an earlier test's unfinished load cannot
            // make a show here look busy.
            setStatic(AdInfterace.class, "isLoadingVideoAd", false);
            setStatic(AdInfterace.class, "isLoadingInteractionAd", false);
            // an earlier activity's onDestroy shuts the ad server client's pool down
            setStatic(BoringApi.class, "executor", new ThreadPoolExecutor(4, 50, 60L, TimeUnit.SECONDS,
                    new ArrayBlockingQueue<Runnable>(128)));
            // isFirst goes back to true, as at a fresh process start.
            setStatic(BoringApi.class, "isFirst", true);
        } catch (Exception e) {
            // A reflection failure, such as a missing field or constructor, is rethrown unchecked,
            // so callers need no throws clause and the test fails at once.
            throw new RuntimeException(e);
        }
        // The log is cleared before setup, so unityMessages holds only what this start and later
        // calls send.
        ShadowLog.clear();
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /**
     * Grants the three permissions at application level, so later permission checks pass; it
     * answers no pending request.
     */
    public static void grantAdPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    /** Messages sent to Unity, as "object.method: message". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** Runs the main looper until the Unity side has received count messages, or fails. */
    public static List<String> awaitUnityMessages(int count) throws InterruptedException {
        // Runs at most 200 rounds of 25 ms, about 5 seconds. Each round sleeps first so pool
        // threads can post, then runs what is due on the main looper. It returns the list as it
        // stands, so the caller's get or size check is what reports a short list.
        for (int i = 0; i < 200 && unityMessages().size() < count; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return unityMessages();
    }

    public static void setStatic(Class<?> type, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared on type itself, and the null target in set
        // works only for static fields.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
