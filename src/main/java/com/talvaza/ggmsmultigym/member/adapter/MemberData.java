/*
 * Carries one member's data as plain text between the lists that parse backend rows and the
 * screens that show them. Setters named after the backend's fields and getters named after the
 * screens' fields meet on the same private field, so setExpiryDate fills what getEndDate returns
 * and setTrash fills what getBlockStatus returns. Nothing is converted or checked on the way:
 * dates, amounts and flags stay the text they arrived as. Implementing Serializable lets a whole
 * instance be written out with Java serialization, which works because every field is a String.
 */
package com.talvaza.ggmsmultigym.member.adapter;

import java.io.Serializable;

/**
 * A member row (or, on the member side, one of the member's freeze requests). The lists fill it under the
 * backend's field names and the screens read it under their own, so a value can have several names; each is one
 * field, and every text starts as "" so nothing the adapters dereference is null.
 */
public class MemberData implements Serializable {

    private String id = "";
    private String memId = ""; // the member code shown (mem_id)
    /**
     * Only setMemberId writes this field, and getMemberId does not read it; getMemberId returns
     * memId instead.
     */
    private String memberId = ""; // a freeze request's member_id
    private String name = "";
    private String address = "";
    private String mobile = "";
    private String vipStatus = ""; // "" when not VIP
    private String gender = "";
    private String startDate = "";
    private String endDate = ""; // 3000-01-01 while frozen
    private String image = "";
    private String freezeDate = "";
    private String planId = "";
    private String planName = "";
    private String paidAmount = "";
    private String dueAmount = "";
    private String blockStatus = ""; // the text "null" when not blocked
    /**
     * One field read under two names: getPaymentDate and getAdmissionDate always return the same
     * text, whichever meaning the caller gave it through setDate.
     */
    private String date = "";
    private String verified = ""; // "1" when verified
    private String orgId = ""; // the organisation (gym_id)
    /**
     * Written by both setPrefixName and setGymPrefix, so the later of those calls decides what
     * getGymPrefix returns.
     */
    private String gymPrefix = "";
    /**
     * Filled through setAmount, not through a setter carrying its own name.
     */
    private String finalAmount = "";
    private String invoiceNo = "";
    private String batch = "";
    private String homeNumber = "";
    private String dob = "";
    private String email = "";
    private String anniversary = "";
    private String designation = "";
    private String emergencyName = "";
    private String emergencyNumber = "";
    private String referredBy = "";
    private String placeOfWork = "";
    private String compGst = "";
    private String uid = "";
    private String receiptNo = "";
    private String receiptPt = "";
    private String doc1 = ""; // "1" when the document is uploaded
    private String doc2 = "";
    private String doc3 = "";
    private String dateTime = ""; // a freeze request's time
    private String status = ""; // a freeze request's status
    private String fStartDate = ""; // a freeze request's first day
    private String fEndDate = ""; // a freeze request's last day

    /**
     * No setter guards against null: passing null replaces the "" default, so the never-null rule
     * holds only while callers pass text.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setMemId(String memId) {
        this.memId = memId;
    }

    /**
     * Returns memId, the code set by setMemId; a freeze request's member_id stored through
     * setMemberId is not what comes back here.
     */
    public String getMemberId() {
        return memId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setMemberAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setCellPhone(String mobile) {
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public void setVip(String vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getVipStatus() {
        return vipStatus;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getStartDate() {
        return startDate;
    }

    /**
     * Stores the backend's expiry under endDate, which getEndDate returns unchanged.
     */
    public void setExpiryDate(String endDate) {
        this.endDate = endDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setFreezeDate(String freezeDate) {
        this.freezeDate = freezeDate;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPaidAmount(String paidAmount) {
        this.paidAmount = paidAmount;
    }

    public String getPaidAmount() {
        return paidAmount;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    /**
     * setTrash stores the text that getBlockStatus returns; a comparison with "null" only matches
     * that exact string, and a Java null passed here is stored as null.
     */
    public void setTrash(String blockStatus) {
        this.blockStatus = blockStatus;
    }

    public String getBlockStatus() {
        return blockStatus;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPaymentDate() {
        return date;
    }

    public String getAdmissionDate() {
        return date;
    }

    public void setVerify(String verified) {
        this.verified = verified;
    }

    public String getVerified() {
        return verified;
    }

    /**
     * setGymId fills orgId, read back through getOrgId.
     */
    public void setGymId(String orgId) {
        this.orgId = orgId;
    }

    public String getOrgId() {
        return orgId;
    }

    /**
     * Same field as setGymPrefix below; the later call of the two decides getGymPrefix.
     */
    public void setPrefixName(String gymPrefix) {
        this.gymPrefix = gymPrefix;
    }

    public void setGymPrefix(String gymPrefix) {
        this.gymPrefix = gymPrefix;
    }

    public String getGymPrefix() {
        return gymPrefix;
    }

    public void setAmount(String finalAmount) {
        this.finalAmount = finalAmount;
    }

    public String getFinalAmount() {
        return finalAmount;
    }

    public void setInvoiceNo(String invoiceNo) {
        this.invoiceNo = invoiceNo;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    /**
     * setHomePhone fills homeNumber, read back through getHomeNumber.
     */
    public void setHomePhone(String homeNumber) {
        this.homeNumber = homeNumber;
    }

    public String getHomeNumber() {
        return homeNumber;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getDob() {
        return dob;
    }

    /**
     * setGmail stores whatever email text arrives, read back through getEmail.
     */
    public void setGmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    /**
     * setMarriageAnniversary fills anniversary, read back through getAnniversary.
     */
    public void setMarriageAnniversary(String anniversary) {
        this.anniversary = anniversary;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getDesignation() {
        return designation;
    }

    public void setEmergencyName(String emergencyName) {
        this.emergencyName = emergencyName;
    }

    public String getEmergencyName() {
        return emergencyName;
    }

    /**
     * setEmergencyPhone fills emergencyNumber, read back through getEmergencyNumber.
     */
    public void setEmergencyPhone(String emergencyNumber) {
        this.emergencyNumber = emergencyNumber;
    }

    public String getEmergencyNumber() {
        return emergencyNumber;
    }

    /**
     * setReferred fills referredBy, read back through getReferredBy.
     */
    public void setReferred(String referredBy) {
        this.referredBy = referredBy;
    }

    public String getReferredBy() {
        return referredBy;
    }

    /**
     * setCompanyName fills placeOfWork, read back through getPlaceOfWork.
     */
    public void setCompanyName(String placeOfWork) {
        this.placeOfWork = placeOfWork;
    }

    public String getPlaceOfWork() {
        return placeOfWork;
    }

    public void setCompGst(String compGst) {
        this.compGst = compGst;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setReceiptNo(String receiptNo) {
        this.receiptNo = receiptNo;
    }

    public void setReceiptPt(String receiptPt) {
        this.receiptPt = receiptPt;
    }

    /**
     * setId1 to setId3 fill doc1 to doc3, the document flags read through getDoc1 to getDoc3; they
     * have nothing to do with id.
     */
    public void setId1(String doc1) {
        this.doc1 = doc1;
    }

    public String getDoc1() {
        return doc1;
    }

    public void setId2(String doc2) {
        this.doc2 = doc2;
    }

    public String getDoc2() {
        return doc2;
    }

    public void setId3(String doc3) {
        this.doc3 = doc3;
    }

    public String getDoc3() {
        return doc3;
    }

    /**
     * dateTime, status and the fStartDate and fEndDate pair keep "" on a member row unless a
     * caller sets them.
     */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The leading f keeps the freeze period apart from startDate and endDate above, which hold a
     * separate pair of dates.
     */
    public void setFStartDate(String fStartDate) {
        this.fStartDate = fStartDate;
    }

    public String getFStartDate() {
        return fStartDate;
    }

    public void setFEndDate(String fEndDate) {
        this.fEndDate = fEndDate;
    }

    public String getFEndDate() {
        return fEndDate;
    }
}
