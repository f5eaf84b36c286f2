/*
 * Checks that with the keep-black option on and the screen off, a chosen app's notification opens
 * the black screen instead of adding an overlay window. That screen holds the light and the app's
 * icon, and a tap on the icon fires the notification's content intent and closes it. A second
 * round checks that the light goes after the computed delay and that unlocking closes the screen.
 */
package com.solrinix.edge.light.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrinix.edge.light.EdgeLightService;
import com.solrinix.edge.light.apps.LightHelper;
import com.solrinix.edge.light.apps.LightManager;
import com.solrinix.edge.light.apps.Lights;
import com.solrinix.edge.light.display.LightOverlayView;
import com.solrinix.edge.light.storage.NotificationOptions;
import com.solrinix.edge.light2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeepBlackActivityTest {

    /**
     * Fails unless the notification added no overlay window and the next started activity is the
     * black screen, then builds that activity from the very intent the app sent.
     */
    private static KeepBlackActivity notifyWhileScreenOff(EdgeLightService service, Notification notification) {
        Lights.notification(service, "com.example.chat", notification);
        assertEquals(0, Lights.overlays().size());
        Intent intent = shadowOf(Lights.app()).getNextStartedActivity();
        assertEquals(KeepBlackActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KeepBlackActivity.class, intent).setup().get();
    }

    @Test
    public void screenOffNotificationShowsTheBlackScreenWithTheAppIcon() throws Exception {
        EdgeLightService service = Lights.startWithOverlay();
        NotificationOptions options = Lights.pageDefaults();
        options.setKeepBlack(true);
        Lights.save(options);
        Lights.choose("com.example.chat", true, false);
        Lights.screenInteractive(false);

        Intent open = new Intent("com.example.chat.OPEN");
        // The icon comes from a blank 48 by 48 bitmap, and FLAG_IMMUTABLE is set because recent
        // Android versions reject a PendingIntent created without a mutability flag.
        Notification notification = new Notification.Builder(Lights.app(), "chat")
                .setSmallIcon(Icon.createWithBitmap(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)))
                .setContentIntent(PendingIntent.getActivity(Lights.app(), 0, open, PendingIntent.FLAG_IMMUTABLE))
                .build();
        KeepBlackActivity black = notifyWhileScreenOff(service, notification);
        ViewGroup container = black.findViewById(R.id.black_container);
        assertTrue(container.getChildAt(0) instanceof LightOverlayView);
        ImageView icon = container.getChildAt(1).findViewById(R.id.icon);
        assertNotNull(icon.getDrawable());
        // The tap must both finish the black screen and start the content intent, whose action is
        // matched against the next started activity.
        icon.performClick();
        assertTrue(black.isFinishing());
        assertEquals("com.example.chat.OPEN", shadowOf(Lights.app()).getNextStartedActivity().getAction());

        black = notifyWhileScreenOff(service, notification);
        container = black.findViewById(R.id.black_container);
        // Advancing the main looper by exactly the delay the saved options give must leave the
        // container with no children; the activity is asserted to finish only after the unlock
        // broadcast.
        Lights.idle(LightManager.computeDelay(LightHelper.getConfig(black)));
        assertEquals(0, container.getChildCount());
        Lights.broadcast(Intent.ACTION_USER_PRESENT);
        assertTrue(black.isFinishing());
    }
}
