/*
 * Describes one service entry with int type and number fields and string name, code, image and
 * level fields, and passes it as a Parcel or through Java serialization. writeToParcel and the
 * Parcel constructor must keep the same field order and the same int or string kind for each
 * field.
 */
package com.jalvenix.android.wedrive.intro.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;

public class DeployedService implements Parcelable, Serializable {
    public int purchase_type;
    public int service_type;
    public String service_name_kr;
    public String auth_level;
    public String image_url;
    public int service_no;
    public String service_code;
    public String access_auth_level;

    /**
     * Leaves the ints at 0 and the strings null; callers fill the public fields directly.
     */
    public DeployedService() {
    }

    @NotNull
    @Override
    public String toString() {
        // Shows only the number, code and name.
        String retString = "";
        retString = retString + "service_no[" + service_no + "], ";
        retString = retString + "service_code[" + service_code + "], ";
        retString = retString + "service_name_kr[" + service_name_kr + "]";
        return retString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(purchase_type);
        dest.writeInt(service_type);
        dest.writeString(service_name_kr);
        dest.writeString(auth_level);
        dest.writeString(image_url);
        dest.writeInt(service_no);
        dest.writeString(service_code);
        dest.writeString(access_auth_level);
    }

    /**
     * Mirrors writeToParcel field by field, calling readInt wherever it called writeInt. Any
     * mismatch misreads every later field.
     */
    protected DeployedService(Parcel in) {
        purchase_type = in.readInt();
        service_type = in.readInt();
        service_name_kr = in.readString();
        auth_level = in.readString();
        image_url = in.readString();
        service_no = in.readInt();
        service_code = in.readString();
        access_auth_level = in.readString();
    }

    public static final Creator<DeployedService> CREATOR = new Creator<DeployedService>() {
        @Override
        public DeployedService createFromParcel(Parcel in) {
            return new DeployedService(in);
        }

        @Override
        public DeployedService[] newArray(int size) {
            return new DeployedService[size];
        }
    };
}
