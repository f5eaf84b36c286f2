/*
 * Shows an upgrade prompt whose title and feature text come from intent extras, and records
 * opening, cancelling and confirming as analytics events. launch starts it from the application
 * context in a new task. onCreate and onNewIntent both pass the intent to handleIntent, which
 * binds the views only when both extras are present and otherwise closes the screen. Confirming
 * opens the app market through LightHelper and then finishes.
 */
package com.solrinix.edge.light.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.solrinix.edge.light.EdgeApplication;
import com.solrinix.edge.light.apps.LightHelper;
import com.solrinix.edge.light2.R;

public class UpdateInfoActivity extends Activity
{

    private String title;
    private String newFeature;

    private void bindViews()
    {
        TextView titleView = (TextView) findViewById(R.id.title);
        TextView newFeatureView = (TextView) findViewById(R.id.new_feature);

        titleView.setText(title);
        newFeatureView.setText(newFeature);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                trackEvent("升级取消");
                finish();
            }
        });

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                trackEvent("升级确认");
                confirmUpgrade();
            }
        });

    }

    /**
     * Both extras must be non-null. If either is missing, or the intent itself is null, the
     * activity finishes without showing anything or recording the open event. A later intent with
     * valid extras rebinds the views and listeners with the new text.
     */
    private void handleIntent(Intent intent)
    {
        if (intent == null)
        {
            finish();
        } else
        {
            title = intent.getStringExtra("title");
            newFeature = intent.getStringExtra("newFeature");
            if (title != null && newFeature != null)
            {
                bindViews();
                trackEvent("打开升级界面");
            } else
            {
                finish();
            }
        }
    }

    /**
     * Every event goes through StatService under the "common" id, so only the label passed in
     * tells the open, cancel and confirm events apart.
     */
    private void trackEvent(String eventLabel)
    {
        StatService.onEvent(this, "common", eventLabel);
    }


    /**
     * Uses the application instance as the context so it can be called without an activity.
     * FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is not an
     * activity.
     */
    public static void launch(String title, String newFeature)
    {
        Context context = EdgeApplication.instance;
        Intent intent = new Intent(context, UpdateInfoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("title", title);
        intent.putExtra("newFeature", newFeature);
        context.startActivity(intent);
    }

    private void confirmUpgrade()
    {
        LightHelper.openAppMarket(this);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_info);
        handleIntent(getIntent());
    }

    /**
     * 屏蔽返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back returns false without calling the superclass, so it does not dismiss the prompt;
        // the prompt is left through its two buttons.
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
        handleIntent(intent);
    }

}
