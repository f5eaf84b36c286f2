/*
 * Logs the package of each posted notification and hands the whole StatusBarNotification to
 * ScreenEventReceiver.sendSongChanged, with this service as the context.
 */
package com.solrinix.edge.light;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.solrinix.edge.light.apps.ScreenEventReceiver;

public class NotificationListener extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i("fuckshit", "sbn:" + sbn.getPackageName());
        ScreenEventReceiver.sendSongChanged(this, sbn);
    }
}
