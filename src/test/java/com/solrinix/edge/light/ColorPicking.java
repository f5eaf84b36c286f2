package com.solrinix.edge.light;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the colour picker as a user does: tap the swatch, tap a colour, then OK or Cancel.
 */
public class ColorPicking {

    public static void pick(View swatch, int color, boolean ok) {
        swatch.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewWithTag(color).performClick();
        dialog.getButton(ok ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
