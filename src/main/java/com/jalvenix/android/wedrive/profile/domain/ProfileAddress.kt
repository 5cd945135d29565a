/*
 * Holds one address record as twelve String properties, each defaulting to an empty string. Moshi
 * maps the properties to snake_case JSON keys through the @Json names, and Android can pass the
 * record between components as a Parcelable. writeToParcel and Creator.createFromParcel must keep
 * the same field order, because a Parcel is read back by position, not by name.
 */
package com.jalvenix.android.wedrive.profile.domain

import android.os.Parcel
import android.os.Parcelable
import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class ProfileAddress(

    @Json(name = "zipcode")
    var zipCode: String = "",

    @Json(name = "address_no")
    val addressNo: String = "",

    @Json(name = "is_deleted")
    val isDeleted: String = "",

    @Json(name = "is_primary")
    val isPrimary: String = "",

    @Json(name = "address_type")
    val addressType: String = "",

    @Json(name = "address2")
    var addressDetail: String = "",

    @Json(name = "address1")
    var address: String = "",

    @Json(name = "target_type")
    val targetType: String = "",

    @Json(name = "code_value")
    val codeValue: String = "",

    @Json(name = "address_label")
    val addressLabel: String = "",

    @Json(name = "target_no")
    val targetNo: String = "",

    val employeeNo: String = ""
) : Parcelable {

    /**
     * Returns 0 because none of the written values is a file descriptor or other special object,
     * so no content flags are needed.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes all twelve properties in constructor order. createFromParcel reads them back in that
     * same order, so adding or reordering a property means changing both methods together.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.zipCode)
        out.writeString(this.addressNo)
        out.writeString(this.isDeleted)
        out.writeString(this.isPrimary)
        out.writeString(this.addressType)
        out.writeString(this.addressDetail)
        out.writeString(this.address)
        out.writeString(this.targetType)
        out.writeString(this.codeValue)
        out.writeString(this.addressLabel)
        out.writeString(this.targetNo)
        out.writeString(this.employeeNo)
    }

    /**
     * Builds JSON-style text by interpolating property values directly into a string. It works
     * separately from the Moshi adapter and does not share its output.
     */
    override fun toString(): String =
        "{\"address_no\":\"$addressNo\",\"address_label\":\"$addressLabel\",\"zipcode\":\"$zipCode\",\"address1\":\"$address\"," +
        "\"address2\":\"$addressDetail\",\"target_no\":\"$targetNo\",\"is_deleted\":\"$isDeleted\",\"target_type\":\"$targetType" +
        "\",\"target_no\":\"$targetNo\",\"is_primary\":\"$isPrimary\",\"address_type\":\"$addressType\"}"

    class Creator : Parcelable.Creator<ProfileAddress> {
        override fun newArray(size: Int): Array<ProfileAddress?> = arrayOfNulls(size)

        /**
         * Passes the strings by position to the primary constructor. The !! assertions hold for
         * parcels written by writeToParcel, because every property written there is a non-null
         * String.
         */
        override fun createFromParcel(parcel: Parcel): ProfileAddress = ProfileAddress(
            parcel.readString()!!,
            parcel.readString()!!,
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

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileAddress> = Creator()
    }
}
