/*
 * Full-screen page at full brightness that shows a StaticLightView built from the EdgeParams in
 * its Intent. start launches the page only when no launch is pending. A shared AtomicLong holds
 * the click time of the pending launch, and showEdge releases it 500 ms after the edge is shown,
 * so further start calls in between do nothing. A new Intent delivered to a running instance
 * replaces the shown view.
 */
package com.solrinix.edge.light.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.solrinix.edge.light.EdgeParams;
import com.solrinix.edge.light.display.StaticLightView;
import com.solrinix.edge.light2.R;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 全屏边框活动
 *
 */
public class EdgeActivity extends Activity {

    /**
     * 0 when free; otherwise the click time of a launch that showEdge has not yet released.
     */
    private static AtomicLong lastLaunchTime = new AtomicLong();

    private FrameLayout rootView;

    private StaticLightView edgeView;

    private Handler handler;

    public static void start(Context context, EdgeParams edgeParams) {
        final long clickTime = System.currentTimeMillis();
        // Only the caller that swaps 0 for its timestamp launches the page; any other call while
        // the value is non-zero returns without effect. Only showEdge resets the value.
        if (lastLaunchTime.compareAndSet(0, clickTime)) {
            Intent intent = new Intent(context, EdgeActivity.class);
            intent.putExtra("edgeParams", edgeParams);
            intent.putExtra("lastClickTime", clickTime);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    private void showEdge(Intent intent) {
        if (intent != null) {
            EdgeParams edgeParams = getEdgeParams(intent);
            // Removes the previous StaticLightView, so a new Intent replaces the edge instead of
            // stacking a second one.
            rootView.removeAllViews();
            edgeView = new StaticLightView(this, edgeParams);
            rootView.addView(edgeView, FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // -1 when the extra is missing. No stored timestamp equals -1, so the lock is then
            // left as it is.
            final long clickTime = intent.getLongExtra("lastClickTime", -1);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resets only while the stored time is still this launch's, so a later
                    // launch's lock is never cleared here.
                    lastLaunchTime.compareAndSet(clickTime, 0);
                }
            }, 500);
        }
    }

    private EdgeParams getEdgeParams(Intent intent) {
        return (EdgeParams) intent.getSerializableExtra("edgeParams");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Hides the navigation and status bars in sticky immersive mode, forces full screen
        // brightness and keeps the screen on while the page is shown.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        window.setAttributes(params);
        setContentView(R.layout.edge_view);
        rootView = (FrameLayout) findViewById(R.id.edge_view_root);
        showEdge(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        rootView.removeAllViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showEdge(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
