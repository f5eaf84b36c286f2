/*
 * Home page with two entries: one opens RealTimeLightActivity, and the other opens CommonActivity
 * hosting LightEntryFragment. While the page exists it listens on the local broadcast manager for
 * "com.solrinix.edge.VERIFIED". On that broadcast it records a purchased flag both in a static
 * field and in the activity's preferences.
 */
package com.solrinix.edge.light.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.WindowManager;

import com.baidu.mobstat.StatService;
import com.solrinix.edge.light.fragment.LightEntryFragment;
import com.solrinix.edge.light2.R;

/**
 * 入口activity
 */
public class EntryActivity extends Activity {
    /**
     * Null until the verified broadcast sets it to true; nothing in this class resets it.
     */
    private static Boolean purchased = null;

    private BroadcastReceiver verifiedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.solrinix.edge.VERIFIED".equals(intent.getAction())) {
                // commit writes "_purchased" synchronously to this activity's private preferences,
                // so the flag outlasts the process, unlike the static field.
                getPreferences(0).edit().putBoolean("_purchased", true).commit();
                purchased = true;
            }
        }
    };

    private void openAppList() {
        CommonActivity.start(this, LightEntryFragment.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status and navigation bars translucent so that the layout can extend behind
        // them.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        setContentView(R.layout.entry);
        findViewById(R.id.light_real_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EntryActivity.this, RealTimeLightActivity.class));
            }
        });
        findViewById(R.id.light_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppList();
            }
        });
        // Registered in onCreate and unregistered in onDestroy, so only broadcasts sent while the
        // page exists are received.
        LocalBroadcastManager.getInstance(this).registerReceiver(verifiedReceiver, new IntentFilter("com.solrinix.edge.VERIFIED"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(verifiedReceiver);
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
