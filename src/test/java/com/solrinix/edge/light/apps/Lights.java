package com.solrinix.edge.light.apps;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.solrinix.edge.light.EdgeLightService;
import com.solrinix.edge.light.activity.UpdateInfoActivity;
import com.solrinix.edge.light.display.LightOverlayView;
import com.solrinix.edge.light.model.AppFlags;
import com.solrinix.edge.light.storage.DatabaseHelper;
import com.solrinix.edge.light.storage.NotificationOptions;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the app what the system sends it, and reads back the overlay windows it adds.
 */
public class Lights {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The options the configure page saves when nothing is changed on it. */
    public static NotificationOptions pageDefaults() {
        NotificationOptions options = new NotificationOptions();
        options.setColorFrom(0xffb8d2fe);
        options.setColorTo(0xff2e382b);
        options.setStrokeWidth(60);
        options.setFlashSpeed(40);
        options.setMsgFlashDuration(60);
        options.setAlwaysFlash(true);
        options.setUiFlashDuration(60);
        return options;
    }

    public static void save(NotificationOptions options) {
        assertTrue(LightHelper.saveConfig(app(), options));
    }

    /** Stores one chosen app, as the choose-apps page does. */
    public static void choose(String packageName, boolean notification, boolean activity) {
        AppFlags flags = new AppFlags();
        flags.setPackageName(packageName);
        flags.setNotification(notification);
        flags.setActivity(activity);
        List<AppFlags> list = new ArrayList<>();
        list.add(flags);
        DatabaseHelper.getInstance().replacePackages(list);
    }

    public static EdgeLightService service() {
        return Robolectric.setupService(EdgeLightService.class);
    }

    /** Overlay permission given, the configure page's defaults saved, the trial checked. */
    public static EdgeLightService startWithOverlay() throws InterruptedException {
        ShadowSettings.setCanDrawOverlays(true);
        save(pageDefaults());
        EdgeLightService service = service();
        checkTrial(service);
        return service;
    }

    /** Lets pending hides run and removes what is left, so the next test starts without a light. */
    public static void clear(EdgeLightService service) {
        idle(10000);
        LightManager.removeOverlay(service);
    }

    private static void send(EdgeLightService service, int type, String packageName, Notification notification) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName(packageName);
        event.setParcelableData(notification);
        service.onAccessibilityEvent(event);
        idle(0);
    }

    public static void notification(EdgeLightService service, String packageName, Notification notification) {
        send(service, AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, packageName, notification);
    }

    public static void window(EdgeLightService service, String packageName) {
        send(service, AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, packageName, null);
    }

    public static void broadcast(String action) {
        app().sendBroadcast(new Intent(action));
        idle(0);
    }

    public static void screenInteractive(boolean interactive) {
        shadowOf((PowerManager) app().getSystemService(Context.POWER_SERVICE)).setIsInteractive(interactive);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static List<LightOverlayView> overlays() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app().getSystemService(WindowManager.class));
        List<LightOverlayView> overlays = new ArrayList<>();
        for (View view : windowManager.getViews()) {
            if (view instanceof LightOverlayView) {
                overlays.add((LightOverlayView) view);
            }
        }
        return overlays;
    }

    private static boolean trialChecked;

    /**
     * Runs the trial check once in this JVM, through an event from an app that is not chosen, so
     * that the lights a test counts on come after it: with today's date the check expires the
     * trial, and then LightHelper allows nine lights.
     */
    public static void checkTrial(EdgeLightService service) throws InterruptedException {
        if (!trialChecked) {
            notification(service, "com.example.unchosen", new Notification());
            awaitTrialNotice();
            trialChecked = true;
        }
    }

    /**
     * Waits for the trial check that the first handled event started, and returns the notice it
     * opens.
     */
    public static Intent awaitTrialNotice() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(10);
            idle(0);
            Intent intent;
            while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
                if (UpdateInfoActivity.class.getName().equals(intent.getComponent().getClassName())) {
                    return intent;
                }
            }
        }
        throw new AssertionError("no trial notice");
    }
}
