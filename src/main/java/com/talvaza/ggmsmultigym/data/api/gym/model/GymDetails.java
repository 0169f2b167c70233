/*
 * Parses one organisation row from a JSONObject into a read-only value. Every field is final and
 * is set only in the constructor; the getters just return them. Each key is read with optString
 * and an explicit "" fallback, so a key the backend leaves out becomes "". Callers can compare or
 * display the values without first checking for null. Being Serializable, the object can be stored
 * in an Intent or Bundle.
 */
package com.talvaza.ggmsmultigym.data.api.gym.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One organisation (a gym branch) as view_org.php gives it. Every field is "" when the backend leaves it out.
 */
public class GymDetails implements Serializable {

    private final String id, name, address, address2, city, state, email, phone, website, ownerContact, gstNo,
            enrollment, transfer, prefix, terms, otpVerify, autoMsg, tcView, country, currency, logo;

    /**
     * Most keys match their field names directly. The snake_case keys map to camelCase fields:
     * "owner_contact" to ownerContact, "gst_no" to gstNo, "otp_verify" to otpVerify, "auto_msg" to
     * autoMsg and "tc_view" to tcView.
     */
    public GymDetails(JSONObject org) {
        id = org.optString("id", "");
        name = org.optString("name", "");
        address = org.optString("address", "");
        address2 = org.optString("address2", "");
        city = org.optString("city", "");
        state = org.optString("state", "");
        email = org.optString("email", "");
        phone = org.optString("phone", "");
        website = org.optString("website", "");
        ownerContact = org.optString("owner_contact", "");
        gstNo = org.optString("gst_no", "");
        // Values stay strings even when the server sends numbers or flags, since optString turns
        // them into text, e.g. 1 becomes "1".
        enrollment = org.optString("enrollment", "");
        transfer = org.optString("transfer", "");
        prefix = org.optString("prefix", "");
        terms = org.optString("terms", "");
        otpVerify = org.optString("otp_verify", "");
        autoMsg = org.optString("auto_msg", "");
        tcView = org.optString("tc_view", "");
        country = org.optString("country", "");
        currency = org.optString("currency", "");
        logo = org.optString("logo", "");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress2() {
        return address2;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getOwnerContact() {
        return ownerContact;
    }

    public String getGstNo() {
        return gstNo;
    }

    public String getEnrollment() {
        return enrollment;
    }

    public String getTransfer() {
        return transfer;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getTerms() {
        return terms;
    }

    public String getOtpVerify() {
        return otpVerify;
    }

    public String getAutoMsg() {
        return autoMsg;
    }

    public String getTcView() {
        return tcView;
    }

    public String getCountry() {
        return country;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLogo() {
        return logo;
    }
}
