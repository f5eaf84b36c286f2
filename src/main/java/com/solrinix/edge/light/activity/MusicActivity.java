/*
 * Shows a full-screen music screen that can appear over the lock screen. A LightOverlayView
 * visualizer fills the container, and an inflated panel with previous, play/pause and next buttons
 * sits on top of it, inset by a margin. The song title is updated two ways: a broadcast receiver
 * registered in onCreate handles a song-changed action, and showOngoingNotificationText copies the
 * ticker text of ongoing notifications on create and on each new intent. The same receiver closes
 * the screen when the user unlocks the device. setupContainer must run before either title path,
 * because it is what assigns songName.
 */
package com.solrinix.edge.light.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrinix.edge.light.apps.LightHelper;
import com.solrinix.edge.light.apps.ScreenEventReceiver;
import com.solrinix.edge.light.display.LightOverlayView;
import com.solrinix.edge.light.storage.NotificationOptions;
import com.solrinix.edge.light2.R;

public class MusicActivity extends Activity
{

    /**
     * Set to true in onResume and to false in onPause. Because it is static, it is shared across
     * instances and other classes can read it without a reference to the activity.
     */
    public static boolean resumed = false;

    private ImageView songImage;
    private TextView songName;

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only touches songName while this
     * instance exists. A missing song-name extra yields null, which is passed straight to setText.
     */
    private BroadcastReceiver songReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if ("com.solrinix.edge.light2.ACTION_SONG_CHANGED".equals(action))
            {
                String name = intent.getStringExtra("__song_name");
                songName.setText(name);
            } else if (Intent.ACTION_USER_PRESENT.equals(action))
            {
                // User-present is sent once the keyguard is dismissed, so the music screen closes
                // itself instead of staying over the unlocked device.
                finish();
            }

        }
    };

    /**
     * Scans the active notifications this app has posted and shows the ticker text of the ongoing
     * ones. If several ongoing notifications have non-empty ticker text, the last one in the array
     * wins, because each one overwrites songName. Null or empty ticker text leaves the current
     * title as it is.
     */
    private void showOngoingNotificationText()
    {
        NotificationManager manager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        StatusBarNotification[] notifications = manager.getActiveNotifications();
        if (notifications != null)
        {
            for (StatusBarNotification notification : notifications)
            {
                if (notification.isOngoing())
                {
                    CharSequence tickerText = notification.getNotification().tickerText;
                    if (tickerText != null && tickerText.length() > 0)
                    {
                        songName.setText(tickerText);
                    }
                }
            }
        }
    }

    private void setupContainer()
    {
        // The visualizer is added first, so it is drawn beneath the controls, which are added
        // second and sit on top.
        FrameLayout container = (FrameLayout) findViewById(R.id.music_container);
        View visualizer = createVisualizer();
        container.addView(visualizer, new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final View controls = createControls();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The same margin is applied on all four sides. For example, a 16px margin insets the
        // controls 16px from each edge of the full-screen container.
        int margin = getResources().getDimensionPixelSize(R.dimen.music_margin);
        params.leftMargin = margin;
        params.rightMargin = margin;

        params.topMargin = margin;
        params.bottomMargin = margin;

        container.addView(controls, params);

        // Tapping the container toggles the controls between VISIBLE and GONE. Any state other
        // than VISIBLE, including INVISIBLE, switches to VISIBLE. The controls variable is final
        // so that this listener can capture it.
        container.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (controls.getVisibility() == View.VISIBLE)
                {
                    controls.setVisibility(View.GONE);
                } else
                {
                    controls.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private View createVisualizer()
    {
        // Forces keep-black off so the overlay view draws on this screen whatever keepBlack was
        // set to in the config.
        NotificationOptions options = LightHelper.getConfig(this);
        options.setKeepBlack(false);
        return new LightOverlayView(this, options);
    }

    private View createControls()
    {
        // Inflating with a null parent means the layout's root params are not applied;
        // setupContainer supplies its own params with margins instead. As a side effect, this
        // method assigns songName and songImage, which the receiver and
        // showOngoingNotificationText depend on.
        View view = View.inflate(this, R.layout.music, null);
        songName = (TextView) view.findViewById(R.id.song_name);
        songImage = (ImageView) view.findViewById(R.id.song_image);
        // Each button only forwards to a static ScreenEventReceiver send method, with this
        // activity as the context.
        view.findViewById(R.id.previous).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ScreenEventReceiver.sendPrevious(MusicActivity.this);
            }
        });

        view.findViewById(R.id.play).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ScreenEventReceiver.sendPlayPause(MusicActivity.this);
            }
        });

        view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ScreenEventReceiver.sendNext(MusicActivity.this);
            }
        });

        return view;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        Log.i("appdebug", "music.onCreate");
        super.onCreate(savedInstanceState);
        // The window is configured before setContentView. The system UI flags hide the status and
        // navigation bars in sticky immersive mode, and the window flags keep the screen on, let
        // the activity show above the keyguard and turn the screen on when it starts.
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        attributes.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        attributes.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        attributes.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        window.setAttributes(attributes);
        setContentView(R.layout.music_container);
        setupContainer();

        // Registration comes after setupContainer, so songName is assigned before any broadcast
        // handler or the notification scan uses it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solrinix.edge.light2.ACTION_SONG_CHANGED");
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(songReceiver, intentFilter);
        showOngoingNotificationText();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. Without it, the receiver would stay registered
        // against this activity's context after it is destroyed.
        unregisterReceiver(songReceiver);
    }

    /**
     * 屏蔽返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back returns false without calling the superclass, so the default back handling is
        // skipped and back does not close this screen; the user-present broadcast closes it
        // instead. All other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            return false;
        } else
        {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // When an intent is delivered to the existing instance, the notifications are read again
        // so the title catches up without recreating the views.
        showOngoingNotificationText();
    }

    @Override
    protected void onPause()
    {
        KeyguardManager manager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        boolean locked = manager.inKeyguardRestrictedInputMode();
        Log.i("appdebug", "music.onPause:" + locked);
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume()
    {
        Log.i("appdebug", "music.onResume");
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStop()
    {
        Log.i("appdebug", "music.onStop");
        super.onStop();
    }
}
