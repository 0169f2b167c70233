/*
 * A plain holder that the invoice sheet fills through setters and InvoiceAdapter reads through
 * getters. Every amount stays the server's text, shown unchanged and never parsed as a number, so
 * formatting is whatever the server sent.
 */
package com.talvaza.ggmsmultigym.ui.main.member.invoice;

/**
 * One invoice of a member in the print and add-money sheet: its plan, amounts and what is still due.
 */
public class InvoiceItem {

    /**
     * Each field starts as "", so a field that is never set shows as empty text, and the adapter's
     * equals and split calls never meet null unless a setter is handed null.
     */
    private String id = "";
    private String memberId = ""; // the member's code (mem_id)
    /**
     * Passed to MemberInvoice.open and sent as AddPayment's "orgId" extra.
     */
    private String gymId = ""; // the organisation
    private String entryDate = "";
    private String taxInclude = ""; // "1" when the plan amount holds the tax
    /**
     * InvoiceAdapter shows this whole but sends only the part before the first " (".
     */
    private String invoiceNo = ""; // the number followed by " (plan name)"
    private String planAmount = "";
    private String discountAmount = "";
    private String taxAmount = "";
    private String paidAmount = "";
    /**
     * Shown as given, so "NA" appears as text in the enrollment column.
     */
    private String enrollmentFee = ""; // "NA" for PT and Group X
    /**
     * Passed unchanged to AddPayment as the "planType" extra.
     */
    private String planType = ""; // gym, pt, groupx or combo
    private String finalAmount = "";
    private String dueAmount = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setGymId(String gymId) {
        this.gymId = gymId;
    }

    public String getGymId() {
        return gymId;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setTaxInclude(String taxInclude) {
        this.taxInclude = taxInclude;
    }

    public String getTaxInclude() {
        return taxInclude;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setPlanAmount(String planAmount) {
        this.planAmount = planAmount;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setEnrollmentFee(String enrollmentFee) {
        this.enrollmentFee = enrollmentFee;
    }

    public String getEnrollmentFee() {
        return enrollmentFee;
    }

    public void setPlanType(String planType) {
        this.planType = planType;
    }

    public String getPlanType() {
        return planType;
    }

    public void setFinalAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String getDueAmount() {
        return dueAmount;
    }
}
