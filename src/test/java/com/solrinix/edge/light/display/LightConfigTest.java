/*
 * Drives LightConfigFragment inside CommonActivity, which picks the fragment to show from the
 * "__class_name" extra. The first test checks the default control states, then changes the colour,
 * style, flash speed and keep-black options. It saves with the right title button and reopens the
 * page to see the values read back from the "_light_config" preferences. The second test checks
 * that preview refuses without the overlay permission and, once allowed, adds one overlay to
 * Lights whose drawn frame matches the sides style. Native graphics mode lets drawContent paint
 * real pixels that getPixel can read.
 */
package com.solrinix.edge.light.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.solrinix.edge.light.ColorPicking;
import com.solrinix.edge.light.activity.CommonActivity;
import com.solrinix.edge.light.apps.Lights;
import com.solrinix.edge.light.fragment.LightConfigFragment;
import com.solrinix.edge.light2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightConfigTest {
    /**
     * Pure red: hue 0 at full saturation and full value.
     */
    private static final int RED = Color.HSVToColor(new float[]{0, 1, 1});

    /**
     * Each call builds a fresh activity, so reopening after a save reads the options from storage
     * and not from the previous page's views.
     */
    private static CommonActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonActivity.class)
                .putExtra("__class_name", LightConfigFragment.class.getName());
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    private static int progress(CommonActivity page, int id) {
        return ((SeekBar) page.findViewById(id)).getProgress();
    }

    private static int checked(CommonActivity page, int id) {
        return ((RadioGroup) page.findViewById(id)).getCheckedRadioButtonId();
    }

    private static boolean ticked(CommonActivity page, int id) {
        return ((CheckBox) page.findViewById(id)).isChecked();
    }

    @Test
    public void showsDefaultsThenSavesAndShowsTheChangedOptions() {
        CommonActivity page = open();
        assertEquals(R.id.radio_select_color, checked(page, R.id.color_group));
        // The start colour swatch shows its colour as a plain ColorDrawable background, which is
        // read back here.
        assertEquals(0xffb8d2fe, ((ColorDrawable) page.findViewById(R.id.color_from).getBackground()).getColor());
        assertEquals(R.id.flash_circle, checked(page, R.id.style_group));
        assertEquals(60, progress(page, R.id.light_width));
        assertEquals(40, progress(page, R.id.flash_speed));
        assertEquals(60, progress(page, R.id.msg_flash_duration));
        assertFalse(ticked(page, R.id.keep_black));
        // The keep-black style choice stays hidden until its checkbox is ticked; the click and the
        // visibility check below confirm this.
        assertEquals(View.GONE, page.findViewById(R.id.keep_black_group).getVisibility());
        assertTrue(ticked(page, R.id.always_flash));

        // With true the picked colour is applied to the swatch; RealTimeLightTest shows that false
        // leaves the swatch as it was.
        ColorPicking.pick(page.findViewById(R.id.color_from), RED, true);
        ((RadioGroup) page.findViewById(R.id.style_group)).check(R.id.flash_sides);
        ((SeekBar) page.findViewById(R.id.flash_speed)).setProgress(80);
        page.findViewById(R.id.keep_black).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.keep_black_group).getVisibility());
        ((RadioGroup) page.findViewById(R.id.keep_black_group)).check(R.id.keep_black_old);
        // The right title button saves and closes the page, so every stored value below is checked
        // only after this click.
        page.findViewById(R.id.right_btn).performClick();
        assertTrue(page.isFinishing());

        SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("_light_config", Context.MODE_PRIVATE);
        assertEquals(RED, saved.getInt("colorFrom", 0));
        assertTrue(saved.getBoolean("flashSides", false));
        assertEquals(80, saved.getInt("flashSpeed", 0));
        assertTrue(saved.getBoolean("keepBlack", false));
        // Choosing keep_black_old is stored as style 1 under keepBlackStyle.
        assertEquals(1, saved.getInt("keepBlackStyle", 0));

        page = open();
        assertEquals(RED, ((ColorDrawable) page.findViewById(R.id.color_from).getBackground()).getColor());
        assertEquals(R.id.flash_sides, checked(page, R.id.style_group));
        assertEquals(80, progress(page, R.id.flash_speed));
        assertTrue(ticked(page, R.id.keep_black));
        assertEquals(R.id.keep_black_old, checked(page, R.id.keep_black_group));
    }

    @Test
    public void previewShowsTheChosenStyleOnlyWithTheOverlayPermission() {
        // Without the overlay permission the preview shows a toast and adds nothing to
        // Lights.overlays().
        ShadowSettings.setCanDrawOverlays(false);
        CommonActivity page = open();
        page.findViewById(R.id.btn_preview).performClick();
        assertEquals("Drawing over other apps is not allowed", ShadowToast.getTextOfLatestToast());
        assertTrue(Lights.overlays().isEmpty());

        // The permission is granted on the same open page, so the second click uses the sides
        // style chosen on the next line.
        ShadowSettings.setCanDrawOverlays(true);
        ((RadioGroup) page.findViewById(R.id.style_group)).check(R.id.flash_sides);
        page.findViewById(R.id.btn_preview).performClick();
        assertEquals(1, Lights.overlays().size());
        LightOverlayView overlay = Lights.overlays().get(0);
        // The bitmap takes the decor view's size, so pixel (0, height/2) lies on the middle of the
        // left edge and (width/2, 0) on the middle of the top edge.
        Bitmap frame = Bitmap.createBitmap(page.getWindow().getDecorView().getWidth(), page.getWindow().getDecorView().getHeight(), Bitmap.Config.ARGB_8888);
        overlay.drawContent(new Canvas(frame));
        // The sides style lights the two long edges only.
        assertTrue(Color.alpha(frame.getPixel(0, frame.getHeight() / 2)) > 0);
        // Alpha 0 at the middle of the top edge shows that the short edges stay dark.
        assertEquals(0, Color.alpha(frame.getPixel(frame.getWidth() / 2, 0)));
    }
}
