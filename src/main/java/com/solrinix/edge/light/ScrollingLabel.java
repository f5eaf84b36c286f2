/*
 * Draws one line of EdgeParams text in an area size pixels wide and tall that is centred on a view
 * of the given width. Text that fits is drawn still and centred; wider text scrolls left by 20
 * pixels on each draw call. initPaint runs once in the constructor and fixes the paint, the start
 * and end positions and the baseline. draw must then be called repeatedly: each call moves the
 * text and clears the canvas, and the text pauses about a second at each end.
 */
package com.solrinix.edge.light;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.SystemClock;

/**
 * 滚动的label
 */
public class ScrollingLabel {
    private EdgeParams params;

    private int width;
    private int size;
    private Paint paint;

    private float scrollX;
    private float baselineY;

    /**
     * Elapsed-realtime start of the pause now running at one end; 0 means no pause has started.
     */
    private long pauseStart;

    private boolean scrolling;
    /**
     * When true, the text never scrolls and is only centred.
     */
    private boolean compact;

    //滚动向左
    private float scrollMin;
    private int scrollStep = 20;
    /**
     * Left position where each scroll cycle begins, aligned with the left edge of the size-wide
     * area.
     */
    private float startX;

    /**
     * @param width 宽度
     * @param size label可占有尺寸
     * @param params 参数
     * @param compact true时不滚动，文字居中显示
     */
    public ScrollingLabel(int width, int size, EdgeParams params,boolean compact) {
        this.width = width;
        this.size = size;
        this.params = params;
        this.compact = compact;
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        // Text that contains a code point outside the accepted ranges uses 1 where the width would
        // be, and is capped at 256. Width 600 and size 30 give 120 + 120 = 240 for normal text,
        // but 120 + 0.2 = 120.2 for such text.
        float textSize = containsInvalidChar(params.getText()) ? Math.min(256f, width / 5f + params.getSize() * 1 * 4f / 600f) : width / 5f + params.getSize() * width * 4f / 600f;
        paint.setTextSize(textSize);
        // Compact labels get a shadow radius twice as large relative to the text size.
        float shadowRadius = compact?textSize*0.06f:textSize*0.03f;
        paint.setShadowLayer(shadowRadius, 0, 0, params.getShadowColor());
        paint.setColor(params.getTextColor());
        paint.setFakeBoldText(true);
        Rect bounds = new Rect();
        paint.getTextBounds(params.getText(), 0, params.getText().length(), bounds);
        // Measured width plus three shadow radii on each side, so the glow counts when the text is
        // fitted or centred.
        int textWidth = (int) (bounds.width() + shadowRadius * 6);
        if (textWidth > size && !compact) {//长短，可以滚动
            scrolling = true;
            // The scroll ends with the text's right end at the right edge of the size-wide area
            // centred in width. For example, width 100, size 300 and textWidth 500 give startX -100
            // and scrollMin -300, which takes 10 steps of 20.
            scrollMin = size-textWidth - (size - width) / 2;
            startX = (width - size) / 2;
            scrollX = startX;
        } else {//短的，居中
            // Integer centring: width 100 and textWidth 41 give 50 - 20 = 30.
            scrollX = width / 2 - textWidth / 2;
        }
        // Centres the line box vertically in the size-tall area, then moves down to the baseline
        // by leading - ascent; ascent is negative.
        baselineY = (size - getTextHeight(paint)) / 2 + getBaselineOffset(paint);
    }

    private static float getTextHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private static float getBaselineOffset(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.leading - fm.ascent;
    }

    public void draw(Canvas canvas) {
        if (!compact&&scrolling) {
            // At or past scrollMin, the first call records the time. After one second the text
            // jumps back to startX.
            if (scrollX <= scrollMin) {//最左边了
                if (pauseStart <= 0) {
                    pauseStart = SystemClock.elapsedRealtime();
                } else if (SystemClock.elapsedRealtime() - pauseStart >= 1000) {
                    pauseStart = 0;
                    scrollX = startX;
                }
            } else if (scrollX == startX) {//最右边
                if (pauseStart <= 0) {
                    pauseStart = SystemClock.elapsedRealtime();
                } else if (SystemClock.elapsedRealtime()-pauseStart >= 1000) {
                    pauseStart = 0;
                    scrollX-=scrollStep;
                }
            } else {//中间
                scrollX -= scrollStep;
            }
            // Clears the whole canvas in CLEAR mode so that only the new position is drawn, then
            // switches to SRC for the text.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
        canvas.drawText(params.getText(), scrollX, baselineY, paint);
    }

    private static boolean containsInvalidChar(String text) {
        boolean flag = false;
        // Steps by code point, advancing two chars over a surrogate pair, and stops at the first
        // rejected code point.
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
            if (isInvalidCodePoint(text.codePointAt(i))) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    // 不在常规字符范围内的码点
    private static boolean isInvalidCodePoint(int c) {
        // Accepts NUL, tab, newline, carriage return and the ranges 32–0xD7FF, 0xE000–0xFFFD and
        // 0x10000–0x10FFFF. Other control characters, unpaired surrogates and 0xFFFE/0xFFFF count
        // as invalid.
        return c != 0 && c != '\t' && c != '\n' && c != '\r' && !((c >= 32 && c <= 0xd7ff) || (c >= 0xe000 && c <= 0xfffd) || (c >= 0x10000 && c <= 0x10ffff));
    }
}
