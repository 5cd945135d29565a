/*
 * Holds one profile record decoded from JSON by a Moshi-generated adapter, where each @Json name
 * maps a JSON key to a property that defaults to an empty string or empty list when the key is
 * absent. The same record is flattened into an Android Parcel by writeToParcel and rebuilt by
 * Creator.createFromParcel, which reads values back by position with no field tags. The write
 * order and the constructor parameter order therefore form one contract: adding, removing or
 * reordering a property needs the same change in both places. Nested sub-department, email,
 * contact and address lists are parceled as a count followed by each element.
 */
package com.jalvenix.android.wedrive.profile.domain

import android.os.Parcel
import android.os.Parcelable
import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

@JsonClass(generateAdapter = true)
@SkipNulls
data class ProfileDetail(
    @Json(name = "updated_time") val updatedTime: String = "",
    @Json(name = "rank_name") val rankName: String = "",
    @Json(name = "initial_state") val initialState: String = "",
    @Json(name = "birth_date") val birthDate: String = "",
    @Json(name = "employee_no") val employeeNo: String = "",
    @Json(name = "user_contact") val userContact: String = "",
    @Json(name = "birth_type") val birthType: String = "",
    @Json(name = "employee_fax") var employeeFax: String = "",
    @Json(name = "user_no") val userNo: String = "",
    @Json(name = "user_default_email") var userDefaultEmail: String = "",
    @Json(name = "updated_timestamp") val updatedTimestamp: String = "",
    @Json(name = "schedule_no") val scheduleNo: String = "",
    @Json(name = "employee_status") val employeeStatus: String = "",
    @Json(name = "company_name_kr") val companyNameKr: String = "",
    @Json(name = "employee_id_number") val employeeIdNumber: String = "",
    @Json(name = "user_email") var userEmail: String = "",
    @Json(name = "insert_timestamp") val insertTimestamp: String = "",

    @Json(name = "join_date") val joinDate: String = "",
    @Json(name = "is_retire") val isRetire: String = "",
    @Json(name = "employee_contact")  var employeeContact: String = "",
    @Json(name = "biz_card_back") val bizCardBack: String = "",
    @Json(name = "is_provider") val isProvider: String = "",
    @Json(name = "task")  var task: String = "",
    @Json(name = "is_foreigner") val isForeigner: String = "",
    @Json(name = "user_zipcode") val userZipCode: String = "",
    @Json(name = "company_no") val companyNo: String = "",
    @Json(name = "company_class") val companyClass: String = "",
    @Json(name = "biz_card_front") val bizCardFront: String = "",
    @Json(name = "employee_address2")  var employeeAddress2: String = "",
    @Json(name = "employee_address1") var employeeAddress1: String = "",
    @Json(name = "profile_url") val profileUrl: String = "",
    @Json(name = "auth_level") val authLevel: String = "",
    @Json(name = "user_name") val userName: String = "",
    @Json(name = "homepage_url") val homepageUrl: String = "",

    @Json(name = "insert_time") val insertTime: String = "",
    @Json(name = "employee_zipcode")  var employeeZipCode: String = "",
    @Json(name = "skill") val skill: String = "",
    @Json(name = "nickname") var nickname: String = "",
    @Json(name = "position_no") val positionNo: String = "",
    @Json(name = "company_code") val companyCode: String = "",
    @Json(name = "portal_id") val portalId: String = "",
    @Json(name = "full_path") val departmentPath: String = "",
    @Json(name = "organization_no") val organizationNo: String = "",
    @Json(name = "ci") val ci: String = "",
    @Json(name = "position_name") val positionName: String = "",
    @Json(name = "employee_status_kor") val employeeStatusKr: String = "",
    @Json(name = "user_address2") val userAddress2: String = "",
    @Json(name = "user_address1") val userAddress1: String = "",
    @Json(name = "sub_full_path_list") val subDepartmentPathList: List<ProfileSubDepartment> = ArrayList(),
    @Json(name = "rank_no") val rankNo: String = "",
    @Json(name = "emailList") var emailList: MutableList<ProfileEmail> = ArrayList(),
    @Json(name = "contactList") val contactList: List<ProfileContact> = ArrayList(),
    @Json(name = "addressList") val addressList: List<ProfileAddress> = ArrayList(),
    var removedEmailList : MutableList<ProfileEmail> = ArrayList()
) : Parcelable {

    // Writes the 48 string properties first, in exactly the order of the constructor parameters,
    // because createFromParcel passes its readString results by position. Every property is
    // non-null, so no string written here is null, and the reader's !! never sees null from a
    // parcel produced by this method.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(updatedTime)
            writeString(rankName)
            writeString(initialState)
            writeString(birthDate)
            writeString(employeeNo)
            writeString(userContact)
            writeString(birthType)
            writeString(employeeFax)
            writeString(userNo)
            writeString(userDefaultEmail)
            writeString(updatedTimestamp)
            writeString(scheduleNo)
            writeString(employeeStatus)
            writeString(companyNameKr)
            writeString(employeeIdNumber)
            writeString(userEmail)
            writeString(insertTimestamp)
            writeString(joinDate)
            writeString(isRetire)
            writeString(employeeContact)
            writeString(bizCardBack)
            writeString(isProvider)
            writeString(task)
            writeString(isForeigner)
            writeString(userZipCode)
            writeString(companyNo)
            writeString(companyClass)
            writeString(bizCardFront)
            writeString(employeeAddress2)
            writeString(employeeAddress1)
            writeString(profileUrl)
            writeString(authLevel)
            writeString(userName)
            writeString(homepageUrl)
            writeString(insertTime)
            writeString(employeeZipCode)
            writeString(skill)
            writeString(nickname)
            writeString(positionNo)
            writeString(companyCode)
            writeString(portalId)
            writeString(departmentPath)
            writeString(organizationNo)
            writeString(ci)
            writeString(positionName)
            writeString(employeeStatusKr)
            writeString(userAddress2)
            writeString(userAddress1)
            // The sub-department list sits between userAddress1 and rankNo, as it does in the
            // constructor. rankNo must therefore be written after the list, not with the other
            // strings.
            writeInt(subDepartmentPathList.size)
            subDepartmentPathList.forEach {
                // Elements write straight into the same parcel with no per-element length, so each
                // element must be read completely before the next one starts.
                it.writeToParcel(parcel, flags)
            }
            writeString(rankNo)

            // Each list is written as its size followed by its elements. For example, an emailList
            // of two entries writes the int 2 and then two ProfileEmail records; the reader's
            // MutableList(2) calls createFromParcel twice and consumes exactly those records.
            writeInt(emailList.size)
            emailList.forEach {
                it.writeToParcel(this, flags)
            }

            writeInt(contactList.size)
            contactList.forEach {
                it.writeToParcel(this, flags)
            }

            writeInt(addressList.size)
            addressList.forEach {
                it.writeToParcel( this, flags)
            }

            // removedEmailList goes last, matching the final constructor parameter, so it is also
            // the last thing read back.
            writeInt(removedEmailList.size)
            removedEmailList.forEach {
                it.writeToParcel( this, flags)
            }
        }
    }

    // Returns 0 to report that the parcel holds no special contents such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Rebuilds the object by calling the primary constructor with arguments in declaration order,
    // so each readString lands on the property written at the same position. A null string read
    // here makes the !! throw a NullPointerException instead of falling back to the default empty
    // string.
    class Creator : Parcelable.Creator<ProfileDetail> {
        override fun createFromParcel(parcel: Parcel): ProfileDetail {
            return ProfileDetail(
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
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                List(parcel.readInt()) {
                    // Sub-department elements come from ProfileSubDepartment's CREATOR field. The
                    // count read just before sets how many times this block runs.
                    ProfileSubDepartment.CREATOR.createFromParcel(parcel)
                },
                parcel.readString()!!,
                MutableList(parcel.readInt()) {
                    // The ProfileEmail creator is resolved through kotlinx.parcelize's
                    // parcelableCreator, while the other element types use their CREATOR fields
                    // directly. Each call reads one element from the current parcel position.
                    parcelableCreator<ProfileEmail>().createFromParcel(parcel)
                },
                MutableList(parcel.readInt()) {
                    // contactList and addressList are built here as MutableList, but the
                    // properties are typed List, so callers see them as read-only.
                    ProfileContact.CREATOR.createFromParcel(parcel)
                },
                MutableList(parcel.readInt()) {
                    ProfileAddress.CREATOR.createFromParcel(parcel)
                },
                MutableList(parcel.readInt()) {
                    parcelableCreator<ProfileEmail>().createFromParcel(parcel)
                }
            )
        }

        /**
         * Returns an array of nulls of the requested size, which the framework fills with
         * ProfileDetail instances.
         */
        override fun newArray(size: Int): Array<ProfileDetail?> {
            return arrayOfNulls(size)
        }
    }

    // Android finds a Parcelable's creator through a static field named CREATOR. @JvmField exposes
    // this property as that field rather than as a getter on the companion.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ProfileDetail> = Creator()
    }
}
