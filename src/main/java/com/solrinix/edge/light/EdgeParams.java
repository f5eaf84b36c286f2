/*
 * Serializable holder for how a full-screen edge looks: its text, text size, text and shadow
 * colours, a colourful flag and a from/to colour pair. EdgeActivity passes it as the "edgeParams"
 * Intent extra, and ScrollingLabel reads the text, size and colours from it to build its Paint.
 */
package com.solrinix.edge.light;

import java.io.Serializable;

public class EdgeParams implements Serializable{
    private long id;

    private boolean colorful;

    private int textColor;
    private int shadowColor;
    private String text;
    /**
     * Scale added to the text size. ScrollingLabel uses width / 5 + size * width * 4 / 600, so
     * size 30 on a 600-pixel width gives 120 + 120 = 240.
     */
    private int size;

    private int colorTo;
    private int colorFrom;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setColorful(boolean colorful) {
        this.colorful = colorful;
    }

    public boolean isColorful() {
        return colorful;
    }

    public long getId() {
        return id;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setColorFrom(int colorFrom) {
        this.colorFrom = colorFrom;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setColorTo(int colorTo) {
        this.colorTo = colorTo;
    }

    public int getColorFrom() {
        return colorFrom;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getColorTo() {
        return colorTo;
    }

    public String getText() {
        return text;
    }

    public int getSize() {
        return size;
    }
}
