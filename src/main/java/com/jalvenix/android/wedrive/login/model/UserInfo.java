/*
 * Holds a user's profile and contact details together with the Employee records tied to that user,
 * so that it can cross component boundaries as a Parcel or through Java serialization. Serializing
 * the list works because Employee is itself Serializable, and parceling the list goes through
 * Employee.CREATOR.
 */
package com.jalvenix.android.wedrive.login.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class UserInfo implements Parcelable, Serializable
{
    public String user_email;
    public String profile_url;
    public String user_name;
    public String birth_date;
    public String user_contact;
    public String birth_type;
    public String user_address2;
    public String user_address1;
    public String user_no;
    public String user_default_email;
    public String user_zipcode;
    public String skill;
    /**
     * Each entry is one Employee, and a null list is written and read back as null by the
     * typed-list Parcel calls.
     */
    public ArrayList<Employee> employee_list;
    public String portal_id;
    public String last_access_company_no;

    public UserInfo()
    {
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.user_email);
        dest.writeString(this.profile_url);
        dest.writeString(this.user_name);
        dest.writeString(this.birth_date);
        dest.writeString(this.user_contact);
        dest.writeString(this.birth_type);
        dest.writeString(this.user_address2);
        dest.writeString(this.user_address1);
        dest.writeString(this.user_no);
        dest.writeString(this.user_default_email);
        dest.writeString(this.user_zipcode);
        dest.writeString(this.skill);
        // The list sits between skill and portal_id in the stream, so the constructor must read it
        // at that same position because strings and the list share one sequential stream.
        dest.writeTypedList(this.employee_list);
        dest.writeString(this.portal_id);
        dest.writeString(this.last_access_company_no);
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>()
    {
        @Override
        public UserInfo createFromParcel(Parcel source)
        {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size)
        {
            return new UserInfo[size];
        }
    };

    protected UserInfo(Parcel in)
    {
        this.user_email = in.readString();
        this.profile_url = in.readString();
        this.user_name = in.readString();
        this.birth_date = in.readString();
        this.user_contact = in.readString();
        this.birth_type = in.readString();
        this.user_address2 = in.readString();
        this.user_address1 = in.readString();
        this.user_no = in.readString();
        this.user_default_email = in.readString();
        this.user_zipcode = in.readString();
        this.skill = in.readString();
        // Rebuilds each element with Employee.CREATOR, so any change to the field order in
        // Employee affects this read as well.
        this.employee_list = in.createTypedArrayList(Employee.CREATOR);
        this.portal_id = in.readString();
        this.last_access_company_no = in.readString();
    }
}
