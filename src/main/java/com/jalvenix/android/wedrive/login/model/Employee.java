/*
 * Carries one employee record (contact, address, position and company details) as twenty public
 * strings that can travel through a Parcel or Java serialization. writeToParcel and the Parcel
 * constructor walk the fields in the same fixed order, and CREATOR rebuilds an instance from that
 * stream. UserInfo relies on this CREATOR to read back its list of employees.
 */
package com.jalvenix.android.wedrive.login.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Employee implements Parcelable, Serializable
{
    public String employee_contact;
    public String employee_fax;
    public String employee_zipcode;
    public String employee_address1;
    public String employee_address2;
    public String task;
    public String employee_id_number;
    public String join_date;
    public String position_name;
    public String rank_name;
    public String full_path;
    public String company_name_kr;
    public String company_no;
    public String company_reg_no;
    public String step;
    public String organization_no;
    public String employee_no;
    public String company_code;
    public String membership_code;
    public String membership_name;

    /**
     * Leaves every field null, for callers that fill the public fields directly.
     */
    public Employee()
    {
    }

    /**
     * Returns 0 because none of the written values is a file descriptor.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Writes all twenty fields as strings in one sequence with no field tags. Adding, removing or
     * reordering a field here without the same change in the Parcel constructor shifts every later
     * value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(this.employee_contact);
        dest.writeString(this.employee_fax);
        dest.writeString(this.employee_zipcode);
        dest.writeString(this.employee_address1);
        dest.writeString(this.employee_address2);
        dest.writeString(this.task);
        dest.writeString(this.employee_id_number);
        dest.writeString(this.join_date);
        dest.writeString(this.position_name);
        dest.writeString(this.rank_name);
        dest.writeString(this.full_path);
        dest.writeString(this.company_name_kr);
        dest.writeString(this.company_no);
        dest.writeString(this.company_reg_no);
        dest.writeString(this.step);
        dest.writeString(this.organization_no);
        dest.writeString(this.employee_no);
        dest.writeString(this.company_code);
        dest.writeString(this.membership_code);
        dest.writeString(this.membership_name);
    }

    /**
     * Parcel readers, including the typed list read in UserInfo, use this to rebuild Employee
     * objects, while newArray only allocates an array of nulls.
     */
    public static final Creator<Employee> CREATOR = new Creator<Employee>()
    {
        @Override
        public Employee createFromParcel(Parcel source)
        {
            return new Employee(source);
        }

        @Override
        public Employee[] newArray(int size)
        {
            return new Employee[size];
        }
    };

    /**
     * Reads in the same order that writeToParcel writes, so a null written for any field comes
     * back as null.
     */
    protected Employee(Parcel in)
    {
        this.employee_contact = in.readString();
        this.employee_fax = in.readString();
        this.employee_zipcode = in.readString();
        this.employee_address1 = in.readString();
        this.employee_address2 = in.readString();
        this.task = in.readString();
        this.employee_id_number = in.readString();
        this.join_date = in.readString();
        this.position_name = in.readString();
        this.rank_name = in.readString();
        this.full_path = in.readString();
        this.company_name_kr = in.readString();
        this.company_no = in.readString();
        this.company_reg_no = in.readString();
        this.step = in.readString();
        this.organization_no = in.readString();
        this.employee_no = in.readString();
        this.company_code = in.readString();
        this.membership_code = in.readString();
        this.membership_name = in.readString();
    }

}
