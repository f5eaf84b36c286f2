package com.solrinix.edge.light.effect;

import static org.junit.Assert.assertEquals;

import com.solrinix.edge.light.storage.NotificationOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EdgeEffectTest {

    private static Class<?> effectFor(boolean floating, boolean blurred) {
        NotificationOptions options = new NotificationOptions();
        options.setFloating(floating);
        options.setBlurred(blurred);
        return EdgeEffect.create(320, 470, options).getClass();
    }

    @Test
    public void styleChoosesTheEffectWithSidesBeforeBreath() {
        assertEquals(SweepEdgeEffect.class, effectFor(false, false));
        assertEquals(ArcEdgeEffect.class, effectFor(false, true));
        assertEquals(LinearEdgeEffect.class, effectFor(true, false));
        assertEquals(LinearEdgeEffect.class, effectFor(true, true));
    }
}
