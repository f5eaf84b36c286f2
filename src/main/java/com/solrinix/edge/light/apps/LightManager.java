/*
 * Decides when to show a full-screen edge-light overlay window and when to take it down, in
 * response to posted notifications, per-package screen events and system UI readiness. Each entry
 * point first passes shouldHandle (package not null, no resumed MusicActivity, outside quiet
 * hours, lighting not disabled), then looks the package up in rules cached from the database, then
 * shows the overlay and posts a timed removal on the static handler. All state is static and
 * shared: overlayView holds at most one overlay, hideDeadline marks the latest pending hide, and
 * lightBlocked keeps an always-on light from being hidden. initHandler must run before any entry
 * point, because scheduling and the upgrade check use the handler.
 */
package com.solrinix.edge.light.apps;

import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.solrinix.edge.light.activity.KeepBlackActivity;
import com.solrinix.edge.light.activity.MusicActivity;
import com.solrinix.edge.light.display.LightOverlayView;
import com.solrinix.edge.light.model.AppFlags;
import com.solrinix.edge.light.storage.DatabaseHelper;
import com.solrinix.edge.light.storage.NotificationOptions;
import com.solrinix.edge.light2.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LightManager {
    /**
     * Packages that never light up through getRulesFor; onSystemUiReady skips that lookup, so it
     * can still light for the system UI package listed here.
     */
    private static List<CharSequence> systemPackages = new ArrayList<>();
    /**
     * Cached per-package rules, loaded lazily by loadRules or replaced through setRules.
     */
    private static List<AppFlags> rules;
    private static volatile LightOverlayView overlayView;
    /**
     * Wall-clock time at which the most recent scheduled hide is due, or 0 when none is pending.
     */
    private static long hideDeadline;
    public static Handler handler;
    /**
     * True while an alwaysFlash UI light must stay on; a due hide then clears hideDeadline but
     * leaves the overlay.
     */
    private static volatile boolean lightBlocked;

    static {
        systemPackages.add("com.solrinix.edge.light2");
        systemPackages.add("com.samsung.android.app.cocktailbarservice");
        systemPackages.add("com.samsung.android.spay");
        systemPackages.add("com.android.systemui.navigationbar");
        systemPackages.add("com.android.systemui");
    }

    /**
     * The result is in milliseconds: the chosen value over 20, plus one second. A value of 40
     * gives (40 / 20 + 1) * 1000 = 3000 ms, and 0 gives 1000 ms. UI lights use the
     * uiFlashDuration setting and the others use the msgFlashDuration setting.
     */
    public static long computeDelay(NotificationOptions config) {
        double seconds = (config.isUiFlash() ? config.getUiFlashDuration() : config.getMsgFlashDuration()) / 20.0 + 1;
        return (long) (1000 * seconds);
    }

    /**
     * Returns the live static list, so any change by a caller affects getRulesFor.
     */
    public static List<CharSequence> getSystemPackages() {
        return systemPackages;
    }

    /**
     * Returns null for a listed system package or when no rules exist; otherwise it returns the
     * whole list, not just this package's entries, and callers search it.
     */
    private static List<AppFlags> getRulesFor(final CharSequence sbnPackage) {
        if (systemPackages.contains(sbnPackage)) {
            return null;
        }
        final List<AppFlags> flagsList = loadRules();
        return flagsList == null || flagsList.isEmpty() ? null : flagsList;
    }

    /**
     * Lights a UI flash for the system UI package whenever flashing is on, with no per-package
     * rule check.
     */
    public static void onSystemUiReady(Context context) {
        NotificationOptions config = LightHelper.getConfig(context);
        if (config.isFlashTurnOn() && shouldHandle("com.android.systemui", context)) {
            // Cleared so the hide scheduled below is allowed to remove the overlay.
            lightBlocked = false;
            config.setPackageName("com.android.systemui");
            config.setUiFlash(true);
            LightManager.scheduleHide(context, config);
        }
    }

    /**
     * Shows a timed light for a notification only if a rule for this exact package has its
     * notification flag set and trial use is allowed.
     */
    public static void onNotificationPosted(final Context context, Notification notification, CharSequence sbnPackage) {
        if (!shouldHandle(sbnPackage, context)) {
            return;
        }
        List<AppFlags> flags = getRulesFor(sbnPackage);
        if (flags == null) {
            return;
        }

        boolean contain = false;
        for (AppFlags p : flags) {
            if (p.getPackageName().equals(sbnPackage) && p.getNotification()) {
                contain = true;
                break;
            }
        }
        if (!contain) {
            return;
        }
        if (!LightHelper.allowTrialUse()) {
            return;
        }
        NotificationOptions config = LightHelper.getConfig(context);
        config.setNotification(notification);
        config.setUiFlash(false);
        config.setPackageName(sbnPackage);
        // When enabled, only light up while the device is locked or the screen is off
        if (config.isOnlyFlashWhenLocked() && !isLockedOrIdle(context)) {
            return;
        }
        if (config.isKeepBlack()) {
            // Only packages whose name contains "call" bypass keep-black.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // Stay hidden only for non-call notifications while the screen is off
            config.setKeepBlack((String.valueOf(config.getPackageName()).contains("call") || powerManager.isInteractive()) ? false : true);
            // With keep-black style 0, a notification that still keeps black, or one that arrives
            // while KeepBlackActivity is in front, goes to that activity instead of the overlay. In
            // that case no timed hide is scheduled.
            if (config.getKeepBlackStyle() == 0) {
                if (KeepBlackActivity.isForeground) {
                    KeepBlackActivity.start(context, notification, sbnPackage);
                    return;
                } else if (config.isKeepBlack()) {
                    KeepBlackActivity.start(context, notification, sbnPackage);
                    return;
                }
            }
        }
        // Reached with keep-black style 0 only when keep-black has just been cleared; other styles
        // always reach here.
        scheduleHide(context, config);
    }

    /**
     * Adds a full-screen overlay window showing the light, if the overlay permission is granted.
     *
     * @param context
     * @param windowManager
     * @param config
     */
    private static void showTopWindow(Context context, WindowManager windowManager, NotificationOptions config) {
        if (!LightHelper.canDrawOverlays(context)) {
            Toast.makeText(context, R.string.not_show_top_window, Toast.LENGTH_LONG).show();
            reportEvent(context, "顶部窗口无权限");
        } else {
            reportEvent(context, "顶部窗口有权限");
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            // Not focusable and not touchable, so input goes through to the apps below, while the
            // window still shows over the lock screen and turns the screen on.
            layoutParams.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            Point p = new Point();
            // The real size includes the system bars, so the overlay covers the whole display.
            windowManager.getDefaultDisplay().getRealSize(p);
            layoutParams.width = p.x;
            layoutParams.height = p.y;
            layoutParams.gravity = Gravity.CENTER;


            // Keep-black is checked again at draw time, now also clearing it for UI lights. A
            // value set in onNotificationPosted may be stale by the time the window is added.
            if (config.isKeepBlack()) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                config.setKeepBlack((String.valueOf(config.getPackageName()).contains("call") || powerManager.isInteractive() || config.isUiFlash()) ? false : true);
            }
            // The only place overlayView becomes non-null; removeOverlay and showLight are what
            // clear it.
            overlayView = new LightOverlayView(context, config);
            windowManager.addView(overlayView, layoutParams);
        }
    }

    /**
     * Removes every pending runnable on the shared handler, including hides posted by
     * scheduleHide, then replaces any existing overlay. The removal it posts ignores hideDeadline
     * and lightBlocked.
     */
    public static void showLight(final Context context, NotificationOptions config) {
        LightManager.handler.removeCallbacksAndMessages(null);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (overlayView != null) {
            windowManager.removeViewImmediate(overlayView);
            overlayView = null;
        }
        showTopWindow(context, windowManager, config);
        LightManager.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LightManager.removeOverlay(context);
            }
        }, computeDelay(config));
    }

    /**
     * Lights a UI flash when a package with an activity rule comes up; a package without such a
     * rule turns the light off.
     */
    public static void onScreenEvent(Context context, CharSequence eventPackage) {
        if (!shouldHandle(eventPackage, context)) {
            return;
        }
        // Packages that LightHelper reports as having an input method service are ignored, so the
        // current light state is left as it is.
        if (LightHelper.hasInputMethodService(context, eventPackage.toString())) {
            return;
        }
        // A system package or an empty rule set returns here without removing any overlay.
        List<AppFlags> flags = getRulesFor(eventPackage);
        if (flags == null) {
            return;
        }

        boolean contain = false;
        for (AppFlags p : flags) {
            if (p.getPackageName().equals(eventPackage) && p.getActivity()) {
                contain = true;
                break;
            }
        }
        if (contain) {
            if (LightHelper.allowTrialUse()) {
                NotificationOptions config = LightHelper.getConfig(context);
                config.setPackageName(eventPackage);
                config.setUiFlash(true);
                // With alwaysFlash, the overlay is shown with no timed hide and lightBlocked stops
                // any pending hide from removing it. It then stays until a later event removes
                // it.
                if (config.isAlwaysFlash()) {
                    lightBlocked = true;
                    showOverlay(context, config);
                } else {
                    lightBlocked = false;
                    scheduleHide(context, config);
                }
                reportEvent(context, "界面闪光打开");
            }
        } else {
            // A package without an activity rule unblocks the light and removes it at once, unless
            // a timed hide is still pending; that hide then removes it when due.
            lightBlocked = false;
            if (hideDeadline == 0) {
                removeOverlay(context);
            }
        }
    }

    /**
     * Sends an analytics event under the "app_light" id with the given label.
     */
    private static void reportEvent(Context context, String label) {
        StatService.onEvent(context, "app_light", label);
    }


    /**
     * Runs the task on the handler's thread, so handler must be initialised first.
     */
    public static void post(Runnable runnable) {
        handler.post(runnable);
    }

    public static void setRules(List<AppFlags> rules) {
        LightManager.rules = rules;
    }

    /**
     * The null check comes first; every other call also triggers the asynchronous upgrade check
     * before the remaining filters.
     */
    private static boolean shouldHandle(CharSequence packageName, Context context) {
        if (packageName == null) return false;
        LightHelper.checkUpgradeAsync(handler, context);
        if (MusicActivity.resumed) {
            return false;
        }
        if (isQuietHours(context)) {
            return false;
        }

        NotificationOptions config = LightHelper.getConfig(context);
        if (config.isDisabled()) {
            return false;
        }
        return true;
    }

    public static void initHandler() {
        // A no-argument Handler binds to the calling thread's Looper, so this must be called on a
        // thread that has one, and every posted hide runs there.
        handler = new Handler();
    }

    /**
     * Replaces the current overlay with a new UI light built from fresh config, leaving
     * hideDeadline and lightBlocked as they are; LightOverlayView calls this on rotation.
     */
    public static void resetLight(Context context) {
        removeOverlay(context);
        NotificationOptions config = LightHelper.getConfig(context);
        config.setUiFlash(true);
        showOverlay(context, config);
    }

    /**
     * If an overlay already exists it is kept and only the deadline moves. Example: 3000 ms lights
     * at t=0 and t=1000 give deadlines 3000 and 4000; at 3000 the first task sees a newer deadline
     * and does nothing, and the second removes the overlay at 4000.
     */
    private static void scheduleHide(final Context context, NotificationOptions config) {
        showOverlay(context, config);
        reportEvent(context, "通知闪光打开");
        final long delay = computeDelay(config);
        hideDeadline = System.currentTimeMillis() + delay;
        final long deadline = hideDeadline;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the task of the most recent scheduleHide acts; older ones find a newer
                // value and return.
                if (deadline == hideDeadline) {
                    // Cleared before the lightBlocked check, so onScreenEvent can still remove a
                    // blocked light at once later.
                    hideDeadline = 0;
                    if (lightBlocked) {
                        return;
                    }
                    removeOverlay(context);
                }
            }
        }, delay);
    }

    /**
     * Does nothing when no overlay exists; removeViewImmediate takes the view out synchronously
     * before the field is cleared.
     */
    public static void removeOverlay(Context context) {
        if (overlayView != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.removeViewImmediate(overlayView);
            overlayView = null;
        }
    }

    /**
     * No-op while an overlay exists, so a new config does not replace a visible light; a null
     * config skips the disabled check.
     */
    private static void showOverlay(Context context, NotificationOptions config) {
        if (overlayView == null) {
            if (config != null && config.isDisabled()) {
                return;
            }
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            showTopWindow(context, windowManager, config);
        }
    }


    /**
     * Quiet hours are local time before 07:00, and apply only while the restOnNight option is set.
     */
    private static boolean isQuietHours(Context context) {
        // Do not display the light overlay during quiet hours
        return LightHelper.getConfig(context).isRestOnNight() && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 7;
    }


    /**
     * The database is queried only while rules is null, so a null result is queried again on the
     * next call.
     */
    private static List<AppFlags> loadRules() {
        if (rules == null) {
            rules = DatabaseHelper.getInstance().queryPackages();
        }
        return rules;
    }


    /**
     * A non-interactive screen counts as idle without consulting the keyguard; otherwise a locked
     * device or restricted keyguard input counts.
     */
    private static boolean isLockedOrIdle(final Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (!pm.isInteractive()) {
            return true;
        }
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.isDeviceLocked() || keyguardManager.inKeyguardRestrictedInputMode();
    }
}
