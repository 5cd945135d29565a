/*
 * Holds the login keys and tokens returned after sign-in so they can pass between components by
 * Java serialization or as an Android Parcel. The Parcel constructor reads the five strings in
 * exactly the order writeToParcel writes them, so the two methods must always change together.
 */
package com.jalvenix.android.wedrive.login.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

@SuppressWarnings("unused")
public class DZLoginData implements Serializable, Parcelable
{
    private static final long serialVersionUID = 8929554542174581096L;

    public String HASH_KEY;
    public String SESSION_KEY;
    public String AUTH_R_TOKEN;
    public String AUTH_A_TOKEN;
    public String last_access_company_no;

    public static final Creator<DZLoginData> CREATOR = new Creator<DZLoginData>()
    {
        @Override
        public DZLoginData createFromParcel(Parcel in)
        {
            return new DZLoginData(in);
        }

        @Override
        public DZLoginData[] newArray(int size)
        {
            return new DZLoginData[size];
        }
    };

    protected DZLoginData(Parcel in)
    {
        HASH_KEY = in.readString();
        SESSION_KEY = in.readString();
        AUTH_R_TOKEN = in.readString();
        AUTH_A_TOKEN = in.readString();
        last_access_company_no = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The field order here must match the reads in the Parcel constructor, and a null field is
        // written and read back as null.
        dest.writeString(HASH_KEY);
        dest.writeString(SESSION_KEY);
        dest.writeString(AUTH_R_TOKEN);
        dest.writeString(AUTH_A_TOKEN);
        dest.writeString(last_access_company_no);
    }
}
