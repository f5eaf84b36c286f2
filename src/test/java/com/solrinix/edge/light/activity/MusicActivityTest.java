/*
 * Checks the music screen. With the music-black option saved and audio reported as playing, a
 * screen-off broadcast opens it. Its three buttons send media key broadcasts, an ongoing player
 * notification puts its ticker text on screen, the back key is ignored and unlocking closes it.
 */
package com.solrinix.edge.light.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.UserHandle;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solrinix.edge.light.NotificationListener;
import com.solrinix.edge.light.apps.Lights;
import com.solrinix.edge.light.storage.NotificationOptions;
import com.solrinix.edge.light2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    @Test
    public void screenOffWithMusicOpensTheMusicScreen() {
        NotificationOptions options = Lights.pageDefaults();
        options.setMusicBlack(true);
        Lights.save(options);
        // The shadow audio manager reports music as active; together with the saved option, this
        // is the state in which the screen-off broadcast is expected to start the music screen.
        shadowOf((AudioManager) Lights.app().getSystemService(Context.AUDIO_SERVICE)).setIsMusicActive(true);
        Lights.broadcast(Intent.ACTION_SCREEN_OFF);
        Intent intent = shadowOf(Lights.app()).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so the activity's pause, stop and destroy can be run at the end
        // of the test.
        ActivityController<MusicActivity> controller = Robolectric.buildActivity(MusicActivity.class, intent).setup();
        MusicActivity music = controller.get();
        assertTrue(MusicActivity.resumed);

        int[] buttons = {R.id.previous, R.id.play, R.id.next};
        for (int button : buttons) {
            music.findViewById(button).performClick();
        }
        // Each key is recorded as action:code, where action 0 is ACTION_DOWN and 1 is ACTION_UP,
        // and 88, 85 and 87 are the media previous, play-pause and next key codes; so each button
        // must send a down and then an up, in tap order.
        List<String> keys = new ArrayList<>();
        for (Intent sent : shadowOf(Lights.app()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction())) {
                KeyEvent key = sent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                keys.add(key.getAction() + ":" + key.getKeyCode());
            }
        }
        assertEquals(List.of("0:88", "1:88", "0:85", "1:85", "0:87", "1:87"), keys);

        // The notification is marked ongoing and carries the ticker text the song name is expected
        // to show; it is posted with uid, pid and post time all zero, under a made-up player
        // package.
        Notification playing = new Notification();
        playing.flags |= Notification.FLAG_ONGOING_EVENT;
        playing.tickerText = "Song A";
        Robolectric.setupService(NotificationListener.class).onNotificationPosted(new StatusBarNotification(
                "com.example.player", "com.example.player", 1, null, 0, 0, playing, UserHandle.getUserHandleForUid(0), null, 0));
        Lights.idle(0);
        assertEquals("Song A", ((TextView) music.findViewById(R.id.song_name)).getText().toString());

        // A full back press, down then up, must leave the screen open; only the unlock broadcast
        // finishes it.
        music.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        music.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(music.isFinishing());
        Lights.broadcast(Intent.ACTION_USER_PRESENT);
        assertTrue(music.isFinishing());
        controller.pause().stop().destroy();
    }
}
