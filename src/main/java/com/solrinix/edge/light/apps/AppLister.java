/*
 * Builds the AppInfo list from the PackageManager's installed applications, dropping this app,
 * packages in LightManager.getSystemPackages() and apps with no launch intent. Default flags come
 * from package names. Flags stored in DatabaseHelper override them when any exist, and the result
 * ends sorted with flagged apps first.
 */
package com.solrinix.edge.light.apps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.solrinix.edge.light.model.AppFlags;
import com.solrinix.edge.light.model.AppInfo;
import com.solrinix.edge.light.storage.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppLister {

    public static List<AppInfo> getInstalledApps(Context context) {
        List<AppInfo> result = new ArrayList<>();

        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps = pm
                .getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo info : apps) {

            if (info.packageName.equals(context.getPackageName())) {
                continue; // 排除自身
            }

            if (LightManager.getSystemPackages().contains(info.packageName)) {
                continue;
            }
            Intent launchIntent = pm.getLaunchIntentForPackage(info.packageName);
            // Apps with no launch intent are dropped, but a package whose name contains "incallui"
            // is kept even then.
            if (launchIntent == null) {
                //非桌面应用
                if (!info.packageName.contains("incallui")) {
                    continue;
                }
            }
            AppInfo app = new AppInfo();
            // Packages containing "incallui" get the activity flag by default, the exact messaging
            // package named below gets the notification flag, and the rest get neither.
            if (info.packageName.contains("incallui")) {
                app.setActivity(true);

            } else if (info.packageName.equals("com.samsung.android.messaging")) {
                app.setNotification(true);
            }

            app.setLabel(String.valueOf(pm.getApplicationLabel(info)));
            app.setPackageName(info.packageName);

            result.add(app);
        }

        Collections.sort(result, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                String leftPk = lhs.getPackageName();
                String rightPk = rhs.getPackageName();
                List<String> preferPks = new ArrayList<>();
                preferPks.add("com.samsung.android.incallui");
                preferPks.add("com.android.incallui");
                preferPks.add("com.samsung.android.messaging");

                // Listed packages rank by their index as a one-digit string, and any other package
                // ranks as "9". The first listed package gives "0", so it precedes the second
                // ("1") and every unlisted app. Two unlisted apps fall through to label order.
                if (preferPks.contains(leftPk) || preferPks.contains(rightPk)) {
                    String leftWeight = preferPks.contains(leftPk)
                            ? String.valueOf(preferPks.indexOf(leftPk)) : "9";
                    String rightWeight = preferPks.contains(rightPk)
                            ? String.valueOf(preferPks.indexOf(rightPk)) : "9";
                    return leftWeight.compareTo(rightWeight);
                }

                return lhs.getLabel().compareTo(rhs.getLabel());
            }
        });

        List<AppFlags> customFlags = DatabaseHelper.getInstance().queryPackages();
        // Stored flags replace the defaults entirely. Every entry is cleared first, so an app with
        // no stored row ends with both flags false. Rows for packages not in the list are skipped.
        if (customFlags != null && customFlags.isEmpty() == false) {
            for (AppInfo info : result) {
                info.setActivity(false);
                info.setNotification(false);
            }
            for (AppFlags flags : customFlags) {
                AppInfo existInfo = null;
                for (AppInfo info : result) {
                    if (info.getPackageName().equals(flags.getPackageName())) {
                        existInfo = info;
                        break;
                    }
                }
                if (existInfo != null) {
                    existInfo.setActivity(flags.getActivity());
                    existInfo.setNotification(flags.getNotification());
                }
            }
        }

        // The final order is activity apps, then notification-only apps, then the rest, each group
        // by label. Collections.sort is stable, so the first sort only decides between entries
        // with equal priority and equal labels.
        Collections.sort(result, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo lhs, AppInfo rhs) {
                int lhsPriority = getPriority(lhs);
                int rhsPriority = getPriority(rhs);
                if (lhsPriority > rhsPriority) {
                    return -1;
                } else if (lhsPriority < rhsPriority) {
                    return 1;
                }
                return String.valueOf(lhs.getLabel()).compareTo(rhs.getLabel());
            }
        });

        return result;
    }

    /**
     * Activity outranks notification: an app with both flags scores 100, notification alone scores
     * 90, and neither scores 0.
     */
    private static int getPriority(AppInfo info) {
        return info.getActivity() ? 100 : info.getNotification() ? 90 : 0;
    }
}
