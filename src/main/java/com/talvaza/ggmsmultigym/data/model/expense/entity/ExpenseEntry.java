/*
 * A mutable record filled through setters; every field starts as null. Only date, description and
 * amount can be read back; id, gym, and category have setters only.
 */
package com.talvaza.ggmsmultigym.data.model.expense.entity;

/**
 * One expense of the P&L report's expense list (exp_range.php).
 */
public class ExpenseEntry {

    private String expId;
    private String gymId;
    private String date;
    private String description;
    private String amount;
    private String category;

    public void setExpId(String expId) {
        this.expId = expId;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    /**
     * Stored exactly as given, with no parsing, so the amount keeps whatever text the server sent.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
