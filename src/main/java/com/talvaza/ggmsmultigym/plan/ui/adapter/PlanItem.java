/*
 * Plain mutable holder for one plan row, filled field by field from parsed JSON and read by
 * PlanAdapter. Amounts and dates stay text: nothing here parses, totals or validates them, so the
 * computed total and due must already be set before the row is bound. A setter given null replaces
 * the "" default, and PlanAdapter calls equals on getTaxInclude and getDueAmount, so those two
 * must never be set to null.
 */
package com.talvaza.ggmsmultigym.plan.ui.adapter;

/**
 * One plan sold to a member (a gym or PT plan from my_plan.php), with the amounts its caller worked out: total and due
 * are computed by ViewMemberProfile and MemberPlanFragment, whole numbers as text. The member side also keeps the PT
 * booking, trainer and rating fields when the backend sends them. Every text starts as "", so a row whose JSON lacked
 * a field still draws.
 */
public class PlanItem {

    private String id = ""; // the invoice row's id
    private String planName = "";
    private String startDate = ""; // yyyy-MM-dd
    private String endDate = ""; // yyyy-MM-dd
    private String invoiceNo = "";
    private String taxInclude = ""; // "1" when planAmount already holds the tax
    /**
     * PlanAdapter compares this with "0" to pick the success or error colour, so a settled plan
     * must hold exactly "0", not "0.00" or "".
     */
    private String dueAmount = "";
    private String totalAmount = "";
    private String planAmount = "";
    private String paidAmount = "";
    /**
     * Shown next to the plan amount in either case; whether it counts toward the total depends
     * only on taxInclude.
     */
    private String taxAmount = "";
    private String discountAmount = "";
    private String enrollmentFee = "";
    private String booking = "";
    private String trainerId = "";
    private String tpId = "";
    private String rating = "";
    private String review = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanName() {
        return planName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    /**
     * Only the text "1" marks the tax as included; any other value, including the "" default,
     * shows the tax as separate.
     */
    public void setTaxInclude(String taxInclude) {
        this.taxInclude = taxInclude;
    }

    public String getTaxInclude() {
        return taxInclude;
    }

    /**
     * Expected as a whole number in text, matching the other amounts; see the check against "0" in
     * PlanAdapter.
     */
    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    /**
     * Set by the caller after it has worked out the sum; the class never derives it from the other
     * amounts.
     */
    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setEnrollmentFee(String enrollmentFee) {
        this.enrollmentFee = enrollmentFee;
    }

    public String getEnrollmentFee() {
        return enrollmentFee;
    }

    public void setBooking(String booking) {
        this.booking = booking;
    }

    public void setTrainerId(String trainerId) {
        this.trainerId = trainerId;
    }

    public void setTpId(String tpId) {
        this.tpId = tpId;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReview(String review) {
        this.review = review;
    }
}
