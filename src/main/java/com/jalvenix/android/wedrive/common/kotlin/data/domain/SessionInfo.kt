/*
 * Carries a user's session details, company list included, mapped to snake_case JSON keys; missing
 * numeric ids default to -1, text to an empty string and the list to empty.
 */
package com.jalvenix.android.wedrive.common.kotlin.data.domain

import app.net.SkipNulls
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every property has a default, so an object read from partial JSON still has every field filled.
 */
@SkipNulls
@JsonClass(generateAdapter = true)
data class SessionInfo(

    @Json(name = "portal_id")
    var portalId: String = "",

    @Json(name = "portal_member_no")
    var portalMemberNo: Long = -1L,

    @Json(name = "user_name")
    var userName: String = "",

    @Json(name = "user_no")
    var userNo: Long = -1L,

    @Json(name = "company_no")
    var companyNo: Long = -1L,

    @Json(name = "company_code")
    var companyCode: String = "",

    @Json(name = "employee_no")
    var employeeNo: Long = -1L,

    @Json(name = "organization_no")
    var organizationNo: Long = -1L,

    @Json(name = "organization_full_name")
    var organizationFullName: String = "",

    @Json(name = "position_name")
    var positionName: String = "",

    @Json(name = "company_list")
    var companyList: List<Company> = mutableListOf()

)
