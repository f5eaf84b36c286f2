/*
 * Serializable record of two boolean switches, notification and activity, for one package name.
 * AppListAdapter flips them from the check boxes in each row.
 */
package com.solrinix.edge.light.model;

import java.io.Serializable;

public class AppFlags implements Serializable {
    private boolean notification;
    private boolean activity;
    private String packageName;

    public void setNotification(boolean notification) {
        this.notification = notification;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setActivity(boolean activity) {
        this.activity = activity;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean getNotification() {
        return notification;
    }

    public boolean getActivity() {
        return activity;
    }
}
