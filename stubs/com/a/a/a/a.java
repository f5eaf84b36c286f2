/*
 * Stand-in for the colour picker library that no registry serves: a small working replacement
 * holding only what LightConfigFragment and RealTimeLightFragment call.
 */
package com.a.a.a;

import android.content.DialogInterface;

/**
 * OK listener of the colour picker.
 */
public interface a {

    /**
     * @param dialog        the picker dialog
     * @param selectedColor the colour the user selected
     * @param allColors     the colours the picker offered
     */
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
