/*
 * Holds one installed app's display data (package name, label, icon, sizes) together with a
 * checked flag that a list row can flip. Rows start checked. toggleChecked inverts the flag on
 * this object, so any list holding the same reference sees the change.
 */
package com.xyz.clean.master.model;

import android.graphics.drawable.Drawable;

public class AppItem {

    private String packageName;
    private String label;
    private Drawable icon;
    private long cacheSize;
    private int flags;
    private boolean selectable;
    private boolean checked = true;
    private long appSize;

    /**
     * Full constructor. The Boolean selectable is unboxed into a primitive field, so passing null
     * throws NullPointerException.
     */
    public AppItem(String packageName, String label, Drawable icon, long appSize, long cacheSize, int flags, Boolean selectable) {
        this.appSize = appSize;
        this.cacheSize = cacheSize;
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
        this.flags = flags;
        this.selectable = selectable;
    }

    /**
     * Short form that leaves cacheSize and flags at zero and selectable false. checked still
     * starts true.
     */
    public AppItem(String packageName, String label, Drawable icon, long appSize) {
        this.appSize = appSize;
        this.packageName = packageName;
        this.label = label;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public long getAppSize() {
        return appSize;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public Boolean getSelectable() {
        return selectable;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean getChecked() {
        return checked;
    }

    public void toggleChecked() {
        this.checked = !checked;
    }

}
