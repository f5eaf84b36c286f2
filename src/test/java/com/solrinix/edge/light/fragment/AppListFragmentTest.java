/*
 * Tests the app list page that CommonActivity shows for AppListFragment, where each listed app
 * gets a row with notification and activity check boxes. installApps registers six packages in the
 * shadow package manager before every test. open waits for the list to load off the main thread,
 * rows reads each row back as text, and tick clicks a box in a freshly made row view. The main
 * test checks the default order and ticks, saves through the right title button, compares the
 * stored AppFlags, then reopens the page to see the new order. The other test checks the two info
 * buttons' dialogs.
 */
package com.solrinix.edge.light.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrinix.edge.light.activity.CommonActivity;
import com.solrinix.edge.light.model.AppFlags;
import com.solrinix.edge.light.storage.DatabaseHelper;
import com.solrinix.edge.light2.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppListFragmentTest {

    /**
     * Registers a package with a fixed label. When launchable is true, it also adds a Main
     * activity with a MAIN/LAUNCHER intent filter.
     */
    private static void install(String packageName, String label, boolean launchable) {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            pm.addActivityIfNotPresent(main);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            pm.addIntentFilterForActivity(main, filter);
        }
    }

    @Before
    public void installApps() throws Exception {
        install("com.example.zeta", "Zeta", true);
        install("com.example.alpha", "Alpha", true);
        install("com.samsung.android.messaging", "Messages", true);
        install("com.android.incallui", "Phone", false);
        install("com.example.service", "Service", false);
        install("com.android.systemui", "System UI", true);
    }

    private static CommonActivity open() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("__class_name", AppListFragment.class.getName());
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        // The apps load on a thread of their own, then the list is filled on the main thread.
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, sleeping 10 ms and draining the main looper each time so the
        // posted fill can run. The assert after the loop fails the test on timeout.
        while (list.getAdapter() == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(list.getAdapter());
        return page;
    }

    /** Each row as "label notification activity", as the row's views show it. */
    private static List<String> rows(CommonActivity page) {
        ListView list = page.findViewById(R.id.list_view);
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with a null convertView inflates a new row, so the boxes show the adapter's
            // data and not a recycled view's state.
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.label)).getText() + " "
                    + ((CheckBox) row.findViewById(R.id.notification)).isChecked() + " "
                    + ((CheckBox) row.findViewById(R.id.activity)).isChecked());
        }
        return rows;
    }

    private static void tick(CommonActivity page, int position, int box) {
        ListView list = page.findViewById(R.id.list_view);
        // The click goes to a row made just for it and never attached to the list. rows() later
        // reads the change, so the change must reach the adapter's data.
        list.getAdapter().getView(position, null, list).findViewById(box).performClick();
    }

    @Test
    public void savesTheTickedAppsAndShowsThemAgain() throws Exception {
        CommonActivity page = open();
        // Launchable is not the only rule: the non-launchable Phone package is listed, the
        // launchable System UI package is not, and Service is left out. Phone starts with activity
        // ticked and the messaging app with notification ticked, and both come before the
        // alphabetical rest.
        assertEquals(List.of("Phone false true", "Messages true false", "Alpha false false", "Zeta false false"), rows(page));

        // Using the order asserted above, these clicks clear Phone's activity tick, tick Alpha's
        // notification and tick Zeta's activity.
        tick(page, 0, R.id.activity);
        tick(page, 2, R.id.notification);
        tick(page, 3, R.id.activity);
        page.findViewById(R.id.right_btn).performClick();
        assertTrue(page.isFinishing());

        List<String> stored = new ArrayList<>();
        for (AppFlags flags : DatabaseHelper.getInstance().queryPackages()) {
            stored.add(flags.getPackageName() + " " + flags.getNotification() + " " + flags.getActivity());
        }
        // Three rows: Phone now has both boxes clear and is not stored, while the messaging app
        // keeps its default and is stored with the two changed apps.
        assertEquals(3, stored.size());
        assertTrue(stored.containsAll(List.of("com.samsung.android.messaging true false",
                "com.example.alpha true false", "com.example.zeta false true")));

        // After reopening, the ticked apps come first with Zeta before Alpha, and Phone has lost
        // its activity tick.
        assertEquals(List.of("Zeta false true", "Alpha true false", "Messages true false", "Phone false false"), rows(open()));
    }

    @Test
    public void infoButtonsOpenTheirPopups() throws Exception {
        CommonActivity page = open();
        // Each info button opens a dialog. getLatestDialog reads the one just shown, so the second
        // check sees the notification dialog.
        page.findViewById(R.id.r_activity).performClick();
        assertEquals("Window light", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
        page.findViewById(R.id.r_notify).performClick();
        assertEquals("The edges light up when the app posts a notification.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
    }
}
