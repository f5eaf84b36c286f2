/*
 * Checks how EdgeEffect.create picks an effect class from NotificationOptions, and that the breath
 * style draws along the right edges. The flash-sides flag wins over the breath flag, so
 * LinearEdgeEffect comes out whenever sides is set. Otherwise breath gives ArcEdgeEffect, and
 * neither flag gives SweepEdgeEffect.
 */
package com.solrinix.edge.light.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.solrinix.edge.light.storage.NotificationOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeEffectTest {

    /**
     * Uses a 320 by 470 portrait size; only the class of the returned effect is compared.
     */
    private static Class<?> effectFor(boolean flashSides, boolean useBreathLight) {
        NotificationOptions options = new NotificationOptions();
        options.setFlashSides(flashSides);
        options.setUseBreathLight(useBreathLight);
        return EdgeEffect.create(320, 470, options).getClass();
    }

    @Test
    public void styleChoosesTheEffectWithSidesBeforeBreath() {
        assertEquals(SweepEdgeEffect.class, effectFor(false, false));
        assertEquals(ArcEdgeEffect.class, effectFor(false, true));
        assertEquals(LinearEdgeEffect.class, effectFor(true, false));
        assertEquals(LinearEdgeEffect.class, effectFor(true, true));
    }

    @Test
    public void breathStyleOnALandscapeScreenLightsTheTopAndBottomEdges() {
        NotificationOptions options = new NotificationOptions();
        options.setUseBreathLight(true);
        options.setColorful(true);
        // Width 470 and height 320 make the screen landscape, so the long edges are top and
        // bottom. The pixels at x 235, the middle, on rows 317 and 2 sit just inside those edges
        // and must be mostly opaque.
        Bitmap frame = Bitmap.createBitmap(470, 320, Bitmap.Config.ARGB_8888);
        EdgeEffect.create(470, 320, options).draw(new Canvas(frame));
        assertTrue(Color.alpha(frame.getPixel(235, 317)) > 100);
        assertTrue(Color.alpha(frame.getPixel(235, 2)) > 100);
    }
}
