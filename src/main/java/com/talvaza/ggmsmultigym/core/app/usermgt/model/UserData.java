/*
 * Turns one user object from the server's JSON into a read-only value. Every field is final and is
 * set only in the constructor, so an instance never changes after parsing. Serializable lets it be
 * passed as an Intent extra.
 */
package com.talvaza.ggmsmultigym.core.app.usermgt.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A staff user as view_user.php lists it, handed to AddUser as "uData" for an edit. Every value is
 * a string and never null (a missing field is ""): AddUser compares several of them directly.
 */
public class UserData implements Serializable {

    private final String id, name, phone, username, role, permission, email, address, dob, gender,
            experience, description, roleType, logo, doc1, doc2, doc3;

    /**
     * Reads each key with optString, which yields "" for a key that is absent. Several JSON keys
     * differ from the field names: phone comes from "phone_no", role from "account_type", roleType
     * from "op_type", logo from "image", and doc1 to doc3 from "id1" to "id3". Numbers sent by the
     * server arrive as their text, e.g. 1 becomes "1".
     */
    public UserData(JSONObject object) {
        id = object.optString("id");
        name = object.optString("name");
        phone = object.optString("phone_no");
        username = object.optString("username");
        role = object.optString("account_type"); // the role's name, in lower case
        permission = object.optString("permission"); // "(,a,b," / ",a,b," or "allpermissions"
        email = object.optString("email");
        address = object.optString("address");
        dob = object.optString("dob");
        gender = object.optString("gender");
        experience = object.optString("experience");
        description = object.optString("description");
        roleType = object.optString("op_type"); // "all_data" or "self_data"
        logo = object.optString("image"); // a file name under /upload/user/
        doc1 = object.optString("id1"); // "1" when the document is uploaded
        // Read the same way as doc1, from keys "id2" and "id3".
        doc2 = object.optString("id2");
        doc3 = object.optString("id3");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getUsername() {
        return username;
    }

    public String getRole() {
        return role;
    }

    public String getPermission() {
        return permission;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public String getExperience() {
        return experience;
    }

    public String getDescription() {
        return description;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getLogo() {
        return logo;
    }

    public String getDoc1() {
        return doc1;
    }

    public String getDoc2() {
        return doc2;
    }

    public String getDoc3() {
        return doc3;
    }
}
