/*
 * An immutable holder for one dashboard tile: the constructor sets all four final fields and the
 * getters only read them, so a tile keeps the same id, icon, label and figure for its whole life.
 */
package com.talvaza.ggmsmultigym.ui.main.home.dashboard;

/**
 * One dashboard tile: its id (which list or report a tap opens; "99" for a tile without access), icon, label and
 * figure.
 */
public class DashboardItem {

    private final String id;
    private final int icon;
    private final String title;
    private final String value;

    public DashboardItem(String id, int icon, String title, String value) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
