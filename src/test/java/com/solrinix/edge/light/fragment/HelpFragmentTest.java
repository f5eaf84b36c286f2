/*
 * Opens HelpFragment in CommonActivity under two default locales and checks which help page its
 * WebView loads: help.html for English, help-zh.html for Traditional Chinese. It then opens both
 * assets to show that they exist and are not empty.
 */
package com.solrinix.edge.light.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.solrinix.edge.light.activity.CommonActivity;
import com.solrinix.edge.light2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {

    private static String loadedUrl(Locale locale) {
        // The default locale is changed before the activity is built, so the fragment sees it when
        // it loads its page.
        Locale.setDefault(locale);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("__class_name", HelpFragment.class.getName());
        CommonActivity page = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void helpPageFollowsTheLanguageAndItsAssetsExist() throws Exception {
        Locale before = Locale.getDefault();
        try {
            assertEquals("file:///android_asset/help.html", loadedUrl(Locale.ENGLISH));
            assertEquals("file:///android_asset/help-zh.html", loadedUrl(Locale.TRADITIONAL_CHINESE));
        } finally {
            Locale.setDefault(before);
        }
        for (String asset : new String[]{"help.html", "help-zh.html"}) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(asset)) {
                // open throws if the asset is missing, and read returns -1 on an empty file, so >
                // 0 means the file opened and starts with a non-zero byte.
                assertTrue(in.read() > 0);
            }
        }
    }
}
