/*
 * Base SurfaceView that runs a background drawing loop between surfaceCreated and surfaceDestroyed
 * and asks the subclass for one drawContent call per frame, paced to about 20 ms. RenderThread
 * holds the view only weakly, so the loop also ends once nothing else references the view.
 * Subclasses must have drawContent ready to use before the surface is created, since the first
 * frame follows at once.
 */
package com.solrinix.edge.light.display;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.lang.ref.WeakReference;

public abstract class AnimatedSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Non-null only while a loop is running; drawFrame checks it before drawing.
     */
    private RenderThread renderThread;
    private long lastFrameTime;
    /**
     * Minimum milliseconds between frame starts, so at most about 50 frames per second.
     */
    private long frameInterval = 20;
    protected SurfaceHolder holder;

    private static class RenderThread {
        private volatile boolean running;
        private WeakReference<AnimatedSurfaceView> viewRef;
        private Thread thread;

        public RenderThread(AnimatedSurfaceView view) {
            viewRef = new WeakReference<>(view);
        }

        public void start() {
            running = true;
            thread = new Thread() {
                public void run() {
                    while (running) {
                        AnimatedSurfaceView view = viewRef.get();
                        if (view == null) {
                            break;
                        }
                        // A failed frame returns false and ends the thread for good. Only a new
                        // surfaceCreated starts drawing again. A finished frame leaves running as
                        // it is, so a stop during the frame still ends the loop.
                        if (!view.drawFrame()) {
                            break;
                        }
                    }
                }
            };
            thread.start();
        }

        /**
         * The interrupt cuts short any pacing sleep, whose exception sleepQuietly prints; the
         * frame in progress still finishes before the loop sees running false.
         */
        public void stop() {
            running = false;
            thread.interrupt();
            // Waits for the frame in progress, so nothing draws on a destroyed surface or beside
            // the next thread.
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract void drawContent(Canvas canvas);

    private static void sleepQuietly(long delay) {
        try {
            Thread.sleep(delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AnimatedSurfaceView(Context context) {
        super(context);
        holder = getHolder();
        holder.addCallback(this);
    }

    /**
     * Paces frames by elapsed real time. Example: last frame at 1000 ms and now 1005 ms sleeps 15
     * ms; 25 ms after the last frame, no sleep. Any exception, such as from a surface that is no
     * longer valid, returns false and ends the loop.
     */
    private boolean drawFrame() {
        try{
            long currentTime = SystemClock.elapsedRealtime();
            if (lastFrameTime > 0 && currentTime - lastFrameTime < frameInterval) {
                sleepQuietly(frameInterval - (currentTime - lastFrameTime));
            }
            lastFrameTime = currentTime;

            // After stopRendering clears the field, a frame is skipped rather than drawn, yet true
            // is returned.
            if(renderThread != null) {
                Canvas canvas = holder.lockCanvas();
                drawContent(canvas);
                holder.unlockCanvasAndPost(canvas);
            }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    private void stopRendering() {
        if (renderThread != null) {
            renderThread.stop();
            renderThread = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // super.onAttachedToWindow is skipped without a parent, and any exception it throws is
        // printed, not passed on.
        if(getParent() != null) {
            try {
                super.onAttachedToWindow();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Log.i("hadeslee", "surfaceCreated");
        // The previous loop is stopped and joined first, so at most one thread draws on the
        // surface.
        if(renderThread != null){
            renderThread.stop();
        }
        renderThread = new RenderThread(this);
        renderThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("hadeslee", "surfaceDestroyed");
        stopRendering();
    }

}
