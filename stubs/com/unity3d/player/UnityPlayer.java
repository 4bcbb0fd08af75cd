/*
 * Plain stand-in for the Unity engine's player view (the engine is not rebuilt): a FrameLayout
 * that remembers the activity hosting it. UnitySendMessage logs "obj.method: msg" under the tag
 * "Unity", so a run shows what the game would receive; the lifecycle and input calls do nothing.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public static void UnitySendMessage(String obj, String method, String msg) {
        Log.i("Unity", obj + "." + method + ": " + msg);
    }

    public boolean injectEvent(InputEvent event) {
        return true;
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void start() {
    }

    public void stop() {
    }

    public void lowMemory() {
    }

    public void destroy() {
    }
}
