/*
 * Sets up process-wide services when the application object is created: it publishes itself
 * through a static field, starts StatService, prepares the LightManager handler and the database,
 * and registers the screen event receiver. It then lets Bugly show upgrade dialogs over
 * TestActivity and initialises Bugly.
 */
package com.solrinix.edge.light;

import android.app.Application;

import com.baidu.mobstat.StatService;
import com.solrinix.edge.light.activity.TestActivity;
import com.solrinix.edge.light.apps.LightManager;
import com.solrinix.edge.light.apps.ScreenEventReceiver;
import com.solrinix.edge.light.storage.DatabaseHelper;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

public class EdgeApplication extends Application {
    /**
     * Null until onCreate runs, then the single application object of the process.
     */
    public static EdgeApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        StatService.start(this);
        LightManager.initHandler();
        DatabaseHelper.init(this);
        ScreenEventReceiver.register(this);
        Beta.canShowUpgradeActs.add(TestActivity.class);
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }
}
