package com.solrinix.edge.light;

import java.io.Serializable;

/**
 * Serializable so it can travel as an Intent extra, as EdgeActivity.start sends it. Unset fields
 * stay 0, false or null.
 */
public class EdgeParams implements Serializable{
    private long timestamp;

    private boolean enabled;

    private int textColor;
    private int shadowColor;
    /**
     * ScrollingLabel reads text without a null check, so it must be set before a label is built.
     */
    private String text;
    private int size;

    private int offset;
    private int width;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getWidth() {
        return width;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getOffset() {
        return offset;
    }

    public String getText() {
        return text;
    }

    public int getSize() {
        return size;
    }
}
