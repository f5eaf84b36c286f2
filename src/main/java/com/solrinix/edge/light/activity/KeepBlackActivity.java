/*
 * Lock-screen page that turns the screen on and shows a notification's icon in a grey ring over a
 * LightOverlayView, then clears the views after a configured delay. start does not put the
 * notification in the Intent. It leaves the notification and package name in static fields, and
 * handleIntent reads and nulls them, so each start is consumed by the next onCreate or
 * onNewIntent. Tapping the icon finishes the page and sends the notification's content intent.
 * Unlocking the device or a second onStop also finishes the page, and the Back key is swallowed.
 */
package com.solrinix.edge.light.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrinix.edge.light.apps.LightHelper;
import com.solrinix.edge.light.apps.LightManager;
import com.solrinix.edge.light.display.LightOverlayView;
import com.solrinix.edge.light.storage.NotificationOptions;
import com.solrinix.edge.light2.R;

/**
 * 需要在漆黑的背景中绘制屏幕图标
 */
public class KeepBlackActivity extends Activity {
    /**
     * True from onResume until onPause.
     */
    public static boolean isForeground;
    /**
     * Set by start and cleared by handleIntent after use; a second start before delivery
     * overwrites the first value.
     */
    private static Notification pendingNotification;
    private static CharSequence pendingPackageName;
    private FrameLayout container;
    private boolean stopped;
    private Handler handler;
    /**
     * Finishes the page once the user unlocks the device; it is registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver screenUnlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                finish();
            }
        }
    };

    private Bitmap createIconBitmap(Notification notification, CharSequence packageName) {
        //获取图标
        Icon icon = notification.getSmallIcon();
        if (icon == null) {
            icon = notification.getLargeIcon();
        }
        Drawable drawable = icon == null ? null : icon.loadDrawable(this);
        if (drawable == null && packageName != null) {
            try {
                drawable = getPackageManager().getApplicationIcon(packageName.toString());
            } catch (PackageManager.NameNotFoundException e1) {
                e1.printStackTrace();
            }
        }
        if (drawable == null) {
            return null;
        }
        //绘制圆形图标
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Opaque grey used for the ring drawn around the icon.
        paint.setColor(0xffababab);
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.circle_stroke_width);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        final int iconWidth = getResources().getDimensionPixelSize(R.dimen.keep_black_icon_width);
        final int padding = getResources().getDimensionPixelSize(R.dimen.keep_black_icon_padding);
        // The bitmap side is the icon width plus padding on both sides; icon 48 and padding 12
        // give 72, with the centre at 36.
        final int diameter = iconWidth + padding * 2;
        final float center = 1f * diameter / 2;
        drawable.setBounds(padding, padding, iconWidth + padding, iconWidth + padding);
        // A new RGB_565 bitmap has no alpha and starts black, so the area around the icon is
        // black.
        Bitmap bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        // The ring radius is the half side minus two stroke widths, for example 36 - 2 * 2 = 32
        // with a 2-pixel stroke, which keeps the stroke inside the bitmap.
        canvas.drawCircle(center, center, center - 2 * strokeWidth, paint);
        return bitmap;
    }

    private View createContentView(final PendingIntent pendingIntent, Bitmap bitmap) {
        View view = View.inflate(this, R.layout.black, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendIntent(pendingIntent);
            }
        });
        return view;
    }

    private void clearViews() {
        container.removeAllViews();
    }

    private void sendIntent(PendingIntent pendingIntent) {
        // Finishes the page first, then fires the content intent; a cancelled intent is only
        // logged.
        finish();
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * The Intent carries no extras; the notification and package name wait in the static fields
     * until handleIntent reads them.
     */
    public static void start(Context context, Notification notification, CharSequence packageName) {
        Intent intent = new Intent(context, KeepBlackActivity.class);
        pendingNotification = notification;
        pendingPackageName = packageName;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void handleIntent(Intent intent) {
        Log.i("EdgeLight","black.doIntent....");
        // A null Intent closes the page.
        if (intent == null) {
            finish();
        } else {
            final Notification notification = pendingNotification;
            final CharSequence packageName = pendingPackageName;
            if (notification != null && packageName != null) {
                // Drops any clear still pending for an earlier notification, so it cannot empty
                // the new views early.
                handler.removeCallbacksAndMessages(null);
                container.removeAllViews();
                //action
                final PendingIntent pendingIntent = notification.contentIntent;
                //icon
                Bitmap bitmap = createIconBitmap(notification, packageName);
                //bg
                View bgView = createBlackView();
                container.addView(bgView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                //content
                View contentView = createContentView(pendingIntent, bitmap);
                container.addView(contentView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // After the delay from LightManager.computeDelay for the current config, only the
                // views are removed; the page stays until unlock or a second onStop.
                long delay = LightManager.computeDelay(LightHelper.getConfig(this));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearViews();
                    }
                }, delay);
                // Consumed here, so a later Intent without a new start finds nulls and closes the
                // page.
                pendingNotification = null;
                pendingPackageName = null;
            } else {
                // A missing notification or package name closes the page.
                finish();
            }
        }
    }

    private View createBlackView() {
        NotificationOptions options = LightHelper.getConfig(this);
        // Reads pendingPackageName, so it must run before handleIntent nulls the pending fields.
        // The overlay gets the notifying package and keepBlack turned off.
        options.setPackageName(pendingPackageName);
        options.setKeepBlack(false);
        return new LightOverlayView(this, options);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i("EdgeLight","fuck.onCreate");
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        // Turns the screen on and shows the page above the lock screen, with the bars hidden in
        // sticky immersive mode.
        params.flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        window.setAttributes(params);
        setContentView(R.layout.black_container);
        container = (FrameLayout) findViewById(R.id.black_container);
        handler = new Handler();
        registerReceiver(screenUnlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
        handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        Log.i("EdgeLight","fuck.onDestroy");
        super.onDestroy();
        unregisterReceiver(screenUnlockReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and does not finish the page; other keys get default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onPause() {
        Log.i("EdgeLight","fuck.onPause");
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onResume() {
        Log.i("EdgeLight","fuck.onResume");
        super.onResume();
        isForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The first onStop only sets the flag, and the next onStop finishes the page. stopped is
        // never reset, so every stop after the first finishes it.
        if (stopped) {
            Log.i("EdgeLight","fuck.onStop第二次了");
            finish();
        } else {
            Log.i("EdgeLight","fuck.onStop第一次了");
            stopped = true;
        }
    }
}
