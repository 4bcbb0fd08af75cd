/*
 * Plain stand-in for the MSA SDK's MdidSdkHelper (com.bun.miitmdid.core), acting as the OAID
 * service of a device that supports it. The OAID is a random UUID made on first use and kept in
 * the app's SharedPreferences, so it stays the same across calls and restarts until the app data
 * is cleared. InitSdk answers the listener synchronously, before returning, and returns 0; if the
 * id cannot be read or stored it returns -1 without calling the listener.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.supplier.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {

    private static final String PREFS = "mdid_oaid";
    private static final String KEY_OAID = "oaid";

    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        final String oaid;
        try {
            oaid = loadOrCreate(context);
        } catch (Exception e) {
            if (logEnabled) {
                e.printStackTrace();
            }
            return -1;
        }
        if (listener != null) {
            listener.OnSupport(true, () -> oaid);
        }
        return 0;
    }

    private static synchronized String loadOrCreate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = sp.getString(KEY_OAID, null);
        if (oaid == null || oaid.isEmpty()) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_OAID, oaid).apply();
        }
        return oaid;
    }
}
