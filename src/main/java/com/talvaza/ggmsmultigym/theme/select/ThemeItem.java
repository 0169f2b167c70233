/*
 * Immutable picker entry: the constructor fixes id, name and imageResource, a drawable resource id
 * for the thumbnail, and the getters return them as given, with no range check on id.
 */
package com.talvaza.ggmsmultigym.theme.select;

/**
 * One theme of the picker: its index as text ("0" to "3", stored as "sTheme"), its name and its thumbnail.
 */
public class ThemeItem {

    private final String id;
    private final String name;
    private final int imageResource;

    public ThemeItem(String id, String name, int imageResource) {
        this.id = id;
        this.name = name;
        this.imageResource = imageResource;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getImageResource() {
        return imageResource;
    }
}
