/*
 * Holds one batch's fields as strings, filled through setters by whoever parses the batch list and
 * read back by BatchListAdapter to draw a row.
 */
package com.talvaza.ggmsmultigym.admin.module.batch.adapter;

/**
 * A batch (a daily time slot) from batch_list.php. Times are "HH:mm", "00:00" while the administrator has not set
 * them; limit is the batch's capacity and available the places still free.
 */
public class BatchItem {

    /**
     * Every field starts as the empty string, so a getter returns "" rather than null when its
     * setter was never called; a row drawn from such an item reads "Available:  of ".
     */
    private String id = "";
    private String batchName = "";
    private String limit = "";
    private String fromTime = "";
    private String toTime = "";
    private String available = "";

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public String getBatchName() {
        return batchName;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getLimit() {
        return limit;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setAvailable(String available) {
        this.available = available;
    }

    public String getAvailable() {
        return available;
    }
}
