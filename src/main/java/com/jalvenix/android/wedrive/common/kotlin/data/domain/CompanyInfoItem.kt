/*
 * CompanyInfoItem carries seven string fields describing an employee's company and organization,
 * each defaulting to an empty string. Moshi converts it to and from JSON, and Android passes it
 * between components as a Parcelable. writeToParcel and createFromParcel move the fields by
 * position, so both must keep the same order as the constructor.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import android.os.Parcel
import android.os.Parcelable
import app.net.SkipNulls
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@SkipNulls
data class CompanyInfoItem(
    var organizationFullName: String = "",
    var companyCode : String = "",
    var companyNo :String = "",
    var employeeNo: String = "",
    var organizationNo: String = "",
    var companyNameKr: String = "",
    var membershipCode: String = "",
): Parcelable{
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.organizationFullName)
        out.writeString(this.companyCode)
        out.writeString(this.companyNo)
        out.writeString(this.employeeNo)
        out.writeString(this.organizationNo)
        out.writeString(this.companyNameKr)
        out.writeString(this.membershipCode)
    }

    class Creator : Parcelable.Creator<CompanyInfoItem> {
        override fun createFromParcel(source: Parcel): CompanyInfoItem = with(source) {
            // Reads back in the exact order writeToParcel wrote. The !! assertions hold because
            // every field is a non-null String, so no null is ever written.
            CompanyInfoItem(readString()!!, readString()!!, readString()!!, readString()!!, readString()!!, readString()!!, readString()!!)
        }
        override fun newArray(size: Int) = arrayOfNulls<CompanyInfoItem>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CompanyInfoItem> = Creator()
    }
}
