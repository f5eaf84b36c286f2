/*
 * Checks the overlay window. A chosen app's notification lights it until the computed delay, and
 * without overlay permission only a toast appears. A chosen app's window lights it until another
 * app comes to the front, and screen-on flashes it only when that option is saved. Unlocking
 * removes it, and with auto rotation on, turning to landscape replaces it with a new view. Each
 * test starts with the permission, the page defaults and the trial checked, and clears any light
 * at the end.
 */
package com.solrinix.edge.light.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.solrinix.edge.light.EdgeLightService;
import com.solrinix.edge.light.display.LightOverlayView;
import com.solrinix.edge.light.storage.NotificationOptions;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OverlayLightsTest {
    private EdgeLightService service;

    @Before
    public void startService() throws Exception {
        service = Lights.startWithOverlay();
    }

    @After
    public void clearLight() {
        Lights.clear(service);
    }

    @Test
    public void notificationOfAChosenAppLightsUntilItsDelay() {
        // The chat app is chosen for notifications only, so a notification from any other app must
        // add nothing.
        Lights.choose("com.example.chat", true, false);
        Lights.notification(service, "com.example.news", new Notification());
        assertEquals(0, Lights.overlays().size());

        Lights.notification(service, "com.example.chat", new Notification());
        assertEquals(1, Lights.overlays().size());
        long delay = LightManager.computeDelay(LightHelper.getConfig(service));
        // The light must still show 100 ms before the delay and be gone at exactly the delay,
        // which pins the hide to that time.
        Lights.idle(delay - 100);
        assertEquals(1, Lights.overlays().size());
        Lights.idle(100);
        assertEquals(0, Lights.overlays().size());

        // With the permission withdrawn, no overlay may be added, and a toast is expected instead.
        ShadowSettings.setCanDrawOverlays(false);
        Lights.notification(service, "com.example.chat", new Notification());
        assertEquals(0, Lights.overlays().size());
        assertEquals("Drawing over other apps is not allowed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void windowOfAChosenAppLightsUntilAnotherComesToFront() {
        Lights.choose("com.example.game", false, true);
        Lights.window(service, "com.example.game");
        assertEquals(1, Lights.overlays().size());
        // A window light has no timed hide: a minute later it still shows, and it goes only when
        // an unchosen app's window comes to the front.
        Lights.idle(60000);
        assertEquals(1, Lights.overlays().size());
        Lights.window(service, "com.example.launcher");
        assertEquals(0, Lights.overlays().size());
    }

    @Test
    public void screenOnFlashesOnlyWhenChosen() {
        // The saved page defaults leave flashTurnOn unset, so screen-on must add nothing until the
        // option is saved as true.
        Lights.broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(0, Lights.overlays().size());
        NotificationOptions options = Lights.pageDefaults();
        options.setFlashTurnOn(true);
        Lights.save(options);
        Lights.broadcast(Intent.ACTION_SCREEN_ON);
        assertEquals(1, Lights.overlays().size());
    }

    @Test
    public void unlockRemovesTheLightAndRotationRebuildsIt() {
        Lights.choose("com.example.chat", true, true);
        Lights.notification(service, "com.example.chat", new Notification());
        assertEquals(1, Lights.overlays().size());
        Lights.broadcast(Intent.ACTION_USER_PRESENT);
        assertEquals(0, Lights.overlays().size());

        NotificationOptions options = Lights.pageDefaults();
        options.setAutoRotation(true);
        Lights.save(options);
        SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer is added to the service's sensor manager before the light shows, so
        // sensor events sent later reach any listener registered there.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Lights.window(service, "com.example.chat");
        LightOverlayView first = Lights.overlays().get(0);
        // The configuration switches to landscape, then a reading with gravity along the x axis is
        // sent, as a phone turned on its side gives; idling lets any posted work run.
        RuntimeEnvironment.setQualifiers("+land");
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{9.8f, 0, 0}).build());
        Lights.idle(0);
        assertEquals(1, Lights.overlays().size());
        // Exactly one overlay must remain, and it must be a different instance from the first, so
        // the old view was replaced rather than reused.
        assertNotSame(first, Lights.overlays().get(0));
    }
}
