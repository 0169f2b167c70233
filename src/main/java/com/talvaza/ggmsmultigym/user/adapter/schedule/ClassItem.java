/*
 * A Serializable holder that the class list fills through setters and ClassListAdapter formats for
 * display; every field is text as received. Its action field drives the request button. Its date,
 * time and limit fields are joined into the row's date and seats lines.
 */
package com.talvaza.ggmsmultigym.user.adapter.schedule;

import java.io.Serializable;

/**
 * A scheduled class from scheduling.php. date is a yyyy-MM-dd day or a "start~end" range; subsLimit is the
 * number of places, usedLimit those taken and leftLimit those free; action is the member's own request for the
 * class ("" when none, else its status). Serializable: the list travels to CalenderAct in a Bundle.
 */
public class ClassItem implements Serializable {

    /**
     * Every field starts as "", so the adapter's isEmpty check on action and its string joins see
     * empty text, not null, for anything never set.
     */
    private String id = "";
    private String title = "";
    private String categoryName = "";
    /**
     * The adapter turns "~" into " to ", so a range start~end reads "start to end", and a single
     * day shows unchanged.
     */
    private String date = "";
    private String time = "";
    /**
     * Shown as "Seats left: <leftLimit> of <subsLimit>": 3 free of 20 reads "Seats left: 3 of 20".
     */
    private String leftLimit = "";
    private String usedLimit = "";
    private String subsLimit = "";
    private String amount = "";
    /**
     * Any non-empty value counts as requested. The adapter then uses it as the button label and
     * disables the button.
     */
    private String action = "";
    private String trainerName = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    public void setLeftLimit(String leftLimit) {
        this.leftLimit = leftLimit;
    }

    public String getLeftLimit() {
        return leftLimit;
    }

    public void setUsedLimit(String usedLimit) {
        this.usedLimit = usedLimit;
    }

    public void setSubsLimit(String subsLimit) {
        this.subsLimit = subsLimit;
    }

    public String getSubsLimit() {
        return subsLimit;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public void setTrainerName(String trainerName) {
        this.trainerName = trainerName;
    }

    public String getTrainerName() {
        return trainerName;
    }
}
