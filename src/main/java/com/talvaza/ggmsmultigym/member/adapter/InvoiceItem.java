/*
 * Plain holder for one invoice row: values go in through setters and come back unchanged through
 * getters, and every field starts as "" so a row that skipped a setter still returns empty text
 * rather than null.
 */
package com.talvaza.ggmsmultigym.member.adapter;

/**
 * One of a member's invoices (view_mem_invs.php) with the action its row offers ("Print") and the plan type it was
 * listed for ("gym" or "pt"). ViewMemberProfile names the last two setActionLabel/setPlanType, MemberPlanFragment
 * setAction/setType: each pair is one field.
 */
public class InvoiceItem {

    private String id = "";
    private String billDate = ""; // yyyy-MM-dd
    private String invoiceNo = "";
    private String paidAmount = "";
    private String action = "";
    private String type = "";

    public void setId(String id) {
        this.id = id;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public String getBillDate() {
        return billDate;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    /**
     * Writes the same field as setAction below, so whichever of the two runs last is what
     * getAction returns.
     */
    public void setActionLabel(String action) {
        this.action = action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * Writes the same field as setType below; the later of the two calls wins.
     */
    public void setPlanType(String type) {
        this.type = type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
