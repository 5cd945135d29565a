/*
 * Represents one node of an organization tree as Jackson binds it: the unit's String attributes, a
 * nested list of child nodes of the same type, and a list of EmployeeInfo members. The tree's
 * shape is carried only by the children lists; nothing here follows organization_parent_no or
 * checks it against a parent's organization_no. Like EmployeeInfo, it is Serializable and keeps
 * every value, numeric ones included, as a String.
 */
package com.jalvenix.android.wedrive.organize.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;

public class OrganizeInfo implements Serializable {

    /**
     * The recursive link that forms the tree. It is null, not empty, until it is set or bound, so
     * code that walks the tree must null-check before recursing.
     */
    @JsonProperty("children")
    private ArrayList<OrganizeInfo> children;
    private String company_no;
    /**
     * The members of this node only, not of its descendants. Like children, it stays null until it
     * is set.
     */
    private ArrayList<EmployeeInfo> employee;
    /**
     * Holds whatever count the data supplied. Nothing here keeps it in step with the size of the
     * employee list.
     */
    private String employee_count;
    private String full_path;
    /**
     * Local flags that do not come from the bound data. They still travel with Java serialization,
     * since they are not transient.
     */
    private @JsonIgnore boolean isAutoCheck;
    private @JsonIgnore boolean isCheck;
    private String isChanged;
    private String isEditable;
    private String is_deleted;
    /**
     * leaf, like organization_level and organization_order, is text. A leaf test or an ordering by
     * these values must compare or parse strings.
     */
    private String leaf;
    private String organization_level;
    private String organization_name;
    private String organization_no;
    private String organization_order;
    private String organization_parent_no;
    private String organization_state;

    /**
     * Returns the live list, not a copy, so adding to or removing from it changes this node's
     * subtree directly.
     */
    public ArrayList<OrganizeInfo> getChildren() {
        return children;
    }

    public String getCompany_no() {
        return company_no;
    }

    public ArrayList<EmployeeInfo> getEmployee() {
        return employee;
    }

    public String getEmployee_count() {
        return employee_count;
    }

    public String getFull_path() {
        return full_path;
    }

    public String getIsChanged() {
        return isChanged;
    }

    public String getIsEditable() {
        return isEditable;
    }

    public String getIs_deleted() {
        return is_deleted;
    }

    public String getLeaf() {
        return leaf;
    }

    public String getOrganization_level() {
        return organization_level;
    }

    public String getOrganization_name() {
        return organization_name;
    }

    public String getOrganization_no() {
        return organization_no;
    }

    public String getOrganization_order() {
        return organization_order;
    }

    public String getOrganization_parent_no() {
        return organization_parent_no;
    }

    public String getOrganization_state() {
        return organization_state;
    }
    public boolean isAutoCheck() {
        return isAutoCheck;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setAutoCheck(boolean autoCheck) {
        isAutoCheck = autoCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show up in
     * this node.
     */
    public void setChildren(ArrayList<OrganizeInfo> children) {
        this.children = children;
    }

    public void setCompany_no(String company_no) {
        this.company_no = company_no;
    }

    public void setEmployee(ArrayList<EmployeeInfo> employee) {
        this.employee = employee;
    }

    public void setEmployee_count(String employee_count) {
        this.employee_count = employee_count;
    }

    public void setFull_path(String full_path) {
        this.full_path = full_path;
    }

    public void setIsChanged(String isChanged) {
        this.isChanged = isChanged;
    }

    public void setIsEditable(String isEditable) {
        this.isEditable = isEditable;
    }

    public void setIs_deleted(String is_deleted) {
        this.is_deleted = is_deleted;
    }

    public void setLeaf(String leaf) {
        this.leaf = leaf;
    }

    public void setOrganization_level(String organization_level) {
        this.organization_level = organization_level;
    }

    public void setOrganization_name(String organization_name) {
        this.organization_name = organization_name;
    }

    public void setOrganization_no(String organization_no) {
        this.organization_no = organization_no;
    }

    public void setOrganization_order(String organization_order) {
        this.organization_order = organization_order;
    }

    public void setOrganization_parent_no(String organization_parent_no) {
        this.organization_parent_no = organization_parent_no;
    }

    public void setOrganization_state(String organization_state) {
        this.organization_state = organization_state;
    }
}
