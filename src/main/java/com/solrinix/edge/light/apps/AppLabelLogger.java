/*
 * Turns a package name into the app label shown to the user, then writes each lookup to the
 * Android log with a process-wide running count and to DebugLog.
 */
package com.solrinix.edge.light.apps;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.solrinix.edge.light.debug.DebugLog;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 获取应用名称
 */
public class AppLabelLogger {

    private static AtomicInteger logCount = new AtomicInteger();

    public static CharSequence getAppLabel(Context context, CharSequence pkgName) {
        PackageManager pm = context.getPackageManager();
        // Starts as the package name, so a package that is not installed returns its own name
        // instead of a label.
        CharSequence appName = pkgName;
        try {
            appName = pm.getApplicationLabel(pm.getPackageInfo(String.valueOf(pkgName), 0).applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static void logApp(Context context, CharSequence pkgName, String type) {
        CharSequence appName = getAppLabel(context, pkgName);
        Log.d("fuckshit", "count=" + logCount.incrementAndGet() + ",type=" + type + ",pkg=" + pkgName + ",name=" + appName);
        // Throws if type is empty, because only its first character is kept. For example, type
        // "posted" yields "p|pkg:label".
        DebugLog.log(type.substring(0, 1) + "|" + pkgName + ":" + appName);
    }
}
