/*
 * Reads device facts from Build and app facts from the package manager, compares dotted version
 * strings numerically, and plays a one-shot vibration. compareVersion relies on toInt, so a
 * malformed part becomes 0 instead of throwing.
 */
package com.torsator.crm.untils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Vibrator;

/**
 * Facts about the phone and this app.
 */
public class DeviceUtils {

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * The app's versionName, "" if it cannot be read.
     */
    public static String getVerName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be absent, so null is turned into "", the same as when the lookup
            // fails.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getApplicationName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return context.getPackageManager().getApplicationLabel(info).toString();
    }

    /**
     * Compares dotted versions part by part: 1 when version1 is newer, -1 when older, 0 when the
     * same ("1.2" equals "1.2.0"). A part that is not a number counts as 0.
     */
    public static int compareVersion(String version1, String version2) {
        // A null version counts as having no parts, so it equals "0" and is older than "1".
        String[] parts1 = version1 == null ? new String[0] : version1.split("\\.");
        String[] parts2 = version2 == null ? new String[0] : version2.split("\\.");
        int length = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < length; i++) {
            // Missing trailing parts count as 0. Comparing "1.2" with "1.10" compares 2 with 10 in
            // the second part, so the result is -1, although "1.2" sorts after "1.10" as text.
            int v1 = i < parts1.length ? toInt(parts1[i]) : 0;
            int v2 = i < parts2.length ? toInt(parts2[i]) : 0;
            if (v1 > v2) {
                return 1;
            }
            if (v1 < v2) {
                return -1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            // trim lets " 3" parse as 3, while a part such as "3-beta" fails and counts as 0.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Vibrates once with the given pattern (off/on durations in ms).
     */
    public static void vibratorForLollipop(Context context, long[] pattern) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            // A repeat index of -1 plays the pattern once instead of looping it.
            vibrator.vibrate(pattern, -1);
        }
    }
}
