/*
 * Holds a single shared instance that gives platform code the current Unity Activity and system
 * services looked up from it, caching each on first use. The call overloads send a string to a
 * Unity GameObject method through UnitySendMessage. They default to defaultGameObgectName and
 * "PlatformCallback".
 */
package com.caltanix.base;

import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Vibrator;

import com.unity3d.player.UnityPlayer;

public class Unity {
    public static Unity ins = new Unity();
    private Activity activity;

    public static String defaultGameObgectName ="Canvas";

    private ClipboardManager clipboard = null;

    private Vibrator vibrator = null;

    private Unity() {
    }

    public ClipboardManager getClipboard() {
        // Needs a non-null Activity. After the first success the same manager is reused.
        if (clipboard == null) {
            clipboard = (ClipboardManager) getActivity().getSystemService(getActivity().CLIPBOARD_SERVICE);
        }
        return clipboard;
    }

    public Vibrator getVibrator() {
        if (vibrator == null) {
            vibrator = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);
        }
        return vibrator;
    }

    public Activity getActivity() {
        // Once a non-null Activity is cached it is never refreshed. While
        // UnityPlayer.currentActivity is null, each call tries again.
        if (activity == null) {
            try {
                activity = UnityPlayer.currentActivity;
            } catch (Exception e) {

            }
        }

        return activity;
    }

    public boolean call(String msg) {
        return call(Unity.defaultGameObgectName, "PlatformCallback", msg);
    }

    public boolean call(String method, String msg) {
        return call(Unity.defaultGameObgectName, method, msg);
    }

    public boolean call(String objName, String method, String msg) {
        try {
            // true means only that no exception was thrown; it does not confirm that the object or
            // method exists.
            UnityPlayer.UnitySendMessage(objName, method, msg);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
