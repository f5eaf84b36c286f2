/*
 * Checks that LightHelper.getConfig reads back the values saveConfig leaves in the "_light_config"
 * preferences, and falls back for missing or out-of-range ones.
 */
package com.solrinix.edge.light.apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.solrinix.edge.light.storage.NotificationOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LightHelperTest {

    /** What an earlier run's saveConfig left is read back, with the fallbacks for odd values. */
    @Test
    public void readsTheOptionsAnEarlierRunSaved() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place when getConfig reads them; mode
        // 0 is MODE_PRIVATE.
        context.getSharedPreferences("_light_config", 0).edit()
                .putInt("progress", 1)
                .putBoolean("colorful", true)
                .putInt("colorFrom", 0xff112233)
                .putInt("strokeWidth", 25)
                .putInt("cornerRadius", -1)
                .putBoolean("keepBlack", true)
                .putInt("keepBlackStyle", 7)
                .putBoolean("alwaysFlash", false)
                .putInt("uiFlashDuration", 10)
                .commit();
        NotificationOptions options = LightHelper.getConfig(context);
        assertTrue(options.isColorful());
        assertEquals(0xff112233, options.getColorFrom());
        // colorTo, flashSpeed and msgFlashDuration are not stored, so these assertions expect the
        // fallbacks 0xff2e382b, 100 and 60, with progress stored as 1.
        assertEquals(0xff2e382b, options.getColorTo());
        assertEquals(25, options.getStrokeWidth());
        // A stored corner radius of -1 reads back as 0, and a keep-black style of 7 reads back as
        // 0.
        assertEquals(0, options.getCornerRadius());
        assertEquals(100, options.getFlashSpeed());
        assertTrue(options.isKeepBlack());
        assertEquals(0, options.getKeepBlackStyle());
        assertFalse(options.isAlwaysFlash());
        assertEquals(10, options.getUiFlashDuration());
        assertEquals(60, options.getMsgFlashDuration());
    }
}
