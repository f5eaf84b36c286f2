/*
 * Covers RealTimeLightActivity, where a text, two sweep colours and a text size are set; OK stores
 * them as an EdgeParams row and launches EdgeActivity to show the light. showEdge builds that
 * EdgeActivity from the queued intent and paints one frame of its StaticLightView at the display's
 * real size. It then moves the main looper past the activity's delayed second launch. textRows
 * measures how tall ScrollingLabel draws a label by counting rows that hold solid text pixels. The
 * tests cover adding a new light, editing a light stored earlier by its id, and that an emoji does
 * not shrink the label.
 */
package com.solrinix.edge.light.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.solrinix.edge.light.ColorPicking;
import com.solrinix.edge.light.EdgeParams;
import com.solrinix.edge.light.ScrollingLabel;
import com.solrinix.edge.light.activity.EdgeActivity;
import com.solrinix.edge.light.activity.RealTimeLightActivity;
import com.solrinix.edge.light.storage.DatabaseHelper;
import com.solrinix.edge.light2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealTimeLightTest {
    /**
     * Pure red and pure blue: hues 0 and 240 at full saturation and value, used both for picking
     * and for the pixel checks.
     */
    private static final int RED = Color.HSVToColor(new float[]{0, 1, 1});
    private static final int BLUE = Color.HSVToColor(new float[]{240, 1, 1});

    private static int colorOf(RealTimeLightActivity page, int id) {
        // Reads a swatch's current colour from its ColorDrawable background.
        return ((ColorDrawable) page.findViewById(id).getBackground()).getColor();
    }

    /** Shows the edge from the intent EdgeActivity was started with and draws one frame. */
    private static Bitmap showEdge(RealTimeLightActivity page) {
        // getNextStartedActivity removes the intent it returns, so each EdgeActivity launch can be
        // shown only once.
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(EdgeActivity.class.getName(), intent.getComponent().getClassName());
        EdgeActivity edge = Robolectric.buildActivity(EdgeActivity.class, intent).setup().get();
        // The light view must be the first child of edge_view_root; the cast to StaticLightView
        // fails if another view comes first.
        View view = ((ViewGroup) edge.findViewById(R.id.edge_view_root)).getChildAt(0);
        StaticLightView light = (StaticLightView) view;
        Point size = new Point();
        // getRealSize gives the whole display, bars included, so the frame reaches every edge
        // pixel the light can draw.
        edge.getWindowManager().getDefaultDisplay().getRealSize(size);
        Bitmap bitmap = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        light.drawContent(new Canvas(bitmap));
        // EdgeActivity takes another launch 500 ms after showing the edge.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return bitmap;
    }

    /** Counts the rows of a centred label's frame that hold any of its white text. */
    private static int textRows(String text) {
        // A white label at size 50 in a 600 by 600 frame. Only the count of rows is measured, so a
        // wider text alone does not raise the result.
        EdgeParams params = new EdgeParams();
        params.setText(text);
        params.setTextColor(Color.WHITE);
        params.setSize(50);
        Bitmap frame = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        new ScrollingLabel(600, 600, params, true).draw(new Canvas(frame));
        int rows = 0;
        for (int y = 0; y < 600; y++) {
            for (int x = 0; x < 600; x++) {
                // Alpha above 128 counts only solid text pixels, so faint anti-aliased edges add
                // no rows. The break counts each row at most once.
                if (Color.alpha(frame.getPixel(x, y)) > 128) {
                    rows++;
                    break;
                }
            }
        }
        return rows;
    }

    @Test
    public void anEmojiKeepsTheLabelAtItsWidthScaledSize() {
        // The emoji is a surrogate pair. If it made the label scale down to fit the width, "Hi"
        // plus the emoji would cover fewer rows than "Hi" alone.
        assertTrue(textRows("Hi\uD83D\uDE00") >= textRows("Hi"));
    }

    @Test
    public void okStoresTheLightAndShowsItsColoursOnTheBorder() {
        RealTimeLightActivity page = Robolectric.buildActivity(RealTimeLightActivity.class).setup().get();
        // before holds the blue swatch's starting colour, so the test can show that a pick with
        // false changes nothing.
        int before = colorOf(page, R.id.color_to);
        ((EditText) page.findViewById(R.id.edit_text)).setText("Hello");
        ColorPicking.pick(page.findViewById(R.id.color_from), RED, true);
        // false leaves the swatch unchanged; only the repeated pick with true on the next lines
        // applies blue.
        ColorPicking.pick(page.findViewById(R.id.color_to), BLUE, false);
        assertEquals(before, colorOf(page, R.id.color_to));
        ColorPicking.pick(page.findViewById(R.id.color_to), BLUE, true);
        assertEquals(RED, colorOf(page, R.id.color_from));
        ((SeekBar) page.findViewById(R.id.text_size)).setProgress(30);
        page.findViewById(R.id.btn_ok).performClick();

        // The test database starts empty, so the one row must be the light just saved.
        List<EdgeParams> rows = DatabaseHelper.getInstance().queryEdgeDataList();
        assertEquals(1, rows.size());
        assertEquals("Hello", rows.get(0).getText());
        assertEquals(RED, rows.get(0).getColorFrom());
        assertEquals(BLUE, rows.get(0).getColorTo());
        assertEquals(30, rows.get(0).getSize());

        // The sweep runs red at the right edge to blue at the left.
        Bitmap frame = showEdge(page);
        int right = frame.getPixel(frame.getWidth() - 1, frame.getHeight() / 2);
        int left = frame.getPixel(0, frame.getHeight() / 2);
        // The limits 200 and 60 allow for blending in the sweep near its ends while still telling
        // red from blue.
        assertTrue(Color.red(right) > 200 && Color.blue(right) < 60);
        assertTrue(Color.blue(left) > 200 && Color.red(left) < 60);
    }

    @Test
    public void editingAStoredLightUpdatesItsRow() {
        // The row is inserted directly. insertEdgeData sets the id that the "__param_id" extra
        // then hands to the activity.
        EdgeParams stored = new EdgeParams();
        stored.setText("Old");
        stored.setColorFrom(RED);
        stored.setColorTo(BLUE);
        stored.setTextColor(Color.WHITE);
        stored.setShadowColor(Color.BLACK);
        DatabaseHelper.getInstance().insertEdgeData(stored);

        Intent intent = new Intent().putExtra("__param_id", stored.getId());
        RealTimeLightActivity page = Robolectric.buildActivity(RealTimeLightActivity.class, intent).setup().get();
        EditText text = page.findViewById(R.id.edit_text);
        assertEquals("Old", text.getText().toString());
        assertEquals(RED, colorOf(page, R.id.color_from));
        assertEquals(BLUE, colorOf(page, R.id.color_to));

        text.setText("New");
        page.findViewById(R.id.btn_ok).performClick();
        List<EdgeParams> rows = DatabaseHelper.getInstance().queryEdgeDataList();
        // Still one row with the same id: saving an edited light updates its row and does not add
        // a copy.
        assertEquals(1, rows.size());
        assertEquals(stored.getId(), rows.get(0).getId());
        assertEquals("New", rows.get(0).getText());
        assertTrue(page.isFinishing());
        // Editing also launches EdgeActivity; showEdge checks that launch and runs the delayed
        // launch it posts.
        showEdge(page);
    }
}
