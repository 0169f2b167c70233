/*
 * Gathers one diet's fields through setters, then exposes every meal slot through its own fixed
 * getter such as getTime3 or getFood8, so a reader can bind each of the eight rows by name. The
 * three meal arrays run in parallel: index n of times, qtys and foods together make meal n+1.
 * setMeal writes all three at once, so a slot never mixes two meals. The "" defaults hold only
 * while callers don't pass null to a setter.
 */
package com.talvaza.ggmsmultigym.diet.list;

import java.io.Serializable;

/**
 * A diet of the gym: its category, who wrote it, when, an HTML description, comments, an attachment (an image or a
 * PDF) and up to eight meals (time, quantity, food). Every text starts as "" and the meals are kept by slot, so
 * nothing DietAdapter reads is null. Serializable: DietAdapter hands it to AddDiet as "dietData".
 */
public class DietEntry implements Serializable {

    private String dietId = ""; // the diet's id
    private String categoryName = ""; // what the card is titled by
    private String createdBy = "";
    private String comments = "";
    private String dietDate = "";
    private String description = ""; // HTML
    private String fileName = ""; // the attachment under upload/diet: an image or a .pdf
    /**
     * Each array is fixed at eight entries and is final, so it is never replaced or resized; only
     * its slots change.
     */
    private final String[] times = {"", "", "", "", "", "", "", ""};
    private final String[] qtys = {"", "", "", "", "", "", "", ""};
    private final String[] foods = {"", "", "", "", "", "", "", ""};

    public String getDietId() {
        return dietId;
    }

    public void setDietId(String dietId) {
        this.dietId = dietId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getDietDate() {
        return dietDate;
    }

    public void setDietDate(String dietDate) {
        this.dietDate = dietDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Meal slot 1..8. */
    public void setMeal(int slot, String time, String qty, String food) {
        // Slot is 1-based: slot 1 writes index 0 and slot 8 writes index 7; slot 0 or 9 throws
        // ArrayIndexOutOfBoundsException on the first write, before anything is changed.
        times[slot - 1] = time;
        qtys[slot - 1] = qty;
        foods[slot - 1] = food;
    }

    /**
     * Each getter reads index n-1 for slot n, matching setMeal; a slot never given a meal returns
     * "".
     */
    public String getTime1() {
        return times[0];
    }

    public String getTime2() {
        return times[1];
    }

    public String getTime3() {
        return times[2];
    }

    public String getTime4() {
        return times[3];
    }

    public String getTime5() {
        return times[4];
    }

    public String getTime6() {
        return times[5];
    }

    public String getTime7() {
        return times[6];
    }

    public String getTime8() {
        return times[7];
    }

    /**
     * Quantities are kept as text, just as given to setMeal.
     */
    public String getQty1() {
        return qtys[0];
    }

    public String getQty2() {
        return qtys[1];
    }

    public String getQty3() {
        return qtys[2];
    }

    public String getQty4() {
        return qtys[3];
    }

    public String getQty5() {
        return qtys[4];
    }

    public String getQty6() {
        return qtys[5];
    }

    public String getQty7() {
        return qtys[6];
    }

    public String getQty8() {
        return qtys[7];
    }

    /**
     * Foods line up with the times and quantities of the same slot, so getFood2 belongs with
     * getTime2 and getQty2.
     */
    public String getFood1() {
        return foods[0];
    }

    public String getFood2() {
        return foods[1];
    }

    public String getFood3() {
        return foods[2];
    }

    public String getFood4() {
        return foods[3];
    }

    public String getFood5() {
        return foods[4];
    }

    public String getFood6() {
        return foods[5];
    }

    public String getFood7() {
        return foods[6];
    }

    public String getFood8() {
        return foods[7];
    }
}
