/*
 * Holds one department path, read from the JSON key full_path with an empty-string default, and
 * passes it between Android components as a Parcel.
 */
package com.jalvenix.android.wedrive.profile.domain

import android.os.Parcel
import android.os.Parcelable
import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class ProfileSubDepartment(
    @Json(name = "full_path") val subDepartmentPath: String = ""
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(subDepartmentPath)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ProfileSubDepartment> {
        override fun createFromParcel(parcel: Parcel): ProfileSubDepartment {
            // Reads back the single string that writeToParcel wrote; a null read would throw at
            // the non-null assertion.
            return ProfileSubDepartment(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ProfileSubDepartment?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Parcelable lookup expects it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileSubDepartment> = Creator()
    }
}
