/*
 * Checks that starting the app creates its application class and database helper, and that the
 * entry screen's two buttons start the real-time page and the shared host activity. The host is
 * then built from the exact intent a click started, so the page, title and header it shows are the
 * ones a tap would give. The second test opens the host with a page class named in the
 * "__class_name" extra, and checks that each of the page's buttons starts the host again with
 * another page class in that extra.
 */
package com.solrinix.edge.light.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrinix.edge.light.EdgeApplication;
import com.solrinix.edge.light.fragment.AppListFragment;
import com.solrinix.edge.light.fragment.LightConfigFragment;
import com.solrinix.edge.light.fragment.LightEntryFragment;
import com.solrinix.edge.light.fragment.PermissionCheckFragment;
import com.solrinix.edge.light.storage.DatabaseHelper;
import com.solrinix.edge.light2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    @Test
    public void startShowsTwoButtonsThatOpenTheirPages() {
        // Robolectric creates the manifest's application before the test body runs, so these two
        // checks cover what its start-up leaves behind.
        assertTrue(RuntimeEnvironment.getApplication() instanceof EdgeApplication);
        assertTrue(DatabaseHelper.getInstance() != null);
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        Button realTime = entry.findViewById(R.id.light_real_time);
        Button appLight = entry.findViewById(R.id.light_app);
        assertEquals("Real-time light", realTime.getText().toString());
        assertEquals("App light", appLight.getText().toString());

        realTime.performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own intent and not an earlier one.
        Intent intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(RealTimeLightActivity.class.getName(), intent.getComponent().getClassName());

        appLight.performClick();
        intent = shadowOf(entry).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.content) instanceof LightEntryFragment);
        assertEquals("App light", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.right_btn).getVisibility());
    }

    @Test
    public void appLightLandingOpensItsThreePages() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("__class_name", LightEntryFragment.class.getName());
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        // The two arrays are parallel: the button at each index must start the host with the page
        // class at the same index.
        int[] buttons = {R.id.btn_config_priv, R.id.btn_select_app, R.id.btn_config_light};
        Class<?>[] pages = {PermissionCheckFragment.class, AppListFragment.class, LightConfigFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            page.findViewById(buttons[i]).performClick();
            Intent started = shadowOf(page).getNextStartedActivity();
            assertEquals(CommonActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(pages[i].getName(), started.getStringExtra("__class_name"));
        }
    }
}
