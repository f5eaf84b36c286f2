/*
 * Tests the permission check page that CommonActivity shows for PermissionCheckFragment. For
 * overlay drawing, the accessibility service and notification access, it shows a status text, a
 * colour and a button to the matching system settings. The first test denies all three and checks
 * the texts and colours. It checks that each button starts the right settings intent and that the
 * auto-run button falls back to the help page. The second test grants all three through shadow and
 * secure settings, checks that the buttons are hidden, and checks that the right title button
 * opens help without closing the page.
 */
package com.solrinix.edge.light.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.solrinix.edge.light.activity.CommonActivity;
import com.solrinix.edge.light2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class PermissionCheckFragmentTest {

    private static CommonActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("__class_name", PermissionCheckFragment.class.getName());
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    /**
     * Checks one status line: its text, its text colour against the colour resource, and the
     * visibility of its settings button.
     */
    private static void assertStatus(CommonActivity page, int textId, String text, int color, int buttonId, int visibility) {
        TextView status = page.findViewById(textId);
        assertEquals(text, status.getText().toString());
        assertEquals(page.getResources().getColor(color), status.getCurrentTextColor());
        assertEquals(visibility, page.findViewById(buttonId).getVisibility());
    }

    private static String clickAndGetAction(CommonActivity page, int buttonId) {
        page.findViewById(buttonId).performClick();
        // Returns the action of the intent the click started; getNextStartedActivity removes it,
        // so each call sees only the newest launch.
        return shadowOf(page).getNextStartedActivity().getAction();
    }

    @Test
    public void missingPermissionsShowButtonsToTheirSettings() {
        // Overlay drawing is denied through the shadow; accessibility counts as off because no
        // services are set as enabled.
        ShadowSettings.setCanDrawOverlays(false);
        // Another app holds notification access; the support library keeps the last list it read.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                "enabled_notification_listeners", "com.other/com.other.Listener");
        CommonActivity page = open();
        assertStatus(page, R.id.check_top_priv, "Drawing over other apps is not allowed", R.color.noPrivileges, R.id.check_top_priv_btn, View.VISIBLE);
        assertStatus(page, R.id.check_access_priv, "Accessibility service is off", R.color.noPrivileges, R.id.check_access_priv_btn, View.VISIBLE);
        assertStatus(page, R.id.check_notification_read, "Notification access is not granted", R.color.noPrivileges, R.id.check_notification_read_btn, View.VISIBLE);

        page.findViewById(R.id.check_top_priv_btn).performClick();
        // The overlay button starts its screen for a result, so the intent is read with
        // getNextStartedActivityForResult; its data names this app's package.
        Intent overlay = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
        assertEquals("package:com.solrinix.edge.light2", overlay.getDataString());
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, clickAndGetAction(page, R.id.check_access_priv_btn));
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, clickAndGetAction(page, R.id.check_notification_read_btn));

        // No auto-run settings app here: the help page opens instead.
        page.findViewById(R.id.check_auto_run_btn).performClick();
        // Help opens as another CommonActivity, told which fragment to show by the "__class_name"
        // extra.
        assertEquals(HelpFragment.class.getName(), shadowOf(page).getNextStartedActivity().getStringExtra("__class_name"));
    }

    @Test
    public void grantedPermissionsHideTheButtonsAndHelpOpensOnTheRight() {
        ShadowSettings.setCanDrawOverlays(true);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Sets both the global accessibility switch and a colon-separated service list in which
        // this app's service follows another one.
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.other/.Service:com.solrinix.edge.light2/com.solrinix.edge.light.EdgeLightService");
        // This time the listener entry names this app's own component, unlike the other app in the
        // first test.
        Settings.Secure.putString(resolver, "enabled_notification_listeners",
                "com.solrinix.edge.light2/com.solrinix.edge.light.NotificationListener");
        CommonActivity page = open();
        assertStatus(page, R.id.check_top_priv, "Drawing over other apps is allowed", R.color.hasPrivileges, R.id.check_top_priv_btn, View.GONE);
        assertStatus(page, R.id.check_access_priv, "Accessibility service is on", R.color.hasPrivileges, R.id.check_access_priv_btn, View.GONE);
        assertStatus(page, R.id.check_notification_read, "Notification access is granted", R.color.hasPrivileges, R.id.check_notification_read_btn, View.GONE);

        TextView right = page.findViewById(R.id.right_btn);
        assertEquals("Help", right.getText().toString());
        right.performClick();
        assertEquals(HelpFragment.class.getName(), shadowOf(page).getNextStartedActivity().getStringExtra("__class_name"));
        // Help opens over this page, and the page stays open behind it.
        assertFalse(page.isFinishing());
    }
}
