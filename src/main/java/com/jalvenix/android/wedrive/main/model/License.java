/*
 * Holds one open-source license entry as four public strings that can travel between components
 * either as a Parcel or through Java serialization. LicenseActivity fills instances from JSON with
 * Gson, which matches JSON keys to these field names.
 */
package com.jalvenix.android.wedrive.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class License implements Parcelable, Serializable {

    public String name;

    public String homepage;

    public String copyright;

    public String license;

    public License() {}

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in the Parcel constructor, because Parcel
     * strings are read back by position, not by name.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(homepage);
        dest.writeString(copyright);
        dest.writeString(license);
    }

    protected License(Parcel in) {
        name = in.readString();
        homepage = in.readString();
        copyright = in.readString();
        license = in.readString();
    }

    public static final Parcelable.Creator<License> CREATOR = new Parcelable.Creator<License>() {
        @Override
        public License createFromParcel(Parcel in) {
            return new License(in);
        }

        @Override
        public License[] newArray(int size) {
            return new License[size];
        }
    };
}
