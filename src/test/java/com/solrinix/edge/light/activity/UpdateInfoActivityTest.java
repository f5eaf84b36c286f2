/*
 * Checks the notice screen. After the trial check that the first handled event starts, the notice
 * opens with the expired-trial title and text, and the chosen app then gets nine lights in all.
 * Its OK button starts the store app, or a market link for this package when that app can't be
 * started. Cancel closes the notice, and back does not.
 */
package com.solrinix.edge.light.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.widget.TextView;

import com.solrinix.edge.light.EdgeLightService;
import com.solrinix.edge.light.apps.Lights;
import com.solrinix.edge.light2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class UpdateInfoActivityTest {

    private static UpdateInfoActivity open(Intent intent) {
        return Robolectric.buildActivity(UpdateInfoActivity.class, intent).setup().get();
    }

    @Test
    public void expiredTrialShowsItsNoticeThenAllowsNineLights() throws Exception {
        // The service is set up directly, not through Lights.startWithOverlay, so this test waits
        // for the trial notice itself.
        ShadowSettings.setCanDrawOverlays(true);
        Lights.save(Lights.pageDefaults());
        Lights.choose("com.example.chat", true, false);
        EdgeLightService service = Lights.service();
        // The first handled event starts the check, whatever its package.
        Lights.notification(service, "com.example.other", new Notification());
        UpdateInfoActivity notice = open(Lights.awaitTrialNotice());
        assertEquals("曲面闪光试用到期", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) notice.findViewById(R.id.new_feature)).getText().toString().startsWith("当前版本的曲面闪光是试用版本"));

        // Twelve notifications are sent 4 s apart and the overlays counted right after each; the
        // total must be nine, the limit once the trial has expired.
        int lights = 0;
        for (int i = 0; i < 12; i++) {
            Lights.notification(service, "com.example.chat", new Notification());
            lights += Lights.overlays().size();
            Lights.idle(4000);
        }
        assertEquals(9, lights);
    }

    @Test
    public void okOpensTheMarketCancelClosesAndBackIsBlocked() {
        // launch starts the notice through the application, so its intent is read from the
        // application's started activities and reused for all three openings below.
        UpdateInfoActivity.launch("Title", "Text");
        Intent launched = shadowOf(Lights.app()).getNextStartedActivity();
        UpdateInfoActivity notice = open(launched);
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(notice.isFinishing());
        notice.findViewById(R.id.btn_ok).performClick();
        assertEquals("com.sec.android.app.samsungapps", shadowOf(notice).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(notice.isFinishing());

        // Without the store app the market link opens.
        shadowOf(Lights.app()).checkActivities(true);
        // With activity checks on, starting an intent that no installed activity resolves throws,
        // so the store app intent fails; this filter and activity make the market link resolve
        // instead.
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(Lights.app().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.market", "com.market.Main"));
        shadowOf(Lights.app().getPackageManager()).addIntentFilterForActivity(new ComponentName("com.market", "com.market.Main"), market);
        notice = open(launched);
        notice.findViewById(R.id.btn_ok).performClick();
        // The link must ask for the details page of this app's own package.
        assertEquals("market://details?id=com.solrinix.edge.light2", shadowOf(notice).getNextStartedActivity().getDataString());

        notice = open(launched);
        notice.findViewById(R.id.btn_cancel).performClick();
        assertTrue(notice.isFinishing());
    }
}
