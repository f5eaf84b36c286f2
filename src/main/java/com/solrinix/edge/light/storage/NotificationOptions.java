package com.solrinix.edge.light.storage;

import android.app.Notification;

/**
 * Options about notification
 */
public class NotificationOptions implements Cloneable
{

    /**
     * Until set, reference fields are null, ints are 0 and booleans are false.
     */
    private Notification notification;

    private boolean visible;

    private int duration;

    private int textSize;

    private int iconRes;

    private CharSequence contentText;

    private int gravity;

    private int offset;

    private int defaults;
    private int alpha;
    private int color;
    private boolean muted;

    private int[] pattern;

    private boolean clickable;
    private boolean rotated;
    private boolean blurred;
    private boolean locked;
    private boolean floating;

    private boolean ongoing;
    private boolean sticky;
    private boolean hidden;

    private boolean sound;
    private boolean vibrate;
    private boolean lights;
    private boolean silent;

    /**
     * Shallow copy. The Notification, contentText and pattern array are shared with the original,
     * so changing an element of pattern on one also changes it on the other. The null branch
     * cannot be reached, because the class implements Cloneable.
     */
    public NotificationOptions copy()
    {
        NotificationOptions clone;
        try
        {
            clone = (NotificationOptions) super.clone();
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
            clone = null;
        }
        return clone;
    }

    public void setDuration(int duration)
    {
        this.duration = duration;
    }

    public void setNotification(Notification notification)
    {
        this.notification = notification;
    }

    public void setContentText(CharSequence contentText)
    {
        this.contentText = contentText;
    }

    public void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    /**
     * Keeps the caller's array itself, so any later change the caller makes to it shows up here.
     */
    public void setPattern(int[] pattern)
    {
        this.pattern = pattern;
    }

    public void setOffset(int offset)
    {
        this.offset = offset;
    }

    public void setLocked(boolean locked)
    {
        this.locked = locked;
    }

    public boolean isVisible()
    {
        return visible;
    }

    public Notification getNotification()
    {
        return notification;
    }

    public void setAlpha(int alpha)
    {
        this.alpha = alpha;
    }

    public void setMuted(boolean muted)
    {
        this.muted = muted;
    }

    /**
     * Delegates to copy(), so this returns the same shallow copy and never throws
     * CloneNotSupportedException.
     */
    @Override
    public Object clone()
    {
        return copy();
    }

    public void setGravity(int gravity)
    {
        this.gravity = gravity;
    }

    public void setRotated(boolean rotated)
    {
        this.rotated = rotated;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setTextSize(int textSize)
    {
        this.textSize = textSize;
    }

    public void setBlurred(boolean blurred)
    {
        this.blurred = blurred;
    }

    public boolean isMuted()
    {
        return muted;
    }

    public int getDuration()
    {
        return duration;
    }

    public void setDefaults(int defaults)
    {
        this.defaults = defaults;
    }

    public void setSound(boolean sound)
    {
        this.sound = sound;
    }

    public void setIconRes(int iconRes)
    {
        this.iconRes = iconRes;
    }

    public void setFloating(boolean floating)
    {
        this.floating = floating;
    }

    public boolean isRotated()
    {
        return rotated;
    }

    public int getOffset()
    {
        return offset;
    }

    public void setColor(int color)
    {
        this.color = color;
    }

    public void setClickable(boolean clickable)
    {
        this.clickable = clickable;
    }

    public boolean isBlurred()
    {
        return blurred;
    }

    public void setLights(boolean lights)
    {
        this.lights = lights;
    }

    public boolean isSound()
    {
        return sound;
    }

    public void setSilent(boolean silent)
    {
        this.silent = silent;
    }

    /**
     * Returns the stored array, not a copy.
     */
    public int[] getPattern()
    {
        return pattern;
    }

    public void setHidden(boolean hidden)
    {
        this.hidden = hidden;
    }

    public boolean isClickable()
    {
        return clickable;
    }

    public void setVibrate(boolean vibrate)
    {
        this.vibrate = vibrate;
    }

    public boolean isFloating()
    {
        return floating;
    }

    public void setOngoing(boolean ongoing)
    {
        this.ongoing = ongoing;
    }

    public void setSticky(boolean sticky)
    {
        this.sticky = sticky;
    }

    public int getAlpha()
    {
        return alpha;
    }

    public int getGravity()
    {
        return gravity;
    }

    public boolean isLights()
    {
        return lights;
    }

    public boolean isSilent()
    {
        return silent;
    }

    public CharSequence getContentText()
    {
        return contentText;
    }

    public boolean isHidden()
    {
        return hidden;
    }

    public boolean isVibrate()
    {
        return vibrate;
    }

    public int getTextSize()
    {
        return textSize;
    }

    public int getDefaults()
    {
        return defaults;
    }

    public boolean isOngoing()
    {
        return ongoing;
    }

    public int getIconRes()
    {
        return iconRes;
    }

    public int getColor()
    {
        return color;
    }

    public boolean isSticky()
    {
        return sticky;
    }
}
