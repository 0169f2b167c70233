/*
 * Holds one collection row as plain strings, filled field by field through the setters and read
 * back through the getters when the list is shown. No value is parsed or checked, so the amount
 * and the date stay exactly as the caller set them, and any field never set stays null.
 */
package com.talvaza.ggmsmultigym.data.model.report.collection.entity;

/**
 * One payment of the P&L report's collection list (coll_range.php): when, from whom, against which invoice, how
 * and how much.
 */
public class CollectionEntry {

    private String id;
    private String entryDate;
    private String memberId;
    private String memberName;
    private String invoiceNo;
    private String paymentMethod;
    /**
     * Kept as text, so any sum or sort must parse it first.
     */
    private String amount;

    public void setId(String id) {
        this.id = id;
    }

    public String getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(String entryDate) {
        this.entryDate = entryDate;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
