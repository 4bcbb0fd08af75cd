/*
 * Small working replacement for EasyProtector's EasyProtectorLib (com.lahm.library), which no
 * package registry serves. checkIsRunningInEmulator looks for the Android emulator's usual signs
 * in android.os.Build fields, hands the fields read and the signs matched to the callback as text,
 * for example "FINGERPRINT=generic/sdk/... MODEL=... suspect=[FINGERPRINT,HARDWARE]", and returns
 * true when any sign matched.
 */
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class EasyProtectorLib {

    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String fingerprint = value(Build.FINGERPRINT);
        String model = value(Build.MODEL);
        String manufacturer = value(Build.MANUFACTURER);
        String brand = value(Build.BRAND);
        String device = value(Build.DEVICE);
        String product = value(Build.PRODUCT);
        String hardware = value(Build.HARDWARE);

        List<String> suspects = new ArrayList<>();
        if (fingerprint.startsWith("generic") || fingerprint.startsWith("unknown")) {
            suspects.add("FINGERPRINT");
        }
        if (model.contains("google_sdk") || model.contains("Emulator")
                || model.contains("Android SDK built for x86")) {
            suspects.add("MODEL");
        }
        if (manufacturer.contains("Genymotion")) {
            suspects.add("MANUFACTURER");
        }
        if (brand.startsWith("generic") && device.startsWith("generic")) {
            suspects.add("BRAND+DEVICE");
        }
        if (product.equals("sdk") || product.equals("google_sdk") || product.startsWith("sdk_gphone")) {
            suspects.add("PRODUCT");
        }
        if (hardware.equals("goldfish") || hardware.equals("ranchu")) {
            suspects.add("HARDWARE");
        }

        boolean isEmulator = !suspects.isEmpty();
        if (callback != null) {
            callback.findEmulator("FINGERPRINT=" + fingerprint
                    + " MODEL=" + model
                    + " MANUFACTURER=" + manufacturer
                    + " BRAND=" + brand
                    + " DEVICE=" + device
                    + " PRODUCT=" + product
                    + " HARDWARE=" + hardware
                    + " suspect=" + suspects
                    + " emulator=" + isEmulator);
        }
        return isEmulator;
    }

    private static String value(String s) {
        return s == null ? "" : s;
    }
}
