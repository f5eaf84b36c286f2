/*
 * Full-screen overlay surface that draws an EdgeEffect built from the notification options and the
 * real display size, with the app's icon and a ring drawn above the light for keep-black style 1.
 * The painter is built in the constructor, before the first frame, and rebuilt on every
 * surfaceChanged; it is volatile because the render thread reads it. For UI lights with
 * autoRotation, an orientation listener asks LightManager.resetLight to replace the whole overlay
 * when the configuration switches between portrait and landscape. The listener is disabled when
 * the surface is destroyed.
 */
package com.solrinix.edge.light.display;

import android.app.Notification;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.solrinix.edge.light.apps.LightHelper;
import com.solrinix.edge.light.apps.LightManager;
import com.solrinix.edge.light.debug.DebugLog;
import com.solrinix.edge.light.effect.EdgeEffect;
import com.solrinix.edge.light.storage.NotificationOptions;

public class LightOverlayView extends AnimatedSurfaceView {

    /**
     * Replaced from the caller's thread and read by the render thread, hence volatile.
     */
    private volatile EdgeEffect painter;
    private Runnable redrawTask;
    private Drawable icon;
    private Paint paint;
    private float radius;
    private float centerX;
    private float centerY;
    private OrientationEventListener orientationListener;
    private volatile int orientation;

    public LightOverlayView(final Context context, NotificationOptions config) {
        super(context);

        // The icon is drawn only for keep-black lights with style 1. Only the other cases set the
        // surface format to transparent.
        if (config.isKeepBlack() && config.getKeepBlackStyle() == 1) {
            icon = loadIcon(context, config);
        } else {
            // Transparent so that only the drawn edge light covers the screen; the icon case keeps
            // the holder's default format.
            holder.setFormat(PixelFormat.TRANSPARENT);
        }
        if (config.isUseAppColor()) {
            // The colours are stored on the same config that redrawTask later passes to
            // EdgeEffect.create.
            int[] appColors = LightHelper.extractPalette(context, config.getPackageName());
            config.setAppColors(appColors);
            // When no palette can be extracted, useAppColor is turned off for this config.
            if (appColors == null) {
                config.setUseAppColor(false);
            }
        }

        // Only UI lights with the autoRotation option rebuild themselves on rotation. The listener
        // compares the configuration orientation, not the sensor angle, so it reacts only to
        // portrait/landscape switches.
        if (config.isAutoRotation() && config.isUiFlash()) {
            // Captured at construction, so the first change is measured against the orientation
            // the light opened in.
            orientation = context.getResources().getConfiguration().orientation;
            orientationListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL){

                @Override
                public void onOrientationChanged(int degrees) {
                    int curOrientation = context.getResources().getConfiguration().orientation;

                    if(orientation!=curOrientation){
                        Log.i("hadeslee", "打开的方向：" + orientation+",现在的方向："+curOrientation);
                        DebugLog.log("原方向:"+orientation+"，现方向:"+curOrientation);
                        orientation=curOrientation;
                        // resetLight removes this view, which destroys its surface and disables
                        // this listener.
                        LightManager.resetLight(getContext());
                    }
                }
            };
            // If no orientation sensor can be read, the listener stays off and the light never
            // rebuilds on rotation.
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
        }
        redrawTask = new Runnable() {
            @Override
            public void run() {
                updatePainter(context, config);
            }
        };
        // Run at once so the painter exists before surfaceCreated starts the loop, because
        // drawContent uses it without a null check.
        redrawTask.run();
    }

    private void updatePainter(Context context, NotificationOptions config) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        // Built at the current real size, so after a rotation the width and height arrive swapped.
        this.painter = EdgeEffect.create(point.x, point.y, config);
        Log.i("hadeslee", "screenWidth=" + point.x + ",screenHeight=" + point.y);
    }

    /**
     * Tries the notification's small icon, then its large icon, then the package's application
     * icon. Any failure is caught and yields null, so no icon or ring is drawn.
     */
    private Drawable loadIcon(Context context, NotificationOptions config) {
        Drawable drawable = null;
        if (config == null || config.getPackageName() == null) {
            return null;
        }
        try {
            Notification notification = config.getNotification();
            Icon icon = null;
            if (notification != null) {
                icon = notification.getSmallIcon();
                if (icon == null) {
                    icon = notification.getLargeIcon();
                }
            }
            if (icon != null) {
                drawable = icon.loadDrawable(context);
            }
            if (drawable == null) {
                drawable = context.getPackageManager().getApplicationIcon(config.getPackageName().toString());
            }
            if (drawable == null) {
                return null;
            }
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xffababab);
            paint.setStrokeWidth(1.5f);
            paint.setStyle(Paint.Style.STROKE);
            // Icon size is a twentieth of the smaller screen side, centred horizontally in the upper half
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display defaultDisplay = windowManager.getDefaultDisplay();
            Point point = new Point();
            defaultDisplay.getRealSize(point);
            int screenWidth = point.x;
            int screenHeight = point.y;
            // Example for 1080x2340: side 54, left (1080-54)/2 = 513, top (1170-54)/2 = 558,
            // bounds 513..567 by 558..612, centre (540, 585).
            int min = Math.min(screenWidth, screenHeight);
            int iconW = min / 20;
            int iconH = min / 20;
            int left = (screenWidth - iconW) / 2;
            int top = (int) ((screenHeight * 0.5 - iconH) / 2);
            int right = left + iconW;
            int bottom = top + iconH;
            drawable.setBounds(left, top, right, bottom);
            // Integer division happens before the float assignment, so an odd sum loses its half.
            centerX = (left + right) / 2;
            centerY = (top + bottom) / 2;
            // The ring's radius equals the full icon side, so it extends half an icon beyond each
            // edge; 54 gives a 108 px ring.
            radius = iconW;
        } catch (Throwable e) {
            drawable = null;
            e.printStackTrace();
        }

        return drawable;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        painter.draw(canvas);
        // The canvas check guards only the icon; the painter has already drawn.
        if (icon != null && canvas != null) {
            icon.draw(canvas);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("hadeslee", "surfaceChanged");
        // Rebuilds the painter for the new surface size on the caller's thread while the render
        // thread keeps drawing with whichever painter it reads.
        redrawTask.run();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The base class stops and joins the render thread before the listener is disabled.
        super.surfaceDestroyed(holder);
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }
}
