/*
 * A mutable holder for the settings used to show a notification light: gradient colors, stroke
 * width and corner radius, flash durations and speed, a set of boolean switches, and the
 * Notification and package name they apply to. Every field has a plain getter and setter with no
 * checks, so any int or null is accepted and returned unchanged. A fresh instance has every int at
 * 0, every switch false and every reference null until a setter runs. copy and clone give a
 * shallow copy whose primitive fields can change without touching the original.
 */
package com.solrinix.edge.light.storage;

import android.app.Notification;

/**
 * Options about notification
 */
public class NotificationOptions implements Cloneable
{

    /**
     * Held by reference, so the original and all of its copies point to the same Notification.
     */
    private Notification notification;

    private boolean disabled;

    /**
     * Durations and flashSpeed have no unit or range check here; negative or zero values are
     * stored exactly as given.
     */
    private int uiFlashDuration;

    private int cornerRadius;

    private int colorFrom;

    private CharSequence packageName;

    private int flashSpeed;

    /**
     * Stored as a raw int; this class gives no meaning to particular values and does not check
     * them.
     */
    private int keepBlackStyle;

    private int strokeWidth;
    private int msgFlashDuration;
    private int colorTo;
    private boolean autoRotation;

    /**
     * The array is stored and returned as is, never copied. A caller that changes it after
     * setAppColors changes this object and every copy made from it.
     */
    private int[] appColors;

    private boolean restOnNight;
    private boolean onlyFlashWhenLocked;
    private boolean useBreathLight;
    private boolean alwaysFlash;
    private boolean flashSides;

    private boolean cutDown;
    private boolean musicBlack;
    private boolean keepBlack;

    private boolean useAppColor;
    private boolean colorful;
    private boolean flashTurnOn;
    private boolean uiFlash;

    /**
     * Shallow copy. The Notification, packageName and appColors array are shared with the original,
     * so changing an element of appColors on one also changes it on the other. The null branch
     * cannot be reached, because the class implements Cloneable.
     */
    public NotificationOptions copy()
    {
        NotificationOptions clone;
        try
        {
            // Object.clone copies every field one by one, so each primitive setting is duplicated
            // while the three reference fields still point to the same objects.
            clone = (NotificationOptions) super.clone();
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
            clone = null;
        }
        return clone;
    }

    public void setUiFlashDuration(int uiFlashDuration)
    {
        this.uiFlashDuration = uiFlashDuration;
    }

    public void setNotification(Notification notification)
    {
        this.notification = notification;
    }

    public void setPackageName(CharSequence packageName)
    {
        this.packageName = packageName;
    }

    public void setDisabled(boolean disabled)
    {
        this.disabled = disabled;
    }

    /**
     * No copy of the array is made; passing null clears it.
     */
    public void setAppColors(int[] appColors)
    {
        this.appColors = appColors;
    }

    public void setKeepBlackStyle(int keepBlackStyle)
    {
        this.keepBlackStyle = keepBlackStyle;
    }

    public void setAlwaysFlash(boolean alwaysFlash)
    {
        this.alwaysFlash = alwaysFlash;
    }

    public boolean isDisabled()
    {
        return disabled;
    }

    public Notification getNotification()
    {
        return notification;
    }

    public void setMsgFlashDuration(int msgFlashDuration)
    {
        this.msgFlashDuration = msgFlashDuration;
    }

    public void setAutoRotation(boolean autoRotation)
    {
        this.autoRotation = autoRotation;
    }

    /**
     * Delegates to copy, so both entry points give the same shallow copy. clone returns Object and
     * needs a cast, while copy already returns NotificationOptions.
     */
    @Override
    public Object clone()
    {
        return copy();
    }

    public void setFlashSpeed(int flashSpeed)
    {
        this.flashSpeed = flashSpeed;
    }

    public void setOnlyFlashWhenLocked(boolean onlyFlashWhenLocked)
    {
        this.onlyFlashWhenLocked = onlyFlashWhenLocked;
    }

    public boolean isAlwaysFlash()
    {
        return alwaysFlash;
    }

    public void setCornerRadius(int cornerRadius)
    {
        this.cornerRadius = cornerRadius;
    }

    public void setUseBreathLight(boolean useBreathLight)
    {
        this.useBreathLight = useBreathLight;
    }

    public boolean isAutoRotation()
    {
        return autoRotation;
    }

    public int getUiFlashDuration()
    {
        return uiFlashDuration;
    }

    public void setStrokeWidth(int strokeWidth)
    {
        this.strokeWidth = strokeWidth;
    }

    public void setUseAppColor(boolean useAppColor)
    {
        this.useAppColor = useAppColor;
    }

    public void setColorFrom(int colorFrom)
    {
        this.colorFrom = colorFrom;
    }

    public void setFlashSides(boolean flashSides)
    {
        this.flashSides = flashSides;
    }

    public boolean isOnlyFlashWhenLocked()
    {
        return onlyFlashWhenLocked;
    }

    public int getKeepBlackStyle()
    {
        return keepBlackStyle;
    }

    public void setColorTo(int colorTo)
    {
        this.colorTo = colorTo;
    }

    public void setRestOnNight(boolean restOnNight)
    {
        this.restOnNight = restOnNight;
    }

    public boolean isUseBreathLight()
    {
        return useBreathLight;
    }

    public void setFlashTurnOn(boolean flashTurnOn)
    {
        this.flashTurnOn = flashTurnOn;
    }

    public boolean isUseAppColor()
    {
        return useAppColor;
    }

    public void setUiFlash(boolean uiFlash)
    {
        this.uiFlash = uiFlash;
    }

    /**
     * Returns the internal array itself, so writing into it changes this object and any copies
     * that share it.
     */
    public int[] getAppColors()
    {
        return appColors;
    }

    public void setKeepBlack(boolean keepBlack)
    {
        this.keepBlack = keepBlack;
    }

    public boolean isRestOnNight()
    {
        return restOnNight;
    }

    public void setColorful(boolean colorful)
    {
        this.colorful = colorful;
    }

    public boolean isFlashSides()
    {
        return flashSides;
    }

    public void setCutDown(boolean cutDown)
    {
        this.cutDown = cutDown;
    }

    public void setMusicBlack(boolean musicBlack)
    {
        this.musicBlack = musicBlack;
    }

    public int getMsgFlashDuration()
    {
        return msgFlashDuration;
    }

    public int getFlashSpeed()
    {
        return flashSpeed;
    }

    public boolean isFlashTurnOn()
    {
        return flashTurnOn;
    }

    public boolean isUiFlash()
    {
        return uiFlash;
    }

    /**
     * Returns the CharSequence as it was set. If it is a mutable sequence, changes the caller
     * makes afterward show through here.
     */
    public CharSequence getPackageName()
    {
        return packageName;
    }

    public boolean isKeepBlack()
    {
        return keepBlack;
    }

    public boolean isColorful()
    {
        return colorful;
    }

    public int getCornerRadius()
    {
        return cornerRadius;
    }

    public int getStrokeWidth()
    {
        return strokeWidth;
    }

    public boolean isCutDown()
    {
        return cutDown;
    }

    public int getColorFrom()
    {
        return colorFrom;
    }

    public int getColorTo()
    {
        return colorTo;
    }

    public boolean isMusicBlack()
    {
        return musicBlack;
    }
}
