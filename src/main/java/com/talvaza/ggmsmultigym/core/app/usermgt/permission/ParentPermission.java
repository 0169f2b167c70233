/*
 * A mutable top node of the permission tree, filled through setters. Its strings start as "" and
 * its child list starts as null.
 */
package com.talvaza.ggmsmultigym.core.app.usermgt.permission;

import java.util.List;

/** A top row of the permission tree: its label, its permission key and its children. */
public class ParentPermission {

    private String parent = "";
    private String parentPermission = "";
    private String childCount = "";
    private List<ChildPermission> childPermissions;

    public String getParent() {
        return parent;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public String getParentPermission() {
        return parentPermission;
    }

    public void setParentPermission(String parentPermission) {
        this.parentPermission = parentPermission;
    }

    public void setChildCount(String childCount) {
        this.childCount = childCount;
    }

    /** null when the parent's children could not be read. */
    public List<ChildPermission> getChildPermissions() {
        return childPermissions;
    }

    public void setChildPermissions(List<ChildPermission> childPermissions) {
        // When this list is null, PermissionAdapter skips the whole subtree, both when seeding the
        // checked boxes and when building the rows.
        this.childPermissions = childPermissions;
    }
}
