/*
 * Plain edge-light surface that draws an EdgeEffect built by createFromStyle from EdgeParams at
 * the real display size, with the second argument false. The painter is built in the constructor,
 * before the render loop starts, and rebuilt on every surfaceChanged; it is volatile because the
 * render thread reads it.
 */
package com.solrinix.edge.light.display;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.solrinix.edge.light.EdgeParams;
import com.solrinix.edge.light.effect.EdgeEffect;

public class StaticLightView extends AnimatedSurfaceView {

    private volatile EdgeEffect painter;
    private Runnable redrawTask;

    public StaticLightView(final Context context, final EdgeParams config) {
        super(context);
        redrawTask = new Runnable() {
            @Override
            public void run() {
                updatePainter(context, config);
            }
        };
        // Run at once so drawContent never finds a null painter when the first frame is drawn.
        redrawTask.run();
    }

    private void updatePainter(Context context, EdgeParams config) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getRealSize(point);
        this.painter = EdgeEffect.createFromStyle(point.x, point.y, config, false);
        Log.i("hadeslee", "screenWidth=" + point.x + ",screenHeight=" + point.y);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        painter.draw(canvas);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("hadeslee", "surfaceChanged");
        // Rebuilds the effect at the display's current real size, not at the width and height
        // passed in.
        redrawTask.run();
    }
}
