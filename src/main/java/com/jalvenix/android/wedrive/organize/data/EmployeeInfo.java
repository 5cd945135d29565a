/*
 * Stores one employee record as flat String fields, which Jackson fills by matching JSON keys to
 * the setter names, plus a few local flags: auto-check, check, fixed, contact, master and index.
 * The copy constructor carries every field and flag over to a new instance. toJSONObject writes
 * most of the String fields back into an org.json object under the same key names. getGroupNm
 * computes a value from user_name through KoreanText. No method validates or normalizes a value,
 * so each field is stored and returned exactly as given, and null is the default for every String.
 */
package com.jalvenix.android.wedrive.organize.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.Logger;

import app.helper.KoreanText;

public class EmployeeInfo implements Serializable {
    /**
     * Every server value is held as a String, numbers, flags and dates included, so callers must
     * parse them. Each starts null until a setter or the Jackson binding fills it.
     */
    private String employee_id_number;
    private String user_email;
    private String rank_name;
    private String is_primary;
    private String join_date;
    private String user_name;
    private String rank_group_no;
    private String position_name;
    private String employee_no;
    private String employee_name;
    private String employee_status_kor;
    private String user_contact;
    private String organization_name;
    private String user_no;
    private String position_group_no;
    private String rank_no;
    private String position_no;
    private String company_no; // 회사번호
    private String employee_status;
    private String full_path; // fullPath
    private String organization_no;
    private String profile_url;
    private String portal_id;
    private String user_type;
    private String is_user_alarm; // 사용자 알람 유무
    /**
     * is_invit_application and apply_attend are copied by the copy constructor, but unlike the
     * other String fields they are not written by toJSONObject.
     */
    private String is_invit_application;
    private String apply_attend;
    private String employee_fax;
    private String user_default_email;
    private String short_full_path;// shortFullPath
    private String  employee_contact;

    private String task;
    /**
     * None of the local flags from here down is written by toJSONObject. They carry over through
     * the copy constructor, and through Java serialization because none is transient.
     */
    private @JsonIgnore boolean isAutoCheck;
    private boolean mIsFixed = false;
    private boolean mIsContact = false;
    /**
     * Public with no getter or setter, so it is read and written directly on the instance.
     */
    public boolean master;
    private @JsonIgnore int index = -1;
    private @JsonIgnore boolean isCheck;

    /**
     * Copies each field one by one. All fields are Strings or primitives, so the new instance
     * shares no mutable state with item. A null item throws NullPointerException on the first
     * read.
     */
    public EmployeeInfo(EmployeeInfo item) {
        this.employee_id_number = item.employee_id_number;
        this.user_email = item.user_email;
        this.rank_name = item.rank_name;
        this.is_primary = item.is_primary;
        this.join_date = item.join_date;
        this.user_name = item.user_name;
        this.rank_group_no = item.rank_group_no;
        this.position_name = item.position_name;
        this.employee_no = item.employee_no;
        this.employee_name = item.employee_name;
        this.employee_status_kor = item.employee_status_kor;
        this.user_contact = item.user_contact;
        this.organization_name = item.organization_name;
        this.user_no = item.user_no;
        this.position_group_no = item.position_group_no;
        this.rank_no = item.rank_no;
        this.position_no = item.position_no;
        this.company_no = item.company_no;
        this.employee_status = item.employee_status;
        this.full_path = item.full_path;
        this.organization_no = item.organization_no;
        this.profile_url = item.profile_url;
        this.portal_id = item.portal_id;
        this.user_type = item.user_type;
        this.is_user_alarm = item.is_user_alarm;
        this.is_invit_application = item.is_invit_application;
        this.apply_attend = item.apply_attend;
        this.employee_fax = item.employee_fax;
        this.user_default_email = item.user_default_email;
        this.short_full_path = item.short_full_path;
        this.employee_contact = item.employee_contact;
        this.task = item.task;
        this.mIsContact = item.mIsContact;
        this.isAutoCheck = item.isAutoCheck;
        this.master = item.master;
        this.index = item.index;
        this.mIsFixed = item.mIsFixed;
        this.isCheck = item.isCheck;
    }

    /**
     * Jackson needs this no-argument constructor, since no other constructor is annotated for it.
     * It builds an empty instance and then calls the setters.
     */
    public EmployeeInfo() {

    }

    /**
     * Puts the one argument into both user_name and user_email and leaves every other field null.
     * For example, new EmployeeInfo("abc") yields user_name "abc" and user_email "abc".
     */
    public EmployeeInfo(String userName) {
        this.user_name = userName;
        this.user_email = userName;
    }

    /**
     * Sets only the name, number and email; every other field stays null and every flag stays at
     * its default.
     */
    public EmployeeInfo(String userName, String userNo, String userEmail) {
        this.user_name = userName;
        this.user_no = userNo;
        this.user_email = userEmail;
    }

    public String getApply_attend() {
        return apply_attend;
    }

    public String getCompany_no() {
        return company_no;
    }

    public String getEmployee_contact() {
        return employee_contact;
    }

    public String getEmployee_fax() {
        return employee_fax;
    }

    public String getEmployee_id_number() {
        return employee_id_number;
    }

    public String getEmployee_name() {
        return employee_name;
    }

    public String getEmployee_no() {
        return employee_no;
    }

    public String getEmployee_status() {
        return employee_status;
    }

    public String getEmployee_status_kor() {
        return employee_status_kor;
    }

    public String getFull_path() {
        return full_path;
    }

    @JsonIgnore
    public String getGroupNm() {
        return KoreanText.extractChosung(user_name, 1);
    }

    public int getIndex() {
        return index;
    }

    public String getIs_invit_application() {
        return is_invit_application;
    }

    public String getIs_primary() {
        return is_primary;
    }

    public String getIs_user_alarm() {
        return is_user_alarm;
    }

    public String getJoin_date() {
        return join_date;
    }

    public String getOrganization_name() {
        return organization_name;
    }

    public String getOrganization_no() {
        return organization_no;
    }

    public String getPortal_id() {
        return portal_id;
    }

    public String getPosition_group_no() {
        return position_group_no;
    }

    public String getPosition_name() {
        return position_name;
    }

    public String getPosition_no() {
        return position_no;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public String getRank_group_no() {
        return rank_group_no;
    }

    public String getRank_name() {
        return rank_name;
    }

    public String getRank_no() {
        return rank_no;
    }

    public String getShort_full_path() {
        return short_full_path;
    }

    public String getUser_contact() {
        return user_contact;
    }

    public String getUser_default_email() {
        return user_default_email;
    }

    public String getUser_email() {
        return user_email;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_no() {
        return user_no;
    }

    public String getUser_type() {
        return user_type;
    }

    public boolean isAutoCheck() {
        return isAutoCheck;
    }

    @JsonIgnore
    public boolean isCheck() {
        return isCheck;
    }

    public boolean isFixed() {
        return mIsFixed;
    }

    public boolean ismIsContact() {
        return mIsContact;
    }

    public void setApply_attend(String apply_attend) {
        this.apply_attend = apply_attend;
    }

    public void setAutoCheck(boolean autoCheck) {
        isAutoCheck = autoCheck;
    }

    @JsonIgnore
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCompany_no(String company_no) {
        this.company_no = company_no;
    }

    public void setEmployee_contact(String employee_contact) {
        this.employee_contact = employee_contact;
    }

    public void setEmployee_fax(String employee_fax) {
        this.employee_fax = employee_fax;
    }

    public void setEmployee_id_number(String employee_id_number) {
        this.employee_id_number = employee_id_number;
    }

    public void setEmployee_name(String employee_name) {
        this.employee_name = employee_name;
    }

    public void setEmployee_no(String employee_no) {
        this.employee_no = employee_no;
    }

    public void setEmployee_status(String employee_status) {
        this.employee_status = employee_status;
    }

    public void setEmployee_status_kor(String employee_status_kor) {
        this.employee_status_kor = employee_status_kor;
    }

    public void setFixed(boolean fixed) {
        mIsFixed = fixed;
    }

    public void setFull_path(String full_path) {
        this.full_path = full_path;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIs_invit_application(String is_invit_application) {
        this.is_invit_application = is_invit_application;
    }

    public void setIs_primary(String is_primary) {
        this.is_primary = is_primary;
    }

    public void setIs_user_alarm(String is_user_alarm) {
        this.is_user_alarm = is_user_alarm;
    }

    public void setJoin_date(String join_date) {
        this.join_date = join_date;
    }

    public void setOrganization_name(String organization_name) {
        this.organization_name = organization_name;
    }

    public void setOrganization_no(String organization_no) {
        this.organization_no = organization_no;
    }

    public void setPortal_id(String portal_id) {
        this.portal_id = portal_id;
    }

    public void setPosition_group_no(String position_group_no) {
        this.position_group_no = position_group_no;
    }

    public void setPosition_name(String position_name) {
        this.position_name = position_name;
    }

    public void setPosition_no(String position_no) {
        this.position_no = position_no;
    }

    public void setProfile_url(String profile_url) {
        this.profile_url = profile_url;
    }

    public void setRank_group_no(String rank_group_no) {
        this.rank_group_no = rank_group_no;
    }

    public void setRank_name(String rank_name) {
        this.rank_name = rank_name;
    }

    public void setRank_no(String rank_no) {
        this.rank_no = rank_no;
    }

    public void setShort_full_path(String short_full_path) {
        this.short_full_path = short_full_path;
    }

    public void setUser_contact(String user_contact) {
        this.user_contact = user_contact;
    }

    public void setUser_default_email(String user_default_email) {
        this.user_default_email = user_default_email;
    }

    public void setUser_email(String user_email) {
        this.user_email = user_email;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_no(String user_no) {
        this.user_no = user_no;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public void setmIsContact(boolean mIsContact) {
        this.mIsContact = mIsContact;
    }

    /**
     * Builds a new org.json object from 29 of the String fields. Local flags, task,
     * is_invit_application and apply_attend are left out.
     */
    public JSONObject toJSONObject() {
        JSONObject object = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so an unset field is absent
            // from the result rather than written as JSON null.
            object.put("employee_id_number", employee_id_number);
            object.put("user_email", user_email);
            object.put("rank_name", rank_name);
            object.put("is_primary", is_primary);
            object.put("join_date", join_date);
            object.put("user_name", user_name);
            object.put("rank_group_no", rank_group_no);
            object.put("position_name", position_name);
            object.put("employee_no", employee_no);
            object.put("employee_name", employee_name);
            object.put("employee_status_kor", employee_status_kor);
            object.put("user_contact", user_contact);
            object.put("organization_name", organization_name);
            object.put("user_no", user_no);
            object.put("position_group_no", position_group_no);
            object.put("rank_no", rank_no);
            object.put("position_no", position_no);
            object.put("employee_status", employee_status);
            object.put("full_path", full_path);
            object.put("organization_no", organization_no);
            object.put("profile_url", profile_url);
            object.put("portal_id", portal_id);
            object.put("user_type", user_type);
            object.put("is_user_alarm", is_user_alarm);
            object.put("company_no", company_no);
            object.put("employee_fax", employee_fax);
            object.put("user_default_email", user_default_email);
            object.put("short_full_path", short_full_path);
            object.put("employee_contact", employee_contact);
        } catch (JSONException e) {
             Logger.info("JSONException");
        } catch (NullPointerException e) {
             Logger.info("NullPointerException");
        } catch (Exception e) {
             Logger.info("Exception");
        }

        // Never returns null. On an exception, the object may be partial or even empty.
        return object;
    }
}
