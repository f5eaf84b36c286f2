/*
 * Accessibility service that turns window and notification events into light actions, and logs the
 * source package through AppLabelLogger before acting. Window state changes go to
 * LightManager.onScreenEvent, notification state changes go to LightManager.onNotificationPosted,
 * and other event types are ignored.
 */
package com.solrinix.edge.light;

import android.accessibilityservice.AccessibilityService;
import android.app.Notification;
import android.os.Parcelable;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.solrinix.edge.light.apps.AppLabelLogger;
import com.solrinix.edge.light.apps.LightManager;

public class EdgeLightService extends AccessibilityService {
    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int type = event.getEventType();
        if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            AppLabelLogger.logApp(this, event.getPackageName(), "windowStateChanged");
            LightManager.onScreenEvent(this, event.getPackageName());
        } else if (type == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            AppLabelLogger.logApp(this, event.getPackageName(), "notificationStateChanged");
            // The parcelable data of a notification event may be something other than a
            // Notification.
            Parcelable parcel = event.getParcelableData();
            Notification notification;
            // Anything that is not a Notification, including null, is passed on as null, together
            // with the package name.
            if (parcel instanceof Notification) {
                notification = (Notification) parcel;
            } else {
                notification = null;
            }
            LightManager.onNotificationPosted(this, notification, event.getPackageName());
        }
    }

    @Override
    public void onInterrupt() {
        Log.i("fuckshit", "onInterrupt....");
    }
}
