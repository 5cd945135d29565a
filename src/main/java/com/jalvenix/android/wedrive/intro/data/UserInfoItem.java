/*
 * Holds one user's company, organization, employee, membership, authority and position strings as
 * private fields behind getters and setters. The constructor takes all eleven values. Each setter
 * replaces one field without checks. toString joins most fields for display or logging, and the
 * object does nothing beyond storing what it is given.
 */
package com.jalvenix.android.wedrive.intro.data;

public class UserInfoItem {
    private String company_code;
    private String company_reg_no;
    private String company_no;
    private String company_name_kr;
    private String organization_no;
    private String organization_full_name;
    private String employee_no;
    private String membership_code;
    private String membership_name;
    private String auth_level;
    private String position_name;

    /**
     * Argument order differs from the field order: organization_full_name comes first, and
     * position_name sits between organization_no and company_name_kr. Callers must pass arguments
     * by this signature; swapping two adjacent strings still compiles and silently stores each in
     * the wrong field.
     */
    public UserInfoItem(String organization_full_name, String company_code, String company_reg_no, String company_no, String employee_no, String auth_level, String organization_no, String position_name, String company_name_kr, String membership_code, String membership_name) {
        this.organization_full_name = organization_full_name;
        this.company_code = company_code;
        this.company_reg_no = company_reg_no;
        this.company_no = company_no;
        this.employee_no = employee_no;
        this.auth_level = auth_level;
        this.organization_no = organization_no;
        this.position_name = position_name;
        this.company_name_kr = company_name_kr;
        this.membership_code = membership_code;
        this.membership_name = membership_name;
    }

    public String getEmployee_no() {
        return employee_no;
    }

    public String getMembership_code() {
        return membership_code;
    }

    public String getMembership_name() {
        return membership_name;
    }

    public String getOrganization_no() {
        return organization_no;
    }

    public String getPosition_name() { return position_name; }

    /**
     * Several accessors use a lowercase get or set followed by the field name as written, for
     * example getcompany_no and setcompany_no, so callers must match that exact spelling.
     */
    public String getauth_level() {
        return auth_level;
    }

    public String getcompany_code() {
        return company_code;
    }

    public String getcompany_name_kr() {
        return company_name_kr;
    }

    public String getcompany_no() {
        return company_no;
    }

    public String getcompany_reg_no() { return company_reg_no; }

    public String getorganization_full_name() {
        return organization_full_name;
    }

    /**
     * Setters accept any value, null included, and overwrite the field with no validation.
     */
    public void setEmployee_no(String employee_no) {
        this.employee_no = employee_no;
    }

    public void setMembership_code(String membership_code) {
        this.membership_code = membership_code;
    }

    public void setMembership_name(String membership_name) {
        this.membership_name = membership_name;
    }

    public void setOrganization_no(String organization_no) {
        this.organization_no = organization_no;
    }

    public void setPosition_name(String position_name) { this.position_name = position_name; }

    public void setauth_level(String auth_level) {
        this.auth_level = auth_level;
    }

    public void setcompany_code(String company_code) {
        this.company_code = company_code;
    }

    public void setcompany_name_kr(String company_name_kr) {
        this.company_name_kr = company_name_kr;
    }

    public void setcompany_no(String company_no) {
        this.company_no = company_no;
    }

    public void setcompany_reg_no(String company_reg_no) {
        this.company_reg_no = company_reg_no;
    }

    public void setorganization_full_name(String organization_full_name) {
        this.organization_full_name = organization_full_name;
    }

    /**
     * Leaves out membership_code and membership_name. Fields are separated by newlines, except
     * position_name, which follows organization_no on the same line after a comma. Null fields
     * print as "null".
     */
    @Override
    public String toString() {
        return "organization_full_name = " + organization_full_name +
                "\ncompany_code = " + company_code +
                "\ncompany_reg_no = " + company_reg_no +
                "\ncompany_no = " + company_no +
                "\nemployee_no = " + employee_no +
                "\nauth_level = " + auth_level +
                "\norganization_no = " + organization_no +
                ", position_name = " + position_name +
                "\ncompany_name_kr = " + company_name_kr;
    }
}
