/*
 * Holds one profile contact entry as ten string fields, each defaulting to an empty string, and
 * lets it travel both as JSON and inside an Android Parcel. Moshi maps the snake_case keys through
 * the @Json names, while employeeNo uses its own property name as the key. The Parcelable methods
 * write and read the fields by position, so their order must stay the same in both.
 */
package com.jalvenix.android.wedrive.profile.domain

import android.os.Parcel
import android.os.Parcelable
import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class ProfileContact(
    @Json(name = "contact_type") val contactType: String = "",
    @Json(name = "is_deleted") val isDeleted: String = "",
    @Json(name = "is_primary") val isPrimary: String = "",
    @Json(name = "contact_no") val contactNo: String = "",
    @Json(name = "contact") var contact: String = "",
    @Json(name = "target_type") val targetType: String = "",
    @Json(name = "code_value") val codeValue: String = "",
    @Json(name = "contact_label") val contactLabel: String = "",
    @Json(name = "target_no") val targetNo: String = "",
    val employeeNo: String = ""
): Parcelable {

    override fun toString(): String {
        // Builds a JSON-shaped string by hand from eight of the fields; codeValue and employeeNo
        // are not part of it, so two contacts differing only in those print the same.
        return "{\"contact_no\":\"${contactNo}\",\"contact_label\":\"${contactLabel}\",\"contact\":" +
                "\"${contact}\",\"is_deleted\":\"${isDeleted}\",\"target_type\":" +
                "\"${targetType}\",\"target_no\":\"${targetNo}\",\"is_primary\":" +
                "\"${isPrimary}\",\"contact_type\":\"${contactType}\"}"
    }

    /**
     * Writes all ten fields in constructor order, and createFromParcel reads them back by
     * position, so adding or reordering a field means changing both methods together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contactType)
        parcel.writeString(isDeleted)
        parcel.writeString(isPrimary)
        parcel.writeString(contactNo)
        parcel.writeString(contact)
        parcel.writeString(targetType)
        parcel.writeString(codeValue)
        parcel.writeString(contactLabel)
        parcel.writeString(targetNo)
        parcel.writeString(employeeNo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProfileContact> {
        override fun createFromParcel(parcel: Parcel): ProfileContact {
            // Each readString is asserted non-null, which holds for parcels made by writeToParcel
            // because every property it writes is a non-null String.
            return ProfileContact(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<ProfileContact?> {
            return arrayOfNulls(size)
        }
    }
}
