/*
 * Logs two app events through AppLabelLogger, then opens DebugActivity from the intent that its
 * start method queues. It checks that the shown log lists the newest entry first. It checks that
 * the OK button puts exactly the shown text on the clipboard. It checks that the cancel button
 * leaves DebugLog empty and finishes the page. The order of the two logApp calls sets the expected
 * line order.
 */
package com.solrinix.edge.light.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.solrinix.edge.light.apps.AppLabelLogger;
import com.solrinix.edge.light2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {

    @Test
    public void showsTheLogNewestFirstCopiesAndClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        AppLabelLogger.logApp(app, "com.example.first", "windowStateChanged");
        AppLabelLogger.logApp(app, "com.solrinix.edge.light2", "notificationStateChanged");
        // start only queues an intent on the application, and Robolectric does not launch it, so
        // the test takes that intent and builds the activity from it.
        DebugActivity.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        DebugActivity page = Robolectric.buildActivity(DebugActivity.class, intent).setup().get();

        String shown = ((TextView) page.findViewById(R.id.new_feature)).getText().toString();
        String[] lines = shown.split("\n");
        assertEquals(2, lines.length);
        // Each line ends with a one-letter event kind, the package and its label. The app's own
        // package shows its label, while the uninstalled example package shows its package name in
        // the label's place.
        assertTrue(lines[0].endsWith(":n|com.solrinix.edge.light2:Edge Light"));
        assertTrue(lines[1].endsWith(":w|com.example.first:com.example.first"));

        page.findViewById(R.id.btn_ok).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip must match the whole shown text, both lines joined, not just one line.
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page.findViewById(R.id.btn_cancel).performClick();
        assertEquals("", DebugLog.getLog());
        assertTrue(page.isFinishing());
    }
}
