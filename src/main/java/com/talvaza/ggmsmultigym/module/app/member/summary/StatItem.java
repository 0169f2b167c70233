/*
 * Immutable tile data: the constructor fixes all four values and the getters only read them.
 * StatsAdapter shows count and title and passes key to its listener on a tap; count stays text and
 * is shown exactly as given.
 */
package com.talvaza.ggmsmultigym.module.app.member.summary;

/**
 * One tile of the member list's header: its title, the count the dashboard reports for it, and the category key
 * the list loads when the tile is tapped.
 */
public class StatItem {

    private final String id;
    private final String title;
    private final String count;
    private final String key;

    public StatItem(String id, String title, String count, String key) {
        this.id = id;
        this.title = title;
        this.count = count;
        this.key = key;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }

    public String getKey() {
        return key;
    }
}
