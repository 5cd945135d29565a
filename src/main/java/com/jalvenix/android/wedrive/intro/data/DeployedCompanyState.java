/*
 * Holds one company entry as public string fields and lets it travel through a Parcel or through
 * Java serialization. writeToParcel and the Parcel constructor share one field order, and CREATOR
 * rebuilds instances from a Parcel. The public six-argument constructor fills only the fields the
 * company list reads.
 */
package com.jalvenix.android.wedrive.intro.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DeployedCompanyState implements Parcelable, Serializable {

    public String initial_state_no;
    public String company_state;
    public String company_reg_no;
    public String company_no;
    public String step;
    public String company_sub_reg_no;
    public String employee_status;
    public String portal_id;
    public String company_name_kr;
    public String user_no;
    public String membership_code;

    /**
     * Reads the eleven strings in exactly the order writeToParcel writes them. Adding or
     * reordering a field in one place without the other shifts every later value.
     */
    protected DeployedCompanyState(Parcel in) {
        initial_state_no = in.readString();
        company_state = in.readString();
        company_reg_no = in.readString();
        company_no = in.readString();
        step = in.readString();
        company_sub_reg_no = in.readString();
        employee_status = in.readString();
        portal_id = in.readString();
        company_name_kr = in.readString();
        user_no = in.readString();
        membership_code = in.readString();
    }

    /**
     * Lists every field except membership_code; null fields print as "null".
     */
    @Override
    public String toString() {
        String retString = "";
        retString = retString + "initial_state_no = " + initial_state_no;
        retString = retString + ", company_state = " + company_state;
        retString = retString + ", company_reg_no = " + company_reg_no;
        retString = retString + ", company_no = " + company_no;
        retString = retString + ", step = " + step;
        retString = retString + ", company_sub_reg_no = " + company_sub_reg_no;
        retString = retString + ", employee_status = " + employee_status;
        retString = retString + ", portal_id = " + portal_id;
        retString = retString + ", company_name_kr = " + company_name_kr;
        retString = retString + ", user_no = " + user_no;
        return retString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(initial_state_no);
        dest.writeString(company_state);
        dest.writeString(company_reg_no);
        dest.writeString(company_no);
        dest.writeString(step);
        dest.writeString(company_sub_reg_no);
        dest.writeString(employee_status);
        dest.writeString(portal_id);
        dest.writeString(company_name_kr);
        dest.writeString(user_no);
        dest.writeString(membership_code);
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<DeployedCompanyState> CREATOR = new Creator<DeployedCompanyState>() {
        @Override
        public DeployedCompanyState createFromParcel(Parcel in) {
            return new DeployedCompanyState(in);
        }

        @Override
        public DeployedCompanyState[] newArray(int size) {
            return new DeployedCompanyState[size];
        }
    };

    /**
     * Leaves initial_state_no, company_reg_no, company_sub_reg_no, portal_id and user_no null, so
     * toString and parceling carry nulls for them.
     */
    public DeployedCompanyState(String company_no, String company_name_kr, String step, String company_state, String employee_status, String membership_code) {
        this.company_no = company_no;
        this.company_name_kr = company_name_kr;
        this.step = step;
        this.company_state = company_state;
        this.employee_status = employee_status;
        this.membership_code = membership_code;
    }
}
