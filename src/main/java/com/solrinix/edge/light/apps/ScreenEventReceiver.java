/*
 * Reacts to screen-on, screen-off and user-present broadcasts through one static receiver
 * registered on the Application. Screen-on signals LightManager, screen-off may open the music
 * screen, and unlocking removes the overlay. Also sends media-key presses and a song-change
 * broadcast built from an ongoing notification.
 */
package com.solrinix.edge.light.apps;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import com.solrinix.edge.light.activity.KeepBlackActivity;
import com.solrinix.edge.light.activity.MusicActivity;
import com.solrinix.edge.light.storage.NotificationOptions;

public class ScreenEventReceiver {

    private static BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // LightManager is signalled only when neither MusicActivity is resumed nor
                // KeepBlackActivity is in the foreground.
                if (!(MusicActivity.resumed || KeepBlackActivity.isForeground)) {
                    LightManager.onSystemUiReady(context);
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // 锁屏时若正在播放音乐，打开音乐界面
                NotificationOptions config = LightHelper.getConfig(context);
                // Opens the music screen when isDisabled is false, isMusicBlack is true, and audio
                // is playing as the screen turns off.
                if (!config.isDisabled() && config.isMusicBlack() && isMusicActive(context)) {
                    Intent i = new Intent(context, MusicActivity.class);
                    // A receiver's context is not an Activity, so starting an activity from it
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                try {
                    // User-present arrives after the keyguard is dismissed. Failures while
                    // removing the overlay are only logged.
                    LightManager.removeOverlay(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public static void register(Application application) {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        // Screen on/off broadcasts reach only receivers registered at runtime, which is why this
        // is done in code instead of the manifest.
        application.registerReceiver(screenReceiver, screenFilter);
    }

    public static void sendNext(Context context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    public static void sendPrevious(Context context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    public static void sendPlayPause(Context context) {
        sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
    }

    /**
     * Sends a key-down and then a key-up for the same code as two ordered broadcasts with no
     * required permission, which together form one full press.
     */
    private static void sendMediaKey(Context context, int keyCode) {
        KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
        Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        downIntent.putExtra(Intent.EXTRA_KEY_EVENT, downEvent);
        context.sendOrderedBroadcast(downIntent, null);
        KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
        Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        upIntent.putExtra(Intent.EXTRA_KEY_EVENT, upEvent);
        context.sendOrderedBroadcast(upIntent, null);
    }

    public static boolean isMusicActive(Context context) {
        final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am.isMusicActive();
    }

    public static void sendSongChanged(Context context, StatusBarNotification sbn) {
        // Only ongoing notifications are used, and nothing is sent when the light is disabled. The
        // broadcast goes out even when there is no ticker text, just without the "__song_name"
        // extra.
        if (sbn.isOngoing()) {
            NotificationOptions config = LightHelper.getConfig(context);
            if (!config.isDisabled()) {
                Intent intent = new Intent("com.solrinix.edge.light2.ACTION_SONG_CHANGED");
                CharSequence name = sbn.getNotification().tickerText;
                if (name != null && name.length() > 0) {
                    intent.putExtra("__song_name", String.valueOf(sbn.getNotification().tickerText));
                }
                context.sendBroadcast(intent);
            }
        }
    }
}
