/*
 * Stand-in for the colour picker library that no registry serves: a small working replacement
 * holding only what LightConfigFragment and RealTimeLightFragment call.
 */
package com.a.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

import com.a.a.c_2;

/**
 * Builds a colour picker dialog: the initial colour and {@code density} hues round the colour
 * wheel are offered as swatches; tapping one selects it, OK hands the selection to its listener.
 */
public class b {
    private final AlertDialog.Builder builder;
    private final Context context;
    private int selectedColor = Color.WHITE;
    private int density = 10;
    private Integer[] colors;

    private b(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static b a(Context context) {
        return new b(context);
    }

    /** Title from a string resource. */
    public b a(int title) {
        builder.setTitle(title);
        return this;
    }

    /** Initial colour, selected when the dialog opens. */
    public b b(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    /** Lightness slider switch of the wheel; this replacement offers full-lightness hues only. */
    public b b(boolean lightnessSlider) {
        return this;
    }

    public b a(c_2.a wheelType) {
        return this;
    }

    /** Number of hues round the wheel. */
    public b c(int density) {
        this.density = density;
        return this;
    }

    /** Alpha slider switch; this replacement keeps each colour's own alpha. */
    public b a(boolean alphaSlider) {
        return this;
    }

    public b a(int text, final a listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.a(dialog, selectedColor, colors);
            }
        });
        return this;
    }

    public b a(int text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    /** Builds the dialog; each swatch's tag is its colour, the selected one is drawn full size. */
    public AlertDialog a() {
        colors = new Integer[density + 1];
        colors[0] = selectedColor;
        for (int i = 1; i <= density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * (i - 1) / density, 1f, 1f});
        }
        final GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        for (final Integer color : colors) {
            final View swatch = new View(context);
            swatch.setTag(color);
            swatch.setBackgroundColor(color);
            // The initial colour comes first and starts selected.
            swatch.setScaleX(grid.getChildCount() == 0 ? 1f : 0.6f);
            swatch.setScaleY(swatch.getScaleX());
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    for (int i = 0; i < grid.getChildCount(); i++) {
                        View child = grid.getChildAt(i);
                        child.setScaleX(child == v ? 1f : 0.6f);
                        child.setScaleY(child.getScaleX());
                    }
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            grid.addView(swatch, params);
        }
        builder.setView(grid);
        return builder.create();
    }
}
