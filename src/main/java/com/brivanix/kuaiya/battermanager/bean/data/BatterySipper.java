/*
 * Plain holder for one row of the ranking that BatteryInfo builds: package, label, icon and share.
 */
package com.brivanix.kuaiya.battermanager.bean.data;

import android.graphics.drawable.Drawable;

/**
 * One app's share of battery use.
 */
public class BatterySipper {

    private String packageName;
    private String name;
    /**
     * Falls back to the default activity icon when the package is unknown.
     */
    private Drawable icon;
    /**
     * Percent from 0 to 100 of today's foreground time; the list is sorted on it, highest first.
     */
    private double percentOfTotal;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public double getPercentOfTotal() {
        return percentOfTotal;
    }

    public void setPercentOfTotal(double percentOfTotal) {
        this.percentOfTotal = percentOfTotal;
    }
}
