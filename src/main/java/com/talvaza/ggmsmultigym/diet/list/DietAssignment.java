/*
 * Carries one assignment row as five strings fixed at construction; with no setters it cannot
 * change afterwards, and being Serializable it can travel in an Intent extra or Bundle.
 */
package com.talvaza.ggmsmultigym.diet.list;

import java.io.Serializable;

/**
 * A diet given to a member: the assignment's id, the date, the member's name, the diet's category and the diet's id.
 */
public class DietAssignment implements Serializable {

    private final String id;
    private final String date;
    private final String name;
    private final String categoryName;
    private final String dietId;

    /**
     * Arguments are stored as given, nulls included.
     */
    public DietAssignment(String id, String date, String name, String categoryName, String dietId) {
        this.id = id;
        this.date = date;
        this.name = name;
        this.categoryName = categoryName;
        this.dietId = dietId;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDietId() {
        return dietId;
    }
}
