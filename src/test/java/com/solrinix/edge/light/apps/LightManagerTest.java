/*
 * Checks when LightManager shows a light: the computed delay, the night rest, lights only while
 * locked, keep-black giving way to a screen that is on and to com.example.incallui, and no light
 * for system UI or input methods. It also checks how LightHelper reads the enabled accessibility
 * services. Each test starts with overlay permission, the page defaults and the trial checked, and
 * ends by idling and removing any overlay left.
 */
package com.solrinix.edge.light.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.provider.Settings;

import com.solrinix.edge.light.EdgeLightService;
import com.solrinix.edge.light.storage.NotificationOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LightManagerTest {
    private EdgeLightService service;

    @Before
    public void startService() throws Exception {
        service = Lights.startWithOverlay();
    }

    @After
    public void clearLight() {
        Lights.clear(service);
    }

    /**
     * The count is taken right after the event, before any timed hide; the looper is then advanced
     * 10 s so the next call starts without this light.
     */
    private int lightsFor(String packageName) {
        Lights.notification(service, packageName, new Notification());
        int shown = Lights.overlays().size();
        Lights.idle(10000);
        return shown;
    }

    /** Sets the time zone so that the local hour is the one given. */
    private static void localHour(int hour) {
        // Picks the GMT offset in -12..11 that turns the current UTC hour into the wanted one: at
        // 20 UTC, hour 5 gives floorMod(5 - 20 + 12, 24) - 12 = 21 - 12 = 9, so GMT+9, where it is
        // 5 the next day.
        int offset = Math.floorMod(hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
    }

    @Test
    public void delayUsesTheDurationForSilentLightsAndTheAlphaForOthers() {
        NotificationOptions options = new NotificationOptions();
        options.setMsgFlashDuration(40);
        options.setUiFlashDuration(0);
        // With the flag off, the delay is 3000 ms for a message duration of 40 and a UI duration
        // of 0; with it on, it is 1000 ms.
        assertEquals(3000, LightManager.computeDelay(options));
        options.setUiFlash(true);
        assertEquals(1000, LightManager.computeDelay(options));
    }

    @Test
    public void restOnNightKeepsLightsOffBeforeSeven() {
        // The default zone is saved first and restored in finally, because localHour changes it
        // for the whole JVM.
        TimeZone zone = TimeZone.getDefault();
        NotificationOptions options = Lights.pageDefaults();
        options.setRestOnNight(true);
        Lights.save(options);
        Lights.choose("com.example.chat", true, false);
        try {
            localHour(5);
            assertEquals(0, lightsFor("com.example.chat"));
            localHour(7);
            assertEquals(1, lightsFor("com.example.chat"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void onlyWhenLockedWaitsForTheScreenToBeOff() {
        NotificationOptions options = Lights.pageDefaults();
        options.setOnlyFlashWhenLocked(true);
        Lights.save(options);
        Lights.choose("com.example.chat", true, false);
        // The shadow power manager reports the screen as on until screenInteractive(false), so the
        // first notification must show nothing.
        assertEquals(0, lightsFor("com.example.chat"));
        Lights.screenInteractive(false);
        assertEquals(1, lightsFor("com.example.chat"));
    }

    @Test
    public void keepBlackGivesWayToCallsAndToAScreenThatIsOn() {
        NotificationOptions options = Lights.pageDefaults();
        options.setKeepBlack(true);
        Lights.save(options);
        Lights.choose("com.example.chat", true, false);
        assertEquals(1, lightsFor("com.example.chat"));
        // choose replaces the whole stored list, so the chat app is no longer chosen; with the
        // screen off, this app must still get an overlay, and no black screen may start.
        Lights.choose("com.example.incallui", true, false);
        Lights.screenInteractive(false);
        assertEquals(1, lightsFor("com.example.incallui"));
        assertEquals(null, shadowOf(Lights.app()).getNextStartedActivity());
    }

    @Test
    public void systemAppsAndInputMethodsNeverLight() {
        Lights.choose("com.android.systemui", true, true);
        assertEquals(0, lightsFor("com.android.systemui"));

        // The keyboard is installed with a service guarded by BIND_INPUT_METHOD, which marks an
        // input method service, and it is chosen for windows only.
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = "com.example.keyboard";
        keyboard.applicationInfo = new ApplicationInfo();
        keyboard.applicationInfo.packageName = keyboard.packageName;
        ServiceInfo ime = new ServiceInfo();
        ime.packageName = keyboard.packageName;
        ime.name = "com.example.keyboard.Ime";
        ime.permission = Manifest.permission.BIND_INPUT_METHOD;
        keyboard.services = new ServiceInfo[]{ime};
        shadowOf(Lights.app().getPackageManager()).installPackage(keyboard);
        Lights.choose("com.example.keyboard", false, true);
        Lights.window(service, "com.example.keyboard");
        assertEquals(0, Lights.overlays().size());
    }

    @Test
    public void accessibilityCheckReadsTheEnabledServiceList() {
        ContentResolver resolver = Lights.app().getContentResolver();
        // Entries are colon-separated package/class names, and this one names the service's
        // package in upper case; the assertions expect it to count only while
        // ACCESSIBILITY_ENABLED is 1.
        String list = "com.other/.A:COM.SOLRINIX.EDGE.LIGHT2/com.solrinix.edge.light.EdgeLightService";
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, list);
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        assertFalse(LightHelper.isAccessibilityServiceEnabled(Lights.app()));
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        assertTrue(LightHelper.isAccessibilityServiceEnabled(Lights.app()));
        // A different class in the same package must not count.
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "com.solrinix.edge.light2/.Other");
        assertFalse(LightHelper.isAccessibilityServiceEnabled(Lights.app()));
    }
}
