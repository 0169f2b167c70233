/*
 * A mutable leaf of the permission tree, filled through setters. Both strings start as "", so the
 * getters return "" until a setter has run.
 */
package com.talvaza.ggmsmultigym.core.app.usermgt.permission;

/** A subchild of a ChildPermission: its label and its permission key. */
public class SubChildPermission {

    private String subChild = "";
    private String subChildPermission = "";

    public String getSubChild() {
        return subChild;
    }

    public void setSubChild(String subChild) {
        this.subChild = subChild;
    }

    public String getSubChildPermission() {
        return subChildPermission;
    }

    public void setSubChildPermission(String subChildPermission) {
        this.subChildPermission = subChildPermission;
    }
}
