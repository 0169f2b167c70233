/*
 * A mutable node in the middle of the permission tree, filled through setters. Its strings start
 * as "" and hasSubChild starts as "0". The subchild list stays null until it is set.
 */
package com.talvaza.ggmsmultigym.core.app.usermgt.permission;

import java.util.List;

/**
 * A child of a ParentPermission. hasSubChild is "1" when it has subchildren; with "0" the list
 * holds a single null.
 */
public class ChildPermission {

    private String child = "";
    private String childPermission = "";
    private String hasSubChild = "0";
    /**
     * PermissionAdapter walks this list only when hasSubChild equals "1". It must then be
     * non-null, since the adapter iterates it without a check.
     */
    private List<SubChildPermission> subChildPermissions;

    public String getChild() {
        return child;
    }

    public void setChild(String child) {
        this.child = child;
    }

    public String getChildPermission() {
        return childPermission;
    }

    public void setChildPermission(String childPermission) {
        this.childPermission = childPermission;
    }

    public String getHasSubChild() {
        return hasSubChild;
    }

    public void setHasSubChild(String hasSubChild) {
        this.hasSubChild = hasSubChild;
    }

    public List<SubChildPermission> getSubChildPermissions() {
        return subChildPermissions;
    }

    public void setSubChildPermissions(List<SubChildPermission> subChildPermissions) {
        this.subChildPermissions = subChildPermissions;
    }
}
