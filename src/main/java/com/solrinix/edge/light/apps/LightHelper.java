/*
 * Static helpers shared across the app, with no instances. An upgrade and trial check runs on a
 * background thread, throttled by lastCheckTime and checkIntervalMs and guarded by the checking
 * flag. Its result reaches the UI through LightManager.handler. Options are saved to the
 * "_light_config" preferences and cached in config after the first getConfig or a successful
 * saveConfig. The other methods are standalone checks: notification-listener, accessibility and
 * overlay permissions, input-method detection, icon palette extraction, and opening settings
 * screens or an app store.
 */
package com.solrinix.edge.light.apps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.graphics.Palette;
import android.text.TextUtils;
import android.util.Log;

import com.solrinix.edge.light.EdgeLightService;
import com.solrinix.edge.light.activity.UpdateInfoActivity;
import com.solrinix.edge.light.storage.NotificationOptions;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class LightHelper {

    /**
     * Null until the first getConfig or a successful saveConfig. getConfig returns config.copy()
     * instead of this instance.
     */
    private static NotificationOptions config;
    /**
     * Minimum gap between upgrade checks. After trial expiry it drops by 60000 per check, with a
     * floor of 120000. For example, after three expired checks it is 1800000 - 180000 = 1620000.
     */
    private static long checkIntervalMs = 1800000;//30分钟
    /**
     * Starts at 0, so the first checkUpgradeAsync call always passes the interval test.
     */
    private static long lastCheckTime;
    /**
     * Set by compareAndSet before a check thread starts and cleared in checkUpgrade's finally
     * block, so at most one check runs at a time.
     */
    private static AtomicBoolean checking = new AtomicBoolean();
    /**
     * Once set it is never cleared, so isTrialExpired is not evaluated again.
     */
    private static boolean trialExpired;
    private static AtomicInteger trialCount;
    /**
     * Computed once at class load from the upper-cased model string.
     */
    private static boolean isGalaxyS8 = android.os.Build.MODEL.toUpperCase().contains("SM-G95");
    private static boolean isGalaxyNote8 = android.os.Build.MODEL.toUpperCase().contains("SM-N95");

    /**
     * Needs both conditions: the interval has passed since the last completed check, and no check
     * is running. lastCheckTime changes only when a check finishes, so calls made during a check
     * are stopped only by the checking flag.
     */
    public static void checkUpgradeAsync(final Handler handler, final Context context) {
        if (System.currentTimeMillis() - lastCheckTime > checkIntervalMs) {
            if (checking.compareAndSet(false, true)) {
                new Thread() {
                    public void run() {
                        checkUpgrade(handler, context);
                    }
                }.start();
            }
        }
    }

    /**
     * Every Throwable is swallowed. If one is thrown before updateCheckInterval, lastCheckTime
     * stays unchanged and the next checkUpgradeAsync call checks again at once.
     */
    private static void checkUpgrade(Handler handler, final Context context) {
        try {
            if (trialExpired || isTrialExpired()) {
                trialExpired = true;
                // Resets the allowance on every expired check. allowTrialUse then returns true
                // nine times (10 down to 1) and false from the tenth call on.
                trialCount = new AtomicInteger(10);
                showNotice("曲面闪光试用到期", "当前版本的曲面闪光是试用版本，目前已经到期，为了使您能正常使用，请去应用市场下载正式版本，是否去应用市场下载最新版本？");
                updateCheckInterval();
                return;
            }
            // A null result means no newer version is on offer, and only a log line is written.
            UpgradeInfo info = Beta.getUpgradeInfo();
            if (info == null) {
                Log.i("edgelight", "当前暂无更新");
            } else {
                Log.i("edgelight", "获取到新的版本：" + info.versionCode + ",version=" + info.versionName + ",title=" + info.title);
                showNotice(info.title, info.newFeature);
            }
            updateCheckInterval();
        } catch (Throwable e) {
        } finally {
            checking.set(false);
        }
    }

    private static void showNotice(final String title, final String upgradeLogText) {
        // Posts to LightManager.handler so the activity launch runs on that handler's thread
        // instead of the background check thread.
        LightManager.handler.post(new Runnable() {
            @Override
            public void run() {
                UpdateInfoActivity.launch(title, upgradeLogText);
            }
        });
    }

    /**
     * Always true before expiry. After expiry, each call uses up one unit of trialCount, which is
     * created lazily if a check has not set it yet.
     */
    public static boolean allowTrialUse() {
        if (trialExpired) {
            if (trialCount == null) {
                trialCount = new AtomicInteger(10);
            }
            return trialCount.decrementAndGet() > 0;
        }
        return true;
    }

    public static boolean isS8() {
        return isGalaxyS8;
    }

    public static boolean isNote8() {
        return isGalaxyNote8;
    }

    public static boolean isNotificationListenerEnabled(Context context) {
        Set<String> pkgNames = NotificationManagerCompat.getEnabledListenerPackages(context);
        // The listener is counted as enabled only if this app's own package is in the system's
        // list of enabled listener packages.
        return pkgNames.contains(context.getPackageName());
    }

    public static void openNotificationListenerSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS));
    }


    /**
     * 试用版本，只有特定的时间才可以用
     */
    private static boolean isTrialExpired() {
        long now = System.currentTimeMillis();
        // True when the current time falls outside the fixed epoch-millisecond window: before the
        // first bound or after the second.
        return now < 1509984000000L || now > 1511539200000L;
    }

    private static void updateCheckInterval() {
        // The interval shrinks only after expiry, so expired builds show the notice more often.
        // Before expiry, only the timestamp moves.
        if (trialExpired) {
            checkIntervalMs -= 60000;
            if (checkIntervalMs < 120000) {
                checkIntervalMs = 120000;
            }
        }
        lastCheckTime = System.currentTimeMillis();
    }


    public static boolean isAccessibilityServiceEnabled(Context context) {
        int accessibilityEnabled = 0;
        // Builds the "package/canonical class name" form that is matched against each entry of the
        // enabled-services list.
        final String service = context.getPackageName() + "/" + EdgeLightService.class.getCanonicalName();
        try {
            // If the setting is missing, accessibilityEnabled stays 0 and the method returns
            // false.
            accessibilityEnabled = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
        // The service list is read only when accessibility is turned on globally (value 1).
        // Entries are separated by ':' and compared without regard to case.
        if (accessibilityEnabled == 1) {
            String settingValue = Settings.Secure.getString(
                    context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Each key here must match the key read for the same field in getConfig.
     */
    public static boolean saveConfig(Context context, NotificationOptions newConfig) {
        SharedPreferences sp = context.getSharedPreferences("_light_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // "progress" marks that stored values exist. getConfig reads it and falls back to the
        // built-in defaults when it is absent.
        editor.putInt("progress", 1);
        editor.putBoolean("disabled", newConfig.isDisabled());
        editor.putBoolean("colorful", newConfig.isColorful());
        editor.putBoolean("useAppColor", newConfig.isUseAppColor());
        editor.putInt("colorFrom", newConfig.getColorFrom());
        editor.putInt("colorTo", newConfig.getColorTo());
        editor.putBoolean("cutDown", newConfig.isCutDown());
        editor.putInt("strokeWidth", newConfig.getStrokeWidth());
        editor.putInt("cornerRadius", newConfig.getCornerRadius());
        editor.putInt("flashSpeed", newConfig.getFlashSpeed());
        editor.putBoolean("flashTurnOn", newConfig.isFlashTurnOn());
        editor.putBoolean("musicBlack", newConfig.isMusicBlack());
        editor.putBoolean("restOnNight", newConfig.isRestOnNight());
        editor.putBoolean("flashSides", newConfig.isFlashSides());
        editor.putBoolean("useBreathLight", newConfig.isUseBreathLight());
        editor.putInt("msgFlashDuration", newConfig.getMsgFlashDuration());
        editor.putBoolean("keepBlack", newConfig.isKeepBlack());
        editor.putInt("keepBlackStyle", newConfig.getKeepBlackStyle());
        editor.putBoolean("onlyFlashWhenLocked", newConfig.isOnlyFlashWhenLocked());
        editor.putBoolean("alwaysFlash", newConfig.isAlwaysFlash());
        editor.putBoolean("autoRotation", newConfig.isAutoRotation());
        editor.putInt("uiFlashDuration", newConfig.getUiFlashDuration());
        // commit writes synchronously and reports success. The cache is replaced only on success,
        // and it then holds the caller's own instance.
        boolean ret = editor.commit();
        if (ret) {
            LightHelper.config = newConfig;
        }
        return ret;
    }

    /**
     * 获取当前保存的配置
     */
    public static NotificationOptions getConfig(Context context) {
        // Preferences are read only on the first call, or after nothing has been cached. Later
        // calls use the cached object.
        if (config == null) {
            config = new NotificationOptions();
            SharedPreferences sp = context.getSharedPreferences("_light_config", Context.MODE_PRIVATE);
            // -1 means saveConfig has never succeeded, so the first-run defaults are used.
            if (sp.getInt("progress", -1) == -1) {
                config.setDisabled(false);
                config.setUseAppColor(false);
                config.setColorful(false);
                config.setColorFrom(0xffb8d2fe);
                config.setColorTo(0xff2e382b);
                config.setCutDown(false);
                config.setStrokeWidth(60);
                config.setFlashSpeed(40);
                config.setCornerRadius(defaultCornerRadius());
                config.setFlashTurnOn(false);
                config.setRestOnNight(false);
                config.setMusicBlack(false);
                config.setFlashSides(false);
                config.setUseBreathLight(false);
                config.setKeepBlack(false);
                config.setMsgFlashDuration(60);
                config.setKeepBlackStyle(0);
                config.setOnlyFlashWhenLocked(false);
                config.setAlwaysFlash(true);
                config.setAutoRotation(false);
                config.setUiFlashDuration(60);
            } else {
                config.setDisabled(sp.getBoolean("disabled", false));
                // A missing or negative radius falls back to the device default, for example 100
                // on a model whose string contains SM-G95.
                int cr = sp.getInt("cornerRadius", -1);
                if (cr < 0) {
                    cr = defaultCornerRadius();
                }
                config.setUseAppColor(sp.getBoolean("useAppColor", false));
                config.setColorful(sp.getBoolean("colorful", false));
                config.setColorFrom(sp.getInt("colorFrom", 0xffb8d2fe));
                config.setColorTo(sp.getInt("colorTo", 0xff2e382b));
                config.setStrokeWidth(sp.getInt("strokeWidth", 60));
                config.setCutDown(sp.getBoolean("cutDown", false));
                // A missing or negative stored speed becomes 100. This differs from the first-run
                // default of 40 set above.
                int speed = sp.getInt("flashSpeed", -1);
                if (speed < 0) {
                    speed = 100;
                }
                config.setFlashSpeed(speed);
                config.setCornerRadius(cr);
                config.setFlashTurnOn(sp.getBoolean("flashTurnOn", false));
                config.setRestOnNight(sp.getBoolean("restOnNight", false));
                config.setMusicBlack(sp.getBoolean("musicBlack", false));
                config.setFlashSides(sp.getBoolean("flashSides", false));
                config.setUseBreathLight(sp.getBoolean("useBreathLight", false));
                config.setKeepBlack(sp.getBoolean("keepBlack", false));
                config.setMsgFlashDuration(sp.getInt("msgFlashDuration", 60));
                int keepBlackStyle = sp.getInt("keepBlackStyle", 0);
                // Only styles 0 and 1 are kept. Any other stored value, such as 5, is replaced by
                // 0.
                switch (keepBlackStyle) {
                    case 1:
                    case 0:
                        config.setKeepBlackStyle(keepBlackStyle);
                        break;
                    default:
                        config.setKeepBlackStyle(0);
                        break;
                }
                config.setOnlyFlashWhenLocked(sp.getBoolean("onlyFlashWhenLocked", false));
                config.setAlwaysFlash(sp.getBoolean("alwaysFlash", true));
                config.setAutoRotation(sp.getBoolean("autoRotation", false));
                config.setUiFlashDuration(sp.getInt("uiFlashDuration", 60));
            }
        }
        return config.copy();
    }

    private static int defaultCornerRadius() {
        // The SM-G95 check comes first. A model matching neither string gets 0.
        return isS8() ? 100 : isNote8() ? 50 : 0;

    }

    /**
     * True when any service declared by package name requires the BIND_INPUT_METHOD permission. An
     * unknown package or any other failure gives false.
     */
    public static boolean hasInputMethodService(Context context, String name) {
        boolean value = false;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(name, PackageManager.GET_SERVICES);
            ServiceInfo[] si = pi.services;
            if (si != null) {
                for (int i = 0; i < si.length; i++) {
                    if (si[i].permission != null) {
                        if (si[i].permission.equals(android.Manifest.permission.BIND_INPUT_METHOD)) {
                            value = true;
                            break;
                        }
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int[] extractPalette(Context context, CharSequence pkgName) {
        int[] viewColors = null;
        try {
            Drawable appIcon = context.getPackageManager().getApplicationIcon(pkgName.toString());
            // Draws the icon at its intrinsic size into a bitmap, using ARGB_8888 unless the icon
            // is opaque, in which case RGB_565 is used. A non-positive intrinsic size makes
            // createBitmap throw, and the method then returns null.
            Bitmap bp = Bitmap.createBitmap(appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(),
                    appIcon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bp);
            appIcon.setBounds(0, 0, appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight());
            appIcon.draw(canvas);
            // Palette returns at most 6 swatches.
            List<Palette.Swatch> swatches = Palette.from(bp).maximumColorCount(6).generate().getSwatches();
            viewColors = new int[swatches.size() + 1];
            for (int i = 0; i < swatches.size(); i++) {
                viewColors[i] = swatches.get(i).getRgb();
            }
            // Repeats the first swatch after the last, so the array begins and ends on the same
            // colour. For example, swatches [a, b, c] give [a, b, c, a]. With no swatches, get(0)
            // throws and the result is null.
            viewColors[swatches.size()] = swatches.get(0).getRgb();
        } catch (Throwable e) {
            e.printStackTrace();
            viewColors = null;
        }
        return viewColors;
    }

    public static void openAppMarket(Context context) {
        try {
            // Tries the store app named by an explicit component first and falls back to a market:
            // URI only when that launch fails.
            if (!openSamsungApps(context)) {
                openMarket(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean openSamsungApps(Context context) {
        try {
            Uri uri = Uri.parse("http://www.samsungapps.com/appquery/appDetail.as?appId=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // With an explicit component, startActivity throws when that app is not installed. The
            // throw is caught, and false is returned so the caller falls back.
            intent.setClassName("com.sec.android.app.samsungapps",
                    "com.sec.android.app.samsungapps.Main");
            intent.setData(uri);
            context.startActivity(intent);
            return true;
        } catch (Exception e1) {
        }
        return false;
    }

    private static boolean openMarket(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setData(uri);
            context.startActivity(intent);
            return true;
        } catch (Exception e1) {
        }
        return false;
    }

    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists only from API 23 onward.
        return Settings.canDrawOverlays(context);
    }

    public static Intent overlayPermissionIntent(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        // The "package:" data points the overlay permission screen at this app's own entry.
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        return intent;
    }

    public static void openAccessibilitySettings(Context context) {
        try {
            context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
