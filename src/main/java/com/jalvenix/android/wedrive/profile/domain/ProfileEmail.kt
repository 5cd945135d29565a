/*
 * Holds one email entry of a profile as strings. Moshi reads and writes it as JSON using the @Json
 * key names, and Android passes it between components as a Parcelable. Every property defaults to
 * an empty string. employeeNo and companyNo have no @Json name, so their property names serve as
 * keys.
 */
package com.jalvenix.android.wedrive.profile.domain

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@JsonClass(generateAdapter = true)
@Parcelize
data class ProfileEmail(
    @Json(name = "is_deleted") var isDeleted: String = "",
    @Json(name = "is_primary") val isPrimary: String = "",
    @Json(name = "email_type") val emailType: String = "",
    @Json(name = "email_label") val emailLabel: String = "",
    @Json(name = "target_type") val targetType: String = "",
    @Json(name = "code_value") val codeValue: String = "",
    @Json(name = "email_no") val emailNo: String = "",
    @Json(name = "target_no") val targetNo: String = "",
    @Json(name = "email") var email: String = "",
    var employeeNo: String = "",
    var companyNo: String = "",
) : Parcelable {
    /**
     * Builds JSON-shaped text by hand from eight fields under their wire keys, leaving out
     * codeValue, employeeNo and companyNo, so it does not match what the adapter writes.
     */
    override fun toString(): String {
        return "{" +
                "\"email_no\":\"${emailNo}\"," +
                "\"email_label\":\"${emailLabel}\"," +
                "\"email\":\"${email}\"," +
                "\"is_deleted\":\"${isDeleted}\"," +
                "\"target_type\":\"${targetType}\"," +
                "\"target_no\":\"${targetNo}\"," +
                "\"is_primary\":\"${isPrimary}\"," +
                "\"email_type\":\"${emailType}\"}"
    }
}
